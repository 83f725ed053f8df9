/*
 * Buffers crawler results in memory and later inserts them into a vizcrawler table over a single
 * JDBC connection. The lazily built singleton opens the connection and captures the run timestamp
 * in its constructor. writeStatus only prints and stores each result, and nothing reaches the
 * database until writeAllResultsToDB calls writeResultToDB for every stored result. A failed
 * insert is logged and the loop moves on to the next row.
 */
package com.elverel.test.alpo.vizCrawler.StatusWriter;

import com.elverel.test.alpo.vizCrawler.VizCrawlerResult;
import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.perfLib.PerfTestConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public final class JDBCStatusWriter implements IStatusWriter {
	private static JDBCStatusWriter s_instance = null;
	protected static Logger s_logger = Logger.getLogger(JDBCStatusWriter.class);
	
	/**
	 * If the constructor throws, s_instance stays null, so the next call tries to connect again.
	 */
	public static synchronized JDBCStatusWriter getInstance() throws Exception {
		if (s_instance == null) {
			s_instance = new JDBCStatusWriter();
		}
		return s_instance;
	}

	private Date m_testRunTimestamp = null;
	private List<VizCrawlerResult> m_resultSet;
	private final String m_databaseName;
	Connection m_conn = null;

	// Constructor for the status logger
	private JDBCStatusWriter() throws Exception {
		// get database username, password, and connection string from the test config
		DatabaseConnection dbConfig = PerfTestConfig.getInstance().getTestResultOutputDatabase();
		// The configured connection string is a format pattern filled with the server name, then
		// the port. The database name and user are appended after it, so a pattern expanding to P
		// yields P/dbName?user=userName.
		String connectionString = String.format(dbConfig.getConnectionString(), dbConfig.getServerName(),
				dbConfig.getPort());
		String url = String.format("%s/%s?user=%s", connectionString, dbConfig.getDatabaseName(),
				dbConfig.getUserName());

		// connect to database
		m_conn = DriverManager.getConnection(url, dbConfig.getUserName(), dbConfig.getPassword());

		// remember testRun timestamp
		m_testRunTimestamp = new Date(System.currentTimeMillis());

		// create array to save results
		m_resultSet = new ArrayList<VizCrawlerResult>();

		m_databaseName = dbConfig.getDatabaseName();
	}

	// Write all collected results to the database
	public synchronized void writeAllResultsToDB() {
		// The list is not cleared here, so a second call inserts the same rows again.
		for (VizCrawlerResult result : m_resultSet) {
			writeResultToDB(result);
		}
	}

	// Write one result row to the database
	public void writeResultToDB(VizCrawlerResult result) {
		PreparedStatement pst = null;
		try {
			pst = m_conn.prepareStatement(
					"INSERT INTO vizcrawler " + "(version, view, owner, server_url, view_count, "
							+ "success, start_time, load_time, " + "attempts, testrun_start_time, exception, testrun_name) "
							+ "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			pst.setString(1, result.getVersion());
			pst.setString(2, result.getView());
			pst.setString(3, result.getOwner());
			pst.setString(4, result.getServerUrl());
			// setObject with an INTEGER type lets a null view count be stored as SQL NULL.
			pst.setObject(5, result.getViewCount(), java.sql.Types.INTEGER);
			pst.setBoolean(6, result.isSuccessful());
			pst.setTimestamp(7, new java.sql.Timestamp(result.getStartTime().getTime()));
			pst.setLong(8, result.getLoadTime());
			pst.setInt(9, result.getAttempts());
			// Every row from this process gets the same run timestamp, set at construction, which
			// ties the rows of one run together.
			pst.setTimestamp(10, new java.sql.Timestamp(m_testRunTimestamp.getTime()));
			pst.setString(11, result.getException());
			pst.setString(12, result.getTestRunName());
			pst.executeUpdate();
		} catch (Exception e) {
			s_logger.error("Unable to write result to database", e);
		} finally {
			if (pst != null) {
				try {
					pst.close();
				} catch (Exception e) {
					s_logger.warn("Unable to close database statement", e);
				}
			}
		}
	}

	@Override
	public synchronized void writeStatus(VizCrawlerResult result) {
		System.out.println(result);
		m_resultSet.add(result);
	}
}
