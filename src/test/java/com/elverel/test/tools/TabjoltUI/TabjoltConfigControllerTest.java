package com.elverel.test.tools.TabjoltUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.data.retriever.config.objects.DataRetrieverConfig;
import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.serveradministration.client.MockTsmApi;
import com.elverel.test.serveradministration.client.MockTsmApi.HttpMethod;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.test.tools.ChildJvm;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * The configuration tool's controller on copies of the config files, against the stand-in server
 * and, for the cluster nodes, 028's MockTsmApi; run in a JVM started in a folder holding the
 * copies, since its files are relative to the working folder.
 */
public class TabjoltConfigControllerTest {
    /**
     * Copied into the child's config folder, so the controller edits copies and the originals stay
     * as they are.
     */
    private static final List<String> CONFIG_FILES = Arrays.asList("ServerTestConfig.yaml", "CommonTestConfig.yaml",
            "PerfTestConfig.yaml", "dataretriever.templ.config", "vizpool.csv");

    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    /**
     * The steps of the tool's window against the stand-in server, whose administrator (args 0 and
     * 1) it signs in as, and MockTsmApi with two nodes: the master password (arg 3), server URL and
     * user, a connection test, the data retriever's hosts from the cluster nodes, no JMX port
     * lookup, one more view (arg 2) in the viz pool, and the check of a view URL.
     */
    public static void main(String[] args) throws Exception {
        // A step that throws ends the JVM, which the stand-ins' threads would keep alive.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); System.exit(1); });
        StandInServer server = new StandInServer("127.0.0.1", 0, new ServerState(args[0], args[1]));
        server.start();
        MockTsmApi tsm = MockTsmApi.getInitialized();
        // node1 has an IP and a fully qualified name; node2 only a bare name.
        tsm.nodes(HttpMethod.GET, Arrays.asList("node1", "node2"));
        tsm.node(HttpMethod.GET, "node1", nodeInfo("10.0.0.5", "node1.example.com"));
        tsm.node(HttpMethod.GET, "node2", nodeInfo("node2"));
        // The test reads the server's free port from this line.
        System.out.println("serverUrl=" + server.getUrl());

        // Set first: the user password saved next is expected to decrypt with this master
        // password.
        TabjoltConfigController.setMasterPassword(args[3]);
        TabjoltConfigController.editServerTestConfig(server.getUrl(), args[0], args[1]);
        TabjoltConfigController.attemptConnection();
        TabjoltConfigController.editDataRetriever(true);
        TabjoltConfigController.setPerformJmxPortLookup(false);
        // A relative path, so it reads the copy in the working folder; args[2] is appended as it
        // is, so the file must end in a line break for the view to get a line of its own.
        String vizpool = new String(Files.readAllBytes(Paths.get(StringLiterals.vizpoolPath)), StandardCharsets.UTF_8);
        TabjoltConfigController.writeToVizpool(vizpool + args[2]);
        // A site view URL with no views section, expected to come back as a message.
        System.out.println("vizpoolCheck=" + TabjoltConfigController.validateVizpool("/site/Other/wb/Sheet1", new JProgressBar(), new JLabel()));

        tsm.close();
        server.stop();
        // The stand-in's request threads would keep the JVM alive.
        System.exit(0);
    }

