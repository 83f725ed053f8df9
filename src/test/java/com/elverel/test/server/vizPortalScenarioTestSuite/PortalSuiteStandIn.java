package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.perfTestSuite.ViewFetcher;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jmeter.samplers.SampleResult;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in server on a free port with the content and users a perf run expects (published
 * workbooks and data sources with tags, site administrators, viewers, a publisher, and the
 * ZZZZZZ... projects, groups and users the delete tests remove), and a config folder naming it:
 * ServerTestConfig.yaml, PerfTestConfig.yaml and the user pool (passwords encrypted with the
 * master password, as the pool keeps them). The suites' configs, user pool and pool of views are
 * static; they are put back afterwards.
 */
public class PortalSuiteStandIn extends ExternalResource
{
    public static final String ADMIN = "admin";
    /**
     * writeConfig encrypts the user pool's passwords with it.
     */
    public static final String MASTER_PASSWORD = "portal-suites-master";

    /** name, password, pool role, site role on the default site */
    private static final String[][] POOL = {
        { ADMIN, "admin", "serveradmin", null },
        { "siteadmin1", "sa1-secret", "siteadmin", "SiteAdministratorCreator" },
        { "siteadmin2", "sa2-secret", "siteadmin", "SiteAdministratorExplorer" },
        { "viewer1", "v1-secret", "viewerorinteractor", "Explorer" },
        { "viewer2", "v2-secret", "viewerorinteractor", "Viewer" },
        { "publisher1", "p1-secret", "publisheronly", "Publisher" },
    };

    /**
     * Created and deleted by hand in before and after, because this class is itself the rule.
     */
    private final TemporaryFolder m_folder = new TemporaryFolder();
    private StandInServer m_server;
    private File m_configFolder;
    private String m_configuredWorkbooks;
    private String m_configuredDatasources;

    @Override
    protected void before() throws Throwable
    {
        m_folder.create();
        // The admin password here matches admin's entry in POOL.
        m_server = new StandInServer("127.0.0.1", 0, new ServerState(ADMIN, "admin"));
        // Started before writeConfig: with port 0, the URL the config names is known only once the
        // server is running.
        m_server.start();
        m_configFolder = m_folder.newFolder("config");
        writeConfig();
        // PerfTestConfig is the plans' to load (LoadSessionSetup), from the config folder
        ServerTestConfig.loadConfiguration(new File(m_configFolder, "ServerTestConfig.yaml").getPath());
        // Emptied before the plans load the pool, so it holds only this config's users.
        resetUserPool();
        // the test content of config/, whatever an earlier test left configured
        VizportalApiLibConfig content = VizportalApiLibConfig.getInstance();
        m_configuredWorkbooks = content.getTestWorkbooksLocation();
        m_configuredDatasources = content.getTestDatasourcesLocation();
        // Relative to the working directory.
        content.setTestWorkbooksLocation(new File("config/testcontent/workbooks").getAbsolutePath());
        content.setTestDatasourcesLocation(new File("config/testcontent/datasources").getAbsolutePath());
        // Last, once the server is up and the configuration naming it is loaded, since it signs in
        // and publishes through the API.
        seed();
    }

    @Override
    protected void after()
    {
        // Undoes before. The statics are reset so the next test loads its own config and pool.
        TabHttpRequest.clearCookieStore();
        m_server.stop();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(m_configuredWorkbooks);
        VizportalApiLibConfig.getInstance().setTestDatasourcesLocation(m_configuredDatasources);
        resetUserPool();
        // The next plan's LoadSessionSetup then loads PerfTestConfig again from its own config
        // folder.
        setStatic(PerfTestConfig.class, "s_perfTestConfig", null);
        // the pool of views LoadSessionSetup made from this server
        setStatic(ViewFetcher.class, "s_fetcher", null);
        ServerTestConfig.loadConfiguration(null);
        m_folder.delete();
    }

    public StandInServer getServer()
    {
        return m_server;
    }

    public ServerState getState()
    {
        return m_server.getState();
    }

    public File getConfigFolder()
    {
        return m_configFolder;
    }

    /**
     * Runs a plan of the test resources (portalsuites) against this server, its ConfigFolderPath
     * set to the config folder, and answers the samples in the order they occurred.
     */
    public List<SampleResult> runPlan(String planName) throws IOException
    {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("configFolderPath", m_configFolder.getPath());
        // The plan path is relative to the working directory; configFolderPath reaches the plan as
        // a JMeter property.
        return JmeterPlanRunner.run(new File("src/test/resources/portalsuites/" + planName), properties);
    }

    /**
     * The labels of the samples.
     */
    public static List<String> labels(List<SampleResult> samples)
    {
        List<String> labels = new ArrayList<String>();
        for (SampleResult sample : samples)
        {
            labels.add(sample.getSampleLabel());
        }
        return labels;
    }

    /**
     * The labels and messages of the sample and its sub-samples that failed.
     */
    public static List<String> failures(SampleResult sample)
    {
        // Depth first: a sample's failure is listed before its sub-samples'.
        List<String> failures = new ArrayList<String>();
        if (!sample.isSuccessful())
        {
            failures.add(sample.getSampleLabel() + ": " + sample.getResponseMessage());
        }
        for (SampleResult sub : sample.getSubResults())
        {
            failures.addAll(failures(sub));
        }
        return failures;
    }

