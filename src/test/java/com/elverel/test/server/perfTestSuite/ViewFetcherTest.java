/*
 * Starts a fresh local server for each test, with the default UserPool user as its admin, and
 * points the shared ServerTestConfig host at it, restoring the configured host afterwards. The
 * test publishes a three-sheet workbook, views two of its sheets, and runs ViewFetcher.main with
 * the admin credentials, an empty site, the output path, the host without its scheme and a limit
 * of 2. It then expects the CSV to list the two viewed views, most viewed first, as full URLs.
 */
package com.elverel.test.server.perfTestSuite;

import static org.junit.Assert.assertEquals;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ViewFetcher's main (userName password siteName FileName serverFqdn [MaxPopularVizzes]) writes
 * the most viewed views of the stand-in server to a CSV file; the test runs main as a launcher would.
 */
public class ViewFetcherTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private StandInServer m_server;
    private String m_configuredHost;
    private User m_admin;

    @Before
    public void startServer() throws Exception
    {
        // The server's admin is built from the same user that loginViaApi and main's arguments
        // sign in with, so both logins match.
        m_admin = UserPool.DEFAULT.getUserConfig();
        m_server = new StandInServer("127.0.0.1", 0, new ServerState(m_admin.getName(), m_admin.getPassword()));
        m_server.start();
        // Saved before it is replaced, so stopServer can put it back for other tests that share
        // the singleton config.
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri(m_server.getUrl());
        // Cookies left by an earlier test would carry a session from another server.
        TabHttpRequest.clearCookieStore();
    }

    @After
    public void stopServer()
    {
        TabHttpRequest.clearCookieStore();
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        m_server.stop();
    }

    @Test
    public void writesTheMostViewedViewsToTheCsvFile() throws Exception
    {
        File twb = m_folder.newFile("Quarterly.twb");
        Files.write(twb.toPath(), ("<workbook><worksheets><worksheet name='Sales'/><worksheet name='Profit'/>"
                + "<worksheet name='Costs'/></worksheets></workbook>").getBytes(StandardCharsets.UTF_8));
        ServerStateManager.loginViaApi();
        DesktopApi.getSingletonInstance().publishWorkbook("Default", "Quarterly", "file", null, twb.getPath(), null,
                false, true, null, null);
        // Profit is looked at twice and Costs once, so they lead the list
        WebClientApi api = WebClientApi.getSingletonInstance();
        // The id from this first load of Profit feeds getView, which gives Profit its second view.
        String profitId = api.getViewByPath("Quarterly/Profit", 0).viewModel.id.toString();
        api.getView(profitId, 0);
        api.getViewByPath("Quarterly/Costs", 0);

        File csv = new File(m_folder.getRoot(), "views.csv");
        ViewFetcher.main(new String[] { m_admin.getName(), m_admin.getPassword(), "", csv.getPath(),
                m_server.getUrl().replace("http://", ""), "2" });

        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // With a limit of 2, Sales, which was never viewed, is left out, and Profit comes before
        // Costs.
        assertEquals(Arrays.asList(m_server.getUrl() + "/#/views/Quarterly/Profit",
                m_server.getUrl() + "/#/views/Quarterly/Costs"), lines);
    }
}
