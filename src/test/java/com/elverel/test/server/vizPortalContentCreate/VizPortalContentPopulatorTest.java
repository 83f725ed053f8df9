package com.elverel.test.server.vizPortalContentCreate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The populator job against the stand-in server: VizPortalContentPopulator's main fills the
 * default site and one site of each size from a small load.properties and writes SiteInfo.csv;
 * the cleanup then leaves no site but the default one, no group and no user but the pool's.
 * The tool reads config/load.properties under the working directory (user.dir), here a temporary
 * folder.
 */
public class VizPortalContentPopulatorTest
{
    /**
     * Classpath folder under which resource() finds the workbooks, the datasources and
     * load.properties.
     */
    private static final String RESOURCES = "vizPortalContentCreate";

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the config folder
     * and the SiteInfo.csv the tool writes into it don't carry over between runs.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private StandInServer m_server;
    private ServerState m_state;
    /**
     * user.dir as it was before the test; stopServer restores it first.
     */
    private String m_userDir;
    /**
     * Host, users, workbook and datasource locations of the shared config singletons before the
     * test, written back by stopServer.
     */
    private String m_configuredHost;
    private ArrayList<? extends User> m_configuredUsers;
    private String m_configuredWorkbooks;
    private String m_configuredDatasources;

    /**
     * Turns a classpath resource into a file-system path through its URI. ClassLoader.getResource
     * returns null for a missing name, so a missing resource ends in a NullPointerException here
     * rather than a wrong path.
     */
    private static String resource(String name) throws Exception
    {
        return Paths.get(VizPortalContentPopulatorTest.class.getClassLoader().getResource(RESOURCES + "/" + name)
                .toURI()).toString();
    }

    @Before
    public void startServer() throws Exception
    {
        // the pool of automation users (UserPool.DEFAULT is the server administrator); workgroupuser
        // is a second server administrator, with the password of the populator's config
        ArrayList<User> pool = new ArrayList<User>();
        // Every password is the name plus "-pw" (user2 gets "user2-pw"), except workgroupuser,
        // which uses the populator config's password.
        for (String name : new String[] { "admin", "workgroupuser", "user2", "user3", "user4", "user5" })
        {
            pool.add(new User(name, name.equals("workgroupuser") ? "<password>" : name + "-pw", name, null));
        }
        // The state's administrator credentials are the same as the pool's "admin" entry.
        m_state = new ServerState("admin", "admin-pw");
        // Flagged as serverAdmin, which is why workgroupuser appears next to admin in the site
        // user lists asserted below, and why it stays on the default site after the cleanup.
        m_state.createUser("workgroupuser", null, "<password>", null).addProperty("serverAdmin", true);
        // Port 0 lets the system pick a free port, so the real address comes from getUrl() below
        // rather than from a fixed number.
        m_server = new StandInServer("127.0.0.1", 0, m_state);
        m_server.start();

        // Read before each overwrite so that stopServer can restore it.
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        m_configuredUsers = ServerTestConfig.getInstance().getUsers();
        ServerTestConfig.getInstance().setHostUri(m_server.getUrl());
        ServerTestConfig.getInstance().setUsers(pool);
        m_configuredWorkbooks = VizportalApiLibConfig.getInstance().getTestWorkbooksLocation();
        m_configuredDatasources = VizportalApiLibConfig.getInstance().getTestDatasourcesLocation();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(resource("workbooks"));
        VizportalApiLibConfig.getInstance().setTestDatasourcesLocation(resource("datasources"));

        File config = m_folder.newFolder("config");
        Files.copy(Paths.get(resource("load.properties")), config.toPath().resolve("load.properties"));
        m_userDir = System.getProperty("user.dir");
        // Set after the copy so that the tool finds config/load.properties under the temporary
        // root.
        System.setProperty("user.dir", m_folder.getRoot().getPath());
        // Drops any session cookies from an earlier server, so this run signs in afresh;
        // stopServer clears the store again.
        TabHttpRequest.clearCookieStore();
    }

    @After
    public void stopServer()
    {
        System.setProperty("user.dir", m_userDir);
        TabHttpRequest.clearCookieStore();
        VizportalApiLibConfig.getInstance().setTestDatasourcesLocation(m_configuredDatasources);
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(m_configuredWorkbooks);
        ServerTestConfig.getInstance().setUsers(m_configuredUsers);
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        m_server.stop();
    }

