/*
 * Loads a CSV of results into the performance database by calling a stored procedure over a jTDS
 * JDBC connection, then can write a change list onto the matching test-run rows. The connection
 * settings are read from PerfUtilsConfig into static fields once, when the class loads. The
 * constructor opens a connection and stores it in a static field, so all instances share the
 * connection opened most recently. The public uploadWPTResults reads the build id from
 * TC_BUILD_NUMBER and runs the import; only when that id is non-empty and the config holds a
 * change list does it also run the update.
 */
package com.elverel.test.server.vizportalUILib.perfUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Uploads WPT performance test results from a CSV file to the performance database
 *
 */
public final class WPTMetricsSQLOutput 
{
	private static Logger s_logger = Logger.getLogger(WPTMetricsSQLOutput.class);
	
	private static Connection s_connection;
	private static PerfUtilsConfig s_perfconfig = PerfUtilsConfig.getInstance();
	private static String s_dbServerName = s_perfconfig.getPerfDbServer();
	private static String s_dbUserName = s_perfconfig.getPerfDbUser();
	private static String s_dbPassword = s_perfconfig.getPerfDbPassword();
	private static String s_dbName = s_perfconfig.getPerfDbName();
	private static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public WPTMetricsSQLOutput() throws SQLException
	{
		try {
			// Loading the driver class by name registers it with DriverManager; if the class is
			// not found, the constructor throws a new SQLException and the original exception is
			// only logged.
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			s_connection = DriverManager.getConnection(
					String.format("jdbc:jtds:sqlserver://%s;DatabaseName=%s;user=%s;password=%s", s_dbServerName,
							s_dbName, s_dbUserName, s_dbPassword));
		} catch (ClassNotFoundException e) {
			s_logger.error("unable to load driver class net.sourceforge.jtds.jdbc.Driver", e);
			throw new SQLException("unable to load the driver class");
		} catch (SQLException e) {
			s_logger.error("unable to create connection with DB", e);
			throw e;
		}
	}
	
	public void uploadWPTResults(String csvFilePath, String metricType, Date runStartTime) throws SQLException {
	    String teamcityBuildIdStr = System.getenv("TC_BUILD_NUMBER");
	    // The import runs first; if it throws, the change list update is skipped.
	    uploadWPTResults(csvFilePath, metricType, s_perfconfig.getTestPassId(), teamcityBuildIdStr, runStartTime);

	    Optional<Integer> changeList = s_perfconfig.getChangeList();
        if (StringUtils.isNotEmpty(teamcityBuildIdStr)){
            if (changeList.isPresent()) {
                // parseInt throws NumberFormatException when the build number is not a plain
                // integer, and by then the upload has already finished.
                int teamcityBuildId = Integer.parseInt(teamcityBuildIdStr);
                updateChangelistNumber(teamcityBuildId, changeList.get());
            }
        }
	}
	
	private void uploadWPTResults(String csvFilePath, String metricType, String testPassId, String teamCityBuildIdStr, Date
			runStartTime) throws SQLException
	{
		try (Statement statement = s_connection.createStatement()) {

			// String arguments are single-quoted, with quotes doubled by escapeSqlLiteral, e.g. a
			// path containing it's is sent as it''s.
			String sql = String.format(
					"exec dbo.U_InsertPLTResultsViaCSV_CRH @CsvImportTable = '%s' , @TableType = '%s', @TestPassID = '%s', " +
							"@TestSuite = '%s', @TestLane = '%s', @RunStartTime = '%s'",
					escapeSqlLiteral(csvFilePath), escapeSqlLiteral(metricType), escapeSqlLiteral(testPassId),
					escapeSqlLiteral(s_perfconfig.getTestSuiteName()), escapeSqlLiteral(s_perfconfig.getPerfTestLaneName()),
					DB_DATE_FORMAT.format(runStartTime));

			String investigationId = System.getenv("INVESTIGATIONID");
			if (!StringUtils.isEmpty(investigationId))
			{
				// The optional arguments are appended unquoted after the fixed ones, so they are
				// expected to be numeric text.
				sql = sql.concat(", @InvestigationID = " + investigationId);
			}

			if (!StringUtils.isEmpty(teamCityBuildIdStr))
			{
				sql = sql.concat(", @TeamCityBuildID = " + teamCityBuildIdStr);
			}

			if(!s_perfconfig.getIsOfficial())
				sql = sql.concat(", @UnofficialFlag = 1");

			s_logger.info(sql);

			ResultSet rs = statement.executeQuery(sql);    
			// The procedure returns one row of (code, message): 0 logs info, 1 logs an error and
			// throws, 2 logs a warning, and any other code logs nothing.
			rs.next();
			int returnCode = rs.getInt(1);
			String returnMsg = rs.getString(2);
			if(0 == returnCode)
			{
				s_logger.info(returnMsg);
			}
			else if(1 == returnCode)
			{
				s_logger.error("Error occurred while uploading the data for " + csvFilePath);
				s_logger.error(returnMsg);
				throw new SQLException("Error occurred while uploading the data for " + csvFilePath);
			}
			else if (2 == returnCode)
			{
				s_logger.warn(returnMsg);
			}
		}
	}

	// Doubles single quotes so the value stays inside a quoted T-SQL string literal
	private static String escapeSqlLiteral(String value) {
		return StringUtils.replace(value, "'", "''");
	}
	
	private void updateChangelistNumber(int teamCityBuildId, int changeList) throws SQLException {
        s_logger.info(String.format("Updating the changelist for BuildId %s to %s", teamCityBuildId, changeList));
        // Sets ChangeList on every test-run row with this build id; any update count other than
        // one only logs a warning.
        String sql = "UPDATE dbo.U_TestRuns SET ChangeList=? WHERE TeamCityBuildID=?";
        try (PreparedStatement statement = s_connection.prepareStatement(sql)) {
            statement.setInt(1, changeList);
            statement.setInt(2, teamCityBuildId);
            s_logger.info(sql);
            int rowsUpdated = statement.executeUpdate();
            if (rowsUpdated != 1) {
                s_logger.warn(String.format("Expected to update changelist for 1 row, found %d", rowsUpdated));
            }
        }
    }
}
