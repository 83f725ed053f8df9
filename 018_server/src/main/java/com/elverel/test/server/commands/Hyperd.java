package com.elverel.test.server.commands;

import com.elverel.test.server.configuration.HyperdConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

/**
 * This class is responsible for running the HyperAPI server.
 */
public class Hyperd {
    private static Logger s_logger = Logger.getLogger(Hyperd.class);

    /**
     * Run hyperd with HyperAPI server command.
     * @param databaseFile database file to be hosted
     * @return hyperd process
     * @throws IBaseProcessRunner.RunException if hyperd cannot be run.
     */
    public static Process runHyperd(String databaseFile) {
        try {
            ServerProcessRunner runner = new ServerProcessRunner();
            // hyperd is run directly, not under sudo.
            runner.setAddSudoArguments(false);
            List<String> processArgs = new ArrayList<>();
            setHyperdArgs(processArgs);
            // The database and the "run" command follow the base arguments from setHyperdArgs.
            processArgs.add("-d");
            processArgs.add(databaseFile);
            processArgs.add("run");
            s_logger.info(String.format("Running hyperd command: %s", String.join(" ", processArgs)));

            // Run process in background
            Process hyperdProcess = runner.startProcess(processArgs);

            // Give hyperd time to start, then log whatever output is already available
            BufferedReader reader = new BufferedReader(new InputStreamReader(hyperdProcess.getInputStream()));
            StringBuilder hyperdOutput = new StringBuilder();
            try {
                // Fixed 2 s startup wait. ready() stops the loop at the end of already-buffered
                // output, so the loop does not block on a quiet process.
                Thread.sleep(2000);
                while (reader.ready()) {
                    hyperdOutput.append(String.format("\n\t%s", reader.readLine()));
                }
            } catch (InterruptedException e) {}

            if (hyperdOutput.length() > 0) {
                s_logger.info(String.format("\nHyperd output: %s", hyperdOutput.toString()));
            } else {
                s_logger.warn("Failed to get output from hyperd process.");
            }

            // A process that is already dead after the wait counts as a failed start. The caller
            // owns the returned process and must stop it.
            if (!hyperdProcess.isAlive()) {
                throw new IBaseProcessRunner.RunException("Error starting up hyperd");
            }
            return hyperdProcess;
        } catch (IOException e) {
            throw new IBaseProcessRunner.RunException("Error running hyperd: " + e.getMessage(), e);
        }
    }

    /**
     * Sets the hyperd command line arguments.
     */
    private static void setHyperdArgs(List<String> args) {
        HyperdConfig hyperdConfig =  ServerTestConfig.getInstance().getHyperdConfig();
        String hyperdPath = ServerTestConfig.resolveEnvironmentVariables(hyperdConfig.getPath());
        // On Linux the extension of the file name is removed
        if (ServerRemoteUtils.isLinuxServer()) {
            // Cut at the last period of the file name, e.g. "/opt/hyper/hyperd.exe" gives
            // "/opt/hyper/hyperd". A file name with no period is kept as it is.
            hyperdPath = FilenameUtils.removeExtension(hyperdPath);
        }
        args.add(hyperdPath);
        args.add("--listen-connection");
        // The connection string is a format template filled with the server name, then the port.
        args.add(String.format(hyperdConfig.getConnectionString(), hyperdConfig.getServerName(), hyperdConfig.getPort()));
        args.add("--skip-license");
        args.add("--no-password");
        args.add("--log-dir");
        args.add(hyperdConfig.getLogDirectory());
    }
}
