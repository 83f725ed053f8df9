/*
 * Runs SQL against a SQL Server or PostgreSQL database, opening a new connection for each call and
 * closing it before returning. Each public method first calls loadDriver, which registers the JDBC
 * driver chosen by the connection string. It then joins the base connection string and the
 * database name with "/", connects with the given credentials and runs the query. execQueryScalar
 * binds positional string parameters and returns a single value, execUpdate returns the affected
 * row count, and execQueryGetTable copies every row into a map. Apart from the logger, no state is
 * shared between calls.
 */
package com.elverel.test.libraries.utilities;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DBUtils
{
    protected static Logger s_logger = Logger.getLogger(DBUtils.class);

    /**
     * Picks the driver with a case-insensitive substring test: a string containing "sqlserver"
     * loads the jTDS driver, and any other string loads the PostgreSQL driver. If the driver class
     * is missing, the error is logged and rethrown as an unchecked RuntimeException.
     */
    private static void loadDriver(String connString)
    {
        boolean sqlServerConnection = connString.toLowerCase().contains("sqlserver");
        if (sqlServerConnection) {
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver");
            }
            catch (ClassNotFoundException e) {
                s_logger.error("Loading class for sqlserver connection failure", e);
                throw new RuntimeException(e);
            }
        }
        else {
            try {
                Class.forName("org.postgresql.Driver");
            }
            catch (ClassNotFoundException e) {
                s_logger.error("Loading class for postgres connection failure", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns column 1 of the first row as a string, or null when the query yields no rows; any
     * later rows are ignored. Parameters are bound in order to the ? placeholders 1..n, so ("a",
     * "b") sets placeholder 1 to "a" and placeholder 2 to "b".
     */
    public static String execQueryScalar(String query, String connString, String dbName, String user, String password, String... queryParameters) throws SQLException {

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        loadDriver(connString);

        try {
            String connStr = String.format("%s/%s", connString, dbName);
            s_logger.debug(String.format("DB Connection: %s", connStr));
            conn = DriverManager.getConnection(connStr, user, password);
            st = conn.prepareStatement(query);
            for (int i = 0; i < queryParameters.length; i++) {
                st.setString(i+1, queryParameters[i]);
            }
            s_logger.debug(String.format("Executing query: %s", query));
            rs = st.executeQuery();
            if (rs.next()) {
                return rs.getString(1);
            }

            return null;
        }
        finally {
            // Resources are closed in reverse order of opening, and each is null-checked because
            // the failure may have happened before it was assigned.
            if (rs != null) {
                rs.close();
            }
            if (null != st) {
                st.close();
            }
            if (null != conn) {
                conn.close();
            }
        }
    }

    /**
     * Sends the SQL text as-is through a plain Statement, with no parameter binding, and returns
     * the driver's update count.
     */
    public static int execUpdate(String query, String connString, String dbName, String user, String password) throws SQLException {
        Connection conn = null;
        Statement st = null;

        loadDriver(connString);

        try {
            String connStr = String.format("%s/%s", connString, dbName);
            s_logger.debug(String.format("DB Connection: %s", connStr));
            conn = DriverManager.getConnection(connStr, user, password);
            st = conn.createStatement();
            s_logger.debug(String.format("Executing query: %s", query));
            return st.executeUpdate(query);
        }
        finally {
            if (null != st) {
                st.close();
            }
            if (null != conn) {
                conn.close();
            }
        }
    }

    /**
     * Returns one map per row, in result order; an empty result gives an empty list, not null.
     * Keys come from getColumnName, so two columns with the same name share one key and the later
     * column's value wins. SQL NULLs are stored as null values.
     */
    public static List<Map<String, String>> execQueryGetTable(String query, String connString, String dbName, String user, String password) throws SQLException
    {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        loadDriver(connString);

        try {
            String connStr = String.format("%s/%s", connString, dbName);
            s_logger.debug(String.format("DB Connection: %s", connStr));
            conn = DriverManager.getConnection(connStr, user, password);
            st = conn.createStatement();
            s_logger.debug(String.format("Executing query: %s", query));
            rs = st.executeQuery(query);
            ResultSetMetaData metaData = rs.getMetaData();

            while (rs.next()) {
                Map<String, String> map = new HashMap<String, String>();
                // JDBC column indexes start at 1, so the loop runs from 1 to getColumnCount
                // inclusive.
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    map.put(metaData.getColumnName(i), rs.getString(i));
                }
                list.add(map);
            }

            return list;
        }
        finally {
            if (rs != null) {
                rs.close();
            }
            if (null != st) {
                st.close();
            }
            if (null != conn) {
                conn.close();
            }
        }
    }
}
