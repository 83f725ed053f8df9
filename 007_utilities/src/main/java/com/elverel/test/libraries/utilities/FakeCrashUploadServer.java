/*
 * Starts and stops a local Node.js server process for tests, running an app.js found under
 * tools/FakeCrashUploadServer in the given tests path. All state is held in static fields, so
 * every instance shares the paths, port, process and mode flag, and the most recently constructed
 * instance decides the paths. launchServer either takes the port from an environment variable and
 * skips the launch, or builds a "node.exe app.js --port N" command and starts it in the app
 * directory. stopServer destroys that process unless the environment-variable mode is active.
 */
package com.elverel.test.libraries.utilities;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class FakeCrashUploadServer {
    protected static Logger s_logger = Logger.getLogger(FakeCrashUploadServer.class);
    private static Path s_productTestsPath = null;
    private static Path s_appPath = null;
    private static Path s_appWorkDir = null;
    private static Process s_process = null;
    /**
     * Holds the current port; it stays 3000 until launchServer sets it from its argument or from
     * the environment variable.
     */
    private static Integer s_port = 3000;
    protected static final String SERVERHOST = "https://localhost";
    /**
     * Set to true when launchServer found the environment variable, so stopServer leaves that
     * externally run server alone.
     */
    private static Boolean s_usingTestDevServer = false;


    public FakeCrashUploadServer(Path productTestsPath) {
        s_productTestsPath = productTestsPath;
        s_appPath = Paths.get(productTestsPath.toString(), "tools", "FakeCrashUploadServer", "app.js");
        s_appWorkDir = Paths.get(productTestsPath.toString(), "tools", "FakeCrashUploadServer");
    }

    public void launchServer(Integer port, Boolean debug, Path outputPath) throws IOException {
        // When set, the value must parse as an integer, otherwise parseInt throws
        // NumberFormatException before the mode flag is changed.
        String enVar = System.getenv("TabCrashReporter.TestDev.FakeCrashUploadServer");
        if (enVar != null) {
            s_logger.info(String.format("Fake server launch being skipped as we are running in test/dev mode. Server is running on port '%s'.", enVar));
            s_port = Integer.parseInt(enVar);
            s_usingTestDevServer = true;
            return;
        }

        // Reset explicitly so that an earlier environment-variable launch does not make stopServer
        // skip this process.
        s_usingTestDevServer = false;
        s_port = port;

        ArrayList<String> cmdArgs = buildBasicCmd(s_appPath, s_port);
        // debug is unboxed here, so passing null throws NullPointerException.
        if (debug) {
            cmdArgs.add("--debug");
        }

        s_logger.info(String.format("Starting fake crash uploadserver on port '%s'.", s_port.toString()));

        try {
            s_process = buildProcess(cmdArgs, s_appWorkDir, outputPath).start();
        } 
        catch (IOException e) {
            s_logger.error(String.format("Unable to launch process: %s", e.getMessage()));
            throw e;
        }
    }

    public void stopServer() {
        if (s_usingTestDevServer) {
            return;
        }

        s_logger.info("Stopping fake crash upload server.");
        // s_process is still null if no launch has started a process.
        s_process.destroy();
    }

    /**
     * For example, port 3000 gives ["node.exe", "<appPath>", "--port", "3000"].
     */
    private ArrayList<String> buildBasicCmd(Path appPath, Integer port) {
        ArrayList<String> cmdArgs = new ArrayList<String>();
        cmdArgs.add("node.exe");
        cmdArgs.add(appPath.toString());
        cmdArgs.add("--port");
        cmdArgs.add(port.toString());
        return cmdArgs;
    }

    private ProcessBuilder buildProcess(ArrayList<String> args, Path workingDirectory, Path outputPath) {
        ProcessBuilder pb = new ProcessBuilder(args);
        pb.directory(workingDirectory.toFile());
        // Only stdout is redirected, and stderr keeps its default. With no outputPath, stdout
        // stays a pipe to this JVM.
        if (outputPath != null) {
            pb.redirectOutput(outputPath.toFile());
        }
        return pb;
    }

}
