package com.elverel.test.server.perfTestSuite;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in server the perf samplers run against in the tests (on a free port), with the jobs'
 * content: the users of userpool.csv (user1 and user2 explorers, publisher a creator, each with
 * their name as password) and the workbook Superstore published by publisher (views Sales 1,
 * Profit 2, Overview 3); and the samplers' ConfigFolderPath folder: the files of
 * src/test/resources/perf and a ServerTestConfig.yaml pointing at the server.
 */
public class PerfStandIn extends ExternalResource
{
    /**
     * The password CSharpCompatibleCryptoUtil gets in before().
     */
    public static final String MASTER_PASSWORD = "perf-master";
    /**
     * Copied from /perf of the test resources; a name without a resource gives a null stream, and
     * Files.copy then fails.
     */
    private static final String[] CONFIG_FILES = { "PerfTestConfig.yaml", "PublicTestConfig.yaml", "userpool.csv",
        "vizpool.csv", "vizhomes.csv", "Superstore.twb" };

    private final TemporaryFolder m_folder = new TemporaryFolder();
    private StandInServer m_server;

    @Override
    protected void before() throws Throwable
    {
        m_folder.create();
        ServerState state = new ServerState("admin", "admin");
        for (String[] user : new String[][] { { "user1", "Explorer" }, { "user2", "Explorer" }, { "publisher", "Creator" } })
        {
            // Each user's password is its name, matching userpool.csv; the second entry is the
            // site role.
            ServerState.setSiteRole(state.createUser(user[0], null, user[0], null), state.getDefaultSiteId(), user[1]);
        }
        // Port 0 lets the server take a free port; getUrl carries the port it took.
        m_server = new StandInServer("127.0.0.1", 0, state);
        m_server.start();
        for (String name : CONFIG_FILES)
        {
            try (InputStream in = getClass().getResourceAsStream("/perf/" + name))
            {
                Files.copy(in, new File(m_folder.getRoot(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File serverTestConfig = new File(m_folder.getRoot(), "ServerTestConfig.yaml");
        // A default section with the server's URL and its admin, written with %n line ends before
        // it is loaded.
        Files.write(serverTestConfig.toPath(), String.format("default {%nhostUri: %s%nenvSku: server%nusers:%n"
                + "  - !!com.elverel.test.server.configuration.User%n    name: admin%n    password: admin%n"
                + "    role: SystemAdmin%n}%n", m_server.getUrl()).getBytes(StandardCharsets.UTF_8));
        // Loaded before publishing, so the clients below talk to this server.
        ServerTestConfig.loadConfiguration(serverTestConfig.getPath());
        CSharpCompatibleCryptoUtil.getInstance().setPassword(MASTER_PASSWORD);
        // Each test has a new server, so views read for an earlier one must not be reused.
        forgetViews();
        // No cookie of an earlier test may carry a session into this one.
        TabHttpRequest.clearCookieStore();
        publish("Superstore");
    }

    @Override
    protected void after()
    {
        TabHttpRequest.clearCookieStore();
        m_server.stop();
        ServerTestConfig.loadConfiguration(null);
        m_folder.delete();
    }

    /**
     * Lets the next session setup read the viz pool again: ViewFetcher reads it once in a JVM (a
     * JMeter run), but each test has a server of its own.
     */
    public void forgetViews() throws Exception
    {
        // Reflection on the private static s_fetcher: renaming that field breaks this with
        // NoSuchFieldException at run time.
        Field fetcher = ViewFetcher.class.getDeclaredField("s_fetcher");
        fetcher.setAccessible(true);
        fetcher.set(null, null);
    }

    public ServerState getState()
    {
        return m_server.getState();
    }

    public File getConfigFolder()
    {
        return m_folder.getRoot();
    }

    /**
     * Publishes a workbook of the config folder (name.twb) to the Default project, as the publisher.
     */
    public void publish(String workbook) throws Exception
    {
        DesktopApi desktopApi = DesktopApi.getNewInstance();
        desktopApi.userLogin("publisher", "publisher", "");
        desktopApi.publishWorkbook("Default", workbook, "file", null,
                new File(m_folder.getRoot(), workbook + ".twb").getPath(), null, false, true, null, null);
        // Drops the publisher's session so the samplers start without one.
        TabHttpRequest.clearCookieStore();
    }

    /**
     * Writes a file of the config folder.
     */
    public void write(String name, String content) throws Exception
    {
        Files.write(new File(m_folder.getRoot(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The context a plan gives a sampler: ConfigFolderPath and ServerUrl, then these names and values.
     */
    public JavaSamplerContext context(String... namesAndValues)
    {
        Arguments arguments = new Arguments();
        arguments.addArgument("ConfigFolderPath", m_folder.getRoot().getPath());
        arguments.addArgument("ServerUrl", m_server.getUrl());
        // Pairs are taken while both halves exist, so a trailing name without a value is ignored:
        // ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
        {
            arguments.addArgument(namesAndValues[i], namesAndValues[i + 1]);
        }
        return new JavaSamplerContext(arguments);
    }

    /**
     * A sampler made by its class name, as JMeter's JavaSampler makes it.
     */
    public static JavaSamplerClient sampler(String className) throws Exception
    {
        return (JavaSamplerClient) Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
