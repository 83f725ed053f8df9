/*
 * Drives the REST API entity classes against a StandInServer started on a free local port for each
 * test. Setup points the shared ServerTestConfig at that server, and @After restores the previous
 * host. Apart from m_host.signIn, the entity calls pass no host or token, so they act as the user
 * last signed in. Several tests pin down how that current user is kept across threads and host
 * objects. One test answers through a WireMock server instead.
 */
package com.elverel.test.server.serverRestApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.serverRestApi.ServerRestApiPermissions.GranteeCapabilities;
import com.elverel.test.server.serverRestApi.ServerRestApiSchedule.FrequencyDetails;
import com.elverel.test.server.serverRestApi.ServerRestApiSchedule.FrequencyDetails.Interval;
import com.elverel.test.server.serverRestApi.ServerRestApiSchedule.ScheduleFrequency;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;
import com.elverel.test.server.serverRestApiUtils.User;
import com.github.tomakehurst.wiremock.WireMockServer;
import com.github.tomakehurst.wiremock.client.WireMock;
import com.github.tomakehurst.wiremock.core.WireMockConfiguration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.ContentType;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The REST API jobs of 015 against the stand-in server, through ServerRestApiHost and the entities,
 * reading the XML answers through them.
 */
public class ServerRestApiJobsTest
{
    private static final String ADMIN = "admin";
    private static final String ADMIN_PASSWORD = "admin-pw";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private StandInServer m_server;
    private String m_configuredHost;
    private ServerRestApiHost m_host;

    @Before
    public void startServer() throws IOException
    {
        // Port 0 lets the server pick a free port, read back through getPort and getUrl.
        m_server = new StandInServer("127.0.0.1", 0, new ServerState(ADMIN, ADMIN_PASSWORD));
        m_server.start();
        // The configured host is saved before being overwritten, so stopServer can put it back.
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri(m_server.getUrl());
        m_host = new ServerRestApiHost("http", "127.0.0.1", m_server.getPort(), "api/3.15", ContentType.APPLICATION_XML);
    }

    @After
    public void stopServer()
    {
        // Restores the saved host, so the ServerTestConfig singleton does not keep pointing at a
        // server that is stopping.
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        m_server.stop();
    }

