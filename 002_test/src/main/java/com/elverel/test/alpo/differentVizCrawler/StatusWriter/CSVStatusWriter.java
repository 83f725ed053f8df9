/*
 * Appends one CSV row per crawler result to a timestamped file in a VizStatus folder, through one
 * lazily created shared instance. The constructor opens the file and writes the ten-column header
 * once. writeStatus echoes the result to the console, then hands its fields to the synchronized
 * writeResultToFile, which writes them as a row in header order and flushes. If the file cannot be
 * opened, the printer stays null and every later write is skipped, so crawling carries on without
 * CSV output.
 */
package com.elverel.test.alpo.differentVizCrawler.StatusWriter;

import com.elverel.test.alpo.vizCrawler.VizCrawlerResult;
import com.elverel.test.server.utils.FilePathHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.log4j.Logger;

/**
 * Implements IStatusWriter for writing results to CSV file
 *
 */
public final class CSVStatusWriter implements IStatusWriter {
    /**
     * Created by the first getInstance call; after that, all callers share this one file and
     * printer.
     */
    private static CSVStatusWriter s_instance = null;
    protected static Logger s_logger = Logger.getLogger(CSVStatusWriter.class);
    /**
     * The writer and printer both stay null when opening the file fails in the constructor, and
     * writeResultToFile checks the printer for that case.
     */
    private BufferedWriter m_resultWriter;
    private CSVPrinter m_resultPrinter;
    /**
     * SimpleDateFormat is not thread safe, but it is only used inside the synchronized
     * writeResultToFile, so two calls never use it at the same time.
     */
    private SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    /**
     * Get instance of the writer
     * @return
     */
    public static synchronized CSVStatusWriter getInstance() {
        if (s_instance == null) {
            s_instance = new CSVStatusWriter();
        }
        return s_instance;
    }

    /**
     * Constructor
     */
    private CSVStatusWriter() {
        // The folder is found by walking three levels up from where this class is loaded: two
        // levels here and one more on the next line.
        String folderPath = FilePathHelper.getCodeSourcePath(CSVStatusWriter.class);
        folderPath = new File(folderPath).getParentFile().getParent();
        folderPath = new File(folderPath).getParent() + "/VizStatus";
        // The file is named after the time the writer was created, so each run writes to its own
        // file.
        String fileName = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(Calendar.getInstance().getTime()) + ".csv";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // mkdir creates only the final VizStatus directory; if it cannot be made, opening the
            // file below fails and that failure is logged.
            folder.mkdir();
        }
        // The full path is <folder>/result<timestamp>.csv.
        File resultLogFile = new File(String.format("%s/result%s",folderPath, fileName));
        try {
            // FileWriter is opened without append, so an existing file of the same name is
            // overwritten.
            m_resultWriter = new BufferedWriter(new FileWriter(resultLogFile));
            m_resultPrinter = new CSVPrinter(m_resultWriter, CSVFormat.DEFAULT);
            // The header order must match the order of the values added in writeResultToFile,
            // column for column.
            ArrayList<String> headers = new ArrayList<String>();
            headers.add("version");
            headers.add("view");
            headers.add("m_owner");
            headers.add("m_viewCount");
            headers.add("success");
            headers.add("startTime");
            headers.add("loadTime");
            headers.add("attempts");
            headers.add("exception");
            headers.add("testrun_name");
            m_resultPrinter.printRecord(headers);
            // Flushing here puts the header on disk even if no result is ever written.
            m_resultPrinter.flush();
        } catch (IOException e) {
            // The IOException is caught and logged, so getInstance still returns an instance; that
            // instance silently writes nothing.
            s_logger.error("Unable to create buffered writer", e);
        }
    }

    /**
     * Write result to CSV file
     * @param version
     * @param view
     * @param owner
     * @param viewCount
     * @param successful
     * @param startTime
     * @param loadTime
     * @param attempts
     * @param exception
     * @param testRunName
     */
    private synchronized void writeResultToFile(String version, String view, String owner,
            Integer viewCount, Boolean successful, Date startTime, long loadTime, int attempts,
            String exception, String testRunName) {
        if (m_resultPrinter == null) {
            // The results file could not be opened at startup; that failure was already logged.
            return;
        }
        try {
            ArrayList<String> values = new ArrayList<String>();
            values.add(version);
            values.add(view);
            values.add(owner);
            // successful is dereferenced here, so a null throws instead of writing an empty cell.
            values.add(Objects.toString(viewCount, null));
            values.add(successful.toString());
            // A null start time makes format throw, and that exception is not caught here because
            // only IOException is.
            values.add(m_simpleDateFormat.format(startTime));
            values.add(Long.toString(loadTime));
            values.add(Integer.toString(attempts));
            values.add(exception);
            values.add(testRunName);
            // Each list element becomes one field, and commons-csv quotes fields that contain
            // commas, quotes or line breaks, so a multi-line exception text stays in one cell.
            m_resultPrinter.printRecord(values);
            // Flushing after every row keeps the rows already written on disk even if the file is
            // never closed.
            m_resultPrinter.flush();
        } catch (IOException e) {
            s_logger.error("Unable to write log to results file", e);
        }
    }

    @Override
    public void writeStatus(VizCrawlerResult result) {
        System.out.println(result);
        writeResultToFile(result.getVersion(), result.getView(),
                result.getOwner(), result.getViewCount(), result.isSuccessful(),
                result.getStartTime(), result.getLoadTime(), result.getAttempts(), result.getException(), result.getTestRunName());
    }
}
