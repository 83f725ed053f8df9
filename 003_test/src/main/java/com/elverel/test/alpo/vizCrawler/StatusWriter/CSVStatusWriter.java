/*
 * Records each crawler result as one row of a CSV file created once per process. getInstance
 * lazily builds the single writer, whose constructor opens a timestamped file in a VizStatus
 * folder and writes the header row. writeStatus then echoes each result to standard output and
 * passes its fields to writeResultToFile, which appends and flushes one row. If the file can't be
 * opened, the error is logged and later rows are skipped.
 */
package com.elverel.test.alpo.vizCrawler.StatusWriter;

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

public final class CSVStatusWriter implements IStatusWriter {
	private static CSVStatusWriter s_instance = null;
	protected static Logger s_logger = Logger.getLogger(CSVStatusWriter.class);

	/**
	 * Synchronized so that concurrent first calls create just one writer and one file.
	 */
	public static synchronized CSVStatusWriter getInstance() {
		if (s_instance == null) {
			s_instance = new CSVStatusWriter();
		}
		return s_instance;
	}

	private BufferedWriter m_resultWriter;
	private CSVPrinter m_resultPrinter;
	/**
	 * Only used inside the synchronized writeResultToFile, so no two calls format with it at once.
	 */
	private SimpleDateFormat m_simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	// Constructor for the status logger
	private CSVStatusWriter() {
		String folderPath = FilePathHelper.getCodeSourcePath(CSVStatusWriter.class);
		// Goes three levels up from the code source path: for /a/b/c/d/x.jar this gives /a/b, so
		// the folder is /a/b/VizStatus.
		folderPath = new File(folderPath).getParentFile().getParent();
		folderPath = new File(folderPath).getParent() + "/VizStatus";
		String fileName = new SimpleDateFormat("yyyy-MM-dd_HHmmss").format(Calendar.getInstance().getTime()) + ".csv";
		File folder = new File(folderPath);
		if (!folder.exists()) {
			// mkdir creates only the last folder; if a parent is missing, opening the file below
			// fails and the error is logged.
			folder.mkdir();
		}

		File resultLogFile = new File(String.format("%s/result%s", folderPath, fileName));
		try {
			m_resultWriter = new BufferedWriter(new FileWriter(resultLogFile));
			m_resultPrinter = new CSVPrinter(m_resultWriter, CSVFormat.DEFAULT);

			// The header order must match the order in which values are added in
			// writeResultToFile.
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
			// Flushed so the header is on disk even if no result is ever written.
			m_resultPrinter.flush();
		} catch (IOException e) {
			s_logger.error("Unable to create buffered writer", e);
		}
	}

	// Write one result row to the CSV file
	private synchronized void writeResultToFile(String version, String view, String owner, Integer viewCount, 
			Boolean successful, Date startTime, long loadTime, int attempts, String exception, String testRunName) {
		if (m_resultPrinter == null) {
			// The results file could not be opened at startup; that failure was already logged.
			return;
		}
		try {
			ArrayList<String> values = new ArrayList<String>();
			values.add(version);
			values.add(view);
			values.add(owner);
			// A null successful or startTime throws here, outside the IOException catch, and
			// reaches the caller.
			values.add(Objects.toString(viewCount, null));
			values.add(successful.toString());
			values.add(m_simpleDateFormat.format(startTime));
			values.add(Long.toString(loadTime));
			values.add(Integer.toString(attempts));
			values.add(exception);
			values.add(testRunName);
			m_resultPrinter.printRecord(values);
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