    /**
     * Writes a minimal workbook with one worksheet per name. The file is always Quarterly.twb, and
     * TemporaryFolder.newFile throws on an existing name, so a test can call this only once.
     */
    private File workbookFile(String... sheets) throws IOException
    {
        StringBuilder twb = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?>\n<workbook><worksheets>");
        for (String sheet : sheets)
        {
            twb.append("<worksheet name='").append(sheet).append("'/>");
        }
        File file = m_folder.newFile("Quarterly.twb");
        Files.write(file.toPath(), twb.append("</worksheets></workbook>").toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds a single equality clause; for example, filter("name", "Costs") matches only entries
     * named Costs.
     */
    private static FilterClauseList filter(String field, String value)
    {
        FilterClauseList clauses = new FilterClauseList();
        clauses.addClause(new FilterClause(field, FilterClause.Operator.EQUAL, value));
        return clauses;
    }

    @Test
    public void restApiJob() throws Exception
    {
        try
        {
            // The added "x" makes the password wrong; the 401 answer reaches the caller inside the
            // TabRestException message.
            m_host.signIn(ADMIN, ADMIN_PASSWORD + "x", null, "");
            fail("a wrong password signs in");
        }
        catch (TabRestException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("401"));
        }
        // This sign-in makes the admin the current user for the static calls that follow.
        assertNotNull(m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getToken());

        ServerRestApiSite site = ServerRestApiSite.createSite("Finance", "finance", "ContentAndUsers", null, null, false);
        assertEquals("finance", site.getContentUrl());
        // Signing in again with the content URL "finance" moves the session onto the new site, so
        // its id must match the created one.
        ServerRestApiHost onSite = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "finance");
        String siteId = onSite.getSite().getId();
        assertEquals(site.getId(), siteId);

        ServerRestApiProject project = ServerRestApiProject.createProject(siteId, "Reports", "quarterly reports");
        ServerRestApiGroup group = ServerRestApiGroup.createLocalGroup(siteId, "Analysts");
        ServerRestApiUser user = new ServerRestApiUser(siteId).addUserToSite("ann", "ann-pw", SiteRole.PUBLISHER, true);
        assertEquals("Publisher", user.getSiteRole());
        assertEquals(user.getId(), ServerRestApiUser.addUserToGroup(siteId, group.getId(), user.getId()).getId());
        assertEquals(Arrays.asList("ann"), ServerRestApiUser.listUsersInGroup(siteId, group.getId()).getUserPayloadList()
                .stream().map(ServerRestApiUser::getName).collect(java.util.stream.Collectors.toList()));

        // published through a file upload, into the site's default project
        ServerRestApiHelpers.publishWorkbook(ADMIN, ADMIN_PASSWORD, "finance", "Finance", "Quarterly",
                workbookFile("Revenue", "Costs").getPath(), true, null, null, false, "3.15");
        List<ServerRestApiWorkbook> workbooks = ServerRestApiWorkbook.queryWorkbooks(siteId, filter("name", "Quarterly"))
                .getWorkbookPayloadList();
        assertEquals(1, workbooks.size());
        ServerRestApiWorkbook workbook = workbooks.get(0);
        assertEquals("Default", workbook.getProjectPayload().getName());
        // Each sheet of the published file becomes a view, so the Costs view must belong to the
        // Quarterly workbook.
        List<ServerRestApiView> views = ServerRestApiView.queryViewsForSite(siteId, null, null, filter("name", "Costs"));
        assertEquals(1, views.size());
        assertEquals(workbook.getId(), views.get(0).getWorkbook().getId());

        // The answer lists grantee capabilities, so ann comes back as the first grantee with the
        // Deny mode on ExportData.
        ServerRestApiPermissions permissions = ServerRestApiPermissions.addWorkbookPermissionToUser(siteId,
                workbook.getId(), "ExportData", "Deny", user.getId());
        GranteeCapabilities granted = permissions.getGranteeCapabilities().get(0);
        assertEquals(user.getId(), granted.getUserPayload().getId());
        assertEquals("Deny", granted.getCapabilities().get(0).getMode());

        // The schedule is created without a site id and starts in the Active state.
        ServerRestApiSchedule schedule = ServerRestApiSchedule.createSchedule("Nightly", "50", "Extract", "Daily",
                "Parallel", new FrequencyDetails("23:00:00", Arrays.asList(new Interval(ScheduleFrequency.DAILY, null))));
        assertEquals("Active", schedule.getState());
        // The task returned points back at both the workbook and the schedule, and the site's
        // extract task list shows the same workbook.
        ServerRestApiTask task = ServerRestApiSchedule.addWorkbookToSchedule(siteId, schedule, workbook, false);
        assertEquals(workbook.getId(), task.getExtractRefresh().getWorkbook().getId());
        assertEquals(schedule.getId(), task.getExtractRefresh().getSchedule().getId());
        assertEquals(workbook.getId(), new ServerRestApiExtractRefreshTask(siteId).queryExtractTasks().get(0)
                .getExtractRefresh().getWorkbook().getId());

        // 204 is the success status of the delete; the project's absence is then confirmed by a
        // fresh query.
        assertEquals(204, ServerRestApiProject.deleteProjectById(siteId, project.getId()).getStatusLine().getStatusCode());
        assertTrue(ServerRestApiProject.queryProjects(siteId).getProjectPayloadList().stream()
                .noneMatch(p -> p.getId().equals(project.getId())));
        // the project's owner is the admin, the default project stays
        assertEquals(1, ServerRestApiProject.queryProjects(siteId).getProjectPayloadList().size());
    }

    @Test
    public void aSiteUserWhoIsNoAdministratorCanNotCreateSitesOrProjects() throws Exception
    {
        String siteId = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getSite().getId();
        new ServerRestApiUser(siteId).addUserToSite("bob", "bob-pw", SiteRole.INTERACTOR, true);

        m_host.signIn("bob", "bob-pw", null, "");
        // As an interactor, bob gets null from each create call, and getLastResponseCode holds the
        // 403, so callers must check for null.
        assertNull(ServerRestApiSite.createSite("Other", "other", "ContentAndUsers", null, null, false));
        assertEquals(403, ServerRestApiHelpers.getLastResponseCode());
        assertNull(new ServerRestApiProject(siteId).createProject("Mine", ""));
        assertEquals(403, ServerRestApiHelpers.getLastResponseCode());
    }

    @Test
    public void aSignInOnAnotherThreadLeavesThisThreadSignedIn() throws Exception
    {
        String siteId = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getSite().getId();
        new ServerRestApiUser(siteId).addUserToSite("bob", "bob-pw", SiteRole.INTERACTOR, true);
        // The other thread signs bob in on its own host object; because the admin can still create
        // a site here, the current user is kept per thread.
        Thread other = new Thread(() -> new ServerRestApiHost("http", "127.0.0.1", m_server.getPort(), "api/3.15",
                ContentType.APPLICATION_XML).signIn("bob", "bob-pw", null, ""));
        other.start();
        other.join();
        assertNotNull(ServerRestApiSite.createSite("Other", "other", "ContentAndUsers", null, null, false));
    }

    @Test
    public void aSignInThroughAnotherHostObjectKeepsTheFirstUserSignedIn() throws Exception
    {
        String siteId = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getSite().getId();
        new ServerRestApiUser(siteId).addUserToSite("bob", "bob-pw", SiteRole.INTERACTOR, true);
        // The helper signs bob in; setCurrentUserHandler(ADMIN) switches back to the admin's
        // earlier sign-in on m_host.
        ServerRestApiHelpers.signIn("bob", "bob-pw", "", "3.15");

        m_host.setCurrentUserHandler(ADMIN);
        assertNotNull(ServerRestApiSite.createSite("Other", "other", "ContentAndUsers", null, null, false));
    }

