// Stands in for the product's portal client library: the client of the portal's web client API.
// Each call is a JSON POST of {"method": name, "params": {...}} to
// <host>/vizportal/api/web/v1/<name>; the server answers {"result": {...}}, and errors as
// {"result": {"errors": [{"code", "message"}]}}. The session is the sign-in's cookies, which
// TabHttpRequest keeps per thread and host (with the X-XSRF-TOKEN header it adds), so the instances
// of one thread share one session.
package com.elverel.vizportal.test.webClientApi;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionIdViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionInfoListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertCountViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.AlertListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.AuthorizableGranteePermissionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Capability;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DataConnectionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatabaseListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.EffectivePermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ExplicitPermissionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FavoriteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FeatureFlagsViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FieldListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Resource;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleDetails;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ScheduleViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleDatasourceViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleProjectViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleViewViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleWorkbookViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteAdminSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteNamesListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.TagListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TaskListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedId;
import com.elverel.vizportal.test.webClientApi.viewmodels.TypedIds;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbooksVersionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkerProcessInfoListViewModel;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

public class WebClientApi
{
    public static final String API_PATH = "/vizportal/api/web/v1/";

    protected static Logger s_logger = Logger.getLogger(WebClientApi.class);
    private static final Gson s_gson = new Gson();
    private static WebClientApi s_instance;

    protected WebClientApi()
    {
    }

    public static synchronized WebClientApi getSingletonInstance()
    {
        if (s_instance == null)
        {
            s_instance = new WebClientApi();
        }
        return s_instance;
    }

    public static WebClientApi getNewInstance()
    {
        return new WebClientApi();
    }

    // ---- the call itself -------------------------------------------------------------------

    /**
     * The server the config points at, without a trailing slash.
     */
    public static String getServerUrl()
    {
        return ServerTestConfig.getInstance().getHostUri().replaceAll("/+$", "");
    }

    /**
     * Posts one method call and returns the server's answer as it came.
     */
    public static TabHttpResponse post(String method, Map<String, Object> params)
    {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("method", method);
        body.put("params", params);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        try
        {
            return TabHttpRequest.post(getServerUrl() + API_PATH + method, headers,
                    new StringEntity(s_gson.toJson(body), ContentType.APPLICATION_JSON));
        }
        catch (IOException | URISyntaxException e)
        {
            throw new RuntimeException(String.format("Web client API call %s failed", method), e);
        }
    }

    /**
     * The answer as a response map (StringConstants.responseCode and .json).
     */
    static Map<String, Object> toResponseMap(TabHttpResponse response)
    {
        Map<String, Object> responseMap = new HashMap<String, Object>();
        responseMap.put(StringConstants.responseCode, response.getResponseCodeInt());
        responseMap.put(StringConstants.json, response.getContent());
        responseMap.put(StringConstants.xml, response.getContent());
        return responseMap;
    }

    /**
     * Calls a method and makes the view model of the answer. The raw JSON stays in the response
     * only when keepJson is set (the mobile client's calls, which read it).
     */
    static <T> WebClientResponse<T> call(String method, Map<String, Object> params, Class<T> viewModelClass,
            boolean keepJson)
    {
        WebClientResponse<T> response = WebClientResponse.create(toResponseMap(post(method, params)), viewModelClass);
        if (!keepJson)
        {
            response.json = null;
        }
        s_logger.debug(String.format("%s: %d", method, response.responseCode));
        return response;
    }

    public static <T> WebClientResponse<T> call(String method, Map<String, Object> params, Class<T> viewModelClass)
    {
        return call(method, params, viewModelClass, false);
    }

