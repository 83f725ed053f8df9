package com.elverel.test.tools.perfRunHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.test.tools.ChildJvm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The perf run harness as a program: JMeter (a script standing in for it) on a test plan, its
 * .jtl and a perf counter CSV streamed into the local PostgreSQL of config/PerfTestConfig.yaml;
 * a finished run's results; and once with that database unreachable.
 */
public class PerfRunHarnessTest {
    /**
     * A relative path, resolved against this JVM's working folder rather than the child's.
     */
    private static final Path TEST_DATA = Paths.get("src/test/resources/perftools");

    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    @BeforeClass
    public static void createTables() throws Exception {
        // The whole schema script is executed as one statement string; a missing resource gives a
        // null stream and the read fails.
        try (InputStream schema = PerfRunHarnessTest.class.getResourceAsStream("/perfresults/schema.sql");
             Connection connection = connect(); Statement st = connection.createStatement()) {
            st.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void runsJmeterAndStoresTheRunWithItsSamplesTestNamesAndCounters() throws Exception {
        File root = m_temp.getRoot();
        Files.copy(TEST_DATA.resolve("results.jtl"), root.toPath().resolve("results.jtl"));
        Files.createDirectories(root.toPath().resolve("bin"));
        // bin/jmeter under the root is the program the harness runs through --rootPath; the
        // arguments it was given are read back from jmeter.args at the root.
        File jmeter = Files.copy(TEST_DATA.resolve("bin/jmeter"), root.toPath().resolve("bin/jmeter")).toFile();
        // Files.copy does not promise to keep file attributes, so the execute bit is set again on
        // the copy.
        jmeter.setExecutable(true);
        File results = m_temp.newFolder("results");
        // The counter CSV in the results folder is the source of the three perf_counters rows
        // checked below.
        Files.copy(TEST_DATA.resolve("perfcounter.csv"), results.toPath().resolve("perfcounter.csv"));
        // Replacing an empty string with an empty string leaves the config text unchanged.
        File config = copyConfig("", "");

        // Traced from these arguments: -c 2 gives -JthreadCount=2, -d 30 gives -Jduration=30, -i
        // pass1 gives -JtestPassId=pass1 and the stored testpass_id, -o and -e give owner and
        // environment, and the override section name gives PerfTestConfigOverride=missingview.
        ChildJvm run = ChildJvm.run(root, Collections.emptyMap(), Arrays.asList("-Dconfig.dir=" + config),
                PerfRunHarness.class, "--rootPath", root.getPath(), "-f", "testplans", "-t", "ViewVizTest.jmx",
                "-p", results.getPath(), "-c", "2", "-d", "30", "-u", "http://127.0.0.1:8180", "-i", "pass1",
                "-o", "perftools", "-e", "local", "-z", "vizPoolFile=Vizpool.csv", "--perfTestConfigOverrideSectionName", "missingview");

        int runId = storedRunId(run);
        List<String> jmeterArgs = Files.readAllLines(root.toPath().resolve("jmeter.args"));
        // containsAll checks that each argument is present, not their order or the absence of
        // others.
        assertTrue(jmeterArgs.toString(), jmeterArgs.containsAll(Arrays.asList("-n", "-t", "testplans/ViewVizTest.jmx",
                "-l", new File(results, "results.jtl").getPath(), "-Jjmeter.save.saveservice.output_format=xml",
                "-JthreadCount=2", "-Jduration=30", "-JserverUrl=http://127.0.0.1:8180", "-JtestPassId=pass1",
                "PerfTestConfigOverride=missingview")));

        try (Connection connection = connect(); Statement st = connection.createStatement()) {
            // Five samples with one error match the five rows below, one of them a 404; booleans
            // read back as t and f in PostgreSQL's text form.
            assertEquals(Arrays.asList("perftools|local|pass1|ViewVizTest_vizpool|5|1|t|t"), rows(st,
                    "select owner, environment, testpass_id, test_subgroup, sample_count, error_count, is_valid, end_time is not null "
                            + "from perf_runs where run_id = " + runId));
            // Ordering by time, then parents first, then name makes the list deterministic: on
            // thread 2 the ViewVizTest sample comes before its two non-parent samples
            // bootstrapSession and renderTile.
            assertEquals(Arrays.asList("LogInTest|t|Viewers 1|1|200|t", "ViewVizTest|t|Viewers 1|2|200|t",
                    "bootstrapSession|f|Viewers 1|2|200|t", "renderTile|f|Viewers 1|2|200|t", "ViewVizTest|t|Viewers 1|1|404|f"),
                    rows(st, "select t.name, t.is_parent, g.name, s.thread_num, s.response_code, s.success from perf_samples s "
                            + "join perf_tests t using (test_id) join perf_thread_groups g using (thread_group_id) where run_id = "
                            + runId + " order by s.time_stamp, t.is_parent desc, t.name"));
            // An empty instance shows as nothing between the bars, so it is stored as an empty
            // string; a NULL would read as null through String.join.
            assertEquals(Arrays.asList("localhost|MachineStatusLinux|usage||12.5", "localhost|MachineStatusLinux|usage||40.25",
                    "node1.example.com|ServerProcesses|% Processor Time|java, 1|7"),
                    rows(st, "select host, counter_group, counter, instance, value from perf_counters where run_id = " + runId + " order by time_stamp, host"));
            assertEquals(Arrays.asList("cpu", "disk", "network"),
                    rows(st, "select distinct category from perf_server_config where run_id = " + runId + " order by 1"));
        }
    }

    /**
     * A finished run's results, with the database password encrypted as the configuration tool
     * writes it with a master password: every sample and every counter line is stored.
     */
    @Test
    public void storesAFinishedRunsSamplesAndCounters() throws Exception {
        File results = m_temp.newFolder("results");
        Files.copy(TEST_DATA.resolve("results.jtl"), results.toPath().resolve("results.jtl"));
        // The counter file has a suffix here and still gives the three counter rows checked at the
        // end.
        Files.copy(TEST_DATA.resolve("perfcounter.csv"), results.toPath().resolve("perfcounter_x.csv"));
        // The password is encrypted in this JVM with the same master password the child gets
        // through -DmasterPassword, so the child can decrypt it; every occurrence of "password:
        // coretest" in the config is replaced.
        CSharpCompatibleCryptoUtil.getInstance().setPassword("perf-master");
        File config = copyConfig("password: coretest", "password: " + CSharpCompatibleCryptoUtil.getInstance().encryptAndEncode("coretest"));

        ChildJvm run = ChildJvm.run(m_temp.getRoot(), Collections.emptyMap(), Arrays.asList("-Dconfig.dir=" + config,
                "-DmasterPassword=perf-master"), PerfRunHarness.class, "-a", "true", "-p", results.getPath(), "-t", "P.jmx");

        int runId = storedRunId(run);
        try (Connection connection = connect(); Statement st = connection.createStatement()) {
            // The subquery counts the counter rows of the same run, so both numbers come from one
            // row: 5 samples and 3 counters.
            assertEquals(Arrays.asList("5|3"), rows(st, "select sample_count, (select count(*) from perf_counters c "
                    + "where c.run_id = r.run_id) from perf_runs r where run_id = " + runId));
        }
    }

    /**
     * The samples inside an UberResult sample are left out, however many there are.
     */
    @Test
    public void leavesOutEverySampleInsideAnUberResult() throws Exception {
        File results = m_temp.newFolder("results");
        // The shared prefix ends at lb=, so each line below adds its label and its own ending; the
        // first becomes a <sample> element named UberResult that holds a and b and is closed by
        // </sample>.
        String sample = "<httpSample t=\"5\" lt=\"5\" ts=\"1700000000000\" s=\"true\" rc=\"200\" rm=\"OK\" tn=\"Viewers 1-1\" by=\"9\" ng=\"1\" na=\"1\" lb=";
        Files.write(results.toPath().resolve("results.jtl"), String.join("\n", "<testResults version=\"1.2\">",
                sample.replace("<httpSample", "<sample") + "\"UberResult\">", sample + "\"a\"/>", sample + "\"b\"/>", "</sample>",
                sample + "\"LogInTest\"/>", "</testResults>").getBytes(StandardCharsets.UTF_8));

        // There is no counter file in this results folder, so counters are skipped.
        ChildJvm run = ChildJvm.run(m_temp.getRoot(), Collections.emptyMap(), Arrays.asList("-Dconfig.dir=" + copyConfig("", "")),
                PerfRunHarness.class, "-a", "true", "-p", results.getPath(), "-t", "P.jmx", "--skipcounters", "true");

        int runId = storedRunId(run);
        try (Connection connection = connect(); Statement st = connection.createStatement()) {
            // Only LogInTest is stored: neither a nor b, nor the UberResult sample itself.
            assertEquals(Arrays.asList("LogInTest"), rows(st, "select t.name from perf_samples s join perf_tests t using (test_id) "
                    + "where run_id = " + runId));
        }
    }

    @Test
    public void reportsAnUnreachableDatabase() throws Exception {
        int closedPort;
        // The port is taken from a socket that is closed at the end of the block, so nothing
        // listens on it when the child connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File results = m_temp.newFolder("results");
        Files.copy(TEST_DATA.resolve("results.jtl"), results.toPath().resolve("results.jtl"));
        // The port in the config is a quoted string, so the match text includes the quotes.
        File config = copyConfig("port: \"5432\"", "port: \"" + closedPort + "\"");

        ChildJvm run = ChildJvm.run(m_temp.getRoot(), Collections.emptyMap(), Arrays.asList("-Dconfig.dir=" + config),
                PerfRunHarness.class, "-a", "true", "-p", results.getPath(), "-t", "ViewVizTest.jmx");

        assertNotEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("Unable to get DB Helper instance"));
        assertTrue(run.output, run.output.contains("Connection to 127.0.0.1:" + closedPort + " refused"));
    }

    private static int storedRunId(ChildJvm run) {
        // The exit code is checked first, so a failing run reports the child's whole output.
        assertEquals(run.output, 0, run.exitCode);
        Matcher runIdMatch = Pattern.compile("Perf run result have been stored. Please use this RUN ID (\\d+)").matcher(run.output);
        assertTrue(run.output, runIdMatch.find());
        return Integer.parseInt(runIdMatch.group(1));
    }

    /**
     * A config folder with a copy of config/PerfTestConfig.yaml, a setting in it replaced, and
     * console logging.
     */
    private File copyConfig(String setting, String replacement) throws IOException {
        // TemporaryFolder refuses to create an existing folder, so each test can call this only
        // once.
        File config = m_temp.newFolder("config");
        // String.replace changes every occurrence of the setting; with both arguments empty the
        // text stays the same.
        String text = new String(Files.readAllBytes(Paths.get("config/PerfTestConfig.yaml")), StandardCharsets.UTF_8)
                .replace(setting, replacement);
        Files.write(config.toPath().resolve("PerfTestConfig.yaml"), text.getBytes(StandardCharsets.UTF_8));
        Files.copy(TEST_DATA.resolve("log4j.properties"), config.toPath().resolve("log4j.properties"));
        return config;
    }

    private static Connection connect() throws SQLException {
        // The same database and account the schema is created in, independent of the edited config
        // copy.
        return DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/coretest", "coretest", "coretest");
    }

    /**
     * Each row becomes its column values joined with a bar, in column order, which is the form of
     * the expected lists above.
     */
    private static List<String> rows(Statement st, String query) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(query)) {
            while (rs.next()) {
                List<String> values = new ArrayList<>();
                // JDBC columns are numbered from 1.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    values.add(rs.getString(i));
                }
                rows.add(String.join("|", values));
            }
        }
        return rows;
    }
}
