package com.elverel.test.server.utils;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class RegistryHelper {
    private static final int REGISTRY_TIMEOUT = 30000; // 30 seconds
    private String m_host = null; // if set, then we want to query the registry on a remote machine
    /**
     * The logger is named after FilePermissionHelper, so log lines from this class appear under
     * that name.
     */
    private static Logger s_logger = Logger.getLogger(FilePermissionHelper.class);

    /**
     * Uses the target host specified by the {@link ServerTestConfig}.
     */
    public RegistryHelper() {
        this(ServerTestConfig.getInstance().getHost());
    }

    /**
     * @param host the hostname where processes should be run
     */
    public RegistryHelper(String host) {
        if (Strings.isNullOrEmpty(host)) throw new IllegalArgumentException("host is null or empty");

        m_host = host;
    }

    /**
     * Deletes a registry key with the /f option. This is the equivalent to the call:
     * reg.exe delete $1 /f
     */
    public ProcessRunner.Result deleteKey(String keyName) {
        s_logger.debug("Deleting Registry Key..." + keyName);
        // /f deletes the key without asking for confirmation, which would otherwise block with no
        // console.
        return runReg("delete", keyName, "/f");
    }

    /**
     * Imports a registry file. This is the equivalent to the call:
     * reg.exe import $1
     */
    public ProcessRunner.Result importKey(String keyPath) {
        s_logger.debug("Importing Registry key..." + keyPath);
        return runReg("import", keyPath);
    }

    /**
     * Exports a registry key with no confirmation prompt.
     * This is the equivalent to the call:
     * reg.exe export $1 $2 -y
     */
    public ProcessRunner.Result exportKey(String keyName, String keyPath) {
        s_logger.debug("Exporting Registry key..." + keyName + " to key path " + keyPath);
        // -y overwrites an existing export file without a prompt.
        return runReg("export", keyName, keyPath, "-y");
    }

    /**
     * Queries a registry key. This is the equivalent to the call:
     * reg.exe query $1
     */
    public ProcessRunner.Result queryKey(String keyName) {
        s_logger.debug("Querying Registry Key..." + keyName);
        return runReg("query", keyName);
    }

    /**
     * Runs reg.exe with the given arguments and waits up to 30 seconds
     * for a result.
     */
    public ProcessRunner.Result runReg(String... args) {
        try {
            // A new runner is made on every call, so the constructor's PSExec copy check runs each
            // time.
            ProcessRunner runner = new ProcessRunner(m_host);
            ArrayList<String> processArgs = new ArrayList<String>();
            String regPath = "reg";
            processArgs.add(regPath);
            processArgs.addAll(Arrays.asList(args));

            // Thirty-second timeout; checked exceptions are wrapped so callers see only unchecked
            // RunException.
            return runner.runProcess(processArgs, REGISTRY_TIMEOUT);
        } catch (IOException | InterruptedException ex) {
            throw new ProcessRunner.RunException("Error running reg: " + ex.getMessage(), ex);
        }
    }
}
