/*
 * Runs the crawler end to end against a local server set up per test. Setup starts the server,
 * writes the server config, user pool and view pool into a temp config folder, logs in through the
 * API, publishes a three-sheet workbook and resets static state. Each test writes a PerfTestConfig
 * with or without an output database, calls VizCrawler.main, then reads the results back as
 * bar-joined strings ordered by view. Teardown clears cookies, stops the server, restores the
 * workbooks location and static state, and loads a null configuration.
 */
package com.elverel.test.alpo.vizCrawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.DatabaseConnection;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VizCrawler's main (-c config folder, -t threads, -r, -n run name) on a viz pool of the three views
 * of a workbook published to the stand-in server and one view the server doesn't have: each view is
 * loaded and its result recorded, to the vizcrawler table of the local PostgreSQL (database coretest)
 * when the config names an output database, else to a CSV file in the VizStatus folder that
 * CSVStatusWriter finds from the code's location.
 */
public class VizCrawlerRunTest
{
    /**
     * Key given to CSharpCompatibleCryptoUtil, which encrypts the pool user's password during
     * setup.
     */
    private static final String MASTER_PASSWORD = "vizcrawler-master";
    /**
     * A view the published workbook does not have; its row is the one expected to fail with a 404.
     */
    private static final String MISSING_VIEW = "/views/SuperstoreSales/NoSuchView";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Passed with -n; table rows are selected and deleted by it, and every CSV line must carry it.
     */
    private final String m_run = "vct-" + UUID.randomUUID().toString().substring(0, 8);
    private StandInServer m_server;
    private File m_config;
    private DatabaseConnection m_db;
    private String m_configuredWorkbooks;

    @Before
    public void publishAWorkbookAndWriteTheConfig() throws Exception
    {
        // the local PostgreSQL of the test config
        m_db = ServerTestConfig.getInstance().getDatabase();
        // Port 0 lets the system pick a free port; getUrl then gives the address written into the
        // configs.
        m_server = new StandInServer("127.0.0.1", 0, new ServerState("admin", "admin"));
        m_server.start();
        m_config = m_folder.newFolder("config");
        // The !! tag names the User class to build for the list entry; hostUri points at the
        // server just started.
        write("ServerTestConfig.yaml", "default {\nhostUri: " + m_server.getUrl() + "\nusers:\n"
                + "  - !!com.elverel.test.server.configuration.User\n    name: admin\n    password: admin\n"
                + "    role: SystemAdmin\n}\n");
        // Set before encryptAndEncode below, which uses this key.
        CSharpCompatibleCryptoUtil.getInstance().setPassword(MASTER_PASSWORD);
        write("userpool.csv", "username,password,role\nadmin,"
                + CSharpCompatibleCryptoUtil.getInstance().encryptAndEncode("admin") + ",serveradmin\n");
        // Four view paths, one per line, three of them in the published workbook.
        write("vizpool.csv", "/views/SuperstoreSales/Sales\n/views/SuperstoreSales/Profit\n"
                + "/views/SuperstoreSales/Overview\n" + MISSING_VIEW + "\n");

        // The config just written is loaded and used to log in before publishing, so the workbook
        // goes to this server.
        ServerTestConfig.loadConfiguration(new File(m_config, "ServerTestConfig.yaml").getPath());
        ServerStateManager.loginViaApi();
        // Saved so teardown can restore the location that this test overrides for the whole JVM.
        m_configuredWorkbooks = VizportalApiLibConfig.getInstance().getTestWorkbooksLocation();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(new File("config/testcontent/workbooks")
                .getAbsolutePath());
        // Publishes the three-sheet workbook, whose Sales, Profit and Overview views are expected
        // to load.
        new ServerStateManager().publishWorkbook("default", "Superstore Sales",
                ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK, null);
        // Cookies left over from publishing are cleared before the crawl.
        TabHttpRequest.clearCookieStore();
        resetStatics();
    }

    @After
    public void stopServer() throws Exception
    {
        TabHttpRequest.clearCookieStore();
        m_server.stop();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(m_configuredWorkbooks);
        resetStatics();
        ServerTestConfig.loadConfiguration(null);
    }

