/*
 * Prefixes a local Linux command with sudo when the bound runner asks for it, otherwise copies the
 * arguments unchanged into a new list. setBaseProcessRunner must be called before addArgs.
 */
package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LocalLinuxArgumentsBuilder implements IArgumentsBuilder {
    private BaseProcessRunner m_newBaseProcessRunner = null;
    final Logger m_logger = Logger.getLogger(this.getClass());

    @Override
    public void setBaseProcessRunner(BaseProcessRunner newBaseProcessRunner) {
        m_newBaseProcessRunner = newBaseProcessRunner;
    }

    @Override
    public List<String> addArgs(final List<String> args, final List<String> redactList,
            IBaseProcessRunner.LogFileManager logFileManager, boolean privCheckDisabledOnRemoteHost) {
        final List<String> newArgs = new ArrayList<>();
        // Example: user svc and group ops give sudo -u svc -g ops followed by args; a null or
        // empty name leaves out its flag pair.
        if (m_newBaseProcessRunner.m_addSudoArguments) {
            newArgs.add("sudo");
            if (!Strings.isNullOrEmpty(m_newBaseProcessRunner.m_sudoUsername)) {
                newArgs.add("-u");
                newArgs.add(m_newBaseProcessRunner.m_sudoUsername);
            }
            if (!Strings.isNullOrEmpty(m_newBaseProcessRunner.m_sudoGroupname)) {
                newArgs.add("-g");
                newArgs.add(m_newBaseProcessRunner.m_sudoGroupname);
            }
        }
        // The caller's list is appended as is and never modified.
        newArgs.addAll(args);
        return newArgs;
    }
}