    @Test
    public void editsTheConfigCopiesAndGivesTheClusterNodesToTheDataRetriever() throws Exception {
        Path config = m_temp.newFolder("config").toPath();
        for (String file : CONFIG_FILES) {
            Files.copy(Paths.get("config", file), config.resolve(file));
        }
        Files.copy(Paths.get("src/test/resources/perftools/log4j.properties"), config.resolve("log4j.properties"));
        int tsmPort;
        // A port free at this moment, handed to MockTsmApi through the config copy.
        try (ServerSocket socket = new ServerSocket(0)) {
            tsmPort = socket.getLocalPort();
        }
        String adminConfig = new String(Files.readAllBytes(Paths.get("config/ServerAdministrationConfig.yaml")), StandardCharsets.UTF_8);
        // (?m) makes ^ match at each line, so every mockServerPort or port line at any indent gets
        // the port: "  port: 1234" becomes "  port: " plus tsmPort.
        Files.write(config.resolve("ServerAdministrationConfig.yaml"),
                adminConfig.replaceAll("(?m)^(\\s*(mockServerPort|port)): \\d+", "$1: " + tsmPort).getBytes(StandardCharsets.UTF_8));

        // MockTsmApi serves the admin UI's files from TAB_ROOT; 028's tests have a plain one.
        ChildJvm run = ChildJvm.run(m_temp.getRoot(),
                Collections.singletonMap("TAB_ROOT", new File("src/test/resources/serveradministration").getAbsolutePath()),
                Arrays.asList("-Dconfig.dir=" + config), TabjoltConfigControllerTest.class, "perfadmin", "perf-pass",
                "/views/ThreeSheets/Sheet2", "tool-master");
        // The child's output is the message; the uncaught-exception handler turns any failing step
        // into exit code 1.
        assertEquals(run.output, 0, run.exitCode);
        Matcher serverUrl = Pattern.compile("serverUrl=(\\S+)").matcher(run.output);
        assertTrue(run.output, serverUrl.find());
        // a site's view URL without its views section is reported, not a crash
        assertTrue(run.output, run.output.contains("vizpoolCheck=<html>Unable to access") && run.output.contains("<br>1. /site/Other/wb/Sheet1"));

        ServerTestConfig saved = new Yaml(new Constructor(ServerTestConfig.class)).load(section(config.resolve("ServerTestConfig.yaml")));
        assertEquals(serverUrl.group(1), saved.getHostUri());
        // The copied file's admin name stays; the credentials given go to the users list instead.
        assertEquals("admin", saved.getAdminUsernameFromConfig());
        CSharpCompatibleCryptoUtil crypto = CSharpCompatibleCryptoUtil.getInstance();
        crypto.setPassword("tool-master");
        // Exactly one user, its password decrypted with the master password passed to the child.
        assertEquals(Arrays.asList("perfadmin:perf-pass"),
                saved.getUsers().stream().map(u -> u.getName() + ":" + crypto.decodeAndDecrypt(u.getPassword())).collect(Collectors.toList()));

        PerfTestConfig perfTestConfig = new Yaml(new Constructor(PerfTestConfig.class)).load(section(config.resolve("PerfTestConfig.yaml")));
        assertEquals(false, perfTestConfig.getPerformJmxPortLookup());
        // The password already in the copied file decrypts with the same master password.
        assertEquals("coretest", crypto.decodeAndDecrypt(perfTestConfig.getTestResultOutputDatabase().getPassword()));

        // The copied file's one view, then the one the child appended.
        assertEquals(Arrays.asList("/views/OneSheet/Sheet1", "/views/ThreeSheets/Sheet2"), Files.readAllLines(config.resolve("vizpool.csv")));

        // node2 has no fully qualified address; this machine is no node, so it is added as localhost.
        DataRetrieverConfig dataRetriever = DataRetrieverConfig.loadConfig(config.resolve("dataretriever.templ.config").toString());
        assertEquals(Arrays.asList("localhost [MachineStatusWindows]", "node1.example.com [MachineStatusLinux, ServerProcesses]"),
                dataRetriever.getHosts().stream().map(h -> h.getName() + " " + h.getApplicableCounterGroups()).collect(Collectors.toList()));
        // The JMX service URL stays a template with %s and %d unfilled.
        assertEquals("service:jmx:rmi:///jndi/rmi://%s:%d/jmxrmi", dataRetriever.getJmx().getComponents().get(0).getServiceURL());
    }

    /**
     * The settings of a config file the controller wrote: its one section, without the framing.
     */
    private static String section(Path configFile) throws Exception {
        String text = new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
        // The framing must be exactly "default {\n" at the start and "\n}\n" at the end; otherwise
        // the text is the failure message.
        assertTrue(text, text.startsWith("default {\n") && text.endsWith("\n}\n"));
        // The last setting keeps its line break; only "}\n" is cut.
        return text.substring("default {\n".length(), text.length() - "}\n".length());
    }

    private static NodeInfoType nodeInfo(String... addresses) {
        // Only the addresses are set, added to the list getAddresses() returns.
        NodeInfoType nodeInfo = new NodeInfoType();
        nodeInfo.getAddresses().addAll(Arrays.asList(addresses));
        return nodeInfo;
    }
}
