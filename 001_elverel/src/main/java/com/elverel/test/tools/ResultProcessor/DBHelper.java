/*
 * Carries out each IDBHelper call as SQL on the single connection given to the constructor; the
 * shown code neither opens nor closes that connection. Each method prepares its own statement in
 * try-with-resources, so the statement is closed even when a call throws. Writes of many rows
 * (server settings, samples with their subsamples, counters) build one batch and send it with a
 * single executeBatch. The inserts of runs, test names and thread groups return the
 * database-generated key through insertAndGetId. No commit or rollback is issued here, so when
 * writes become durable depends on the connection's auto-commit mode.
 */
package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.tools.ResultProcessor.Models.CounterInfo;
import com.elverel.test.tools.ResultProcessor.Models.JmeterSampleInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * IDBHelper on the tables of perfresults/schema.sql, over one JDBC connection.
 */
class DBHelper implements IDBHelper {
    private final Connection m_connection;

    DBHelper(Connection connection) {
        m_connection = connection;
    }

    /**
     * The 21 parameters are bound by position, in the order of the column list, and the new run_id
     * key is returned. A null startTime or endTime becomes a SQL NULL through timestamp.
     */
    @Override
    public int insertRun(String owner, String tabjoltVersion, String environment, String description, DateTime startTime,
                         DateTime endTime, boolean doNotPurge, String testpassId, String host, String injector, String build,
                         boolean officialRun, String note, long tcBuildNumber, int investigationId, int changelistId,
                         int requestedThreadCount, int requestedDurationSecs, String privateTag, String customParams,
                         String testSubgroup) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("insert into perf_runs (owner, tool_version, environment, "
                + "description, start_time, end_time, do_not_purge, testpass_id, host, injector, build, official_run, note, "
                + "tc_build_number, investigation_id, changelist_id, requested_thread_count, requested_duration_secs, "
                + "private_tag, custom_params, test_subgroup) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            st.setString(1, owner);
            st.setString(2, tabjoltVersion);
            st.setString(3, environment);
            st.setString(4, description);
            st.setTimestamp(5, timestamp(startTime));
            st.setTimestamp(6, timestamp(endTime));
            st.setBoolean(7, doNotPurge);
            st.setString(8, testpassId);
            st.setString(9, host);
            st.setString(10, injector);
            st.setString(11, build);
            st.setBoolean(12, officialRun);
            st.setString(13, note);
            st.setLong(14, tcBuildNumber);
            st.setInt(15, investigationId);
            st.setInt(16, changelistId);
            st.setInt(17, requestedThreadCount);
            st.setInt(18, requestedDurationSecs);
            st.setString(19, privateTag);
            st.setString(20, customParams);
            st.setString(21, testSubgroup);
            return insertAndGetId(st);
        }
    }

    /**
     * The counts are taken by the database from perf_samples at the time of the call. Subsamples
     * are rows there too, so they are counted. For example, 90 passing and 10 failing rows for the
     * run give sample_count 100 and error_count 10.
     */
    @Override
    public void updateTestRunStats(int runId, String testGroup) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("update perf_runs set test_group = ?, "
                + "sample_count = (select count(*) from perf_samples where run_id = ?), "
                + "error_count = (select count(*) from perf_samples where run_id = ? and not success) where run_id = ?")) {
            st.setString(1, testGroup);
            st.setInt(2, runId);
            st.setInt(3, runId);
            st.setInt(4, runId);
            st.executeUpdate();
        }
    }

    @Override
    public void updateTestRunEndTime(int runId, DateTime endTime) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("update perf_runs set end_time = ? where run_id = ?")) {
            st.setTimestamp(1, timestamp(endTime));
            st.setInt(2, runId);
            st.executeUpdate();
        }
    }

    /**
     * Each inner entry adds one batched row under its outer key. For example, {"cpu":
     * {"processors": 8}} becomes the row (runId, "cpu", "processors", "8"). An empty map or empty
     * categories send an empty batch.
     */
    @Override
    public void insertServerConfig(int runId, HashMap<String, HashMap<String, Object>> serverConfig) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement(
                "insert into perf_server_config (run_id, category, name, value) values (?, ?, ?, ?)")) {
            for (Map.Entry<String, HashMap<String, Object>> category : serverConfig.entrySet()) {
                for (Map.Entry<String, Object> setting : category.getValue().entrySet()) {
                    st.setInt(1, runId);
                    st.setString(2, category.getKey());
                    st.setString(3, setting.getKey());
                    // String.valueOf turns numbers into their digits and a null value into the
                    // text "null".
                    st.setString(4, String.valueOf(setting.getValue()));
                    st.addBatch();
                }
            }
            st.executeBatch();
        }
    }

    @Override
    public void markRunAsInvalid(int runId) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("update perf_runs set is_valid = false where run_id = ?")) {
            st.setInt(1, runId);
            st.executeUpdate();
        }
    }

    /**
     * The whole sample tree goes into one batch and one round trip.
     */
    @Override
    public void insertJmeterSampleData(int runId, List<JmeterSampleInfo> samples) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("insert into perf_samples (run_id, test_id, thread_group_id, "
                + "thread_num, engine_id, time_stamp, elapsed_ms, latency_ms, success, response_code, response_message, "
                + "bytes, active_threads, group_active_threads) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            addSamples(st, runId, samples);
            st.executeBatch();
        }
    }

    // Subsamples only have ids when the parser gave them some (not with insertOnlyParentSamples).
    private void addSamples(PreparedStatement st, int runId, List<JmeterSampleInfo> samples) throws SQLException {
        for (JmeterSampleInfo sample : samples) {
            // A sample with id 0 is skipped together with all of its subsamples, because the
            // recursive call below is never reached for it.
            if (sample.getTestId() == 0) {
                continue;
            }
            st.setInt(1, runId);
            st.setInt(2, sample.getTestId());
            st.setInt(3, sample.getThreadGroupId());
            st.setInt(4, sample.getThreadNum());
            st.setInt(5, sample.getEngineId());
            st.setTimestamp(6, timestamp(sample.getTimeStampInJodaType()));
            st.setLong(7, sample.getTimeRequest());
            st.setLong(8, sample.getTimeLatency());
            st.setBoolean(9, sample.getIsSuccess());
            // A response code that is not a whole number throws NumberFormatException. This is not
            // an SQLException, so it ends the whole insert before any row is sent.
            st.setInt(10, Integer.parseInt(sample.getResponseCode()));
            st.setString(11, sample.getResponseMessage());
            st.setInt(12, sample.getBytes());
            st.setInt(13, sample.getTotalActiveThread());
            st.setInt(14, sample.getThreadGroupActiveThread());
            st.addBatch();
            // Subsamples are added right after their parent, depth first, on the same statement
            // and batch.
            addSamples(st, runId, sample.getSubsamples());
        }
    }

    /**
     * One batched row per counter in list order. An empty list sends an empty batch.
     */
    @Override
    public void insertPerfCounterData(int runId, List<CounterInfo> counters) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("insert into perf_counters (run_id, time_stamp, host, "
                + "counter_group, counter, instance, value) values (?, ?, ?, ?, ?, ?, ?)")) {
            for (CounterInfo counter : counters) {
                st.setInt(1, runId);
                st.setTimestamp(2, timestamp(counter.getTimestamp()));
                st.setString(3, counter.getHostName());
                st.setString(4, counter.getCounterGroup());
                st.setString(5, counter.getCounterName());
                st.setString(6, counter.getInstance());
                st.setDouble(7, counter.getValue());
                st.addBatch();
            }
            st.executeBatch();
        }
    }

    @Override
    public HashMap<String, Integer> getTestNameIdMap() throws SQLException {
        HashMap<String, Integer> map = new HashMap<>();
        try (Statement st = m_connection.createStatement()) {
            try (ResultSet rs = st.executeQuery("select name, is_parent, test_id from perf_tests")) {
                while (rs.next()) {
                    // Test names carry a parent flag, so the same label can have two ids. For
                    // example, parent test "Login" with id 7 is stored as "Login|1" → 7.
                    map.put(String.format("%s|%s", rs.getString(1), rs.getBoolean(2) ? 1 : 0), rs.getInt(3));
                }
            }
            try (ResultSet rs = st.executeQuery("select name, thread_group_id from perf_thread_groups")) {
                while (rs.next()) {
                    // Thread group names go into the same map without a suffix.
                    map.put(rs.getString(1), rs.getInt(2));
                }
            }
        }
        return map;
    }

    @Override
    public int insertTestName(String testName, boolean isParent) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("insert into perf_tests (name, is_parent) values (?, ?)",
                Statement.RETURN_GENERATED_KEYS)) {
            st.setString(1, testName);
            st.setBoolean(2, isParent);
            return insertAndGetId(st);
        }
    }

    @Override
    public int insertThreadGroup(String threadGroupName) throws SQLException {
        try (PreparedStatement st = m_connection.prepareStatement("insert into perf_thread_groups (name) values (?)",
                Statement.RETURN_GENERATED_KEYS)) {
            st.setString(1, threadGroupName);
            return insertAndGetId(st);
        }
    }

    /**
     * The statement must have been prepared with RETURN_GENERATED_KEYS. The id is the first column
     * of the first generated-key row.
     */
    private static int insertAndGetId(PreparedStatement st) throws SQLException {
        st.executeUpdate();
        try (ResultSet keys = st.getGeneratedKeys()) {
            keys.next();
            return keys.getInt(1);
        }
    }

    /**
     * For example, a DateTime at 1700000000000 ms gives a Timestamp of the same instant. A null
     * input returns null, so the column gets SQL NULL.
     */
    private static Timestamp timestamp(DateTime time) {
        return time == null ? null : new Timestamp(time.getMillis());
    }
}
