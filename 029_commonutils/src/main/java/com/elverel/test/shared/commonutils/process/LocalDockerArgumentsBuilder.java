/*
 * Builds a local docker exec command that runs the given arguments inside the container named
 * humpback, optionally under sudo. Settings are read from the bound BaseProcessRunner's fields at
 * each call, so setBaseProcessRunner must run before addArgs.
 */
package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LocalDockerArgumentsBuilder implements IArgumentsBuilder {
    private BaseProcessRunner m_baseProcessRunner = null;
    final Logger m_logger = Logger.getLogger(this.getClass());

    @Override
    public void setBaseProcessRunner(BaseProcessRunner newBaseProcessRunner) {
        m_baseProcessRunner = newBaseProcessRunner;
    }

    @Override
    public List<String> addArgs(final List<String> args, final List<String> redactList, IBaseProcessRunner.LogFileManager logFileManager,
            boolean privCheckDisabledOnRemoteHost) {
        final List<String> newArgs = new ArrayList<>();

        // sudo wraps the docker binary itself, and a null or empty user or group name drops its
        // flag pair. Example: user app and no group give sudo -u app /usr/bin/docker exec -i
        // humpback followed by args.
        if (m_baseProcessRunner.m_addSudoArguments) {
            newArgs.add("sudo");
            if (!Strings.isNullOrEmpty(m_baseProcessRunner.m_sudoUsername)) {
                newArgs.add("-u");
                newArgs.add(m_baseProcessRunner.m_sudoUsername);
            }
            if (!Strings.isNullOrEmpty(m_baseProcessRunner.m_sudoGroupname)) {
                newArgs.add("-g");
                newArgs.add(m_baseProcessRunner.m_sudoGroupname);
            }
        }

        newArgs.add("/usr/bin/docker");
        newArgs.add("exec");

        // This -u root goes to docker exec, so it picks the user inside the container, not on the
        // host.
        if (m_baseProcessRunner.m_rootContainerUser) {
            newArgs.add("-u");
            newArgs.add("root");
        }

        newArgs.add("-i");

        newArgs.add("humpback");

        newArgs.addAll(args);
        return newArgs;
    }
}
