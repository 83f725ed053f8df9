package com.elverel.test.server.webclientUILib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.webclientUILib.common.IPlatformSetup;
import com.elverel.test.server.webclientUILib.common.OnPremPlatformSetup;
import com.elverel.test.server.webclientUILib.common.PlatformSetupFactory;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 027's platform setup for an on-premises server, against the stand-in server: the site and the
 * pool's users are created, a workbook is published to the site, the test runner signs in.
 */
public class PlatformSetupJobTest {
    private static final String SITE = "webclient";

    private static ServerTestConfig s_config = ServerTestConfig.getInstance();
    private static StandInServer s_server;
    private static String s_configuredHost;
    private static ArrayList<? extends User> s_configuredUsers;
    private static String s_configuredSite;

    @BeforeClass
    public static void startServer() throws Exception {
        User admin = UserPool.DEFAULT.getUserConfig();
        s_server = new StandInServer("127.0.0.1", 0, new ServerState(admin.getName(), admin.getPassword()));
        s_server.start();
        s_configuredHost = s_config.getHostUri();
        s_config.setHostUri(s_server.getUrl());
        // the setup takes its six users (UserPool DEFAULT, USER1..USER5) and its site from the config
        s_configuredUsers = s_config.getUsers();
        s_configuredSite = s_config.getBrowserClientSiteName();
        ArrayList<User> users = new ArrayList<>();
        users.add(admin);
        for (int i = 1; i <= 5; i++) {
            users.add(new User("user" + i, "user" + i, "User " + i, "user" + i + "@example.org"));
        }
        s_config.setUsers(users);
        s_config.setBrowserClientSiteName(SITE);
    }

    @AfterClass
    public static void stopServer() {
        s_config.setHostUri(s_configuredHost);
        s_config.setUsers(s_configuredUsers);
        s_config.setBrowserClientSiteName(s_configuredSite);
        s_server.stop();
    }

    @Test
    public void createsSiteAndUsersPublishesAWorkbookAndSignsIn() throws Exception {
        IPlatformSetup platform = PlatformSetupFactory.getPlatform();
        assertTrue(platform instanceof OnPremPlatformSetup);

        platform.instantiateUsersAndSite();
        platform.createUsersAndSite();
        String workbook = new File(PlatformSetupJobTest.class.getResource("/009_webclient/Superstore.twb").toURI()).getPath();
        platform.publishWorkbook("Superstore", null, null, false, true, workbook);
        UserLoginResponse login = platform.signInViaApi();

        assertEquals(200, login.responseCode);
        assertNotNull(login.workgroup_session_id);
        ServerState state = s_server.getState();
        JsonObject site = state.findSite(SITE);
        int siteId = site.get("id").getAsInt();
        for (String name : new String[] { "user1", "user2", "user3", "user4", "user5" }) {
            assertNotNull(name, ServerState.siteRole(state.findUser(name), siteId));
        }
        assertEquals("Creator", ServerState.siteRole(state.findUser("user1"), siteId));
        JsonObject published = state.find(ServerState.WORKBOOKS, w -> ServerState.named(w, "name", "Superstore"));
        assertEquals(siteId, published.get("siteId").getAsInt());
        assertEquals(state.findUser("user1").get("id").getAsInt(), published.get("ownerId").getAsInt());
        assertEquals("Sales,Profit,Overview", state.list(ServerState.VIEWS, v -> v.get("workbookId").getAsInt()
                == published.get("id").getAsInt()).stream().map(v -> v.get("name").getAsString()).collect(Collectors.joining(",")));
    }
}
