package com.elverel.vizportal.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.SignInResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The portal jobs against the stand-in server, through WebClientApi and ServerStateManager as the
 * parts call them: sign in, create a site, a project and users, publish a workbook file, list views
 * and workbooks with a filter and paging, delete a project.
 */
public class PortalClientJobsTest
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private StandInServer m_server;
    private String m_configuredHost;
    private String m_configuredWorkbooks;
    private User m_admin;

    @Before
    public void startServer() throws IOException
    {
        m_admin = UserPool.DEFAULT.getUserConfig();
        m_server = new StandInServer("127.0.0.1", 0, new ServerState(m_admin.getName(), m_admin.getPassword()));
        m_server.start();
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        ServerTestConfig.getInstance().setHostUri(m_server.getUrl());
        m_configuredWorkbooks = VizportalApiLibConfig.getInstance().getTestWorkbooksLocation();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(m_folder.getRoot().getPath());
        TabHttpRequest.clearCookieStore();
    }

    @After
    public void stopServer()
    {
        TabHttpRequest.clearCookieStore();
        VizportalApiLibConfig.getInstance().setTestWorkbooksLocation(m_configuredWorkbooks);
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        m_server.stop();
    }

    /**
     * A workbook file with these worksheets, in the test workbooks folder.
     */
    private void writeWorkbook(String fileName, String... sheets) throws IOException
    {
        StringBuilder twb = new StringBuilder("<?xml version='1.0' encoding='utf-8' ?>\n<workbook><worksheets>");
        for (String sheet : sheets)
        {
            twb.append("<worksheet name='").append(sheet).append("'/>");
        }
        twb.append("</worksheets></workbook>");
        Files.write(new File(m_folder.getRoot(), fileName).toPath(), twb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> names(List<View> views)
    {
        List<String> names = new ArrayList<String>();
        for (View v : views)
        {
            names.add(v.name);
        }
        return names;
    }

    @Test
    public void signInOnceWithAWrongPassword()
    {
        SignInResponse refused = WebClientApi.getNewInstance().signIn(m_admin.getName(), m_admin.getPassword() + "x", "");
        assertEquals(401, refused.responseCode);
        assertEquals("401", refused.viewModel.errors.get(0).code);
        // no session was made, so a call that needs one is refused too
        assertEquals(401, WebClientApi.getNewInstance().getSessionInfo().responseCode);
        try
        {
            ServerStateManager.loginViaApi("", m_admin.getName(), m_admin.getPassword() + "x");
            fail("a wrong password must not sign in");
        }
        catch (IllegalStateException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("401"));
        }

        UserLoginResponse login = ServerStateManager.loginViaApi();
        assertEquals(200, login.responseCode);
        assertFalse(login.authenticity_token.isEmpty());
        // the desktop sign-in's session serves the web client API calls of this thread
        assertEquals(m_admin.getName(), WebClientApi.getSingletonInstance().getSessionInfo().viewModel.user.name);
        assertEquals(200, WebClientApi.getNewInstance().signIn(m_admin.getName(), m_admin.getPassword(), "").responseCode);
    }

    @Test
    public void createASiteAProjectAndTwoUsers()
    {
        ServerStateManager.loginViaApi();
        SitesManager.createSite("Sales Team");
        assertEquals(2, SitesManager.getSiteCount());
        assertEquals("SalesTeam", SitesManager.getSites("Sales Team").sites.get(0).settings.urlName);

        ServerStateManager.loginViaApi("SalesTeam", UserPool.DEFAULT);
        WebClientApi api = WebClientApi.getSingletonInstance();
        WebClientResponse<CreateResultViewModel> project = api.createNewProject("Finance", "Quarterly reports");
        assertEquals(200, project.responseCode);
        assertNotNull(project.viewModel.id);
        assertEquals(409, api.createNewProject("Finance", null).responseCode);

        WebClientUserApi users = WebClientUserApi.getNewInstance();
        String password = UUID.randomUUID().toString();
        assertEquals(200, users.createLocalUser("ann", "Ann", password, "ann@example.com").responseCode);
        assertEquals(200, users.createLocalUser("bob", "Bob", password, "bob@example.com").responseCode);
        WebClientResponse<UserListViewModel> found = users.getSiteUsers(ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructListValueClause("username", Arrays.asList("ann", "bob"))), null, null, 0);
        assertEquals(2, found.viewModel.totalCount);
        assertEquals("Viewer", found.viewModel.users.get(0).siteRole.name());

        // a new user signs in to the new site, and not to the default site they are not on
        assertEquals(200, ServerStateManager.loginViaApi("SalesTeam", "bob", password).responseCode);
        assertEquals(403, WebClientApi.getNewInstance().signIn("bob", password, "").responseCode);
    }

    @Test
    public void publishAWorkbookFile() throws IOException
    {
        writeWorkbook("ThreeSheets.twb", "Sales", "Profit", "Margin by Region");
        ServerStateManager.loginViaApi();
        ServerStateManager manager = new ServerStateManager();
        manager.createProject("Finance", "Quarterly reports");

        PublishWorkbookResponse published = manager.publishWorkbook("Finance", "Quarterly",
                ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK, "q1");
        assertEquals(published.xml, 201, published.responseCode);
        assertEquals("Quarterly", published.workbookName);

        Workbook workbook = manager.getWorkbookByName("Quarterly");
        assertEquals("Finance", workbook.projectName);
        WebClientResponse<ViewListViewModel> views = WebClientApi.getSingletonInstance().getViews(
                ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause("workbookId",
                        workbook.id.toString(), FilterClause.Operator.EQUALS)), null, null, 0);
        assertEquals(Arrays.asList("Sales", "Profit", "Margin by Region"), names(views.viewModel.views));
        assertEquals("Quarterly/MarginbyRegion", views.viewModel.views.get(2).path);
        assertEquals(200, WebClientApi.getSingletonInstance().getThumbnail(views.viewModel.views.get(0).thumbnailUrl));
        assertEquals(200, WebClientApi.getSingletonInstance().downloadWorkbook(workbook.downloadUrl, false).responseCode);
        assertNull(manager.getWorkbookByName("Yearly"));
    }

    @Test
    public void listViewsAndWorkbooksWithAFilterAndPaging() throws IOException
    {
        writeWorkbook("ThreeSheets.twb", "Sales", "Profit", "Costs");
        writeWorkbook("OneSheet.twb", "Summary");
        ServerStateManager.loginViaApi();
        ServerStateManager manager = new ServerStateManager();
        manager.publishWorkbook("default", "Regional Sales", ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK, null);
        manager.publishWorkbook("default", "Summary", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);
        WebClientApi api = WebClientApi.getSingletonInstance();
        Workbook regional = manager.getWorkbookByName("Regional Sales");

        // the views of one workbook, by name, two to a page
        FilterClause ofRegional = new FilterClause("workbookId", FilterClause.Operator.EQUALS, regional.id.toString());
        WebClientResponse<ViewListViewModel> first = api.getViews(ApiFilterParamBuilder.constructFilter(ofRegional),
                new PagingParams(0, 2), ApiFilterParamBuilder.constructSortByField("name", true), 0);
        assertEquals(3, first.viewModel.totalCount);
        assertTrue(first.viewModel.moreItems);
        assertEquals(Arrays.asList("Costs", "Profit"), names(first.viewModel.views));
        WebClientResponse<ViewListViewModel> second = api.getViews(ApiFilterParamBuilder.constructFilter(ofRegional),
                new PagingParams(2, 2), ApiFilterParamBuilder.constructSortByField("name", true), 0);
        assertEquals(Arrays.asList("Sales"), names(second.viewModel.views));
        assertFalse(second.viewModel.moreItems);

        // a page of size 0 gives the count only, as the perf tests ask it
        WebClientResponse<ViewListViewModel> count = api.getViews(null, new PagingParams(0, 0), null, 0);
        assertEquals(4, count.viewModel.totalCount);
        assertTrue(count.viewModel.views.isEmpty());

        WebClientResponse<WorkbookListViewModel> matching = api.getWorkbooks(ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructSingleValueClause("sales", FilterClause.Operator.MATCHES)),
                new PagingParams(0, 10), null, 0);
        assertEquals(1, matching.viewModel.totalCount);
        assertEquals("Regional Sales", matching.viewModel.workbooks.get(0).name);
    }

    @Test
    public void deleteAProject() throws IOException
    {
        writeWorkbook("OneSheet.twb", "Summary");
        ServerStateManager.loginViaApi();
        ServerStateManager manager = new ServerStateManager();
        manager.createProject("Scratch", null);
        manager.publishWorkbook("Scratch", "Draft", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);
        WebClientApi api = WebClientApi.getSingletonInstance();
        String projectId = api.getProjects(ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder
                .constructSingleValueClause("name", "Scratch", FilterClause.Operator.EQUALS)), null, null, 0)
                .viewModel.projects.get(0).id.toString();

        WebClientResponse<ErrorListViewModel> deleted = api.deleteProjects(Collections.singletonList(projectId));
        assertEquals(200, deleted.responseCode);
        assertNull(deleted.viewModel.errors);
        // the project's workbook and its views went with it
        assertNull(manager.getWorkbookByName("Draft"));
        assertEquals(0, api.getViews(null, null, null, 0).viewModel.totalCount);
        WebClientResponse<ErrorListViewModel> again = api.deleteProjects(Collections.singletonList(projectId));
        assertEquals(404, again.responseCode);
        assertEquals("404", again.viewModel.errors.get(0).code);
    }

    @Test
    public void publishingAgainReplacesTheViewsAsANewVersion() throws IOException
    {
        writeWorkbook("OneSheet.twb", "Draft");
        ServerStateManager.loginViaApi();
        ServerStateManager manager = new ServerStateManager();
        manager.publishWorkbook("default", "Plan", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);
        Integer firstId = manager.getWorkbookByName("Plan").id;
        writeWorkbook("OneSheet.twb", "Final", "Appendix");

        assertEquals(201, manager.publishWorkbook("default", "Plan", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK,
                null).responseCode);

        Workbook plan = manager.getWorkbookByName("Plan");
        assertEquals(firstId, plan.id);
        WebClientResponse<ViewListViewModel> views = WebClientApi.getSingletonInstance().getViews(null, null,
                ApiFilterParamBuilder.constructSortByField("name", true), 0);
        assertEquals(Arrays.asList("Appendix", "Final"), names(views.viewModel.views));
        assertEquals(1, WebClientApi.getSingletonInstance().getWorkbooks(null, null, null, 0).viewModel.totalCount);
    }

    @Test
    public void cleanUpRemovesOnlyWhatTheManagerMade() throws IOException
    {
        writeWorkbook("OneSheet.twb", "Summary");
        ServerStateManager.loginViaApi();
        ServerStateManager other = new ServerStateManager();
        other.publishWorkbook("default", "Kept", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);
        ServerStateManager manager = new ServerStateManager();
        manager.createProject("Temporary", null);
        manager.publishWorkbook("Temporary", "Gone", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);
        manager.publishWorkbook("default", "Also gone", ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null);

        manager.cleanUpUploadedContent();

        assertNull(manager.getWorkbookByName("Gone"));
        assertNull(manager.getWorkbookByName("Also gone"));
        assertNotNull(manager.getWorkbookByName("Kept"));
        assertEquals(1, WebClientApi.getSingletonInstance().getProjects(null, null, null, 0).viewModel.totalCount);
    }
}
