package com.elverel.test.server.vizportalUILib.perfUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GenericPerfUploaderCSVOutput extends MetricsCSVOutputBase {

    private static Logger s_logger = Logger.getLogger(GenericPerfUploaderCSVOutput.class);

    private static final String PIPE_DELIMITER = "|";

    public GenericPerfUploaderCSVOutput(String outputPath) {
        super(outputPath);
        // One file per iteration, named after the current iteration number from PerfUtilsConfig.
        m_metricsFile = new File(outputPath, "Metrics_" + PerfUtilsConfig.getInstance().getCurrentIteration() + ".csv");
    }

    /**
     * Saves the custom metrics in a CSV file
     *
     * @param testName
     * @param className
     * @param metrics
     * @param customMetrics
     * @throws IOException
     */
    @Override
    public void save(String testName, String className, List<WPTMetrics> metrics, Map<String, Long> customMetrics) throws IOException {

        // Check if file exists and if not then write the header
        boolean writeHeader = !m_metricsFile.exists();

        // Opens up the file to write the output
        try (FileWriter fw = new FileWriter(m_metricsFile, true)) {
            s_logger.info("Saving the output to CSV File: " + m_metricsFile.getName());

            if (writeHeader) {
                // If file does not exist then write the header row else dump the entries

                // Computes the header row
                fw.write(addHeaderRow().toString());
            }

            // Write the same dimensions again starting from Device, category, Test case & iteration details
            // For each data point received, write a new entry & add placeholder values for get request fields
            StringBuilder sb = new StringBuilder();

            // Check for custom metrics and append them to the csv file
            if (customMetrics != null) {
                s_logger.info("Number of entries in the metrics: " + customMetrics.size());
                for (Map.Entry<String, Long> mapEntry : customMetrics.entrySet()) {
                    // Only the first WPTMetrics fills the leading columns; an empty metrics list
                    // throws here.
                    sb.append(addPreMetricsData(metrics.get(0)));
                    // Each custom metric becomes its own row with the same leading columns.
                    sb.append(buildCustomElapsedTime(mapEntry, PIPE_DELIMITER));
                }
            } else {
                // No custom metrics present
                sb.append(addPreMetricsData(metrics.get(0)));
                // Without custom metrics one row is still written, with empty resource and result
                // columns.
                sb.append(buildCustomElapsedTimePlaceholder());
            }
            fw.write(sb.toString());
        }
    }

    private StringBuilder addPreMetricsData(WPTMetrics metrics) {
        StringBuilder metricsRow = new StringBuilder();

        int currentIteration = PerfUtilsConfig.getInstance().getCurrentIteration();

        // The device is always reported as Desktop
        metricsRow.append("Desktop").append(PIPE_DELIMITER) // Device - Hardcoded for now
        .append("BrowserEverywhere").append(PIPE_DELIMITER) // Category - Hardcoded for now
        .append(metrics.getScenario()).append(PIPE_DELIMITER) // Scenario or the Test case Name
        .append(PIPE_DELIMITER) // TestComment1
        .append(PIPE_DELIMITER) // TestComment2
        .append(PIPE_DELIMITER) // TestComment3
        .append(currentIteration).append(PIPE_DELIMITER) // Iteration number
        .append(getFormattedTestStartTime()).append(PIPE_DELIMITER) // Time when the test case started
        .append(getFormattedTestEndTime()).append(PIPE_DELIMITER) // Iteration end/finish time
        .append(metrics.getError()).append(PIPE_DELIMITER) // If the run resulted in any error
        .append(PIPE_DELIMITER) // IterationComment1
        .append(PIPE_DELIMITER) // IterationComment2
        .append(PIPE_DELIMITER); // IterationComment3

        return metricsRow;
    }

    private StringBuilder addHeaderRow() {
        StringBuilder headerRow = new StringBuilder();
        // Column order here must match addPreMetricsData followed by the elapsed time part, or
        // values land under the wrong header.
        headerRow.append("TestGroup").append(PIPE_DELIMITER).append("TestSubGroup").append(PIPE_DELIMITER).append("Test").append(PIPE_DELIMITER)
        .append("TestComment1").append(PIPE_DELIMITER).append("TestComment2").append(PIPE_DELIMITER).append("TestComment3").append(PIPE_DELIMITER)
        .append("Iteration").append(PIPE_DELIMITER).append("IterationStartTime").append(PIPE_DELIMITER).append("IterationEndTime").append(PIPE_DELIMITER)
        .append("ErrorString").append(PIPE_DELIMITER).append("IterationComment1").append(PIPE_DELIMITER).append("IterationComment2").append(PIPE_DELIMITER)
        .append("IterationComment3").append(PIPE_DELIMITER).append("MetricResourceType").append(PIPE_DELIMITER).append("MetricResourceInstance")
        .append(PIPE_DELIMITER).append("Result").append("\r\n");

        return headerRow;
    }

    private StringBuilder buildCustomElapsedTimePlaceholder() {
        StringBuilder customElapsedTime = new StringBuilder();

        // adding placeholders for the custom elapsed times, leaving the last two columns empty
        customElapsedTime.append("Custom Elapsed Time").append(PIPE_DELIMITER).append("").append(PIPE_DELIMITER).append("").append("\r\n");

        return customElapsedTime;
    }
}
