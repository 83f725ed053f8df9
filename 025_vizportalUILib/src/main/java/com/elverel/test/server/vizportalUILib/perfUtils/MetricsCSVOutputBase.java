package com.elverel.test.server.vizportalUILib.perfUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Base of the writers of perf metrics to CSV files. The test start time is taken when the writer
 * is made, the end time when a row is written.
 */
public abstract class MetricsCSVOutputBase {
    private static final String DEFAULT_FILE_NAME = "Metrics.csv";
    private static final double NANOSECONDS_PER_SECOND = 1000000000.0;

    /**
     * The file the rows are appended to; subclasses may name another one.
     */
    protected File m_metricsFile;
    /**
     * Taken once, at construction, so every row this writer writes has the same start time.
     */
    private final Date m_testStartTime = new Date();

    protected MetricsCSVOutputBase(String outputPath) {
        m_metricsFile = new File(outputPath, DEFAULT_FILE_NAME);
    }

    /**
     * Appends the metrics of one test; customMetrics maps metric names to nanoseconds and may be
     * null.
     */
    public abstract void save(String testName, String className, List<WPTMetrics> metrics, Map<String, Long> customMetrics) throws IOException;

    protected String getFormattedTestStartTime() {
        return format(m_testStartTime);
    }

    protected String getFormattedTestEndTime() {
        return format(new Date());
    }

    /**
     * 2500000000 nanoseconds give 2.5.
     */
    protected static double nanoTimeToSeconds(Long nanoTime) {
        // A null nanoTime throws NullPointerException when it is unboxed.
        return nanoTime / NANOSECONDS_PER_SECOND;
    }

    /**
     * The last three columns of a custom metric row: "Custom Elapsed Time", the metric name and
     * its value in seconds, ending the line.
     */
    protected static String buildCustomElapsedTime(Map.Entry<String, Long> customMetric, String delimiter) {
        // "\r\n" ends the row with CRLF on every platform.
        return "Custom Elapsed Time" + delimiter + customMetric.getKey() + delimiter
            + nanoTimeToSeconds(customMetric.getValue()) + "\r\n";
    }

    private static String format(Date time) {
        // A new SimpleDateFormat per call, since it isn't thread-safe; the time is formatted in
        // the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
    }
}
