/*
 * Builds an ssh command that logs into the runner's host with the shared private key and runs
 * docker exec in the humpback container there, optionally through sudo on the remote side. Options
 * are read from the bound BaseProcessRunner at each call, so it must be bound first; the result is
 * a fresh list and the input is left untouched.
 */
package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.shared.commonutils.RemoteUtils;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

public class RemoteDockerArgumentsBuilder implements IArgumentsBuilder {
    private BaseProcessRunner m_newBaseProcessRunner = null;
    final Logger m_logger = Logger.getLogger(this.getClass());

    @Override
    public void setBaseProcessRunner(BaseProcessRunner newBaseProcessRunner) {
        m_newBaseProcessRunner = newBaseProcessRunner;
    }

    @Override
    public List<String> addArgs(
            final List<String> args,
            final List<String> redactList,
            IBaseProcessRunner.LogFileManager logFileManager,
            boolean privCheckDisabledOnRemoteHost) {
        final List<String> remoteArgs = new ArrayList<>();

        // The ssh binary depends on the machine running this code, not on the target: on Windows
        // the Cygwin ssh path is used.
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

        // A non-empty verbosity string replaces the quiet log level, so the two are never passed
        // together.
        if(!Strings.isNullOrEmpty(m_newBaseProcessRunner.m_sshVerbosity)) {
            remoteArgs.add(m_newBaseProcessRunner.m_sshVerbosity);
        } else {
            remoteArgs.add("-o");
            remoteArgs.add("LogLevel=QUIET");
        }

        // Setup the public key authentication
        remoteArgs.add("-i");
        remoteArgs.add(BaseProcessRunner.s_sharedPrivateKeyConfig);

        // Finally, create the IP/username argument
        String username = m_newBaseProcessRunner.m_username;
        // The runner's own username wins, then the config's remote username; if both are null a
        // RunException is thrown before the user@host argument is built.
        if (username == null) {
            username = CommonTestConfig.getInstance().getRemoteUsername();
        }
        if (username == null) {
            throw new IBaseProcessRunner.RunException(
                    "No user provided for running remote linux commands.");
        }

        // remove the tsi\\ domain specification as it is invalid in the terms used in the ssh command argument
        remoteArgs.add(username.replace("tsi\\","") + "@" + m_newBaseProcessRunner.m_config.m_host);

        // sudo comes after the user@host argument, so it runs on the remote host rather than
        // locally, and it wraps docker there.
        if (m_newBaseProcessRunner.m_addSudoArguments) {
            remoteArgs.add("sudo");
            if (!Strings.isNullOrEmpty(m_newBaseProcessRunner.m_sudoUsername)) {
                remoteArgs.add("-u");
                remoteArgs.add(m_newBaseProcessRunner.m_sudoUsername);
            }
            if (!Strings.isNullOrEmpty(m_newBaseProcessRunner.m_sudoGroupname)) {
                remoteArgs.add("-g");
                remoteArgs.add(m_newBaseProcessRunner.m_sudoGroupname);
            }
        }

        remoteArgs.add("/usr/bin/docker");
        remoteArgs.add("exec");

        // This -u root belongs to docker exec, so it picks the user inside the container, not the
        // ssh or sudo user.
        if (m_newBaseProcessRunner.m_rootContainerUser) {
            remoteArgs.add("-u");
            remoteArgs.add("root");
        }

        remoteArgs.add("-i");

        remoteArgs.add("humpback");

        // The caller's arguments follow the container name as given, so docker runs them as the
        // command inside humpback.
        remoteArgs.addAll(args);

        return remoteArgs;
    }

}
