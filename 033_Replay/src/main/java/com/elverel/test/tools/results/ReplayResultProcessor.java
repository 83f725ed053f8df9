/*
 * Collects the outcome of one replay run and writes it into a folder of its own. The constructor
 * creates the folder and opens the CSV with its header. Replay threads then add one row per
 * session, and each row is flushed at once while also being kept in memory. At the end the caller
 * writes the failed sessions as JSON and the summary computed from the kept rows, and closes the
 * CSV.
 */
package com.elverel.test.tools.results;

import com.elverel.test.tools.Replay.ISession;
import com.elverel.test.tools.Replay.ReplayRunValue;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Writes the results of a replay run into a folder of its own: a row per replayed session
 * (sessionResults.csv), the sessions that failed to load as a replay file (failedSessions.json, so
 * they can be replayed again) and the summary of the run (summary.txt).
 */
public class ReplayResultProcessor {

    private static Logger s_logger = Logger.getLogger(ReplayResultProcessor.class);

    /**
     * A relative path, so it resolves against the working directory.
     */
    public static final String DEFAULT_RESULTS_FOLDER = "ReplayResults";
    public static final String RESULTS_FILE_NAME = "sessionResults.csv";
    public static final String FAILED_SESSIONS_FILE_NAME = "failedSessions.json";
    public static final String SUMMARY_FILE_NAME = "summary.txt";
    public static final String RESULTS_HEADER = "type,accessRequestID,url,browser,replayTime,loaded,loadTimeMs,"
            + "interactions,failedInteractions,loadFailureReason";

    private final File m_resultFolder;
    /**
     * Open from construction until closeResultsFile; addSessionResult writes each row to it.
     */
    private final PrintWriter m_resultsFile;
    /**
     * Guarded by this object's lock; saveSummaryResult computes its totals from these rows, not
     * from the CSV.
     */
    private final List<ISessionResult> m_sessionResults = new ArrayList<ISessionResult>();
    /**
     * Wrapped as synchronized because callers append to it directly through getFailedSessions,
     * outside this class's synchronized methods.
     */
    private final List<ISession> m_failedSessions = Collections.synchronizedList(new ArrayList<ISession>());
    private String m_testStartTime;
    private String m_testEndTime;

    /**
     * Results go to resultsFolder/resultFolderName (resultsFolder null: ReplayResults in the working
     * directory).
     */
    public ReplayResultProcessor(String resultsFolder, String resultFolderName) throws IOException {
        // For example, (null, "run1") gives ReplayResults/run1.
        m_resultFolder = new File(resultsFolder == null ? DEFAULT_RESULTS_FOLDER : resultsFolder, resultFolderName);
        // An existing folder is reused; mkdirs also creates missing parents, and the constructor
        // fails only when the folder neither exists nor can be made.
        if (!m_resultFolder.isDirectory() && !m_resultFolder.mkdirs()) {
            throw new IOException("Cannot create the result folder " + m_resultFolder.getAbsolutePath());
        }
        // FileWriter without the append flag empties an existing sessionResults.csv in a reused
        // folder.
        m_resultsFile = new PrintWriter(new FileWriter(new File(m_resultFolder, RESULTS_FILE_NAME)));
        m_resultsFile.println(RESULTS_HEADER);
        s_logger.info("Replay results go to " + m_resultFolder.getAbsolutePath());
    }

    public void setTestStartTime(String testStartTime) {
        m_testStartTime = testStartTime;
    }

    public void setTestEndTime(String testEndTime) {
        m_testEndTime = testEndTime;
    }

    /**
     * Called from the threads that replay sessions.
     */
    public synchronized void addSessionResult(ISessionResult sessionResult) {
        m_sessionResults.add(sessionResult);
        // Flushing each row keeps finished sessions in the CSV even if the run stops early.
        m_resultsFile.println(sessionResult.toCsvRow());
        m_resultsFile.flush();
    }

    /**
     * The sessions that failed to load; the replay adds them.
     */
    public List<ISession> getFailedSessions() {
        // Returns the live list, not a copy; each single add is synchronized by the list itself.
        return m_failedSessions;
    }

    public void dumpFailedSessions() throws IOException {
        try (FileWriter writer = new FileWriter(new File(m_resultFolder, FAILED_SESSIONS_FILE_NAME))) {
            // Gson iterates the list, and the synchronized wrapper locks only single calls, so
            // iteration needs the list's own lock.
            synchronized (m_failedSessions) {
                new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(m_failedSessions, writer);
            }
        }
        s_logger.info(String.format("%d failed sessions written to %s", m_failedSessions.size(),
                FAILED_SESSIONS_FILE_NAME));
    }

    public synchronized void saveSummaryResult(ReplayRunValue runValues) throws IOException {
        int loaded = 0;
        long totalLoadTime = 0;
        int interactions = 0;
        int failedInteractions = 0;
        // For example, three results with two loaded in 1200 and 1800 ms give loaded 2, total
        // 3000, average 1500, and 1 failed.
        for (ISessionResult result : m_sessionResults) {
            if (result.getLoadStatus()) {
                loaded++;
                // A loaded session with no load time adds 0 yet still counts in the average's
                // divisor.
                totalLoadTime += result.getLoadTime() == null ? 0 : result.getLoadTime();
            }
            interactions += result.getNumOfInteractions();
            failedInteractions += result.getNumOfFailedInteractions();
        }
        List<String> lines = new ArrayList<String>();
        lines.add("Configured server: " + runValues.m_serverMachine);
        // Prints null unless setTestStartTime was called first; the same holds for the end time.
        lines.add("Test start: " + m_testStartTime);
        lines.add("Test end: " + m_testEndTime);
        lines.add("Filter user: " + runValues.m_filterUser);
        lines.add("Filter access request ID: " + runValues.m_filterAccessRequestID);
        lines.add("Filter start time: " + runValues.m_filterStartTime);
        lines.add("Filter end time: " + runValues.m_filterEndTime);
        lines.add("Filter URL parts: " + runValues.getUrlPartsFilter());
        lines.add("Minimum interactions: " + runValues.m_minInteractions);
        lines.add("Sessions replayed: " + m_sessionResults.size());
        lines.add("Sessions loaded: " + loaded);
        lines.add("Sessions failed to load: " + (m_sessionResults.size() - loaded));
        // Integer division; with no loaded session it prints 0 instead of dividing by zero.
        lines.add("Average load time (ms): " + (loaded == 0 ? 0 : totalLoadTime / loaded));
        lines.add("Interactions: " + interactions);
        lines.add("Failed interactions: " + failedInteractions);
        // Rewrites summary.txt on each call.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(m_resultFolder, SUMMARY_FILE_NAME)))) {
            lines.forEach(writer::println);
        }
        s_logger.info("Replay summary\n" + String.join("\n", lines));
    }

    /**
     * The rows stay in memory, so saveSummaryResult still works after this.
     */
    public synchronized void closeResultsFile() {
        m_resultsFile.close();
    }
}
