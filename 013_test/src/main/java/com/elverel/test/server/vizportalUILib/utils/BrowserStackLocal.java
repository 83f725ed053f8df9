/*
 * Starts and stops a BrowserStack Local tunnel through the com.browserstack.local Local binding,
 * and logs the account's plan usage. startBrowserStackLocal builds the binary's argument map with
 * a fresh random local identifier. If the lab directory exists, it also points the log file there.
 * If start fails, it force-kills BrowserStackLocal.exe through the Windows tasklist/taskkill
 * commands, deletes the downloaded binary, then rethrows. m_browserStackLocal is the state shared
 * by start and close, and a second start replaces it and waits 15 s.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.browserstack.local.Local;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class BrowserStackLocal {

    /**
     * Null until the first start and reset to null when a start fails; a non-null value at start
     * time marks the call as a restart.
     */
    protected Local m_browserStackLocal;
    /**
     * Assigned before the tunnel is started, so after a failed start it still holds the identifier
     * of the failed attempt.
     */
    private String m_localIdentifier = null;
    private static Logger s_logger = Logger.getLogger(BrowserStackLocal.class);
    private static final String BS_LOCAL = "BrowserStackLocal.exe";
    private static final String DEFAULT_LAB_TEST_LOG_PATH = "c:\\school\\product-tests\\data\\testruntemp";
    /**
     * Generated once per class load, so every log file from this JVM shares it and the machine
     * name tells runs apart, e.g. "host1-<uuid>-BrowserStackLocal.log".
     */
    private static final String BS_LOG_FILE_NAME_PREFIX = UUID.randomUUID().toString();
    private static final String BS_LOG_FILE_NAME = "BrowserStackLocal.log";

    public String getLocalIdentifier() {
        return m_localIdentifier;
    }

    /**
     * Throws RuntimeException if the tunnel cannot start, after cleaning up the process and
     * binary; success is only logged, never returned.
     */
    public void startBrowserStackLocal(String cloudAccessKey, String serverMachineName) {

        boolean shouldWaitForRestart = false;

        // The earlier Local reference is simply replaced below; the flag only adds the post-start
        // wait.
        if (m_browserStackLocal != null) {
            shouldWaitForRestart = true;
            s_logger.info("BrowserStackLocal was previously running.");
        }

        m_browserStackLocal = new Local();
        HashMap<String, String> bsLocalArgs = new HashMap<String, String>();
        bsLocalArgs.put("key", cloudAccessKey);
        bsLocalArgs.put("v", "true");
        bsLocalArgs.put("forcelocal", "true");
        bsLocalArgs.put("force", "true");
        // String.format with no arguments returns the UUID text unchanged; a new identifier is
        // produced on every call.
        m_localIdentifier = String.format(UUID.randomUUID().toString());
        bsLocalArgs.put("localIdentifier", m_localIdentifier);
        s_logger.info(String.format("Using local identifier: %s", m_localIdentifier));

        // Setting BrowserStack log file location and name only if running test in the lab
        Path labPath = Paths.get(DEFAULT_LAB_TEST_LOG_PATH);
        // Outside the lab no logFile entry is added, so the binary's own default logging applies.
        if (Files.exists(labPath)) {
            String bsLocalLogFileName = String
                    .format("%s-%s-%s", serverMachineName, BS_LOG_FILE_NAME_PREFIX, BS_LOG_FILE_NAME);
            // Joined with a backslash, e.g.
            // c:\school\product-tests\data\testruntemp\host1-<uuid>-BrowserStackLocal.log.
            String bsLocalLogFileNameWithPath = String.format("%s\\%s", DEFAULT_LAB_TEST_LOG_PATH, bsLocalLogFileName);

            bsLocalArgs.put("logFile", bsLocalLogFileNameWithPath);
            s_logger.info(
                    String.format("BrowserStackLocal logs will be saved in file: %s", bsLocalLogFileName));
        } else {
            s_logger.info(String.format(
                    "BrowserStackLocal logs are only created in lab runs and the following path was not found: %s",
                    DEFAULT_LAB_TEST_LOG_PATH));
        }

        // starts the Local instance with the required arguments
        try {
            s_logger.info(String.format("Starting BrowserStackLocal"));
            m_browserStackLocal.start(bsLocalArgs);

            //when restarting an already used Local instance, give it some time to start up
            if (shouldWaitForRestart) {
                s_logger.info("Waiting 15 sec after starting BrowserStackLocal");
                try {
                    // An interrupt is swallowed and just ends the wait early; the interrupt flag
                    // is not restored.
                    Thread.sleep(15 * 1000);
                } catch (InterruptedException e) {
                }
            }
        } catch (Exception e) {
            // This failed to start, lets kill the process and delete the BS local exe
            m_browserStackLocal = null;
            s_logger.info(String.format("BrowserStackLocal failed to start: %s", e.getMessage()));
            // Killing must come before deleting, because deleteBrowserStackLocalExe refuses to
            // delete while the process still appears in tasklist.
            killBrowserStackLocal();
            deleteBrowserStackLocalExe();
            throw new RuntimeException(String.format("BrowserStackLocal failed to start: %s", e.getMessage()));
        }
        try {
            // check if the Local instance is running or not
            if (m_browserStackLocal.isRunning()) {
                s_logger.info("BrowserStackLocal is running!");
            }
        } catch (Exception e) {
            s_logger.info(String.format("Unable to check if BrowserStackLocal is running: %s", e.getMessage()));
        }
    }

    /**
     * Stop failures are logged, not thrown, and the field is not cleared, so a later start counts
     * as a restart and waits 15 s.
     */
    public void closeBrowserStackLocal() {
        if (m_browserStackLocal != null) {
            try {
                m_browserStackLocal.stop();
                s_logger.info("BrowserStackLocal was stopped");
            } catch (Exception e) {
                s_logger.warn("Failed to stop BrowserStackLocal" + e);
            }
        } else {
            s_logger.warn("BrowserStackLocal was not found running");
        }
    }

    /**
     * Needs curl on the PATH and sends the credentials as basic auth; only stdout is read. Any
     * failure, such as a missing key or non-JSON output, becomes a single warning.
     */
    public static void printBrowserStackAvailableResources(String cloudUsername, String cloudAccessKey) {
        try {
            ProcessBuilder pb = new ProcessBuilder("curl",
                    "-u",
                    String.format("%s:%s", cloudUsername, cloudAccessKey),
                    "https://api.browserstack.com/automate/plan.json");

            Process p = pb.start();
            InputStream is = p.getInputStream();
            String result = convertInputStreamToString(is);

            JSONObject obj = new JSONObject(result);

            s_logger.info(String.format("Displaying Browserstack Available Resources for user: %s", cloudUsername));

            int sessionsRunning = obj.getInt("parallel_sessions_running");
            s_logger.info(String.format("Current parallel sessions running: %s", sessionsRunning));

            int teamMaxSessionsRunningAllowed = obj.getInt("team_parallel_sessions_max_allowed");
            s_logger.info(String.format("User max sessions allowed: %s", teamMaxSessionsRunningAllowed));

            int queuedSessions = obj.getInt("queued_sessions");
            s_logger.info(String.format("Current queued sessions: %s", queuedSessions));

            int teamMaxQueuedSessionsAllowed = obj.getInt("queued_sessions_max_allowed");
            s_logger.info(String.format("User max queued sessions allowed: %s", teamMaxQueuedSessionsAllowed));

            //Sanity Checks
            if (sessionsRunning >= teamMaxSessionsRunningAllowed) {
                s_logger.warn(
                        "Available BrowserStack sessions have been maxed, connection to BrowserStack might be queued and the start of the test could be delayed");
            }

            if (queuedSessions > 0) {
                s_logger.warn(
                        "There are BrowserStack sessions that have been queued, the test might have to wait for available resources");
            }

            // Inclusive check, so a limit of 0 with 0 queued also warns.
            if (queuedSessions >= teamMaxQueuedSessionsAllowed) {
                s_logger.warn(
                        "BrowserStack max queued sessions have been reached, the test will not be able to run");
            }
        } catch (Exception ex) {
            s_logger.warn(String.format("Unable to get info on available BrowserStack resources: %s", ex.getMessage()));
        }
    }

    /**
     * Windows-only: any tasklist line containing the name, case-insensitively, counts as a match,
     * and the first match returns true.
     */
    private boolean isProcessRunning(String processName) throws Exception {
        String tasklistCmd = "tasklist";
        Process p = Runtime.getRuntime().exec(tasklistCmd);
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.toLowerCase().contains(processName.toLowerCase())) {
                s_logger.info(String.format("Process found: %s", line));
                return true;
            }
        }
        s_logger.info(String.format("Process %s was not found running", processName));
        return false;
    }

    /**
     * Forces termination by image name and logs the command's stdout; it does not wait for the
     * process to exit.
     */
    private void killProcess(String processName) throws Exception {
        String killCmd = "taskkill /F /IM ";
        Process p = Runtime.getRuntime().exec(killCmd + processName.toLowerCase());
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            s_logger.info(String.format("taskkill output: %s", line));
        }
    }

    private void killBrowserStackLocal() {
        try {
            if (isProcessRunning(BS_LOCAL)) {
                s_logger.info(String.format("Found %s Process running, forcefully killing it", BS_LOCAL));
                killProcess(BS_LOCAL);
                short attempts = 0;

                // The running check comes first, so at most four 5 s sleeps happen (attempts 0 to
                // 3) before a fifth check ends the loop. If the process is still alive after that,
                // it is left running.
                while (isProcessRunning(BS_LOCAL) && attempts <= 3) {
                    attempts++;
                    s_logger.info(String.format("Waiting for %s to be terminated: Attempt %s", BS_LOCAL, attempts));
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (Exception ex) {
            s_logger.info(String.format("Unable to kill %s process: %s", BS_LOCAL, ex.getMessage()));
        }
    }

    private void deleteBrowserStackLocalExe() {
        // Looks for user.home/.browserstack/BrowserStackLocal.exe; nothing is deleted while the
        // process is still listed.
        String bsLocalExePath = System.getProperty("user.home") + "/.browserstack";
        File bsLocalExe = new File(bsLocalExePath, BS_LOCAL);
        try {
            if (!isProcessRunning(BS_LOCAL)) {
                if (bsLocalExe.exists()) {
                    if (bsLocalExe.delete()) {
                        s_logger.info(String.format("Deleting %s", BS_LOCAL));
                    } else {
                        s_logger.info(String.format("Unable to delete %s", BS_LOCAL));
                    }
                } else {
                    s_logger.info(String.format("%s was not found in: %s", BS_LOCAL, bsLocalExePath));
                }
            } else {
                s_logger.info(String.format("Unable to delete %s since it was found running", BS_LOCAL));
            }
        } catch (Exception ex) {
            s_logger.info(String.format("Unable to delete %s: %s", BS_LOCAL, ex.getMessage()));
        }
    }

    /**
     * Collects every byte until end of stream in 1 KB chunks and decodes them as UTF-8 only at the
     * end, so multi-byte characters split across chunks still decode correctly. The stream is not
     * closed here.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int length; (length = inputStream.read(buffer)) != -1; ) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }
}
