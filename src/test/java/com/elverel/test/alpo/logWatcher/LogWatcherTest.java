/*
 * Runs a LogWatcher against real log files and a real PostgreSQL database. Before each test it
 * opens a JDBC connection and runs the schema script. Each test writes a YAML config pointing at a
 * log folder, starts the watcher, appends JSON log lines and polls the session table until rows
 * appear. Teardown stops the watcher first, then deletes this instance's rows from both tables and
 * closes the connection. Rows are compared as bar-joined strings ordered by session id, so the
 * expected lists follow that order.
 */
package com.elverel.test.alpo.logWatcher;

import static org.junit.Assert.assertEquals;

import com.elverel.test.alpo.logWatcher.config.LogWatcherConfig;
import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LogWatcher as LogWatcherApp runs it (config from YAML, then start) on log files written to a temp
 * folder, against the local PostgreSQL of the test config (database coretest), with the tables of
 * the schema shipped with the code. Sessions and rows of this run carry a run id, and are deleted
 * afterwards.
 */
public class LogWatcherTest
{
    /**
     * Upper bound for one waitForSessions call; when it runs out the loop simply ends, and the
     * assertion that follows fails on the count.
     */
    private static final long WAIT_MILLIS = 60000;

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Eight characters of a random UUID plus a trailing dash, e.g. lwt-1a2b3c4d-. Every session id
     * is this prefix plus a name, and the LIKE prefix% filters in the queries and the cleanup
     * leave rows of other runs unread and undeleted.
     */
    private final String m_run = "lwt-" + UUID.randomUUID().toString().substring(0, 8) + "-";
    private DatabaseConnection m_db;
    private Connection m_connection;
    private LogWatcher m_watcher;

