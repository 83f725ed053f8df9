package com.elverel.test.shared.commonutils.process;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.CommonTestConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a command in PsExec for a remote Windows host: "PsExec \\host (-s | -u user -p password)
 * [-h] -accepteula cmd /c command". Without a run-as user (or as NetworkService) the command runs
 * as the system account. With a LogFileManager the PsExec call runs in a separate window, its
 * output going to the manager's output file and PsExec's own messages to its PsExec file.
 */
public class RemoteWindowsArgumentsBuilder implements IArgumentsBuilder {
    private BaseProcessRunner m_baseProcessRunner = null;

    @Override
    public void setBaseProcessRunner(BaseProcessRunner baseProcessRunner) {
        m_baseProcessRunner = baseProcessRunner;
    }

    @Override
    public List<String> addArgs(List<String> args, List<String> redactList, IBaseProcessRunner.LogFileManager logFileManager,
            boolean privCheckDisabledOnRemoteHost) {
        List<String> remoteArgs = new ArrayList<>();
        remoteArgs.add(m_baseProcessRunner.m_psexecPath.toString());
        // The Java literal is two backslashes, so the host is given in the \\host form PsExec
        // expects.
        remoteArgs.add("\\\\" + m_baseProcessRunner.m_config.m_host);

        String username = m_baseProcessRunner.m_username;
        String password = m_baseProcessRunner.m_password;
        // The runner's own user wins; the configured remote user is only a fallback.
        if (username == null) {
            username = CommonTestConfig.getInstance().getRemoteUsername();
            password = CommonTestConfig.getInstance().getRemotePassword();
        }
        // Runs as the system account with -s when there is no user or the user is the default
        // run-as user, compared ignoring case. No password is passed in that case.
        if (Strings.isNullOrEmpty(username) || username.equalsIgnoreCase(BaseProcessRunner.DEFAULT_RUN_AS_USER)) {
            remoteArgs.add("-s");
        } else {
            remoteArgs.add("-u");
            remoteArgs.add(username);
            remoteArgs.add("-p");
            remoteArgs.add(password);
            // The password goes on the redact list so the caller can mask it. Nothing is added
            // without a list or for an empty password.
            if (redactList != null && !Strings.isNullOrEmpty(password)) {
                redactList.add(password);
            }
        }

        // -h runs the command with the account's elevated token.
        if (privCheckDisabledOnRemoteHost) {
            remoteArgs.add("-h");
        }
        remoteArgs.add("-accepteula");
        remoteArgs.add("cmd");
        remoteArgs.add("/c");
        remoteArgs.addAll(args);

        if (logFileManager == null) {
            return remoteArgs;
        }

        // The empty "" is the window title for start. /wait makes the outer command last until the
        // PsExec window closes, and /min keeps that window minimized.
        List<String> windowArgs = new ArrayList<>(Arrays.asList("cmd", "/c", "start", "\"\"", "/wait", "/min", "cmd", "/c"));
        windowArgs.addAll(remoteArgs);
        // Standard output goes to the manager's output file and standard error to its PsExec file.
        windowArgs.add("1>");
        windowArgs.add(logFileManager.getLogOutputPath().toString());
        windowArgs.add("2>");
        windowArgs.add(logFileManager.getLogPsExecPath().toString());
        return windowArgs;
    }
}
