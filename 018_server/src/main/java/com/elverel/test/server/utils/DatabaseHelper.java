/*
 * Opens one JDBC connection to a PostgreSQL database and reuses it, using settings from the shared
 * test configuration that the server's product config can refine. Every query or update first
 * calls establishDatabaseConnection, which connects only when no connection is open, so the
 * connection stays open until close. Setters for login, host, database and SSL change only the URL
 * and credentials used for the next connection, so they belong before the first query or after
 * close. With SSL on, the driver is given DumperFactory, whose trust manager copies the server
 * certificate chain into a static field before running the platform's default trust check.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.configuration.TableauConfig;
import com.elverel.test.server.setupUtils.ServerVersionHelper;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;
import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.postgresql.ssl.WrappedFactory;

public class DatabaseHelper {

    protected static Logger s_logger = Logger.getLogger(FilePathHelper.class);
    /**
     * Read once at class initialization from the ServerTestConfig singleton and shared by every
     * instance; later config changes are not seen here.
     */
    private static DatabaseConnection s_dbConfig = ServerTestConfig.getInstance().getDatabase();
    private static String s_driver = s_dbConfig.getDriver();
    private static String s_connectionString = s_dbConfig.getConnectionString();
    private static String s_unicode = s_dbConfig.getUnicode();
    private static String s_encoding = s_dbConfig.getEncoding();

    /**
     * Chain captured by DumperTrustManager in the most recent handshake; static, so all instances
     * share it, and establishDatabaseConnection resets it to null before each new connection
     * attempt.
     */
    private static X509Certificate[] s_lastCerts = null;

    private String m_serverName = s_dbConfig.getServerName();
    private final String m_port = s_dbConfig.getPort();
    private String m_dbname = s_dbConfig.getDatabaseName();
    private boolean m_ssl;

    private String m_user = s_dbConfig.getUserName();
    /**
     * getPassword chooses the config key from m_user, so m_user must be initialized before this
     * field.
     */
    private String m_password = getPassword();

    private Connection m_con = null;
    private Statement m_statement = null;
    private ResultSet m_resultSet = null;

    /**
     * Uses the given flag as is and skips the product-config lookup that the no-argument
     * constructor does through getSSL.
     */
    public DatabaseHelper(boolean ssl) {
        m_ssl = ssl;
    }

    public DatabaseHelper() {
        m_ssl = getSSL();
    }

    /**
     * Stays null when SSL is off, when no handshake has happened since the last reset, or when the
     * attempt failed before the certificate check.
     */
    public static X509Certificate[] getCertsFromConnection() {
        return s_lastCerts;
    }

    public String getUser() {
        return m_user;
    }

    public ResultSet getResultSet() {
        return m_resultSet;
    }

    public Connection getConnection() {
        return m_con;
    }

    /**
     * Synchronized on the instance and a no-op while m_con is set, so repeated calls reuse one
     * connection; a failed attempt leaves m_con null so the next call tries again.
     */
    public synchronized void establishDatabaseConnection() {
        if (m_con == null) {
            // Reset the SSL cert check
            s_lastCerts = null;

            String url = String.format("%s/%s?user=%s&useUnicode=%s&characterEncoding=%s%s",
                    String.format(s_connectionString, m_serverName, m_port), m_dbname,
                    m_user, s_unicode, s_encoding,
                    m_ssl ? "&ssl=true&sslmode=verify-ca&sslfactory=" + DumperFactory.class.getName() : "&sslmode=disable");

            try {
                // An empty configured driver falls back to the PostgreSQL driver class; a class
                // that cannot be loaded becomes a ConfigurationException.
                if (StringUtils.isNotEmpty(s_driver))
                    Class.forName(s_driver);
                else
                    Class.forName("org.postgresql.Driver");
            } catch (ClassNotFoundException e) {
                throw new ConfigurationException(e);
            }
            try {
                // The password goes to the driver as a separate argument and is replaced by a
                // placeholder in the log line.
                s_logger.debug("Connecting to db with url: \"" + url + "\", user: '" + m_user +
                        "', password: '" + "[redacted]" + "'");
                m_con = DriverManager.getConnection(url, m_user, m_password);
                s_logger.debug("Version of db driver: " + m_con.getMetaData().getDriverVersion());
            } catch (final SQLException e) {
                final String errorMessage = String.format("Error connecting to a database due to the following error: %s",
                        e.getMessage());
                // Only the SQLException message is carried over; the cause is not attached.
                throw new HostedUtilsException(errorMessage);
            }
        }
    }

    /**
     * Execute a provided query on the current database connection.
     */
    public void queryDatabase(String query) {
        establishDatabaseConnection();

        try {
            // Closes any earlier statement and result set first, so a ResultSet obtained earlier
            // from getResultSet is closed by this next query.
            closeStatement();
            m_statement = m_con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        } catch (SQLException e) {
            final String errorMessage = String.format("Error preparing a database query due to the following error: %s",
                    e.getMessage());
            throw new HostedUtilsException(errorMessage);
        }

        try {
            s_logger.info("Executing database query: " + query);
            // The result stays open in m_resultSet until the next queryDatabase, closeStatement or
            // close; read it through getResultSet.
            m_resultSet = m_statement.executeQuery(query);
        } catch (SQLException e) {
            final String errorMessage = String.format("Error executing a database query due to the following error: %s",
                    e.getMessage());
            throw new HostedUtilsException(errorMessage);
        }
    }

    /**
     * Execute a provided "update" query on the current database connection.
     */
    public int updateDatabase(String query) {
        establishDatabaseConnection();

        try {
            // The query text is prepared with no parameters bound, so it must be complete as
            // given.
            PreparedStatement stmt = m_con.prepareStatement(query);
            stmt.execute();
            s_logger.info("Executed database update query: " + query);
            // Per JDBC, getUpdateCount gives the affected row count, or -1 when the statement
            // returned a result set or no count.
            return stmt.getUpdateCount();
        } catch (SQLException e) {
            s_logger.error("Exception thrown while executing database query: " + query);
            // Unlike the other handlers here, this one wraps the SQLException itself, so the cause
            // is kept.
            throw new HostedUtilsException(e);
        }
    }

    /**
     * Skips objects that are already closed, then clears both references so a second call does
     * nothing.
     */
    public void closeStatement() throws SQLException {
        if (m_resultSet != null && !m_resultSet.isClosed()) {
            m_resultSet.close();
        }
        if (m_statement != null && !m_statement.isClosed()) {
            m_statement.close();
        }
        m_resultSet = null;
        m_statement = null;
    }

    public void close() {
        try {
            // Statement and result set are closed before the connection; clearing m_con makes the
            // next query reconnect with the current settings.
            closeStatement();

            if (m_con != null) {
                m_con.close();
                m_con = null;
            }
        } catch (SQLException e) {
            final String errorMessage = String.format("Error closing a database connection due to the following error: %s",
                    e.getMessage());
            throw new HostedUtilsException(errorMessage);
        }
    }

    /**
     * Takes effect only on the next connection; an open connection keeps the old credentials until
     * close.
     */
    public synchronized void setLoginInfo(String username, String password) {
        m_user = username;
        m_password = password;
    }

    public synchronized void setLoginInfo(String username) {
        m_user = username;
        // Recomputes the password for the new user, possibly from the product config.
        m_password = getPassword();
    }

    public void setServerName(String serverName) {
        s_logger.debug("Setting Postgres Hostname to: " + serverName);
        m_serverName = serverName;
    }

    public void setDbName(String dbName) {
        m_dbname = dbName;
    }

    public String getServerName() {
        return m_serverName;
    }

    public String getServerPort() {
        return m_port;
    }

    public void setSsl(boolean ssl) {
        m_ssl = ssl;
    }

    /**
     * Reads from the cursor's current position to the end, so a result set already iterated yields
     * fewer rows. Keys are lower-cased column labels and every value is formatted with %s, so SQL
     * NULL becomes the string "null" and numbers become strings. Example: labels "Name" and "ID"
     * with values a and 7 give [{"name":"a","id":"7"}]; no rows give [].
     */
    public static String convertToJSON(ResultSet resultSet) throws Exception {
        JSONArray jsonArray = new JSONArray();

        while (resultSet.next()) {
            int totalColumns = resultSet.getMetaData().getColumnCount();
            JSONObject obj = new JSONObject();

            for (int i = 0; i < totalColumns; i++) {
                obj.put(resultSet.getMetaData().getColumnLabel(i + 1).toLowerCase(), String.format("%s",
                        resultSet.getObject(i + 1)));
            }
            jsonArray.add(obj);
        }
        return jsonArray.toString();
    }

    /**
     * Each row becomes one self-closing result element whose attributes are the lower-cased labels
     * and %s-formatted values, e.g. <results><result name='a' id='7' /></results>; no rows give
     * <results></results>.
     */
    public static String convertToXML(ResultSet resultSet) throws Exception {
        StringBuffer xmlArray = new StringBuffer("<results>");

        while (resultSet.next()) {
            int totalColumns = resultSet.getMetaData().getColumnCount();
            xmlArray.append("<result");

            for (int i = 0; i < totalColumns; i++) {
                xmlArray.append(String.format(" %s='%s'",
                        resultSet.getMetaData().getColumnLabel(i + 1).toLowerCase(),
                        resultSet.getObject(i + 1)));
            }
            xmlArray.append(" />");
        }
        xmlArray.append("</results>");
        return xmlArray.toString();
    }

    /**
     * Gets the postgres password from the product config for known users. Falls back to the ServerTestConfig
     * value when the 'disableTabAdmin' flag is enabled, the server is Online, or the config cannot be read.
     */
    public String getPassword() {
        ServerTestConfig config = ServerTestConfig.getInstance();

        // SkuType.valueOf sits outside the try, so an env SKU that is not a SkuType constant name
        // throws instead of falling back.
        if (config.getDisableTabAdmin() || SkuType.valueOf(
                ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE) {
            return config.getDatabase().getPassword();
        }

        try {
            // User names match case-insensitively; each of the three known users maps to one
            // product-config key, and any other user gets the configured password.
            if (m_user.equalsIgnoreCase("readonly")) {
                return fetchPasswordWithRetryPolicy("pgsql.readonly_password");
            } else if (m_user.equalsIgnoreCase("tblwgadmin")) {
                return fetchPasswordWithRetryPolicy("pgsql.adminpassword");
            } else if (m_user.equalsIgnoreCase("rails")) {
                return fetchPasswordWithRetryPolicy("jdbc.password");
            } else {
                return config.getDatabase().getPassword();
            }
        } catch (Exception e) {
            s_logger.info("Cannot find product config, using ServerTestConfig value for password.", e);
            return config.getDatabase().getPassword();
        }
    }

    /**
     * Fetch the password for the specific config key with the retry policy
     */
    private String fetchPasswordWithRetryPolicy(final String pgsqlConfigKey) {
        // A result that is null or empty triggers a retry; with 2 retries one second apart,
        // TabAdmin.get runs at most three times.
        final RetryPolicy retryPolicy = new RetryPolicy()
                .retryIf(pwdString -> StringUtils.isEmpty((String) pwdString))
                .withDelay(1, TimeUnit.SECONDS)
                .withMaxRetries(2);

        return Failsafe.with(retryPolicy)
                .onRetry(failure ->
                        s_logger.warn(String.format("Failed to fetch password for the config key %s, retrying again",
                                pgsqlConfigKey)))
                .get(() -> TabAdmin.get(pgsqlConfigKey));
    }

    /**
     * Check whether SSL is enabled for Postgres by reading the product config, falling back to the
     * ServerTestConfig value when the 'disableTabAdmin' flag is enabled or the config cannot be read.
     *
     * @return true if ssl is enabled
     */
    public boolean getSSL() {
        ServerTestConfig config = ServerTestConfig.getInstance();
        // Decision order: with TabAdmin disabled, use the configured value; a SKU other than
        // SERVER returns false; on Windows below 9.0 it returns false; otherwise the workgroup
        // config decides.
        if (!config.getDisableTabAdmin()) {
            if (SkuType.valueOf(config.getEnvSku()) != SkuType.SERVER) {
                return false;
            }
            try {
                if (!(ServerRemoteUtils.isLinuxServer() || ServerVersionHelper.isMinimumVersion("9.0"))) {
                    // Check if SSL is enabled only on Linux or on Win Server >= 9.0, otherwise return false
                    return false;
                }
                Map<String, Object> map = TableauConfig.getConfig(TableauConfig.ConfigFile.WORKGROUP);
                // parseBoolean gives true only for "true" in any case; a missing key makes
                // toString throw, which the catch turns into the configured value.
                return Boolean.parseBoolean(map.get("pgsql.ssl.enabled").toString());
            } catch (Exception e) {
                s_logger.info("Cannot find product config, using ServerTestConfig value for ssl.");
                return config.getDatabase().getSsl();
            }
        } else {
            return config.getDatabase().getSsl();
        }
    }

    /**
     * The driver creates this class by the name given in the sslfactory URL parameter. It builds a
     * TLS context whose only trust manager is DumperTrustManager, with no key managers, so no
     * client certificate is offered, and stores the socket factory in WrappedFactory's field.
     */
    public static class DumperFactory extends WrappedFactory {
        public DumperFactory(String info) throws GeneralSecurityException {
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{new DumperTrustManager()}, null);
            factory = ctx.getSocketFactory();
        }
    }

    /**
     * Delegates every trust decision to the JVM default X509 trust manager and only adds the
     * recording of server chains.
     */
    public static class DumperTrustManager implements X509TrustManager {

        private final X509TrustManager m_defaultTrustManager = defaultTrustManager();

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the JVM's default trust store; the first
                // X509TrustManager it returns is used.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No default X509TrustManager available");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return m_defaultTrustManager.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
            // The chain is recorded before validation, so getCertsFromConnection returns it even
            // when the check below rejects it.
            s_lastCerts = certs;
            try {
                m_defaultTrustManager.checkServerTrusted(certs, authType);
            } catch (CertificateException e) {
                // The interface method here declares no checked exception, so a rejected chain
                // surfaces as an unchecked IllegalStateException and the handshake fails.
                throw new IllegalStateException(e);
            }
        }
    }
}
