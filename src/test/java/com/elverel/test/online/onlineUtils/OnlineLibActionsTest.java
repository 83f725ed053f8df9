package com.elverel.test.online.onlineUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.online.onlineLib.configuration.OnlineSite;
import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.online.site.client.OnlineTestHosts;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Publishes and deletes a workbook on the portal stand-in as the site administrator of the online
 * test config, whose user and site come from the templates through 009; the portal stand-in is
 * given that site and user first, through the portal client, as its server administrator.
 */
public class OnlineLibActionsTest {
    /**
     * The class rule folder holds both the home folder for the hosts and the workbooks folder.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static StandInServer s_portal;
    /**
     * The configured host and workbook location are kept so that stopHosts can restore them for
     * later test classes in the same JVM.
     */
    private static String s_configuredHost;
    private static String s_configuredWorkbooks;

    @BeforeClass
    public static void startHosts() throws Exception {
        OnlineTestHosts.start(s_folder.newFolder("home"));
        OnlineTestConfig.loadConfiguration("src/test/resources/online/OnlineTestConfig.yaml");

        User admin = UserPool.DEFAULT.getUserConfig();
        // Port 0 lets the system pick a free port, and the actual address is read back with getUrl
        // after start.
        s_portal = new StandInServer("127.0.0.1", 0, new ServerState(admin.getName(), admin.getPassword()));
        s_portal.start();
        s_configuredHost = ServerTestConfig.getInstance().getHostUri();
        // The API calls below take the server from ServerTestConfig, so the host URI must point at
        // the portal before the first login.
        ServerTestConfig.getInstance().setHostUri(s_portal.getUrl());
        File workbooks = s_folder.newFolder("workbooks");
        // This is a minimal workbook with one worksheet, found later by the name "OneSheet" and
        // the extension ".twb".
        Files.write(new File(workbooks, "OneSheet.twb").toPath(),
                "<?xml version='1.0' encoding='utf-8' ?>\n<workbook><worksheets><worksheet name='Sales'/></worksheets></workbook>"
                        .getBytes(StandardCharsets.UTF_8));
        s_configuredWorkbooks = VizportalApiLibConfig.getInstance().getTestWorkbooksLocation();
        // Publishing reads workbook files from this location, so it is pointed at the folder that
        // holds OneSheet.twb.
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(workbooks.getPath());
    }

    @AfterClass
    public static void stopHosts() {
        // Login cookies are cleared so that sessions do not carry over to other classes, and the
        // portal is stopped before the hosts, reversing the setup order.
        TabHttpRequest.clearCookieStore();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(s_configuredWorkbooks);
        ServerTestConfig.getInstance().setHostUri(s_configuredHost);
        s_portal.stop();
        OnlineTestHosts.stop();
    }

    @Test
    public void publishesAndDeletesAWorkbookAsTheSiteAdministrator() {
        MultiInstanceUser siteAdmin = OnlineTestConfig.getInstance().getUser(UserRole.SiteAdmin);
        OnlineSite site = siteAdmin.getSites().get(0);
        // The first login, without a site, is as the server administrator, which is needed to
        // create the site.
        ServerStateManager.loginViaApi();
        SitesManager.createSite(site.getUrlName());
        // The pool user then logs in to the new site, so the site admin user is created on that
        // site.
        ServerStateManager.loginViaApi(site.getUrlName(), UserPool.DEFAULT);
        WebClientUserApi users = WebClientUserApi.getNewInstance();
        // The new user's id is read from the first user in the reply's view model, and it is
        // turned into a string for the role update.
        String userId = String.valueOf(users.createLocalUser(siteAdmin.getEmail(), siteAdmin.getFriendlyName(),
                siteAdmin.getPassword(), siteAdmin.getEmail()).viewModel.users.get(0).id);
        users.updateUsersSiteRole(List.of(userId), SiteRole.SiteAdministratorExplorer);

        // Publishes OneSheet.twb under the name "Quarterly"; the next check shows it lands in the
        // Default project.
        OnlineLibActions.publishWorkbookWithDesktopApi("Quarterly", "OneSheet", ".twb", siteAdmin, site);
        // The pool user logs in to the site again before each lookup, so the check runs as the
        // portal admin.
        ServerStateManager.loginViaApi(site.getUrlName(), UserPool.DEFAULT);
        assertEquals("Default", new ServerStateManager().getWorkbookByName("Quarterly").projectName);

        // an existing workbook is kept when uploadIfExists is false
        OnlineLibActions.publishWorkbookWithDesktopApi("Quarterly", "NoSuchFile", ".twb", true, siteAdmin, site, false);
        // The source file does not exist, so the workbook still being there shows that no upload
        // replaced it.
        assertNotNull(new ServerStateManager().getWorkbookByName("Quarterly"));

        OnlineLibActions.deleteWorkbookWithDesktopApi("Quarterly", siteAdmin, site);
        ServerStateManager.loginViaApi(site.getUrlName(), UserPool.DEFAULT);
        // getWorkbookByName gives null once the workbook is gone.
        assertNull(new ServerStateManager().getWorkbookByName("Quarterly"));
        // a second delete finds nothing, which cleanup takes as done
        OnlineLibActions.deleteWorkbookWithDesktopApi("Quarterly", siteAdmin, site);
    }
}