    /**
     * The pool of views with its cursor, and the perf config, live as long as the JVM: each test
     * crawls a pool of its own and leaves none behind.
     */
    private static void resetStatics() throws Exception
    {
        // Both fields are private statics of ViewFetcher, reached by reflection: the fetcher is
        // set to null and the view counter back to a boxed 0.
        for (String name : new String[] { "s_fetcher", "s_curVizNumber" })
        {
            Field field = ViewFetcher.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("s_fetcher") ? null : (Object) 0);
        }
        // Nulls the static PerfTestConfig so none is carried from one test into the next.
        Field perfConfig = PerfTestConfig.class.getDeclaredField("s_perfTestConfig");
        perfConfig.setAccessible(true);
        perfConfig.set(null, null);
    }

    private void write(String name, String text) throws Exception
    {
        Files.write(new File(m_config, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void writePerfTestConfig(DatabaseConnection db)
    {
        // Views are read from vizpool.csv and users from userpool.csv in the same config folder.
        StringBuilder config = new StringBuilder("default {\nvizDataSource: csv\ncsvFileName: vizpool.csv\n"
                + "loginUsersCsvFileName: userpool.csv\n");
        // Without a database the testResultOutputDatabase block is left out, which is what sends
        // results to a CSV file in the other test.
        if (db != null)
        {
            config.append("testResultOutputDatabase:\n  connectionString: ").append(db.getConnectionString())
                    .append("\n  serverName: ").append(db.getServerName()).append("\n  port: \"").append(db.getPort())
                    .append("\"\n  databaseName: ").append(db.getDatabaseName()).append("\n  userName: ")
                    .append(db.getUserName()).append("\n  password: ").append(db.getPassword()).append('\n');
        }
        try
        {
            write("PerfTestConfig.yaml", config.append("}\n").toString());
        }
        catch (Exception e)
        {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private void crawl() throws Exception
    {
        // Two threads, -r set to true, and the run name that results are filtered on afterwards.
        VizCrawler.main(new String[] { "-c", m_config.getPath(), "-t", "2", "-r", "true", "-n", m_run });
    }

    @Test
    public void recordsEachViewToTheVizcrawlerTable() throws Exception
    {
        DatabaseConnection db = m_db;
        writePerfTestConfig(db);
        // Built the same way as in the config: the format is filled with host and port, then
        // /database is appended.
        try (Connection connection = DriverManager.getConnection(String.format(db.getConnectionString(),
                db.getServerName(), db.getPort()) + "/" + db.getDatabaseName(), db.getUserName(), db.getPassword()))
        {
            try (InputStream in = VizCrawler.class.getResourceAsStream("vizcrawler_schema.sql");
                 Statement statement = connection.createStatement())
            {
                // Creates the table before crawling, on the same connection the rows are later
                // read from.
                statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            crawl();

            List<String> rows = new ArrayList<String>();
            try (PreparedStatement query = connection.prepareStatement("SELECT view, success, attempts, exception, "
                    + "version, server_url FROM vizcrawler WHERE testrun_name = ? ORDER BY view"))
            {
                query.setString(1, m_run);
                try (ResultSet result = query.executeQuery())
                {
                    while (result.next())
                    {
                        rows.add(String.join("|", result.getString(1), result.getString(2), result.getString(3),
                                result.getString(4), result.getString(5), result.getString(6)));
                    }
                }
            }
            finally
            {
                // Runs even when the query throws, so a failed read still removes this run's rows.
                try (PreparedStatement delete = connection.prepareStatement("DELETE FROM vizcrawler WHERE testrun_name = ?"))
                {
                    delete.setString(1, m_run);
                    delete.executeUpdate();
                }
            }
            // Every row expects version 1.0 and this server's URL, with a single attempt even for
            // the failed view.
            String server = "|1.0|" + m_server.getUrl();
            // Ordered by view, the missing view comes first because N sorts before O; success is
            // read as f or t, the PostgreSQL boolean text.
            assertEquals(Arrays.asList(
                    MISSING_VIEW + "|f|1|Received http 404 but expected 200 http response status code" + server,
                    "/views/SuperstoreSales/Overview|t|1|" + server,
                    "/views/SuperstoreSales/Profit|t|1|" + server,
                    "/views/SuperstoreSales/Sales|t|1|" + server), rows);
        }
    }

    @Test
    public void recordsEachViewToACsvFileWithoutAnOutputDatabase() throws Exception
    {
        writePerfTestConfig(null);
        // Three parents up from VizCrawler's code location is where the VizStatus folder is looked
        // for; for a location of .../build/classes/java/main that is .../build.
        File classes = new File(VizCrawler.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        File statusFolder = new File(classes.getParentFile().getParentFile().getParentFile(), "VizStatus");
        // Files already present are remembered so that only those written by this crawl are read
        // and deleted.
        List<String> before = statusFolder.exists() ? Arrays.asList(statusFolder.list()) : new ArrayList<String>();

        crawl();

        List<String> lines = new ArrayList<String>();
        // listFiles returns null when the folder does not exist, so the test fails here if the
        // crawl wrote no folder.
        for (File file : statusFolder.listFiles())
        {
            if (!before.contains(file.getName()))
            {
                lines.addAll(Files.readAllLines(file.toPath()));
                file.delete();
            }
        }
        // The folder is removed only if it held nothing before the crawl; File.delete does nothing
        // to a folder that still has files.
        if (before.isEmpty())
        {
            statusFolder.delete();
        }
        assertEquals("version,view,m_owner,m_viewCount,success,startTime,loadTime,attempts,exception,testrun_name",
                lines.get(0));
        List<String> views = new ArrayList<String>();
        for (String line : lines.subList(1, lines.size()))
        {
            // Limit -1 keeps trailing empty cells, so a row with an empty last cell still has ten
            // cells: "a,,b," splits into four.
            String[] cells = line.split(",", -1);
            assertEquals(line, m_run, cells[9]);
            // a view of the CSV pool has no view count: its cell stays empty
            views.add(cells[1] + "|" + cells[3] + "|" + cells[4] + "|" + cells[8]);
        }
        // Two threads can finish in any order, so the views are sorted before comparing.
        views.sort(null);
        assertEquals(Arrays.asList(
                MISSING_VIEW + "||false|Received http 404 but expected 200 http response status code",
                "/views/SuperstoreSales/Overview||true|", "/views/SuperstoreSales/Profit||true|",
                "/views/SuperstoreSales/Sales||true|"), views);
        // A header plus four views; the message shows all lines when the count is off.
        assertTrue(lines.toString(), lines.size() == 5);
    }
}
