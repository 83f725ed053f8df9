/*
 * Signs in to a server site through a web client and discovers the site's workbooks and
 * worksheets, and it also fetches datasources, data connections, versions, projects and sites. The
 * constructor signs in at once, and discovery checks the stored sign-in flag before doing
 * anything. Discovery reads the project map, optionally filters views by a project ID, pages
 * through the views in one of two sort orders, and groups each view's worksheet under its workbook
 * in first-seen order. Several fetches go through validateResponse, which either logs and returns
 * false or throws IllegalStateException, depending on the caller's flag.
 */
package com.elverel.test.tools.auditor.webapiutility;

import com.google.common.base.Joiner;
import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.tools.auditor.discoverer.ServerWorkbookInfo;
import com.elverel.test.tools.auditor.discoverer.ServerWorksheetInfo;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DataConnection;
import com.elverel.vizportal.test.webClientApi.viewmodels.DataConnectionListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Project;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SessionViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbooksVersionListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class WebAPIUtility {

    /**
     * Shared by all instances; it receives the discovery summary, warnings for skipped views and
     * errors from validateResponse.
     */
    private static Logger s_logger = Logger.getLogger(WebAPIUtility.class);
    /*
     * Member variables
     */
    private WebClientApi m_webClientApi;
    /**
     * Set only from the validated sign-in response in loginToWebApi, which throws when it is
     * false, so a constructed instance reaches callers with it true.
     */
    private boolean m_serverLoginSuccessful = false;
    /**
     * Kept so loginToWebApi can pass the credentials to signIn after the constructor has stored
     * them.
     */
    private String m_name;
    private String m_password;

    /*
     * Constants
     */
    public static final String DEFAULT_SITE_ID = "";
    public static final String DEFAULT_PROJECT_NAME = "Default";
    /**
     * Anchored at both ends with a star, so it matches only when every character is in the class,
     * and it also matches the empty string.
     */
    public static final String SITE_ID_REGEX = "^[\\w-_\\d]*$";
    /**
     * Field name that the project filter clause compares against the project ID found by name in
     * the project map.
     */
    private static final String PROJECT_ID_FILTER_CLAUSE = "projectId";
    /**
     * Used both to work out how many pages to request and as the size of each page except a
     * trimmed last one.
     */
    private static final int DEFAULT_PAGE_SIZE = 100;

    /*
     * Constructor
     */
    public WebAPIUtility(String userName, String userPassword, Optional<String> siteName) {
        m_name = userName;
        m_password = userPassword;

        // An absent site name becomes DEFAULT_SITE_ID. Because sign-in runs here, a failed login
        // makes construction itself throw IllegalStateException.
        loginToWebApi(siteName.orElse(DEFAULT_SITE_ID));
    }


    /**
     * Fetch workbook information from server by workbook name
     * @param workbookName name of workbook.
     * @return workbook information.
     */
    public Workbook getWorkbookByName(String workbookName) {

        return m_webClientApi.getWorkbook(workbookName);
    }

    /**
     * Fetch a list of embedded datasources from server by workbook ID
     * @param workbookId ID of workbook.
     * @return List of embedded datasources information.
     */
    public List<Datasource> getDatasourcesByWorkbookID(String workbookId) {

        // Matches datasources whose workbookId equals the given ID; paging and sorting are passed
        // as null with -1 as the last argument.
        FilterParams filter = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause(
                "workbookId", workbookId, FilterClause.Operator.EQUALS));
        WebClientResponse<DatasourceListViewModel> resp = m_webClientApi.getDatasources(filter, null, null, -1);
        // throwOnFail is false, so a bad response is only logged here before the view model is
        // read.
        validateResponse(resp, DatasourceListViewModel.class, false);
        return resp.viewModel.datasources;
    }

    /**
     * Fetch a list of datasource connections from server by workbook ID
     * @param workbookId ID of workbook.
     * @return List of datasource connections information.
     */
    public List<DataConnection> getDataConnectionsByWorkbookID(String workbookId) {

        // Data connections are matched on parentId rather than workbookId, with the workbook ID as
        // the value.
        FilterParams filter = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause(
                "parentId", workbookId, FilterClause.Operator.EQUALS));
        WebClientResponse<DataConnectionListViewModel> resp = m_webClientApi.getDataConnections(filter, null, null, -1);
        validateResponse(resp, DataConnectionListViewModel.class, false);
        return resp.viewModel.dataConnections;
    }

    /*
     * Helper functions
     */

    /**
     * Logs into the web api for the given details.
     * Makes a call to validateResponse to verify if signIn was successful.
     * Throws an exception if login fails or there's invalid input
     */
    private void loginToWebApi(String siteID) {
        // Each sign-in gets a fresh client instance, which all later calls on this object use.
        m_webClientApi = WebClientApi.getNewInstance();
        WebClientResponse<SessionViewModel> response = null;

        try {
            // Online servers use the longer signIn with the online SKU type. Otherwise signIn is
            // called only when both name and password are non-null; if either is null, response
            // stays null and validation below reports a null response.
            if (ScoutExecutionSettings.getInstance().isServerOnline()) {
                response = m_webClientApi.signIn(m_name, m_password, siteID, false, SkuType.ONLINE.getSkuType(), "default");
            } else if (m_name != null && m_password != null) {
                response = m_webClientApi.signIn(m_name, m_password, siteID);
            }
        } catch (Exception ex) {
            String errorMessage = "The server type, host, user name or user password are invalid. " +
                    "Please verify the login parameters, the host and the server topology again";
            s_logger.error(errorMessage);
            throw new IllegalStateException(errorMessage, ex);
        }
        // throwOnFail is false so the failure is only logged, and the explicit check below throws
        // a login-specific message instead.
        m_serverLoginSuccessful = validateResponse(response, SessionViewModel.class, false);

        if (!m_serverLoginSuccessful) {
            throw new IllegalStateException("Login to server failed. Please verify user name and password or the site ID");
        }
    }

    /**
     * Returns true if server login was successful
     */
    public boolean getServerLogInStatus() {
        return m_serverLoginSuccessful;
    }


    /**
     *  Helper function to retrieve workbook information where workbookId is the passed in id
     *  Return Optional w/ Workbook obj if present otherwise empty Optional.
     */
    private Optional<Workbook> getWorkbookInfoForWorkbookId(List<Workbook> workbooks, int id) {
        // Linear scan of the page's workbook list; the first workbook with a matching id wins, and
        // a missing one gives an empty Optional.
        return workbooks.stream().filter(q -> q.id == id).findFirst();
    }

    /*
     * Retrieves workbooks and worksheets from the server and stores in a map of ServerWorkbookInfo.
     */
    private Map<Integer, ServerWorkbookInfo> getWorkbooksAndWorksheetsFromServer(Optional<Integer> limitViewCount, Boolean overrideServerDiscoveryOrder, Optional<String> projectName) {

        // Returns an empty map rather than calling the server when the sign-in flag is false.
        if (!m_serverLoginSuccessful) {
            return Collections.emptyMap();
        }

        // Fetched once and used twice: to turn a project name into an ID for filtering, and to
        // turn each workbook's project ID back into a name.
        Map<Integer, String> projectsMap = getProjectsMapFromServer();
        // Insertion order follows the server's sort order, because workbooks are added the first
        // time one of their views appears.
        LinkedHashMap<Integer, ServerWorkbookInfo> workbookIdToWorkbookInfoMap = new LinkedHashMap<>();

        //Sort by given arguments
        SortOrderClause sortOrderClause;
        // When true, views are sorted on workbookName with the flag true; otherwise on hitsTotal
        // with the flag false.
        if (overrideServerDiscoveryOrder) {
            sortOrderClause = new SortOrderClause("workbookName", true);
        } else {
            sortOrderClause = new SortOrderClause("hitsTotal", false);
        }
        List<SortOrderClause> sortOrderClauses = new ArrayList<>(Arrays.asList(sortOrderClause));

        //Filter by given project name
        FilterParams filterParams = null;
        if (projectName.isPresent()) {
            if (!projectsMap.containsValue(projectName.get())) {
                throw new IllegalStateException("Project " + projectName.get() + " not found on the server");
            }

            String projectId = null;   //ID of the project input for filtering.
            // If two projects share the name, the first entry met while iterating the map supplies
            // the ID.
            for (Map.Entry<Integer, String> project : projectsMap.entrySet()) {
                if (project.getValue().equals(projectName.get())) {
                    projectId = project.getKey().toString();
                    break;
                }
            }

            if (projectId == null) {
                throw new IllegalStateException("Project " + projectName.get() + " not found on the server");
            }

            FilterClause filterClause = new FilterClause(
                PROJECT_ID_FILTER_CLAUSE, FilterClause.Operator.EQUALS, projectId);
            filterParams = ApiFilterParamBuilder.constructFilter(filterClause);
        }

        //Paginate API call
        PagingParams pagingParams = new PagingParams(0, 0);     //Initial empty page is used to grab total view count
        WebClientResponse<ViewListViewModel> viewsResponse = this.m_webClientApi.getViews(filterParams, pagingParams, sortOrderClauses, -1);
        validateResponse(viewsResponse, ViewListViewModel.class, true /*throwOnFail*/);
        int totalViews = viewsResponse.viewModel.totalCount;

        // No matching views gives an empty map without requesting any pages.
        if(totalViews == 0){
            return Collections.emptyMap();
        }

        // The limit, when given, replaces the total even if it is larger. For example, a limit of
        // 250 gives ceil(2.5) = 3 pages, and no limit with 1000 views gives 10.
        int totalPages = (int) Math.ceil(limitViewCount.orElse(totalViews) / (double)DEFAULT_PAGE_SIZE);

        int pagingStart = 0;
        int pagingSize = DEFAULT_PAGE_SIZE;

        if (limitViewCount.isPresent()) {
            s_logger.warn(totalViews + " total views found. Since a max limit was passed on we'll only Scout the first " + limitViewCount.get());
        } else {
            s_logger.info(totalViews + " total views found.");
        }
        s_logger.info("Total pages to be requested: " + totalPages);

        for (int i = 0; i < totalPages; i++) {

            // Only the last page is trimmed, and only for a limit that is not a multiple of 100.
            // With a limit of 250, pages start at 0, 100 and 200, and the last asks for 50 views.
            if(limitViewCount.isPresent() && i == (totalPages - 1) &&
                    limitViewCount.get() % DEFAULT_PAGE_SIZE != 0) {
                pagingSize = limitViewCount.get() % DEFAULT_PAGE_SIZE;    //Get the remaining views for last page
            }

            pagingParams = new PagingParams(pagingStart, pagingSize);
            viewsResponse = this.m_webClientApi.getViews(filterParams, pagingParams, sortOrderClauses, -1);
            validateResponse(viewsResponse, ViewListViewModel.class, true /*throwOnFail*/);
            // Advanced by the size actually requested, so the next page starts right after the
            // views just fetched.
            pagingStart += pagingSize;

            for (View view : viewsResponse.viewModel.views) {
                // A view path must split into exactly a workbook part and a worksheet part; any
                // other shape is logged and skipped.
                String[] tokens = view.path.split("/");   //Split path to workbook and worksheet names
                if (tokens.length != 2) {
                    s_logger.warn("View path doesn't have the expected structure to extract the workbook and worksheet: " + view.path);
                    continue;
                }

                String wbEncodedName = tokens[0];
                String wsEncodedName = tokens[1];


                // The workbook record is built from the first view seen for it, using the workbook
                // list returned with the current page.
                if (!workbookIdToWorkbookInfoMap.containsKey(view.workbookId)) {

                    Optional<Workbook> wb = getWorkbookInfoForWorkbookId(viewsResponse.viewModel.workbooks, view.workbookId);
                    if (wb.isPresent()) {
                        ServerWorkbookInfo wbInfo = new ServerWorkbookInfo();
                        wbInfo.m_id = view.workbookId;
                        // Zero-based discovery order: the map size before this insert, so the
                        // first workbook gets 0 and the next gets 1.
                        wbInfo.m_index = workbookIdToWorkbookInfoMap.values().size();
                        wbInfo.m_encodedName = wbEncodedName;
                        // Null if the workbook's project ID is not in the project map.
                        wbInfo.m_projectName = projectsMap.get(wb.get().projectId); //Get project name from project ID
                        wbInfo.m_name = wb.get().name;
                        wbInfo.m_worksheets = new ArrayList<>();
                        workbookIdToWorkbookInfoMap.put(view.workbookId, wbInfo);
                    }
                }

                // Checked again because the workbook may not have been found in the page's list;
                // in that case the view's worksheet is dropped.
                if (workbookIdToWorkbookInfoMap.containsKey(view.workbookId)) {

                    ServerWorksheetInfo wsInfo = new ServerWorksheetInfo();
                    wsInfo.m_encodedName = wsEncodedName;
                    wsInfo.m_name = view.name;
                    wsInfo.m_path = view.path;
                    workbookIdToWorkbookInfoMap.get(view.workbookId).m_worksheets.add(wsInfo);
                }
            }
        }
        return workbookIdToWorkbookInfoMap;
    }


    /*
     * Retrieves a list of workbooks with worksheets for the currently logged in site
     */
    public List<ServerWorkbookInfo> getWorkbooksOnServer(Optional<Integer> limitViewCount, Boolean overrideServerDiscoveryOrder, Optional<String> projectName) {

        Map<Integer, ServerWorkbookInfo> workbookIdToWorkbookInfoMap = getWorkbooksAndWorksheetsFromServer(limitViewCount, overrideServerDiscoveryOrder, projectName);

        // An empty map, whether from failed sign-in, no views or no usable paths, returns an empty
        // list without the summary log.
        if (workbookIdToWorkbookInfoMap.isEmpty()) {
            return Collections.emptyList();
        }
        s_logger.info("List of discovered workbooks and worksheets in the order Scout is going to execute:");
        for (ServerWorkbookInfo wbInfo: workbookIdToWorkbookInfoMap.values()) {
            s_logger.info("Project: [" + wbInfo.m_projectName + "] Workbook: [" + wbInfo.m_name + "]");
            List<String> wsNames = wbInfo.m_worksheets.stream().map(q -> "[" + q.m_name + "]").collect(Collectors.toList());
            s_logger.info("\tWorksheets: " + Joiner.on(", ").join(wsNames));
        }
        // Sorting by m_index returns workbooks in discovery order, which is the same order as the
        // map's insertion order.
        return workbookIdToWorkbookInfoMap.values().stream().sorted((w1, w2) -> Integer.compare(w1.m_index, w2.m_index)).collect(Collectors.toList());
    }

    /**
     * Fetch workbook versions by workbookId
     * @param workbookId ID of workbook
     * @param pageCount Page size of the returned view model
     */
    public WorkbooksVersionListViewModel getWorkbookVersions(String workbookId, int pageCount) {
        FilterParams filter = ApiFilterParamBuilder.constructFilter(ApiFilterParamBuilder.constructSingleValueClause(
                "workbookId", workbookId, FilterClause.Operator.EQUALS));
        // Returns only the first page, with pageCount as its size; the response is not passed
        // through validateResponse.
        return m_webClientApi.getWorkbookVersions(filter, new PagingParams(0, pageCount)).viewModel;
    }

    /**
     * Fetches a list of all projects with project IDs and project names.
     * @return Map of project IDs and names.
     */
    private Map<Integer, String> getProjectsMapFromServer() {
        WebClientResponse<ProjectListViewModel> projectsListResponse = this.m_webClientApi.getProjects(null, null, null, -1);
        validateResponse(projectsListResponse, ProjectListViewModel.class, true /*throwOnFail*/);

        // Collectors.toMap throws IllegalStateException if two projects share an id.
        return projectsListResponse.viewModel.projects.stream().collect(
                Collectors.toMap(p -> p.id, p -> p.name)
        );
    }

    /*
     * Helper method to verify server response & log errors appropriately.
     * Returns true if no errors were found.
     */
    private <T extends ErrorListViewModel> boolean validateResponse(WebClientResponse<T> response, Class<T> responseType, boolean throwOnFail ) {
        // An empty message means success. The checks below run in order and stop at the first
        // problem: null response, non-200 code, missing view model, then reported errors.
        String errorMessage = "";

        if (response == null) {
            errorMessage = "Server response is null";
        } else if (response.responseCode != 200) {
            errorMessage = "Server response failed with responseCode" + response.responseCode;
        } else if (response.viewModel == null) {
            errorMessage = "Server response empty, this happens sometimes when the login is successful but a required siteId was not specified";
        } else if (response.viewModel.errors != null && response.viewModel.errors.size() > 0) {
            // Only the first reported error is included in the message.
            errorMessage = "Server response failed with the following errors: " + response.viewModel.errors.get(0);
        }

        // When throwOnFail is true, the message becomes an IllegalStateException; otherwise it is
        // logged and the method returns false.
        if (!StringUtils.isEmpty(errorMessage)) {
            if (throwOnFail) {
                throw new IllegalStateException(errorMessage);
            } else {
                s_logger.error(errorMessage);
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches all projects without filter or paging and does not validate the response before
     * reading its view model.
     */
    public List<Project> getServerProjects() {
        WebClientResponse<ProjectListViewModel> resp = m_webClientApi.getProjects(null, null, null, -1);
        return resp.viewModel.projects;
    }


    /**
     * Returns the sites from the view model without validating the response first.
     */
    public List<SiteViewModel> getSites() {
        WebClientResponse<SiteListViewModel> resp = m_webClientApi.getSites();
        return resp.viewModel.sites;
    }

}