    /**
     * Looks up the site by its URL name and returns its numeric id from the state's JSON record.
     */
    private int siteId(String urlName)
    {
        return m_state.findSite(urlName).get("id").getAsInt();
    }

    /**
     * Names of all users that hold any role on the site, sorted so the comparison doesn't depend
     * on the order of creation.
     */
    private List<String> siteUsers(int siteId)
    {
        return m_state.list(ServerState.USERS, u -> ServerState.siteRole(u, siteId) != null).stream()
                .map(u -> u.get("name").getAsString()).sorted().collect(Collectors.toList());
    }

    @Test
    public void populateThenCleanup() throws Exception
    {
        // Takes no arguments; everything it needs comes from load.properties under the user.dir
        // set above.
        VizPortalContentPopulator.main(new String[0]);
        // the sites of the load, and no other
        assertEquals(Arrays.asList("", "Large0", "Medium0", "Small0"), m_state.list(ServerState.SITES, s -> true)
                .stream().map(s -> s.get("urlName").getAsString()).collect(Collectors.toList()));

        // The records name the default site "Default" even though its urlName in the state is the
        // empty string.
        List<SiteRecord> records = LoadConfiguration.getSiteRecords();
        assertEquals(Arrays.asList("Default", "Large0", "Medium0", "Small0"),
                records.stream().map(r -> r.siteName).collect(Collectors.toList()));
        // Index 1 is Large0 because of the order asserted just above.
        SiteRecord large = records.get(1);
        assertEquals("loaduser", large.userPrefix);
        // the default site took loaduser100..102, the large site's admin is the next one
        assertEquals(103, large.adminStartIndex);
        // With the admin at 103 and users from 104, the large site's users run 104..108 (five
        // users), so the medium site's admin is 109 and its viewer is 110.
        assertEquals(104, large.userStartIndex);
        // the medium site has an admin and a viewer, no publisher-interactor: its users start at
        // the viewer
        assertEquals(110, records.get(2).userStartIndex);
        assertEquals(2, large.groupCount);
        assertEquals("Large0Group", large.groupPrefix);
        assertEquals(2, large.projectCount);
        // The CSV is written under the temporary root's config folder; only its header line is
        // checked.
        Path csv = m_folder.getRoot().toPath().resolve("config/SiteInfo.csv");
        assertTrue(Files.readAllLines(csv).get(0).startsWith("siteName,userPrefix,"));

        // The expected list is alphabetical: admin, then loaduser103..108, then workgroupuser.
        int largeId = siteId("Large0");
        assertEquals(Arrays.asList("admin", "loaduser103", "loaduser104", "loaduser105", "loaduser106", "loaduser107",
                "loaduser108", "workgroupuser"), siteUsers(largeId));
        assertEquals("SiteAdministratorExplorer",
                ServerState.siteRole(m_state.findUser("loaduser103"), largeId));
        List<JsonObject> groups = m_state.listInSite(ServerState.GROUPS, largeId);
        assertEquals(2, groups.size());
        // Six user ids in the first group of the listing.
        assertEquals(6, groups.get(0).getAsJsonArray("userIds").size());
        // two projects besides Default, each with three data sources and a three-view workbook
        assertEquals(3, m_state.listInSite(ServerState.PROJECTS, largeId).size());
        // Six = 2 projects × 3 data sources, and the six views below = 2 workbooks × 3 views.
        assertEquals(6, m_state.listInSite(ServerState.DATASOURCES, largeId).size());
        assertEquals(2, m_state.listInSite(ServerState.WORKBOOKS, largeId).size());
        assertEquals(6, m_state.listInSite(ServerState.VIEWS, largeId).size());

        // Runs against the same ServerState, so the assertions that follow see what the cleanup
        // deleted.
        ServerCleanup.deleteSitesAndUsers();

        assertEquals(Arrays.asList(""), m_state.list(ServerState.SITES, s -> true).stream()
                .map(s -> s.get("urlName").getAsString()).collect(Collectors.toList()));
        int defaultId = m_state.getDefaultSiteId();
        assertEquals(Arrays.asList("admin", "workgroupuser"), siteUsers(defaultId));
        assertEquals(0, m_state.listInSite(ServerState.GROUPS, defaultId).size());
        // The one project left is the default site's own Default project.
        assertEquals(1, m_state.listInSite(ServerState.PROJECTS, defaultId).size());
    }
}
