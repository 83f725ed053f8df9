/*
 * Points the config.dir system property at the test resources' core/config and loads
 * ServerTestConfig from that folder before any DatabaseHelper is built; config.dir is cleared
 * after the class. One test runs statements on a scratch table and checks the JSON form of a query
 * result, and the other checks that a wrong password fails when the first query connects.
 */
package com.elverel.test.server.utils;

import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.File;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Queries and updates the local PostgreSQL the test config names (database and role coretest),
 * with the settings of ServerTestConfig.
 */
public class DatabaseHelperTest
{
    @BeforeClass
    public static void useTestConfig() throws Exception
    {
        // The resource URL is turned into a file system path, which becomes both the property and
        // the folder of the config file.
        String configDir = Paths.get(DatabaseHelperTest.class.getResource("/core/config").toURI()).toString();
        System.setProperty("config.dir", configDir);
        ServerTestConfig.loadConfiguration(new File(configDir, ServerTestConfig.SERVER_TEST_CONFIG_NAME).getPath());
    }

    @AfterClass
    public static void clearTestConfig()
    {
        System.clearProperty("config.dir");
    }

    @Test
    public void queriesAndUpdatesTheDatabase() throws Exception
    {
        DatabaseHelper db = new DatabaseHelper();
        try
        {
            // Dropping first lets the test run again after an earlier run left the table behind.
            db.updateDatabase("DROP TABLE IF EXISTS core_helper_test");
            db.updateDatabase("CREATE TABLE core_helper_test (id int, name text)");
            // updateDatabase answers the affected row count: one INSERT of two rows gives 2.
            assertEquals(2, db.updateDatabase("INSERT INTO core_helper_test VALUES (1, 'one'), (2, 'two')"));

            db.queryDatabase("SELECT id, name FROM core_helper_test ORDER BY id");
            // Each row becomes an object whose values are strings ("1", not 1); the expected text
            // fixes the key order name then id.
            assertEquals("[{\"name\":\"one\",\"id\":\"1\"},{\"name\":\"two\",\"id\":\"2\"}]", DatabaseHelper.convertToJSON(db.getResultSet()));
        }
        finally
        {
            // Closed in finally so a failed assertion does not leave the connection open.
            db.close();
        }
    }

    @Test
    public void wrongPasswordIsAConnectionError()
    {
        DatabaseHelper db = new DatabaseHelper();
        // Replaces the configured credentials, so the connection attempted by the query below is
        // refused.
        db.setLoginInfo("coretest", "not-the-password");
        try
        {
            db.queryDatabase("SELECT 1");
            fail("connected with a wrong password");
        }
        catch (HostedUtilsException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error connecting to a database"));
        }
    }
}