    @Before
    public void createTables() throws Exception
    {
        m_db = ServerTestConfig.getInstance().getDatabase();
        // The connection string is a format that is filled with the server name and port, then
        // /database is appended; startWatcher hands the watcher the same parts unformatted.
        m_connection = DriverManager.getConnection(String.format(m_db.getConnectionString(), m_db.getServerName(),
                m_db.getPort()) + "/" + m_db.getDatabaseName(), m_db.getUserName(), m_db.getPassword());
        try (InputStream in = LogWatcher.class.getResourceAsStream("log_watcher_schema.sql");
             Statement statement = m_connection.createStatement())
        {
            // The whole script text is sent in a single execute call.
            statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @After
    public void deleteRows() throws Exception
    {
        // Null when a test failed before startWatcher; the watcher is shut down first so it is no
        // longer writing when its rows are deleted.
        if (m_watcher != null)
        {
            m_watcher.shutdown();
        }
        // One LIKE pattern on the session id removes everything this run wrote to either table.
        for (String table : new String[] { "log_watcher_sessions", "log_watcher_log_messages" })
        {
            try (PreparedStatement delete = m_connection.prepareStatement(
                    "DELETE FROM " + table + " WHERE vizql_session_id LIKE ?"))
            {
                delete.setString(1, m_run + "%");
                delete.executeUpdate();
            }
        }
        m_connection.close();
    }

    @Test
    public void writesTheSessionsWithErrorsOfTheMatchingLogFilesAndPicksUpAppendedLines() throws Exception
    {
        // Only files named vizqlserver_*.txt match the config's pattern, so the httpd file written
        // below must produce no row.
        File logs = m_folder.newFolder("logs");
        startWatcher(logs, false);
        File log = new File(logs, "vizqlserver_1.txt");
        // Two sessions in one write. The clean one has only info lines and yields no row; the err
        // one carries an error message.
        write(log, session("clean", "Sales", "info", "bootstrap done") + session("err", "Profit", "error",
                "Query failed: no such table"));
        write(new File(logs, "httpd_1.txt"), session("ignored", "Other", "error", "not a watched file"));
        // Waiting for one row does not prove the httpd file was skipped; the exact session list
        // checked at the end does.
        waitForSessions(1);

        // a session whose last line comes later: it is written once its destroy-session line is read
        String late = session("late", "Crash", "fatal", "Crash in renderer");
        // Searching backwards from length-2 skips the final newline, so lastLine is where the
        // destroy-session line starts. For "a\nb\n", lastIndexOf('\n', 2) is 1 and lastLine is 2,
        // splitting it into "a\n" and "b\n".
        int lastLine = late.lastIndexOf('\n', late.length() - 2) + 1;
        // Everything except destroy-session is written, plus a stack walk line on the fatal
        // thread; its text is expected ahead of the fatal message, joined by a newline.
        write(log, late.substring(0, lastLine) + line("late",
                "2024-05-01T10:00:03.500", "fatal", "stack walk", "frame 1: render()"));
        // A fixed pause that gives the watcher time to read the partial session, which must not
        // yet produce a row.
        Thread.sleep(3000);
        assertEquals(1, sessions().size());
        // Appending the held-back destroy-session line completes the session, so a second row
        // should appear.
        write(log, late.substring(lastLine));
        waitForSessions(2);

        // Each row is session id, request id, site, user, workbook, process id, log path, creation
        // time and destruction time. The request id and the times match the request lines and the
        // create and destroy lines written by session().
        assertEquals(Arrays.asList(
                m_run + "err|REQ-" + m_run + "err|Default|admin|Profit|4242|" + log.getPath()
                        + "|2024-05-01T10:00:00.000|2024-05-01T10:00:04.000",
                m_run + "late|REQ-" + m_run + "late|Default|admin|Crash|4242|" + log.getPath()
                        + "|2024-05-01T10:00:00.000|2024-05-01T10:00:04.000"), sessions());
        // The info lines are absent and severities are uppercased; thread id 2a is what line()
        // gives every line that is not info.
        assertEquals(Arrays.asList(
                m_run + "err|ERROR|Query failed: no such table|2a",
                m_run + "late|FATAL|frame 1: render()\nCrash in renderer|2a"), messages());
    }

    @Test
    public void watchesAFolderThatDoesNotExistYetUntilItAppears() throws Exception
    {
        // Not created yet, so the watcher starts on a missing folder; the pause lets it run for a
        // while before the folder appears.
        File logs = new File(m_folder.getRoot(), "not-yet");
        startWatcher(logs, false);
        Thread.sleep(1000);
        logs.mkdir();
        // a fatal message without a stack walk
        write(new File(logs, "vizqlserver_2.txt"), session("fatal", "Profit", "fatal", "Crash in renderer"));
        waitForSessions(1);
        assertEquals(Arrays.asList(m_run + "fatal|FATAL|Crash in renderer|2a"), messages());
    }

    @Test
    public void readsTheLogFilesOfSubfoldersWhenRecursive() throws Exception
    {
        // The log file sits one level below the configured folder, so a row appears only if
        // recursive monitoring works.
        File node = new File(m_folder.newFolder("logs"), "node1");
        node.mkdir();
        startWatcher(node.getParentFile(), true);
        write(new File(node, "vizqlserver_3.txt"), session("sub", "Profit", "error", "Query failed"));
        waitForSessions(1);
        assertEquals(Arrays.asList(m_run + "sub|ERROR|Query failed|2a"), messages());
    }

    private void startWatcher(File logs, boolean recursive) throws Exception
    {
        // newFile throws if the name already exists in the temp folder, so each test can call
        // startWatcher only once.
        File config = m_folder.newFile("LogWatcherConfig.yaml");
        // The settings sit inside a default { } block. The port is quoted so YAML reads it as a
        // string, and tailFromEnd is false so files are not read starting from their end.
        write(config, "default {\n"
                + "logDirectory: " + logs.getPath() + "\n"
                + "logMatches:\n  - vizqlserver_.*\\.txt\n"
                + "recursiveMonitoring: " + recursive + "\n"
                + "tailFromEnd: false\n"
                + "databaseConnection:\n"
                + "  connectionString: " + m_db.getConnectionString() + "\n"
                + "  serverName: " + m_db.getServerName() + "\n"
                + "  port: \"" + m_db.getPort() + "\"\n"
                + "  databaseName: " + m_db.getDatabaseName() + "\n"
                + "  userName: " + m_db.getUserName() + "\n"
                + "  password: " + m_db.getPassword() + "\n"
                + "}\n");
        // Rows are written asynchronously after start, which is why the tests poll instead of
        // asserting at once.
        m_watcher = new LogWatcher(LogWatcherConfig.loadConfiguration(config.getPath()));
        m_watcher.start();
    }

    /**
     * The lines of one session: created, locked by a request, a message of the given severity, and
     * destroyed with its user, site and workbook.
     */
    private String session(String name, String workbook, String severity, String message)
    {
        // The user, site and workbook here match the corresponding columns of the expected session
        // rows.
        JSONObject destroyed = new JSONObject().put("user", "admin").put("site", "Default").put("workbook", workbook);
        // Five lines with fixed timestamps one second apart; the create-session value names the
        // full session id.
        return line(name, "2024-05-01T10:00:00.000", "info", "create-session", new JSONObject().put("sess", m_run + name))
                + line(name, "2024-05-01T10:00:01.000", "info", "lock-session", new JSONObject())
                + line(name, "2024-05-01T10:00:02.000", "info", "msg", "bootstrap done")
                + line(name, "2024-05-01T10:00:03.000", severity, "msg", message)
                + line(name, "2024-05-01T10:00:04.000", "info", "destroy-session", destroyed);
    }

    private String line(String name, String time, String severity, String key, Object value)
    {
        // Only these keys get a request id; create and destroy lines carry "-", so the expected
        // request id is the one on the request lines.
        boolean request = key.equals("lock-session") || key.equals("msg") || key.equals("stack walk");
        // Thread id is 1f for info lines and 2a otherwise, which is why every expected message
        // shows 2a; pid 4242 matches the expected process_id column.
        return new JSONObject().put("ts", time).put("pid", 4242).put("tid", severity.equals("info") ? "1f" : "2a")
                .put("sev", severity).put("req", request ? "REQ-" + m_run + name : "-").put("sess", m_run + name)
                .put("site", "Default").put("user", "admin").put("k", key).put("v", value).toString() + "\n";
    }

    private static void write(File file, String text) throws Exception
    {
        // CREATE with APPEND makes the first write create the file and later writes grow it, as a
        // live log grows.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    private void waitForSessions(int count) throws Exception
    {
        // Polls every half second until the count is reached or the deadline passes; it does not
        // fail on timeout itself.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (sessions().size() < count && System.currentTimeMillis() < end)
        {
            Thread.sleep(500);
        }
        // the messages of the last session are written right after it
        Thread.sleep(1000);
    }

    /**
     * Timestamps are formatted back into the pattern used in the log lines so they compare as
     * strings; SimpleDateFormat uses the JVM's default time zone.
     */
    private List<String> sessions() throws Exception
    {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        List<String> rows = new ArrayList<String>();
        try (PreparedStatement query = m_connection.prepareStatement("SELECT vizql_session_id, apache_session_id, "
                + "site, username, workbook, process_id, log_filename, creation_time, destruction_time "
                + "FROM log_watcher_sessions WHERE vizql_session_id LIKE ? ORDER BY vizql_session_id"))
        {
            query.setString(1, m_run + "%");
            try (ResultSet result = query.executeQuery())
            {
                while (result.next())
                {
                    rows.add(String.join("|", result.getString(1), result.getString(2), result.getString(3),
                            result.getString(4), result.getString(5), result.getString(6), result.getString(7),
                            time.format(result.getTimestamp(8)), time.format(result.getTimestamp(9))));
                }
            }
        }
        return rows;
    }

    /**
     * With one stored message per session in these tests, ordering by session id fixes the order
     * of the list.
     */
    private List<String> messages() throws Exception
    {
        List<String> rows = new ArrayList<String>();
        try (PreparedStatement query = m_connection.prepareStatement("SELECT vizql_session_id, severity, message, "
                + "thread_id FROM log_watcher_log_messages WHERE vizql_session_id LIKE ? ORDER BY vizql_session_id"))
        {
            query.setString(1, m_run + "%");
            try (ResultSet result = query.executeQuery())
            {
                while (result.next())
                {
                    rows.add(String.join("|", result.getString(1), result.getString(2), result.getString(3),
                            result.getString(4)));
                }
            }
        }
        return rows;
    }
}