    /**
     * Parameters from name, value pairs.
     */
    public static Map<String, Object> params(Object... namesAndValues)
    {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2)
        {
            if (namesAndValues[i + 1] != null)
            {
                params.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * The parameters of a list call: filter, sort order and page (each left out when null).
     */
    static Map<String, Object> listParams(FilterParams filter, PagingParams page, List<SortOrderClause> order)
    {
        return params("filter", filter, "order", order, "page", page);
    }

    // ---- session -----------------------------------------------------------------------------
    // The trailing int of the get calls is taken as the callers pass it; the API has no use for it.

    public SignInResponse signIn(String userName, String password, String siteUrlName)
    {
        return signIn(userName, password, siteUrlName, false, null, null);
    }

    public SignInResponse signIn(String userName, String password, String siteUrlName, boolean mobile)
    {
        return signIn(userName, password, siteUrlName, mobile, null, null);
    }

    public SignInResponse signIn(String userName, String password, String siteUrlName, String authType)
    {
        return signIn(userName, password, siteUrlName, false, null, authType);
    }

    /**
     * Signs in to a site ("" or null: the default site). A wrong password answers 401.
     */
    public SignInResponse signIn(String userName, String password, String siteUrlName, boolean mobile,
            String envSku, String authType)
    {
        SignInResponse response = new SignInResponse();
        response.fill(toResponseMap(post("login", params("username", userName, "password", password,
                "siteUrlName", siteUrlName == null ? "" : siteUrlName, "sku", envSku, "authType", authType))),
                SessionViewModel.class);
        if (!mobile)
        {
            response.json = null;
        }
        return response;
    }

    public WebClientResponse<ResultListViewModel> logout()
    {
        return call("logout", params(), ResultListViewModel.class);
    }

    public WebClientResponse<SessionViewModel> switchSite(String siteUrlName)
    {
        return call("switchSite", params("urlName", siteUrlName.equalsIgnoreCase("Default") ? "" : siteUrlName),
                SessionViewModel.class);
    }

    public WebClientResponse<SessionViewModel> getSessionInfo()
    {
        return call("getSessionInfo", params(), SessionViewModel.class);
    }

    /**
     * The settings anyone may read (no sign-in needed), e.g. the authentication type.
     */
    public WebClientResponse<ServerSettingsUnauthenticatedViewModel> getServerSettingsUnauthenticated()
    {
        return call("getServerSettingsUnauthenticated", params(), ServerSettingsUnauthenticatedViewModel.class);
    }

    public WebClientResponse<FeatureFlagsViewModel> getFeatureFlags()
    {
        return call("getFeatureFlags", params(), FeatureFlagsViewModel.class);
    }

    /**
     * One server setting by name (administrators only).
     */
    public WebClientResponse<ServerSettingViewModel> getServerSetting(String name)
    {
        return call("getServerSetting", params("name", name), ServerSettingViewModel.class);
    }

    /**
     * The server's processes and the hosts they run on (administrators only).
     */
    public WebClientResponse<WorkerProcessInfoListViewModel> getServerInfo()
    {
        return call("getServerInfo", params(), WorkerProcessInfoListViewModel.class);
    }

    // ---- content lists -------------------------------------------------------------------------

    public WebClientResponse<ViewListViewModel> getViews(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, Integer unused)
    {
        return call("getViews", listParams(filter, page, order), ViewListViewModel.class);
    }

    public WebClientResponse<WorkbookListViewModel> getWorkbooks(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, Integer unused)
    {
        return call("getWorkbooks", listParams(filter, page, order), WorkbookListViewModel.class);
    }

    public WebClientResponse<ProjectListViewModel> getProjects(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getProjects", listParams(filter, page, order), ProjectListViewModel.class);
    }

    /**
     * The projects the signed-in user may publish to.
     */
    public WebClientResponse<ProjectListViewModel> getWritableProjects(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getWritableProjects", listParams(filter, page, order), ProjectListViewModel.class);
    }

    public WebClientResponse<DatasourceListViewModel> getDatasources(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return getDatasources(filter, page, order, unused, false);
    }

    public WebClientResponse<DatasourceListViewModel> getDatasources(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused, boolean mobile)
    {
        return call("getDatasources", listParams(filter, page, order), DatasourceListViewModel.class, mobile);
    }

    public WebClientResponse<UserListViewModel> getUsers(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getUsers", listParams(filter, page, order), UserListViewModel.class);
    }

    public WebClientResponse<FavoriteListViewModel> getFavorites(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getFavorites", listParams(filter, page, order), FavoriteListViewModel.class);
    }

    public WebClientResponse<TagListViewModel> getTags(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getTags", listParams(filter, page, order), TagListViewModel.class);
    }

    public WebClientResponse<DatabaseListViewModel> getDatabases(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getDatabases", listParams(filter, page, order), DatabaseListViewModel.class);
    }

    public WebClientResponse<DataConnectionListViewModel> getDataConnections(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getDataConnections", listParams(filter, page, order), DataConnectionListViewModel.class);
    }

    public WebClientResponse<WorkbooksVersionListViewModel> getWorkbookVersions(FilterParams filter, PagingParams page)
    {
        return call("getWorkbookVersions", listParams(filter, page, null), WorkbooksVersionListViewModel.class);
    }

    /**
     * The distinct values of one field over workbooks, views or data sources, e.g. their owners.
     */
    public WebClientResponse<FieldListViewModel> getFieldValues(String field, String prefix, PagingParams page,
            Resource.Type resourceType, int unused)
    {
        return call("getFieldValues", params("field", field, "prefix", prefix, "page", page,
                "resourceType", resourceType), FieldListViewModel.class);
    }

    // ---- single items --------------------------------------------------------------------------

    /**
     * The workbook of this name, or null when there is none.
     */
    public Workbook getWorkbook(String name)
    {
        WebClientResponse<WorkbookListViewModel> response = getWorkbooks(ApiFilterParamBuilder.constructFilter(
                ApiFilterParamBuilder.constructSingleValueClause("name", name, FilterClause.Operator.EQUALS)),
                new PagingParams(0, 1), null, 0);
        if (response.viewModel == null || response.viewModel.workbooks == null || response.viewModel.workbooks.isEmpty())
        {
            return null;
        }
        return response.viewModel.workbooks.get(0);
    }

    public WebClientResponse<SingleWorkbookViewModel> getWorkbook(String id, int unused)
    {
        return call("getWorkbook", params("id", id), SingleWorkbookViewModel.class);
    }

    public WebClientResponse<SingleViewViewModel> getView(String id, int unused)
    {
        return call("getView", params("id", id), SingleViewViewModel.class);
    }

    /**
     * The view at "workbook/view" (the path of its URL).
     */
    public WebClientResponse<SingleViewViewModel> getViewByPath(String path, int unused)
    {
        return call("getViewByPath", params("path", path), SingleViewViewModel.class);
    }

    public WebClientResponse<SingleProjectViewModel> getProject(String id, int unused)
    {
        return call("getProject", params("id", id), SingleProjectViewModel.class);
    }

    public WebClientResponse<SingleDatasourceViewModel> getDataSource(String id, boolean mobile, int unused)
    {
        return call("getDatasource", params("id", id), SingleDatasourceViewModel.class, mobile);
    }

    /**
     * The actions the signed-in user may take on a view; the answer is empty when it exists.
     */
    public WebClientResponse<ErrorListViewModel> getViewActions(String id, int unused)
    {
        return call("getViewActions", params("id", id), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> getWorkbookActions(String id, int unused)
    {
        return call("getWorkbookActions", params("id", id), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> getProjectActions(String id, int unused)
    {
        return call("getProjectActions", params("id", id), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> getDataSourceActions(String id, boolean mobile, int unused)
    {
        return call("getDatasourceActions", params("id", id), ErrorListViewModel.class, mobile);
    }

    /**
     * Status code of a GET of a thumbnail URL (relative to the server, as the view models give it).
     */
    public int getThumbnail(String thumbnailUrl)
    {
        String url = thumbnailUrl.startsWith("http") ? thumbnailUrl
                : getServerUrl() + "/" + thumbnailUrl.replaceAll("^/+", "");
        try
        {
            TabHttpResponse response = TabHttpRequest.get(url);
            return response.getResponseCodeInt();
        }
        catch (IOException | URISyntaxException e)
        {
            throw new RuntimeException("Thumbnail request failed: " + url, e);
        }
    }

    /**
     * Downloads a workbook file from its download URL (as Workbook.downloadUrl gives it).
     */
    public WebClientResponse<ViewModel> downloadWorkbook(String downloadUrl, boolean unused)
    {
        WebClientResponse<ViewModel> response = new WebClientResponse<ViewModel>();
        response.responseCode = getThumbnail(downloadUrl);
        return response;
    }

    // ---- projects and content edits ------------------------------------------------------------

    public WebClientResponse<CreateResultViewModel> createNewProject(String name, String description)
    {
        return call("createProject", params("name", name, "description", description), CreateResultViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> deleteProjects(List<String> ids)
    {
        return call("deleteProjects", params("ids", ids), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> setProjectName(String id, String name)
    {
        return call("setProjectName", params("id", id, "name", name), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> renameWorkbook(String id, String name)
    {
        return call("renameWorkbook", params("id", id, "name", name), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> setDatabaseDescription(String id, String description)
    {
        return call("setDatabaseDescription", params("id", id, "description", description), ErrorListViewModel.class);
    }

    // ---- sites --------------------------------------------------------------------------------

    public WebClientResponse<SiteListViewModel> getSites()
    {
        return getSites(null, null, null, 0);
    }

    public WebClientResponse<SiteListViewModel> getSites(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getSites", listParams(filter, page, order), SiteListViewModel.class);
    }

    /**
     * The sites the signed-in user belongs to.
     */
    public WebClientResponse<SiteNamesListViewModel> getSiteNames(PagingParams page, int unused)
    {
        return getSiteNames(null, page, null, unused);
    }

    public WebClientResponse<SiteNamesListViewModel> getSiteNames(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, Integer unused)
    {
        return call("getSiteNames", listParams(filter, page, order), SiteNamesListViewModel.class);
    }

    public WebClientResponse<SiteViewModel> getSiteSettingsForServerAdmin(String id, int unused)
    {
        return call("getSiteSettingsForServerAdmin", params("id", id), SiteViewModel.class);
    }

    public WebClientResponse<SiteViewModel> createNewSite(SiteSettings siteSettings,
            SubscriptionSettings subscriptionSettings)
    {
        return createNewSite(siteSettings, null, subscriptionSettings);
    }

    public WebClientResponse<SiteViewModel> createNewSite(SiteSettings siteSettings, SiteAdminSettings adminSettings,
            SubscriptionSettings subscriptionSettings)
    {
        return call("createSite", params("siteSettings", siteSettings, "adminSettings", adminSettings,
                "subscriptionSettings", subscriptionSettings), SiteViewModel.class);
    }

    public WebClientResponse<ActionIdViewModel> deleteSites(List<String> ids)
    {
        return call("deleteSites", params("ids", ids), ActionIdViewModel.class);
    }

    // ---- schedules and tasks -------------------------------------------------------------------

    public WebClientResponse<ScheduleListViewModel> getSchedules(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getSchedules", listParams(filter, page, order), ScheduleListViewModel.class);
    }

    public WebClientResponse<ScheduleViewModel> createSchedule(String name, String scheduledAction, int priority,
            boolean parallel, String scheduleType, ScheduleDetails details)
    {
        return call("createSchedule", params("name", name, "scheduledAction", scheduledAction, "priority", priority,
                "parallel", parallel, "scheduleType", scheduleType, "details", details), ScheduleViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> deleteSchedules(List<String> ids)
    {
        return call("deleteSchedules", params("ids", ids), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> runSchedules(List<String> ids)
    {
        return call("runSchedules", params("ids", ids), ErrorListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> setEnabledStatusForSchedules(List<String> ids, String enabled)
    {
        return call("setEnabledStatusForSchedules", params("ids", ids, "enabled", Boolean.valueOf(enabled)),
                ErrorListViewModel.class);
    }

    /**
     * One extract task per item (workbooks or data sources) on a schedule.
     */
    public WebClientResponse<ErrorListViewModel> createExtractTasks(String scheduleId, String contentType,
            List<String> ids, String taskType)
    {
        return call("createExtractTasks", params("scheduleId", scheduleId, "contentType", contentType, "ids", ids,
                "type", taskType), ErrorListViewModel.class);
    }

    public WebClientResponse<TaskListViewModel> getExtractTasks(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getExtractTasks", listParams(filter, page, order), TaskListViewModel.class);
    }

    public WebClientResponse<TaskListViewModel> getSubscriptions(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getSubscriptions", listParams(filter, page, order), TaskListViewModel.class);
    }

    // ---- permissions -------------------------------------------------------------------------

    public WebClientResponse<ExplicitPermissionListViewModel> getExplicitPermissions(TypedIds items)
    {
        return call("getExplicitPermissions", params("items", items), ExplicitPermissionListViewModel.class);
    }

    public WebClientResponse<EffectivePermissionListViewModel> getEffectivePermissions(List<Integer> userIds,
            TypedIds items)
    {
        return call("getEffectivePermissions", params("userIds", userIds, "items", items),
                EffectivePermissionListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> setExplicitPermissions(
            List<AuthorizableGranteePermissionViewModel> permissions)
    {
        return call("setExplicitPermissions", params("permissions", permissions), ErrorListViewModel.class);
    }

    /**
     * Sets one capability of one pool user on one item (looking the user up by name on the
     * signed-in site).
     */
    public WebClientResponse<ErrorListViewModel> setContentPermissionsForUser(UserPool user,
            TypedId.TypedIdType contentType, String contentId, Capability.CapabilityType capability,
            Capability.CapabilityValueType value)
    {
        String userId = ServerStateManager.getUserID(user.getUserConfig().getName());
        if (userId == null)
        {
            throw new IllegalArgumentException("No user on the site named " + user.getUserConfig().getName());
        }
        AuthorizableGranteePermissionViewModel permission = new AuthorizableGranteePermissionViewModel();
        permission.authorizable = new TypedId();
        permission.authorizable.type = contentType;
        permission.authorizable.id = Integer.valueOf(contentId);
        permission.grantee = new TypedId();
        permission.grantee.type = TypedId.TypedIdType.user;
        permission.grantee.id = Integer.valueOf(userId);
        Capability c = new Capability();
        c.capability = capability;
        c.value = value;
        permission.permissions = Collections.singletonList(c);
        return setExplicitPermissions(Collections.singletonList(permission));
    }

    // ---- alerts and background actions ---------------------------------------------------------

    public WebClientResponse<AlertCountViewModel> getUserAlertCount()
    {
        return call("getUserAlertCount", params(), AlertCountViewModel.class);
    }

    public WebClientResponse<AlertListViewModel> getUserAlertList(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getUserAlertList", listParams(filter, page, order), AlertListViewModel.class);
    }

    public WebClientResponse<ActionIdViewModel> rebuildSearchIndex(int unused)
    {
        return call("rebuildSearchIndex", params(), ActionIdViewModel.class);
    }

    /**
     * The background actions of one id, or of one kind (e.g. "rebuildSearchIndex") when id is null.
     */
    public WebClientResponse<ActionInfoListViewModel> getActionInfo(String actionId, String actionType, int unused)
    {
        return call("getActionInfo", params("id", actionId, "type", actionType), ActionInfoListViewModel.class);
    }
}
