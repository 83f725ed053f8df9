package com.elverel.test.desktop.desktopUILib.driver;

import com.elverel.test.shared.commonutils.MacOSLocalProcessHelper;
import com.elverel.test.shared.commonutils.ProcessHelperBase;
import com.elverel.test.shared.commonutils.WindowsProcessHelper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

/**
 * Helper class for launching and killing the Desktop process
 */
public class DesktopProcessManager {
    private static Logger s_logger = Logger.getLogger(DesktopProcessManager.class);

    private static final String S_TABLEAU_PROCESS_NAME_WINDOWS = "tableau.exe";
    private static final String S_TABLEAU_PROCESS_NAME_MAC = "Tableau";
    private Process m_clientProcess;

    /**
     * Waits for sub-process to terminate
     */
    public boolean waitForClientToCloseItself(int timeout, TimeUnit units) {
        if (isManagedClientAlive()) {
            try {
                // Returns false if the client is still running once the timeout elapses.
                return m_clientProcess.waitFor(timeout, units);
            } catch (InterruptedException e) {
                // An interrupted wait is treated as the client having closed
            }
        }

        // Also returned when there is no managed client or it had already exited, so true means
        // "not running", not "closed within the timeout".
        return true;
    }

    /**
     * Launches Desktop using the provided information
     * @param client Path to the file to launch the client
     */
    public void launch(Path client, List<String> args) throws IOException {
        ProcessBuilder launchProc = prepareLaunchProcess(client, args);

        try {
            s_logger.info(String.format("Launching Desktop using command: '%s'", String.join(" ", launchProc.command())));
            m_clientProcess = launchProc.start();
        } catch (IOException ex) {
            s_logger.error(String.format("Could not start Tableau desktop client: %s", ex.getMessage()));
            // Rethrown after logging, so the caller sees the launch failure and m_clientProcess
            // keeps any earlier value.
            throw ex;
        }
    }

    public boolean isManagedClientAlive() {
        return m_clientProcess != null && m_clientProcess.isAlive();
    }

    /**
     * Checks by process name across the whole machine, so it also counts Tableau instances this
     * manager did not launch.
     */
    public boolean isProcessRunning() {
        String tableau;
        ProcessHelperBase processHelper;

        if (SystemUtils.IS_OS_WINDOWS) {
            tableau = S_TABLEAU_PROCESS_NAME_WINDOWS;
            processHelper = new WindowsProcessHelper("localhost");
        } else {
            tableau = S_TABLEAU_PROCESS_NAME_MAC;
            processHelper = new MacOSLocalProcessHelper();
        }

        return isProcessRunning(processHelper, tableau);
    }

    public void forciblyKill() {
        if (m_clientProcess != null) {
            // Children are killed before the parent because a killed parent's children can no
            // longer be listed through it. Only direct children are covered.
            m_clientProcess.children().forEach(processHandle -> {
                s_logger.info("Killing child process: " + processHandle.info().command().orElse(""));
                processHandle.destroyForcibly();
            });

            m_clientProcess.destroyForcibly();
        }
    }

    /**
     * This prepares the ProcessBuilder that will be used to launch Desktop
     */
    private ProcessBuilder prepareLaunchProcess(Path client, List<String> args) {
        ProcessBuilder pb = new ProcessBuilder(getDesktopLaunchCommand(client, args));

        Map<String, String> env = pb.environment();

        // These variables are added to the inherited environment of the launched client only, not
        // to this JVM's environment.
        env.put("TABLEAU_ACCESSIBILITY_IDNAME", "1");
        env.put("QTWEBENGINE_REMOTE_DEBUGGING", "9222");
        env.put("QT_ANGLE_PLATFORM", "warp");
        env.put("QT_SELENIUM_TEST", "1");

        return pb;
    }

    /**
     * Get the Tableau Client launch command.
     *
     * @param filepath The location of the Tableau Client bin to launch.
     * @param args     The list of args required to launch the client with
     * @return The LinkedList of the relevant launch command + arguments to be run.
     */
    private List<String> getDesktopLaunchCommand(Path filepath, List<String> args) {
        List<String> cmd = new LinkedList<>(Arrays.asList(new String[]{
                filepath.toString(),
                "-DEventObserver=TabEvtSrv",
                "-DCommandServer=TabComSrv",
                "-DCommandServerVersion=many-client-socket"}
        ));

        // On macOS the client runs through "open": "-W" waits for the app to exit and "--args"
        // passes the rest on. Example: [open, /path/Tableau, -W, --args, -DEventObserver=...,
        // ...]. The insert positions depend on the path being at index 0 before the shift.
        if (SystemUtils.IS_OS_MAC) {
            cmd.add(0, "open");
            cmd.add(2, "-W");
            cmd.add(3, "--args");
        }

        List<String> alwaysOnOverrides = Arrays.asList(new String[]{
                "NewUICMDBehaviors:on"
        });

        boolean existingOverrideFound = false;
        for (String arg : args) {
            // Every "-DOverride=" argument gets the always-on overrides appended. Example:
            // "-DOverride=A:on" becomes "-DOverride=A:on,NewUICMDBehaviors:on".
            if (arg.startsWith("-DOverride=")) {
                arg = arg + "," + String.join(",", alwaysOnOverrides);
                existingOverrideFound = true;
            }
            cmd.add(arg);
        }

        // Without a caller override, a standalone override argument is added so the always-on
        // overrides are still applied.
        if (!existingOverrideFound) {
            cmd.add("-DOverride=" + String.join(",", alwaysOnOverrides));
        }

        return cmd;
    }

    /**
     * Kills instances of Tableau running the automation client.
     */
    public void forciblyKillAllTableauProcesses() {
        String tableau;
        String chromedriver;
        ProcessHelperBase processHelper;

        if (SystemUtils.IS_OS_WINDOWS) {
            tableau = S_TABLEAU_PROCESS_NAME_WINDOWS;
            chromedriver = "qt_chromedriver.exe";
            processHelper = new WindowsProcessHelper("localhost");
        } else {
            tableau = S_TABLEAU_PROCESS_NAME_MAC;
            chromedriver = "qt_chromedriver-mac";
            processHelper = new MacOSLocalProcessHelper();
        }

        // Kill processes that are open
        terminateProcess(processHelper, tableau, true);
        // Only the Tableau tree is killed with its children; the chromedriver processes are killed
        // by name alone.
        terminateProcess(processHelper, chromedriver, false);
    }

    private void terminateProcess(ProcessHelperBase processHelper, String processName, boolean shouldTerminateChildren) {
        int count = processHelper.getProcessCountByName(processName);
        s_logger.info("Found " + count + " processes with name '" + processName + "'");

        // Kill failures are logged and swallowed, so cleanup continues with the next process name.
        if (count > 0) {
            try {
                if (shouldTerminateChildren) {
                    processHelper.killTree(processName);
                } else {
                    processHelper.killByName(processName);
                }
            } catch (RuntimeException ex) {
                s_logger.info("WARNING: Ignored exception while killing Tableau process - "
                        + processName + ": "
                        + ex.getMessage());
            }
        }
    }

    /**
     * Checks to see if the given process name is currently being run.
     * @param processHelper Helper to determine if processes are currently running
     * @param processName The process name to check for.
     * @return True if this process is currently running.
     */
    private boolean isProcessRunning(ProcessHelperBase processHelper, String processName) {
        return processHelper.getProcessCountByName(processName) > 0;
    }
}
