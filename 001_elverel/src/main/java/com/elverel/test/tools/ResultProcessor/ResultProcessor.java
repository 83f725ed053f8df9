/*
 * Coordinates storing a performance run's results in the database through an IDBHelper. The
 * constructor keeps the run metadata, derives a test subgroup when none is given, and obtains the
 * DB helper. startProcessing inserts the run row, then starts a JMeter result sender for that run
 * id and one parser per result file; unless counters are skipped, it waits up to 30 seconds for
 * counter files matching a wildcard and starts a parser for each plus a counter sender.
 * signalRunCompleted must follow startProcessing: it signals the parsers, waits for parsers and
 * then senders to finish, and updates run stats, end time and optionally server configuration.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.scout.incrementalwaiter.IncrementalWaiter;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.tools.perfRunHarness.PerfRunHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class ResultProcessor {

    private Collection<String> m_jmeterFilePaths;
    /**
     * Its file-name part may be a wildcard pattern matched inside the parent directory.
     */
    private String m_perfCounterFilePath;
    private String m_owner;
    private String m_tabjoltVersion;
    private String m_description;
    private String m_environment;
    private boolean m_doNotPurge;
    private DateTime m_startTime;
    private DateTime m_endTime;
    private String m_testpassId;

    private List<PerfCounterFileParser> m_counterParsers;
    private List<JmeterResultFileParser> m_resultFileParsers;
    /**
     * Stays null when m_skipPerfCounters is true, and is only used on the non-skipped path.
     */
    private PerfCounterDBSender m_counterSender;
    private JmeterResultDBSender m_jmeterSender;
    /**
     * Set at the end of startProcessing and used by signalRunCompleted for every later database
     * update.
     */
    private int m_runId;

    // Parameters for TC results.
    private String m_host;
    private String m_injector;
    private String m_build;
    private boolean m_officialRun;
    private String m_note;
    /**
     * When true, neither startProcessing nor signalRunCompleted touches counter files, parsers or
     * the counter sender.
     */
    private boolean m_skipPerfCounters;

    private long m_tcBuildNumber;
    private int m_investigationId;
    private int m_changelistId;
    private String m_testGroup;
    private int m_requestedThreadCount;
    private int m_requestedDurationSecs;
    private String m_privateTag;
    private String m_customParams;
    private String m_testSubgroup;

    protected IDBHelper m_dbHelper = null;
    private static Logger s_logger = Logger.getLogger(ResultProcessor.class);

    /**
     * With a 5-second interval this yields 30 / 5 = 6 polling iterations.
     */
    private final static int MAX_WAIT_TIME_SEC = 30;
    private final static int POLLING_INTERVAL_SEC = 5;

    // Returns the test subgroup: the test plan file name without ".jmx", suffixed with the viz pool file name if one is given
    private String getTestSubgroup(String testPlan, String customParams) {
        // Example: testPlan "/plans/Login.jmx" with a vizPoolFile value of "Pool.CSV" becomes
        // "Login" plus suffix "pool", giving "Login_pool".
        String testSubgroup = "";

        // Splits on the platform separator only, so a path written with the other separator style
        // is kept whole.
        int lastFileSeparator = testPlan.lastIndexOf(File.separator);
        if (lastFileSeparator < 0) {
            // Handle potential case without a file separator.
            testSubgroup = testPlan;
        } else {
            // Add one to skip the separator index.
            testSubgroup = testPlan.substring(lastFileSeparator + 1);
        }
        // Only an exact lowercase ".jmx" is stripped; "Login.JMX" keeps its extension.
        if (testSubgroup.endsWith(".jmx")) {
            testSubgroup = testSubgroup.substring(0, testSubgroup.length() - 4);
        }

        String testSubgroupSuffix = "";

        if (customParams != null) {
            // ex: vizPoolFile
            HashMap<String, String> paramsMap = PerfTestConfig.parseKeyValuePairs(customParams);
            // The suffix is lowercased before the ".csv" check, so ".CSV" is trimmed as well; the
            // plan name keeps its case.
            testSubgroupSuffix = paramsMap.getOrDefault("vizPoolFile", "").toLowerCase();
        }
        // Trim a trailing .csv extension.
        if (testSubgroupSuffix.endsWith(".csv")) { testSubgroupSuffix = testSubgroupSuffix.substring(0, testSubgroupSuffix.length() - 4); }
        // The underscore and suffix are added only when both parts are non-empty, so an empty plan
        // name never becomes "_pool".
        if (testSubgroupSuffix.length() > 0 && testSubgroup.length() > 0) { testSubgroup += "_" + testSubgroupSuffix; }

        return testSubgroup;
    }

    public ResultProcessor(String owner, String tabjoltVersion, String description, String environment, DateTime startTime, DateTime endTime,
                           Collection<String> jmeterFilePaths, String perfCounterFilePath, boolean doNotPurge, String testpassId, String host,
                           String injector, String build, boolean officialRun, String note, boolean skipPerfCounters, long tcBuildNumber,
                           int investigationId, int changelistId, String testGroup, String testSubgroup, int requestedThreadCount, int requestedDurationSecs,
                           String privateTag, String customParams, String testPlan) throws SQLException {
        m_jmeterFilePaths = jmeterFilePaths;
        m_perfCounterFilePath = perfCounterFilePath;
        m_owner = owner;
        m_tabjoltVersion = tabjoltVersion;
        m_description = description;
        m_environment = environment;
        m_doNotPurge = doNotPurge;
        m_startTime = startTime;
        m_endTime = endTime;
        m_testpassId = testpassId;
        m_host = host;
        m_injector = injector;
        m_build = build;
        m_officialRun = officialRun;
        m_note = note;
        m_skipPerfCounters = skipPerfCounters;
        m_tcBuildNumber = tcBuildNumber;
        m_investigationId = investigationId;
        m_changelistId = changelistId;
        m_testGroup = testGroup;
        m_testSubgroup = testSubgroup;
        m_counterParsers = new ArrayList<PerfCounterFileParser>();
        m_resultFileParsers = new ArrayList<JmeterResultFileParser>();

        m_requestedThreadCount = requestedThreadCount;
        m_requestedDurationSecs = requestedDurationSecs;
        m_privateTag = privateTag;
        m_customParams = customParams;

        // testSubgroup must be non-null here, and an empty value makes testPlan required, since
        // getTestSubgroup reads it without a null check.
        if (m_testSubgroup.length() == 0) {
            // No subgroup given: derive it from the test plan and custom parameters.
            m_testSubgroup = getTestSubgroup(testPlan, m_customParams);
        }

        s_logger.info("Test subgroup set to '" + m_testSubgroup + "'");

        // A connection failure is logged and rethrown, so construction fails rather than leaving
        // m_dbHelper null.
        try {
            m_dbHelper = DBHelperFactory.getDBHelperInstance();
        } catch (SQLException e) {
            s_logger.error("Unable to get DB Helper instance", e);
            throw e;
        }
    }

    public int startProcessing() throws InterruptedException, SQLException {
        // The run row is inserted first because its generated id keys everything both senders
        // write.
        int runId = m_dbHelper.insertRun(
                m_owner, m_tabjoltVersion, m_environment, m_description, m_startTime, m_endTime, m_doNotPurge, m_testpassId,
                m_host, m_injector, m_build, m_officialRun, m_note, m_tcBuildNumber, m_investigationId, m_changelistId,
                m_requestedThreadCount, m_requestedDurationSecs, m_privateTag, m_customParams, m_testSubgroup);

        String msg = String.format("Tabjolt version is %s.", m_tabjoltVersion);
        s_logger.info(msg);

        msg = "-------------start processing perf counters and run result-------------";
        s_logger.info(msg);
        System.out.println(msg);

        msg = String.format("Perf run result is saving to result repository. Please use this RUN ID %s to view your result in Tableau",
                runId);
        s_logger.info(msg);
        System.out.println(msg);

        // All parsers are created before the sender exists, but none is started until after the
        // sender is.
        for (String jmeterFilePath : m_jmeterFilePaths) {
            m_resultFileParsers.add(new JmeterResultFileParser(jmeterFilePath));
        }

        // The sender for this run id starts before any result parser starts.
        m_jmeterSender = new JmeterResultDBSender(runId);

        m_jmeterSender.startProcessing();

        for (JmeterResultFileParser resultFileParser : m_resultFileParsers) {
            resultFileParser.startProcessing();
        }

        if (!m_skipPerfCounters) {

            // The counter file name may be a wildcard pattern within its directory
            File file = new File(m_perfCounterFilePath);
            File dir = new File(file.getParent());
            FileFilter fileFilter = new WildcardFileFilter(file.getName());

            // withThrowOnFail(false) means a timeout does not throw; processing continues with
            // whatever files exist, possibly none.
            IncrementalWaiter waiter = new IncrementalWaiter()
                    .withThrowOnFail(false)
                    .withInterval(Duration.ofSeconds(POLLING_INTERVAL_SEC))
                    .withIterations(MAX_WAIT_TIME_SEC / POLLING_INTERVAL_SEC);

            // listFiles returns null when the directory is missing or unreadable; that case is
            // treated as no counter files.
            waiter.waitUntilTrue(() -> {
                    File[] found = dir.listFiles(fileFilter);
                    return found != null && found.length > 0;
            });

            // Listed again because the wait keeps no result; a file that appears between the two
            // calls is included.
            File[] fileList = dir.listFiles(fileFilter);
            if (fileList == null) {
                fileList = new File[0];
            }
            for (File counterFile : fileList) {
                m_counterParsers.add(new PerfCounterFileParser(counterFile.getPath()));
            }

            // The counter sender is created and started even when no counter files were found.
            m_counterSender = new PerfCounterDBSender(runId);
            m_counterSender.startProcessing();
            for (PerfCounterFileParser counterParser : m_counterParsers) {
                counterParser.startProcessing();
            }
        }

        // Stored only once everything has started; if an earlier step throws, m_runId stays 0
        // though the run row may already exist.
        m_runId = runId;

        return runId;
    }

    public void signalRunCompleted() throws InterruptedException, SQLException, IOException, ClassNotFoundException {
        // The signal is a static call, so it reaches every JmeterResultFileParser, not only this
        // processor's.
        JmeterResultFileParser.signalRunCompleted();

        if (!m_skipPerfCounters) {
            PerfCounterFileParser.signalRunCompleted();

            // Each counter parser is awaited and its exception logged before the counter sender is
            // awaited, so the sender is waited on only after every counter parser has finished.
            for (PerfCounterFileParser counterParser : m_counterParsers) {
                counterParser.waitForProcessingToComplete();
                counterParser.logException();
            }
            // Non-null only if startProcessing ran with counters enabled; calling this method
            // first fails here.
            m_counterSender.waitForProcessingToComplete();
        }

        for (JmeterResultFileParser resultFileParser : m_resultFileParsers) {
            resultFileParser.waitForProcessingToComplete();
        }

        // The JMeter sender is awaited only after every result parser has finished.
        m_jmeterSender.waitForProcessingToComplete();

        // Run stats are computed only after both senders have finished writing.
        m_dbHelper.updateTestRunStats(m_runId, m_testGroup);

        // Set the end time of the test run to the current time
        m_dbHelper.updateTestRunEndTime(m_runId, DateTime.now());

        String msg = "-----------------------------------------------------";
        s_logger.info(msg);
        System.out.println(msg);

        msg = String.format("Perf run result have been stored. Please use this RUN ID %s to view your result in Tableau",
                m_runId);
        s_logger.info(msg);
        System.out.println(msg);

        // Runs last; any failure inside is logged as a warning and never propagates to the caller.
        updateServerConfigInDB();
    }

    private void updateServerConfigInDB() {

        try {
            // Server configuration is stored only when the shared PerfTestConfig enables it.
            if (PerfTestConfig.getInstance().getStoreServerConfig()) {


                s_logger.info("Saving Tableau server configuration such as CPU, disk, network etc to DB");

                HashMap<String, HashMap<String, Object>> serverConfig = PerfRunHelper.getServerInfoFromDisk();
                m_dbHelper.insertServerConfig(m_runId, serverConfig);
            }
        } catch (Exception e) {
            s_logger.warn("Failure while saving configuration such as CPU, disk, network etc to DB", e);
        }
    }

    /**
     * Builds "insert into T (cols) values (vals);" from pairs of [column, value], appending both
     * verbatim, so each value must already be SQL literal text. Example: {{"a","1"},{"b","'x'"}}
     * with table t gives "insert into t (a, b) values (1, 'x');". An empty array gives "insert
     * into t () values ();".
     */
    public static String buildInsertStatement(String[][] keyValuePairs, String tableName) {
        StringBuilder builder = new StringBuilder();

        builder.append("insert into " + tableName + " (");
        int count = 0;
        for (String[] pair : keyValuePairs) {
            // The count check puts ", " only between items, never before the first.
            if (count != 0) {
                builder.append(", ");
            }
            builder.append(pair[0]);
            count++;
        }
        builder.append(") values (");
        count = 0;
        for (String[] pair : keyValuePairs) {
            if (count != 0) {
                builder.append(", ");
            }
            builder.append(pair[1]);
            count++;
        }
        builder.append(");");
        return builder.toString();
    }

}
