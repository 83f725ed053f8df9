package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.shared.commonutils.RemoteUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Builds an ssh invocation to m_config.m_host, run from Cygwin's ssh when the local machine is
 * Windows.
 */
public class RemoteLinuxArgumentsBuilder implements IArgumentsBuilder{
    private BaseProcessRunner m_baseProcessRunner = null;
    final Logger m_logger = Logger.getLogger(this.getClass());

    @Override
    public void setBaseProcessRunner(BaseProcessRunner newBaseProcessRunner) {
        m_baseProcessRunner = newBaseProcessRunner;
    }

    @Override
    public List<String> addArgs(final List<String> args, final List<String> redactList,
        IBaseProcessRunner.LogFileManager logFileManager, boolean privCheckDisabledOnRemoteHost) {
        final List<String> remoteArgs = new ArrayList<>();

        final boolean isWindows = SystemUtils.IS_OS_WINDOWS;

        // Add in ssh first:
        if (isWindows) {
            remoteArgs.add(Paths.get(RemoteUtils.getCygwinBinPath(), "ssh").toString());
        } else {
            remoteArgs.add("ssh");
        }

        // Disables asking about the host key fingerprint when logging in
        remoteArgs.add("-o");
        remoteArgs.add("StrictHostKeyChecking=no");

        if(!Strings.isNullOrEmpty(m_baseProcessRunner.m_sshVerbosity)) {
            remoteArgs.add(m_baseProcessRunner.m_sshVerbosity);
        } else {
            remoteArgs.add("-o");
            remoteArgs.add("LogLevel=QUIET");
        }

        // Setup the public key authentication
        remoteArgs.add("-i");
        remoteArgs.add(BaseProcessRunner.s_sharedPrivateKeyConfig);

        // Finally, create the IP/username argument
        String username = m_baseProcessRunner.m_username;
        // The runner's own user wins; the configured remote user is only a fallback, and a missing
        // value fails before ssh is ever started.
        if (username == null) {
            username = CommonTestConfig.getInstance().getRemoteUsername();
        }
        if (username == null) {
            throw new IBaseProcessRunner.RunException(
                "No user provided for running remote linux commands.");
        }

        // remove the tsi\\ domain specification as it is invalid in the terms used in the ssh command argument
        remoteArgs.add(username.replace("tsi\\","") + "@" + m_baseProcessRunner.m_config.m_host);

        if (m_baseProcessRunner.m_addSudoArguments) {
            remoteArgs.add("sudo");
            if (!Strings.isNullOrEmpty(m_baseProcessRunner.m_sudoUsername)) {
                remoteArgs.add("-u");
                remoteArgs.add(m_baseProcessRunner.m_sudoUsername);
            }
            if (!Strings.isNullOrEmpty(m_baseProcessRunner.m_sudoGroupname)) {
                remoteArgs.add("-g");
                remoteArgs.add(m_baseProcessRunner.m_sudoGroupname);
            }
        }

        // The arguments are passed through the remote shell by ssh, so escape double quotes;
        // null arguments are dropped.
        ArrayList<String> newargs = new ArrayList<>();
        for (String arg : args) {
            if (arg != null) {
                // Example: the argument say "hi" is sent as say \"hi\". Only double quotes are
                // escaped; other shell characters pass through unchanged.
                newargs.add(arg.replace("\"", "\\\""));
            }
        }

        remoteArgs.addAll(newargs);

        return remoteArgs;
    }

}
