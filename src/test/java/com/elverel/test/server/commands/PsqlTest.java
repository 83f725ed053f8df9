/*
 * Runs queries through the Psql wrapper against the PostgreSQL database named in the server test
 * config. Class setup points config.dir at the test resources and loads the config. It then uses
 * JDBC to recreate a three-row "Extract"."Extract" table, so both tests see the same rows. The
 * tests check psql's printed table and the row count.
 */
package com.elverel.test.server.commands;

import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.PsqlConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Runs psql through the wrapper against the local PostgreSQL the test config names (database and
 * role coretest; psql finds the password in ~/.pgpass).
 */
public class PsqlTest
{
    @BeforeClass
    public static void makeExtractTable() throws Exception
    {
        String configDir = Paths.get(PsqlTest.class.getResource("/core/config").toURI()).toString();
        // config.dir is set before the load so that code reading it finds the same folder; it is
        // cleared after the class.
        System.setProperty("config.dir", configDir);
        ServerTestConfig.loadConfiguration(new File(configDir, ServerTestConfig.SERVER_TEST_CONFIG_NAME).getPath());

        DatabaseConnection db = ServerTestConfig.getInstance().getDatabase();
        // The connection string is a format with slots for server name and port, and the database
        // name is appended after a slash.
        String url = String.format(db.getConnectionString(), db.getServerName(), db.getPort()) + "/" + db.getDatabaseName();
        try (Connection connection = DriverManager.getConnection(url, db.getUserName(), db.getPassword());
             Statement statement = connection.createStatement())
        {
            statement.execute("CREATE SCHEMA IF NOT EXISTS \"Extract\"");
            // Dropping and recreating the table on each run keeps the count at 3, whatever an
            // earlier run left behind.
            statement.execute("DROP TABLE IF EXISTS \"Extract\".\"Extract\"");
            statement.execute("CREATE TABLE \"Extract\".\"Extract\" (id int, name text)");
            statement.execute("INSERT INTO \"Extract\".\"Extract\" VALUES (1, 'north'), (2, 'south'), (3, 'east')");
        }
    }

    @AfterClass
    public static void clearTestConfig()
    {
        System.clearProperty("config.dir");
    }

    @Test
    public void queriesRowsThroughPsql()
    {
        IBaseProcessRunner.Result result = Psql.query("select name from \"Extract\".\"Extract\" where id > 1 order by id");

        assertEquals(result.output, 0, result.exitValue);
        // Expects psql's aligned output: a "name" header, a dashed line, south and east (ids 2 and
        // 3 in id order), then "(2 rows)"; (?s) lets the final .* span newlines.
        assertTrue(result.output, result.output.matches("(?s)\\s*name\\s*\\n-+\\n\\s*south\\s*\\n\\s*east\\s*\\n\\(2 rows\\).*"));
        assertEquals(3, Psql.queryRowCount());
    }

    @Test
    public void runsPsqlFromAPathWithoutExtension()
    {
        PsqlConfig psqlConfig = ServerTestConfig.getInstance().getPsqlConfig();
        String path = psqlConfig.getPath();
        // The path is set without an extension and restored in finally, because the config
        // instance is shared by both tests.
        psqlConfig.setPath("/usr/bin/psql");
        try
        {
            assertEquals(3, Psql.queryRowCount());
        }
        finally
        {
            psqlConfig.setPath(path);
        }
    }
}
