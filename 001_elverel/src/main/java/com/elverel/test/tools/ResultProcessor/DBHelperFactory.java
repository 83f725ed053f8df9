package com.elverel.test.tools.ResultProcessor;

import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the results database named by PerfTestConfig's testResultOutputDatabase. Every call gives
 * a helper with a connection of its own, so each parser and sender thread has its own.
 */
class DBHelperFactory {
    /**
     * Opens a new connection on every call; the caller owns it.
     */
    static IDBHelper getDBHelperInstance() throws SQLException {
        DatabaseConnection dbConfig = PerfTestConfig.getInstance().getTestResultOutputDatabase();
        // The connection string is a format taking the server name and the port.
        String url = String.format("%s/%s", String.format(dbConfig.getConnectionString(), dbConfig.getServerName(),
                dbConfig.getPort()), dbConfig.getDatabaseName());
        // The configuration tool writes the password encrypted when it is given a master password.
        String password = System.getProperty("masterPassword") == null ? dbConfig.getPassword()
                : CSharpCompatibleCryptoUtil.getInstance().decodeAndDecrypt(dbConfig.getPassword());
        return new DBHelper(DriverManager.getConnection(url, dbConfig.getUserName(), password));
    }
}
