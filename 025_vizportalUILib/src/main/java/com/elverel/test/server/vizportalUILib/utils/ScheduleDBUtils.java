/*
 * Static helpers that run SQL against the server database defined in ServerTestConfig. Each public
 * entry point first formats the server name and port into the configured connection string, then
 * opens a JDBC connection for that single query and closes it afterward. One path returns a single
 * scalar through DBUtils; the other executes a statement and reads no result. The
 * checked-exception variants log the SQLException and rethrow it wrapped in a RuntimeException.
 */
package com.elverel.test.server.vizportalUILib.utils;

import com.elverel.test.libraries.utilities.DBUtils;
import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.testBasics.TestBase;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 *
 * Class included some static methods to query from schedule database.
 */
public class ScheduleDBUtils
{

    protected static Logger s_logger = Logger.getLogger(TestBase.class);
    /**
     * Captured once when the class loads; setWgConnectionString writes the formatted connection
     * string back into this shared object, and every query reads it from here.
     */
    private static DatabaseConnection s_configWG = ServerTestConfig.getInstance().getDatabase();

    /**
     * Runs a query on the server database and returns the scalar of the result set
     */
    public static String execWorkgroupQueryScalar(String query) throws RuntimeException
    {
        try
        {
            setWgConnectionString();
            // The connection string is refreshed before each query so the latest server name and
            // port are used.
            return execWorkgroupQueryScalar(query, s_configWG.getConnectionString(), s_configWG.getDatabaseName(), s_configWG.getUserName(),
                    s_configWG.getPassword());
        }
        catch (SQLException se)
        {
            s_logger.error("SQL Exception", se);
            throw new RuntimeException(se);
        }

    }
    

    /**
     * Runs a query on the server database without returning a result
     */
	public static void execQueryScalar(String query) throws RuntimeException 
	{
		try {
			// The Unsafe variant throws SQLException, so callers that want to handle SQL errors
			// themselves call it directly.
			execQueryScalarUnsafe(query);
		} catch (SQLException se) {
			s_logger.error("SQL Exception", se);
			throw new RuntimeException(se);
		}
	}    

    public static void execQueryScalarUnsafe(String query) throws SQLException
    {
    	setWgConnectionString();
        execQueryScalar(query, s_configWG.getConnectionString(), s_configWG.getDatabaseName(), s_configWG.getUserName(), s_configWG.getPassword());
    }     

    /**
     * Fills the server name and port into the configured connection string
     */
    public static void setWgConnectionString() {
    	
        // The configured string is a format template: its first placeholder receives the server
        // name and its second the port.
        String connectionString=String.format(ServerTestConfig.getInstance().getDatabase().getConnectionString(), ServerTestConfig.getInstance().getDatabase().getServerName(),ServerTestConfig.getInstance().getDatabase().getPort());
		s_configWG.setConnectionString(connectionString);
        s_logger.debug("s_configWG.getConnectionString() : " + s_configWG.getConnectionString());

    }    
    /**
     * Runs a query on the server database and returns the scalar of the result set
     */
    public static String execWorkgroupQueryScalar(String query, String connString, String dbName, String user, String password) throws SQLException
    {
        // An empty parameter array means the query runs with no bound parameters.
        String[] queryParams = new String[]
        {};
        return DBUtils.execQueryScalar(query, connString, dbName, user, password, queryParams);
    }
    
    public static void execQueryScalar(String query, String connString, String dbName, String user, String password) throws SQLException
    {
    	 Connection conn = null;
         Statement st = null;
         ResultSet rs = null;

         try
         {
             // The database name is added as a path segment, so base B and database D give the URL
             // "B/D".
             String connStr = String.format("%s/%s", connString, dbName);
             s_logger.debug(String.format("DB Connection: %s", connStr));

             conn = DriverManager.getConnection(connStr, user, password);
             st = conn.createStatement();

             s_logger.debug(String.format("Executing query: %s", query));
             // The result of execute is ignored, so nothing comes back from SELECT statements or
             // update counts.
             st.execute(query);

         }
         finally
         {
             // Resources are closed in reverse order of opening.
             if (rs != null)
             {
                 rs.close();
             }
             if (null != st)
             {
                 st.close();
             }
             if (null != conn)
             {
                 conn.close();
             }
         }
    }    

}