    @Test
    public void theExtractsPaginationOfAScheduleIsAskedOnItsSiteAndSchedule() throws Exception
    {
        // the stand-in does not answer a schedule's extracts: a plain HTTP server plays the REST API
        WireMockServer api = new WireMockServer(WireMockConfiguration.options().bindAddress("127.0.0.1").dynamicPort());
        // The WireMock server is bound to loopback on a dynamic port, and the finally block stops
        // it even if an assertion fails.
        api.start();
        try
        {
            // Every stubbed answer is wrapped in the same tsResponse element, and %s takes the
            // body.
            String answer = "<tsResponse xmlns=\"http://elverel.com/api\" "
                    + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">%s</tsResponse>";
            // The sign-in answer names site s1 and token t1, and the extract request below must
            // use that site id.
            api.stubFor(WireMock.post("/api/2.0/auth/signin").willReturn(WireMock.okXml(String.format(answer,
                    "<credentials token=\"t1\"><site id=\"s1\" contentUrl=\"\"/><user id=\"u1\"/></credentials>"))));
            // Only the path with site s1 and schedule k1 is stubbed, so the call must build its
            // URL from both ids.
            api.stubFor(WireMock.get("/api/3.15/sites/s1/schedules/k1/extracts").willReturn(WireMock.okXml(String.format(
                    answer, "<pagination pageNumber=\"1\" pageSize=\"100\" totalAvailable=\"2\"/><extracts/>"))));
            new ServerRestApiHost("http", "127.0.0.1", api.port(), "api/3.15", ContentType.APPLICATION_XML).signIn(ADMIN,
                    ADMIN_PASSWORD, null, "");

            // totalAvailable comes back as the string "2", taken straight from the pagination
            // element.
            assertEquals("2", new ServerRestApiExtract("s1", "k1").getQueryExtractsPaginationPayload().getTotalAvailable());
        }
        finally
        {
            api.stop();
        }
    }

    @Test
    public void theStaticUserCallsAfterAGroupCallActOnTheSiteUsers() throws Exception
    {
        String siteId = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getSite().getId();
        String groupId = ServerRestApiGroup.createLocalGroup(siteId, "Analysts").getId();
        String ann = ServerRestApiUser.addUserToSite(siteId, new User("ann", "ann-pw", null), SiteRole.PUBLISHER, true)
                .getId();
        ServerRestApiUser.addUserToGroup(siteId, groupId, ann);
        assertEquals("Viewer", ServerRestApiUser.addUserToSite(siteId, new User("bob", "bob-pw", null), SiteRole.VIEWER,
                true).getSiteRole());
        // After ann is deleted, only the admin and bob remain; the names are sorted so the check
        // does not depend on the server's order.
        ServerRestApiUser.deleteUserById(siteId, ann);
        assertEquals(Arrays.asList(ADMIN, "bob"), ServerRestApiUser.queryUsers(siteId).getUserPayloadList().stream()
                .map(ServerRestApiUser::getName).sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void listsFilterAndPage() throws Exception
    {
        String siteId = m_host.signIn(ADMIN, ADMIN_PASSWORD, null, "").getSite().getId();
        File file = workbookFile("Sheet A", "Sheet B", "Sheet C");
        // The same three-sheet file is published under three names, which gives nine views.
        for (String name : new String[] { "Alpha", "Beta", "Gamma" })
        {
            ServerRestApiHelpers.publishWorkbook(ADMIN, ADMIN_PASSWORD, "", "Default", name, file.getPath(), true, null,
                    null, false, "3.15");
        }
        FilterClauseList after = new FilterClauseList();
        // GREATER_THAN_EQUAL on name compares as text, so Beta and Gamma pass and Alpha does not.
        after.addClause(new FilterClause("name", FilterClause.Operator.GREATER_THAN_EQUAL, "Beta"));
        assertEquals(Arrays.asList("Beta", "Gamma"), ServerRestApiWorkbook.queryWorkbooks(siteId, after)
                .getWorkbookPayloadList().stream().map(ServerRestApiWorkbook::getName)
                .collect(java.util.stream.Collectors.toList()));

        // Page 5 at two views per page starts at the ninth of the nine views, so it holds one
        // view, the last, Sheet C of Gamma.
        QueryCollection page = new ServerRestApiView(siteId).queryViewsForSite(null, "5", "2");
        assertEquals("9", page.getPaginationPayload().getTotalAvailable());
        assertEquals(1, page.getViewPayloadList().size());
        assertEquals("Sheet C", page.getViewPayloadList().get(0).getName());
    }
}
