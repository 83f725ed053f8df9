// Stands in for the product's portal client library: puts the server into the state a test needs
// (sign-in, projects, published test workbooks and data sources, cleanup) and reads it back,
// through DesktopApi and WebClientApi.
package com.elverel.vizportal.test.serverStateManager;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.desktopapi.onlineApi.OnlineDesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.CreateProjectResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApi;
import com.elverel.vizportal.test.desktopapi.publicApi.DesktopApiResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;
import com.elverel.vizportal.test.desktopapi.publicApi.UserLoginResponse;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleDatasourceViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkerProcessInfoListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServerStateManager
{
    protected static Logger s_logger = Logger.getLogger(ServerStateManager.class);

    /** The test workbook files, found in VizportalApiLibConfig's test workbooks folder. */
    public enum WorkbookFile
    {
        ONE_SHEETS_WORKBOOK, THREE_SHEETS_WORKBOOK, FIFTY_SHEETS_WORKBOOK
    }

    /** The test data source files, found in VizportalApiLibConfig's test data sources folder. */
    public enum DataSourceFile
    {
        EXCEL_EXTRACT, GOOGLE_EXTRACT, MYSQL
    }

    /** A test content file, by its file name. */
    public static class ContentFile
    {
        public final String name;

        ContentFile(String name)
        {
            this.name = name;
        }
    }

    public static final Map<WorkbookFile, ContentFile> WORKBOOK_POOL = new EnumMap<WorkbookFile, ContentFile>(
            WorkbookFile.class);
    public static final Map<DataSourceFile, ContentFile> DATASOURCE_POOL = new EnumMap<DataSourceFile, ContentFile>(
            DataSourceFile.class);

    static
    {
        WORKBOOK_POOL.put(WorkbookFile.ONE_SHEETS_WORKBOOK, new ContentFile("OneSheet.twb"));
        WORKBOOK_POOL.put(WorkbookFile.THREE_SHEETS_WORKBOOK, new ContentFile("ThreeSheets.twb"));
        WORKBOOK_POOL.put(WorkbookFile.FIFTY_SHEETS_WORKBOOK, new ContentFile("FiftySheets.twb"));
        DATASOURCE_POOL.put(DataSourceFile.EXCEL_EXTRACT, new ContentFile("ExcelExtract.tds"));
        DATASOURCE_POOL.put(DataSourceFile.GOOGLE_EXTRACT, new ContentFile("GoogleExtract.tds"));
        DATASOURCE_POOL.put(DataSourceFile.MYSQL, new ContentFile("MySql.tds"));
    }

    private static final String DEFAULT_PROJECT = "Default";

    // what this manager created, for cleanUpUploadedContent: {project, name}
    private final List<String[]> m_publishedWorkbooks = new ArrayList<String[]>();
    private final List<String[]> m_publishedDatasources = new ArrayList<String[]>();
    private final List<String> m_createdProjects = new ArrayList<String>();

    // ---- sign-in ------------------------------------------------------------------------------

    /**
     * Signs in to a site ("" or null: the default site) through the desktop API; the session also
     * serves this thread's web client API calls. Throws when the server refuses the sign-in.
     */
    public static UserLoginResponse loginViaApi(String siteUrlName, String userName, String password)
    {
        return loginViaApi(1, siteUrlName, userName, password);
    }

    /**
     * Tries the sign-in up to attempts times.
     */
    public static UserLoginResponse loginViaApi(int attempts, String siteUrlName, String userName, String password)
    {
        UserLoginResponse response = null;
        for (int i = 0; i < Math.max(1, attempts); i++)
        {
            // a new sign-in starts from no session
            TabHttpRequest.clearCookieStore();
            response = DesktopApi.getSingletonInstance().userLogin(userName, password, siteUrlName);
            if (response.responseCode == 200 && response.authenticity_token != null)
            {
                return response;
            }
            s_logger.warn(String.format("Sign-in of %s to site '%s' failed: %d", userName, siteUrlName,
                    response.responseCode));
        }
        throw new IllegalStateException(String.format("Sign-in of %s to site '%s' failed: %d %s", userName,
                siteUrlName, response.responseCode, response.xml));
    }

    public static UserLoginResponse loginViaApi(String siteUrlName, UserPool user)
    {
        return loginViaApi(1, siteUrlName, user);
    }

    public static UserLoginResponse loginViaApi(int attempts, String siteUrlName, UserPool user)
    {
        User config = user.getUserConfig();
        return loginViaApi(attempts, siteUrlName, config.getName(), config.getPassword());
    }

    /**
     * Signs in to the default site as the server administrator (UserPool.DEFAULT).
     */
    public static UserLoginResponse loginViaApi()
    {
        return loginViaApi("", UserPool.DEFAULT);
    }

    // ---- server ---------------------------------------------------------------------------------

    /**
     * True when the server answers its unauthenticated settings.
     */
    public static boolean isServerResponsive()
    {
        try
        {
            return getServerSettings().responseCode == 200;
        }
        catch (RuntimeException e)
        {
            s_logger.info("Server not responsive: " + e.getMessage());
            return false;
        }
    }

    private static WebClientResponse<ServerSettingsUnauthenticatedViewModel> getServerSettings()
    {
        return WebClientApi.getSingletonInstance().getServerSettingsUnauthenticated();
    }

    public static ServerAuthMethod getServerConfigurationType()
    {
        return ServerAuthMethod.valueOf(getServerSettings().viewModel.authenticationType);
    }

    /**
     * The server's processes and their hosts.
     */
    public WorkerProcessInfoListViewModel getServerInfo()
    {
        return WebClientApi.getSingletonInstance().getServerInfo().viewModel;
    }

    /**
     * A server setting (the signed-in user must be an administrator).
     */
    public String getdefaultLangLocaleSettingAPI(AdminSettingEnum setting)
    {
        return WebClientApi.getSingletonInstance().getServerSetting(setting.apiName()).viewModel.value;
    }

    // ---- content ----------------------------------------------------------------------------------

    public static WebClientResponse<ViewListViewModel> getViews(FilterParams filter, PagingParams page,
            List<SortOrderClause> order)
    {
        return WebClientApi.getSingletonInstance().getViews(filter, page, order, 0);
    }

    private static FilterParams nameFilter(String field, String name)
    {
        return ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructSingleValueClause(field, name, FilterClause.Operator.EQUALS));
    }

    /**
     * The workbook of this name on the signed-in site, or null.
     */
    public Workbook getWorkbookByName(String name)
    {
        return WebClientApi.getSingletonInstance().getWorkbook(name);
    }

    /**
     * The published data sources of this name (one per project at most).
     */
    public List<Datasource> getDatasourcesByName(String name)
    {
        FilterParams filter = nameFilter("name", name);
        filter.clauses.add(ApiFilterParamBuilder.constructSingleValueClause("isPublished", "true",
                FilterClause.Operator.EQUALS));
        WebClientResponse<DatasourceListViewModel> response = WebClientApi.getSingletonInstance().getDatasources(
                filter, null, null, 0);
        if (response.viewModel == null || response.viewModel.datasources == null)
        {
            return Collections.emptyList();
        }
        return response.viewModel.datasources;
    }

    public Datasource getDatasourceByName(String name)
    {
        List<Datasource> datasources = getDatasourcesByName(name);
        return datasources.isEmpty() ? null : datasources.get(0);
    }

    public Datasource getDatasourceByUnifiedId(String id)
    {
        WebClientResponse<SingleDatasourceViewModel> response = WebClientApi.getSingletonInstance().getDataSource(id,
                false, 0);
        return response.viewModel;
    }

    public static String getGroupID(String name)
    {
        WebClientResponse<GroupListViewModel> response = WebClientUserApi.getSingletonInstance().getGroups(
                nameFilter("name", name), null, null, 0);
        if (response.viewModel == null || response.viewModel.groups == null || response.viewModel.groups.isEmpty())
        {
            return null;
        }
        return response.viewModel.groups.get(0).groupId;
    }

    public static String getUserID(String name)
    {
        WebClientResponse<UserListViewModel> response = WebClientUserApi.getSingletonInstance().getSiteUsers(
                nameFilter("username", name), null, null, 0);
        if (response.viewModel == null || response.viewModel.users == null || response.viewModel.users.isEmpty())
        {
            return null;
        }
        return response.viewModel.users.get(0).id.toString();
    }

    public void createLocalGroup(String name)
    {
        int responseCode = WebClientUserApi.getSingletonInstance().createGroup(name).responseCode;
        if (responseCode != 200)
        {
            throw new IllegalStateException(String.format("Create group %s failed: %d", name, responseCode));
        }
    }

    public void addUsersToGroups(List<String> userIds, List<String> groupIds)
    {
        WebClientUserApi.getSingletonInstance().updateUsersGroupMembership(userIds, groupIds, null);
    }

    /**
     * Signs in to the site as the server administrator and deletes every group on it.
     */
    public void deleteAllGroupsInGivenSite(String siteUrlName)
    {
        loginViaApi(siteUrlName, UserPool.DEFAULT);
        List<String> ids = new ArrayList<String>();
        for (Group group : WebClientUserApi.getSingletonInstance().getGroups(null, null, null, 0).viewModel.groups)
        {
            ids.add(group.groupId);
        }
        WebClientUserApi.getSingletonInstance().deleteGroups(ids);
    }

    /**
     * Creates a project on the signed-in site and answers its name.
     */
    public String createProject(String name, String description)
    {
        CreateProjectResponse response = DesktopApi.getSingletonInstance().createProject(name, null, description);
        if (response.responseCode != 200)
        {
            throw new IllegalStateException(String.format("Create project %s failed: %d %s", name,
                    response.responseCode, response.xml));
        }
        m_createdProjects.add(response.projectName);
        return response.projectName;
    }

    public PublishWorkbookResponse publishWorkbook(String projectName, String name, WorkbookFile file, String tags)
    {
        PublishWorkbookResponse response = DesktopApi.getSingletonInstance().publishWorkbook(projectName, name, "file",
                null, WORKBOOK_POOL.get(file).name, tags, true, true, null, null);
        if (response.responseCode == 201)
        {
            m_publishedWorkbooks.add(new String[] { projectName, response.workbookName });
        }
        return response;
    }

    public PublishDatasourceResponse publishDatasource(String projectName, String name, DataSourceFile file,
            String tags)
    {
        return publishDatasourceFile(projectName, name, DATASOURCE_POOL.get(file).name, tags);
    }

    /**
     * Publishes a data source file of the test data sources folder to the default project.
     */
    public PublishDatasourceResponse publishDatasourceFromEnlistment(String name, String description, String fileName)
    {
        PublishDatasourceResponse response = OnlineDesktopApi.getNewInstance().publishDatasource(
                new ProjectIdentifier(DEFAULT_PROJECT), name, description, "file", null, fileName, null, true);
        if (response.responseCode == 201)
        {
            m_publishedDatasources.add(new String[] { DEFAULT_PROJECT, response.datasourceName });
        }
        return response;
    }

    private PublishDatasourceResponse publishDatasourceFile(String projectName, String name, String fileName,
            String tags)
    {
        PublishDatasourceResponse response = DesktopApi.getSingletonInstance().publishDatasource(projectName, name,
                "file", null, fileName, tags, true);
        if (response.responseCode == 201)
        {
            m_publishedDatasources.add(new String[] { projectName, response.datasourceName });
        }
        return response;
    }

    public void deleteWorkbook(String projectName, String name)
    {
        checkDeleted(OnlineDesktopApi.getNewInstance().deleteWorkbook(name, projectName), name);
    }

    /**
     * Deletes the workbook of this name, in whichever project it is.
     */
    public void deleteWorkbook(String name)
    {
        Workbook workbook = getWorkbookByName(name);
        if (workbook != null)
        {
            deleteWorkbook(workbook.projectName, name);
        }
    }

    public void deleteDatasource(String projectName, String name)
    {
        checkDeleted(OnlineDesktopApi.getNewInstance().deleteDatasource(name, projectName), name);
    }

    public void deleteDatasource(String name)
    {
        Datasource datasource = getDatasourceByName(name);
        if (datasource != null)
        {
            deleteDatasource(datasource.projectName, name);
        }
    }

    private static void checkDeleted(DesktopApiResponse response, String name)
    {
        if (response.responseCode != 200 && response.responseCode != 404)
        {
            throw new IllegalStateException(String.format("Delete of %s failed: %d %s", name, response.responseCode,
                    response.xml));
        }
    }

    /**
     * Deletes the workbooks and data sources this manager published and the projects it created,
     * in the signed-in session.
     */
    public void cleanUpUploadedContent()
    {
        for (String[] workbook : m_publishedWorkbooks)
        {
            deleteWorkbook(workbook[0], workbook[1]);
        }
        m_publishedWorkbooks.clear();
        for (String[] datasource : m_publishedDatasources)
        {
            deleteDatasource(datasource[0], datasource[1]);
        }
        m_publishedDatasources.clear();
        for (String project : m_createdProjects)
        {
            List<String> ids = new ArrayList<String>();
            for (Project p : WebClientApi.getSingletonInstance().getProjects(nameFilter("name", project), null, null,
                    0).viewModel.projects)
            {
                ids.add(p.id.toString());
            }
            if (!ids.isEmpty())
            {
                WebClientApi.getSingletonInstance().deleteProjects(ids);
            }
        }
        m_createdProjects.clear();
    }
}
