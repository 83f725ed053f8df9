package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.tools.ResultProcessor.Models.CounterInfo;
import com.elverel.test.tools.ResultProcessor.Models.JmeterSampleInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Writes one perf run to the results database: the run row, its JMeter samples, the test and
 * thread group names they refer to, its perf counters and the server configuration.
 */
public interface IDBHelper {
    /**
     * Inserts the run row and returns its id.
     */
    int insertRun(String owner, String tabjoltVersion, String environment, String description, DateTime startTime,
                  DateTime endTime, boolean doNotPurge, String testpassId, String host, String injector, String build,
                  boolean officialRun, String note, long tcBuildNumber, int investigationId, int changelistId,
                  int requestedThreadCount, int requestedDurationSecs, String privateTag, String customParams,
                  String testSubgroup) throws SQLException;

    /**
     * Stores the test group and the sample and error counts of the run's samples.
     */
    void updateTestRunStats(int runId, String testGroup) throws SQLException;

    /**
     * Replaces the end time given to insertRun.
     */
    void updateTestRunEndTime(int runId, DateTime endTime) throws SQLException;

    /**
     * One row per category (e.g. "cpu") and name.
     */
    void insertServerConfig(int runId, HashMap<String, HashMap<String, Object>> serverConfig) throws SQLException;

    /**
     * Sets is_valid to false. The rows already written for the run stay.
     */
    void markRunAsInvalid(int runId) throws SQLException;

    /**
     * Inserts the samples and their subsamples.
     */
    void insertJmeterSampleData(int runId, List<JmeterSampleInfo> samples) throws SQLException;

    /**
     * Inserts one row per counter, all in one batch.
     */
    void insertPerfCounterData(int runId, List<CounterInfo> counters) throws SQLException;

    /**
     * Test ids keyed "label|1" (parent samples) or "label|0" (subsamples), and thread group ids
     * keyed by the bare group name.
     */
    HashMap<String, Integer> getTestNameIdMap() throws SQLException;

    /**
     * Returns the new test id. getTestNameIdMap keys it "name|1" or "name|0", by isParent.
     */
    int insertTestName(String testName, boolean isParent) throws SQLException;

    /**
     * Returns the new thread group id, which getTestNameIdMap keys by the bare name.
     */
    int insertThreadGroup(String threadGroupName) throws SQLException;
}