    private void writeConfig() throws IOException
    {
        write("ServerTestConfig.yaml", "default {\n"
                + "hostUri: " + m_server.getUrl() + "\n"
                + "users:\n"
                + "  - !!com.elverel.test.server.configuration.User\n"
                + "    name: " + ADMIN + "\n"
                + "    password: admin\n"
                + "    role: SystemAdmin\n"
                + "}\n");
        // loginUsersCsvFileName names the userpool.csv written below.
        write("PerfTestConfig.yaml", "default {\nvizDataSource: api\nloginUsersCsvFileName: userpool.csv\n}\n");
        CSharpCompatibleCryptoUtil crypto = CSharpCompatibleCryptoUtil.getInstance();
        // Sets the password on the shared instance before encrypting, and it stays set for later
        // users of that instance.
        crypto.setPassword(MASTER_PASSWORD);
        // One header line, then one line per user with name, encrypted password and pool role.
        StringBuilder csv = new StringBuilder("username,password,role\n");
        for (String[] user : POOL)
        {
            csv.append(user[0]).append(',').append(crypto.encryptAndEncode(user[1])).append(',').append(user[2])
                    .append('\n');
        }
        write("userpool.csv", csv.toString());
    }

    private void write(String name, String content) throws IOException
    {
        Files.write(new File(m_configFolder, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private void seed()
    {
        ServerState state = getState();
        int site = state.getDefaultSiteId();
        for (String[] user : POOL)
        {
            // admin has no site role here; it is the ServerState's own administrator and already
            // exists.
            if (user[3] != null)
            {
                ServerState.setSiteRole(state.createUser(user[0], null, user[1], null), site, user[3]);
            }
        }
        // the fixed user of VizPortalTestConfig.getDebugUser
        ServerState.setSiteRole(state.createUser("workgroupuser", null, "PASSWORD_PLACEHOLDER", null), site,
                "SiteAdministratorCreator");
        for (int i = 1; i <= 3; i++)
        {
            // Each ZZZZZZ user is a viewer on the default site, and each ZZZZZZ group starts
            // empty.
            ServerState.setSiteRole(state.createUser("ZZZZZZUser" + i, null, "zz-secret", null), site, "Viewer");
            JsonObject group = new JsonObject();
            group.addProperty("name", "ZZZZZZGroup" + i);
            group.addProperty("siteId", site);
            group.add("userIds", new JsonArray());
            state.insert(ServerState.GROUPS, group);
        }
        // group 1 holds a viewer and the publisher (the scenario plan's TestUserGroupIds)
        for (String member : new String[] { "viewer1", "publisher1" })
        {
            // Reads group id 1, taken to be ZZZZZZGroup1 as the first group inserted into this
            // fresh state.
            state.get(ServerState.GROUPS, 1).getAsJsonArray("userIds").add(state.findUser(member).get("id").getAsInt());
        }

        ServerStateManager.loginViaApi();
        ServerStateManager manager = new ServerStateManager();
        manager.createProject("ZZZZZZTestProject1", "to be deleted");
        manager.createProject("Sales Reports", "quarterly");
        // one tag each: the stand-in's getFieldValues answers 500 for a tags field of any other length
        manager.publishWorkbook("default", "Superstore", ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK,
                "regional");
        manager.publishWorkbook("Sales Reports", "Summary", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK,
                "sales");
        manager.publishDatasource("default", "Sales Extract", ServerStateManager.DataSourceFile.EXCEL_EXTRACT,
                "sales");
        manager.publishDatasource("Sales Reports", "Orders Live", ServerStateManager.DataSourceFile.MYSQL, "orders");
        // The plans then start without the seeding session.
        TabHttpRequest.clearCookieStore();
    }

    /**
     * Empties VizPortalTestConfig's user pools, which keep what every earlier load appended.
     */
    private static void resetUserPool()
    {
        for (String pool : new String[] { "s_userPoolServerAdmins", "s_userPoolSiteAdmins",
                "s_userPoolViewerInteractors", "s_userPoolPublihsersOnly", "s_userPoolAnyUser" })
        {
            setStatic(VizPortalTestConfig.class, pool, new ArrayList<Object>());
        }
        for (String index : new String[] { "s_userPoolServerAdminIndex", "s_userPoolSiteAdminIndex",
                "s_userPoolPublisherOnlyIndex", "s_userPoolViewerInteractorIndex", "s_userPoolAnyUserIndex",
                "s_tgUsersBlockStart" })
        {
            // Back to the start of each pool.
            setStatic(VizPortalTestConfig.class, index, 0);
        }
        setStatic(VizPortalTestConfig.class, "s_userTgMap", new HashMap<Object, Object>());
    }

    /**
     * Field names are used as they stand. A renamed field fails the test with
     * IllegalStateException, which also keeps after() free of checked exceptions.
     */
    private static void setStatic(Class<?> type, String name, Object value)
    {
        try
        {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
