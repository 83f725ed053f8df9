package com.elverel.test.server.webclientUILib.utils;

import com.google.gson.Gson;
import com.elverel.test.server.vizportalUILib.perfUtils.PerfNetworkUtils;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.openqa.selenium.logging.LogEntry;

/**
 * Collects Chrome DevTools network events for matching API requests and inserts one row per
 * request into the perf results table.
 */
public class PerfLoggingUtil {

    public static final String S_DB_URL = "perf-db.example";
    public static final String S_USERNAME = "<db-user>";
    public static final String S_PASSWORD = "<db-password>";
    public static final String S_DB_NAME = "OMPerformance";
    public static final String S_TABLE = "PerfRuns";  // Table name
    private static final float SECONDS_TO_MILLISECONDS = 1000;
    public static final int LOG_PREAMBLE_LENGTH = 34;
    private static Logger s_logger = Logger.getLogger(ServerStateManager.class);


    /**
     * Write logs to DB.
     * @param logEntries, The processed Log
     * @param params, TestRunID, iPAddress, user, buildID, testClass, testMethod, isBaseline
     */
    public static void writeToDB(Map<String, List<String>> logEntries, String[] params) {
        String connectionURL = "jdbc:sqlserver://" + S_DB_URL + ";"
                    + "databaseName=" + S_DB_NAME + ";user=" + S_USERNAME + ";password=" + S_PASSWORD;
        Connection connection = null;

        try {
            // Load SQL Server JDBC driver and establish connection.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            connection = DriverManager.getConnection(connectionURL);
            connection.setAutoCommit(false);

            String sql = "INSERT INTO " + S_TABLE +" "
                    + "([Run ID]" + ",[Req ID]" + ",[User]" + ",[Build ID]"
                    +  "," + "[Is Baseline]" + ",[IP Address]" + ",URL" + ",Metric" + ",[Timestamp Begin]"
                    + ",[Timestamp End]" + ",[Execution Time]" + ",[Response Payload]" + ",[Test Class]"
                    + ",[Test Method]" + ",[Passed]) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " ?, ?)";

            PreparedStatement statement = connection.prepareStatement(sql);


            // Counts rows written; logged after commit so the reported number matches the
            // committed batch.
            int count = 0;
            // Write logs in batches
            for (String requestID : logEntries.keySet()) {
                List<String> metrics = logEntries.get(requestID);

                // Column order must match the INSERT list: params are indexed as returned by
                // getPerfTestParams, metrics as built by formatPerfLogs (id, url, metric, begin,
                // end, duration, payload, passed).
                statement.setString(1, params[0]);
                statement.setString(2, metrics.get(0));
                statement.setString(3, params[2]);
                statement.setString(4, params[3]);
                statement.setBoolean(5, params[6].equalsIgnoreCase("true"));
                statement.setString(6, params[1]);
                statement.setString(7, metrics.get(1));
                statement.setString(8, metrics.get(2));
                // Begin and end are epoch-millisecond strings produced by double concatenation,
                // which may be in scientific notation.
                Timestamp start = convertToTimestamp(metrics.get(3));
                statement.setTimestamp(9, start);
                Timestamp end = convertToTimestamp(metrics.get(4));
                statement.setTimestamp(10, end);
                Float dur = Float.parseFloat(metrics.get(5));
                statement.setFloat(11, dur);
                Float load = Float.parseFloat(metrics.get(6));
                statement.setFloat(12, load);
                statement.setString(13, params[4]);
                statement.setString(14, params[5]);
                statement.setBoolean(15, metrics.get(7).equalsIgnoreCase("true"));
                s_logger.debug("Will be executed: " + statement.toString());

                count++;
                statement.addBatch();
                statement.executeBatch();
            }

            // Commit only after every row is batched; an SQLException before this rolls back all
            // rows of this call.
            connection.commit();
            connection.close();
            s_logger.info("Wrote " + count + " rows to the DB, " + S_DB_URL);
        }

