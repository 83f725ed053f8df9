/*
 * Collects crawler results in memory and inserts them into a vizcrawler table over JDBC when
 * writeAllResultsToDB is called. getInstance creates one shared instance; its constructor opens
 * the connection from the configured output database and records one run timestamp that goes into
 * every row. writeStatus only echoes a result and adds it to the list, so nothing reaches the
 * database until writeAllResultsToDB walks the list and calls writeResultToDB for each entry.
 * writeResultToDB can also be called directly for a single result.
 */
package com.elverel.test.alpo.differentVizCrawler.StatusWriter;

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

/**
 * Writes the results of the VizCrawler run to SQL database.
 *
 */
public final class JDBCStatusWriter implements IStatusWriter {
    private static JDBCStatusWriter s_instance = null;
    protected static Logger s_logger = Logger.getLogger(JDBCStatusWriter.class);
    /**
     * Set once in the constructor, so every row from this instance has the same
     * testrun_start_time.
     */
    private Date m_testRunTimestamp = null;
    /**
     * Results are added by writeStatus and never removed here, so calling writeAllResultsToDB
     * twice inserts the same rows again.
     */
    private List<VizCrawlerResult> m_resultSet;
    private final String m_databaseName;
    Connection m_conn = null;

    /**
     * Get instance of this class
     * @return
     * @throws Exception
     */
    public static synchronized JDBCStatusWriter getInstance() throws Exception {
        // If the constructor throws, s_instance stays null and the next call tries to connect
        // again.
        if (s_instance == null) {
            s_instance = new JDBCStatusWriter();
        }
        return s_instance;
    }

    /**
     * Constructor
     * @throws Exception
     */
    private JDBCStatusWriter() throws Exception {
        DatabaseConnection dbConfig = PerfTestConfig.getInstance().getTestResultOutputDatabase();
        // The configured connection string is used as a format template and filled with the server
        // name and port; the database name and a user query parameter are then appended.
        String connectionString = String.format(dbConfig.getConnectionString(), dbConfig.getServerName(), dbConfig.getPort());
        String url = String.format("%s/%s?user=%s", connectionString, dbConfig.getDatabaseName(), dbConfig.getUserName());
        // A connection failure throws out of the constructor, so no instance is created.
        m_conn = DriverManager.getConnection(url, dbConfig.getUserName(),
                dbConfig.getPassword());
        m_testRunTimestamp = new Date(System.currentTimeMillis());
        m_resultSet = new ArrayList<VizCrawlerResult>();
        m_databaseName = dbConfig.getDatabaseName();
    }

    /**
     * Write all values in the result set to the database
     */
    public synchronized void writeAllResultsToDB() {
        // This runs under the same lock as writeStatus, so no result can be added while the list
        // is being iterated, which would otherwise throw ConcurrentModificationException.
        for (VizCrawlerResult result : m_resultSet) {
            writeResultToDB(result);
        }
    }

    /**
     * Write one result to database
     * @param result
     */
    public void writeResultToDB(VizCrawlerResult result) {
        // try-with-resources prepares and closes one statement per result.
        try (PreparedStatement pst = m_conn.prepareStatement("INSERT INTO vizcrawler "
                    + "(version, view, owner, server_url, view_count, success, start_time, "
                    + "load_time, attempts, testrun_start_time, exception, testrun_name)"
                    + " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            pst.setString(1, result.getVersion());
            pst.setString(2, result.getView());
            pst.setString(3, result.getOwner());
            pst.setString(4, result.getServerUrl());
            // setObject with an INTEGER type lets a null view count be stored as SQL NULL.
            pst.setObject(5, result.getViewCount(), java.sql.Types.INTEGER);
            pst.setBoolean(6, result.isSuccessful());
            // A null start time throws here; that exception is caught below and the row is
            // skipped.
            pst.setTimestamp(7, new Timestamp(result.getStartTime().getTime()));
            pst.setLong(8, result.getLoadTime());
            pst.setInt(9, result.getAttempts());
            pst.setTimestamp(10, new Timestamp(m_testRunTimestamp.getTime()));
            pst.setString(11, result.getException());
            pst.setString(12, result.getTestRunName());
            pst.executeUpdate();
        } catch (Exception e) {
            s_logger.error("Unable to write result to database", e);
        }
    }

    @Override
    public synchronized void writeStatus(VizCrawlerResult result) {
        // it still writes out to console, but also collects the result in a list
        // so that the whole result set can be written to the database later.
        System.out.println(result);
        // The result is only queued here; writeAllResultsToDB must be called to store it.
        m_resultSet.add(result);
    }
}