        // Handle any errors that may have occurred.
        catch (SQLException ex) {
            ex.printStackTrace();
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Reads and processes the perf logs in the webclient, specifically looking for
     * certain api requests.
     * @param passed Whether the test passed.
     * @param cmdPattern The path segment the request urls must contain.
     * @return The processed log entries keyed by request id.
     */
    public static Map<String, List<String>> processChromeDriverLogs(boolean passed, String cmdPattern) {
        // Slashes on both sides require cmdPattern to be a whole path segment, so "foo" matches
        // "/foo/bar" but not "/foobar/".
        Pattern p = Pattern.compile("/" + cmdPattern + "/");

        // Holds the previous matched or unmatched event's timestamp and serves as the begin time
        // of the next request.
        float timestamp = 0;
        List<LogEntry> logList = PerfNetworkUtils.getChromeDevToolsLog();
        Map<String, List<String>> logMap = new HashMap<>();

        float endStamp = 0;
        double monotonicOffset = 0;

        // Entries are processed in log order; begin time of each request is the timestamp of the
        // preceding network event, not the request's own start.
        for (LogEntry l : logList) {
            Gson parser = new Gson();
            String message = l.getMessage();

            //"message": {
            //    "method": "Network.responseReceived",
            //    "params": {
            //      "frameId": "72970.1",
            //      "loaderId": "some Long string",
            //      "timestamp": 7404.075411,
            //      "type": "XHR",
            //      "response": {...
            //              "requestHeaders": {},
            //              "requestHeadersText": "Request headers text"
            //      }
            //    }
            //  }

            Map<String, Map<String, Map>> messageObj = (Map<String, Map<String, Map>>)
                     parser.fromJson(message, Map.class);

            // Network events begin with "Network"
            Map<String, Map> metrics = messageObj.get("message").get("params");
            String method = messageObj.get("message").get("method") + "";

            if (method.equals("Network.requestWillBeSent")) {
                double wallTime = Double.parseDouble(messageObj.get("message").get("params").get("wallTime") + "");
                // Offset in milliseconds between the event's monotonic timestamp and its wallTime;
                // updated on every requestWillBeSent and applied to later events.
                monotonicOffset = (wallTime - Double.parseDouble(metrics.get("timestamp") + "")) * SECONDS_TO_MILLISECONDS;

            }


            // Only events carrying a request or response have a url and timestamp; other events
            // leave endStamp unchanged.
            if (metrics.get("request") != null || metrics.get("response") != null) {
                endStamp = Float.parseFloat(metrics.get("timestamp") + "");
                String url;

                if (metrics.get("request") != null) {
                    url = metrics.get("request").get("url").toString();
                } else {
                    url = metrics.get("response").get("url").toString();
                }

                Matcher m = p.matcher(url);
                if (m.find()) {

                    formatPerfLogs(passed, timestamp, logMap, endStamp, monotonicOffset, metrics, url, cmdPattern);
                }
            }
            // Carried forward even for non-matching events, so a request's begin is whichever
            // network event came just before it.
            timestamp = endStamp;
        }

        return logMap;
    }


    /**
     * Builds the eight-field row for one request and stores it under its request id; a later event
     * with the same id overwrites the earlier row.
     */
    public static void formatPerfLogs(boolean passed, float timestamp, Map<String, List<String>> logMap,
                               float endStamp, double monotonicOffset, Map<String, Map> metrics, String url,
                                      String cmdPattern) {

        // Requests without a response report a payload of "0", as do responses lacking a
        // Content-Length header.
        String payload = "0";
        if (metrics.get("response") != null) {

            Map<String, Object> headers = (Map<String, Object>) metrics.get("response").get("headers");
            Object length = headers.get("Content-Length");
            if (length == null) {
                length = headers.get("content-length");
            }
            if (length != null) {
                payload = length.toString();
            }
        }
        // Fallback key when the event has no requestId, built from the begin timestamp.
        String requestID = "request" + timestamp;
        if (metrics.containsKey("requestId")) {

            requestID = metrics.get("requestId") + "";
        }

        List<String> infoList = new ArrayList<>();
        infoList.add(requestID);
        infoList.add(url);
        // Last path segment, e.g. url ".../vizql/render" with cmdPattern "vizql" gives metric
        // "vizql.render".
        String apiCmd = url.substring(url.lastIndexOf("/") + 1);
        infoList.add(cmdPattern + "." + apiCmd);
        // Epoch time values (in milliseconds)
        infoList.add((timestamp * SECONDS_TO_MILLISECONDS + monotonicOffset) + "");
        infoList.add((endStamp * SECONDS_TO_MILLISECONDS + monotonicOffset) + "");
        // Duration in milliseconds, e.g. begin 7404.07 s and end 7404.32 s give about 250.
        infoList.add(((endStamp - timestamp)) * SECONDS_TO_MILLISECONDS + "");
        infoList.add(payload + "");
        infoList.add(passed + "");

        logMap.put(requestID, infoList);

    }

    /**
     * Reads the perf test parameters from the system properties.
     * @return TestRunID, iPAddress, user, buildID, testClass, testMethod, isBaseline
     */
    public static String[] getPerfTestParams() {
        // Index order here is the contract writeToDB relies on.
        String[] params = new String[7];
        params[0] = System.getProperty("testRunID");
        params[1] = System.getProperty("iPAddress");
        params[2] = System.getProperty("user");
        params[3] = System.getProperty("buildID");
        params[4] = System.getProperty("testClass");
        params[5] = System.getProperty("testMethod");
        // The first six properties are required; isBaseline is optional and defaults to "true".
        for (int i = 0; i < params.length - 1; i++) {
            if (params[i] == null) {
                throw new NullPointerException();
            }
        }
        if (System.getProperty("isBaseline") == null) {
            params[6] = "true";
        } else {
            params[6] = System.getProperty("isBaseline");
        }

        return params;
    }

    /**
     * Double-to-string gives forms like "1.5E12", which this rewrites to "1.5E+12" before parsing;
     * with no "E", indexOf returns -1 and a "+" is prepended to the string, which Double still
     * parses.
     */
    private static Timestamp convertToTimestamp(String epochTime) {
        int index = epochTime.indexOf("E");
        epochTime = epochTime.substring(0, index + 1) + "+" + epochTime.substring(index + 1);
        // Fraction of a millisecond is truncated toward zero.
        long epoch = Double.valueOf(Double.parseDouble(epochTime)).longValue();
        Instant instant = Instant.ofEpochMilli(epoch);
        return Timestamp.from(instant);
    }
}
