/*
 * Holds the string constants that the VizPortal performance tests use as timer labels and status
 * messages, grouped into static nested classes by content area. Scenario tests pass the label
 * constants to JmeterTimer.start, and some append " success" or " failed" when stopping a timer,
 * so each value names the results recorded under it. The classes hold no state and no methods.
 * Editing a value changes only the text a test emits, while renaming a constant breaks every test
 * that refers to it.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

/**
 * 
 * Intend to hold all non-config strings used by test codes, including
 * test names, test labels etc.
 *
 */
public final class VizPortalTestStrings {

	/**
	 * Labels for sign-in, login, thumbnail download and server maintenance steps.
	 * DOWNLOAD_THUMBNAIL is started once for every thumbnail fetched, so one run records it once
	 * per view or workbook on each page loaded.
	 */
	public static class General {
	    public static final String VIZPORTAL_SIGNIN_API = "VizPortalSignInApi";
	    
	    public static final String VIZPORTAL_USER_LOGIN = "VizPortal user Login";

	    public static final String DESKTOP_SIGNIN_API = "Desktop SignIn Api";
	    
	    public static final String DESKTOP_USER_LOGIN = "Desktop user Login";
	    
	    public static final String DEFAULT_SITE_NAME = "Default";
	    
	    public static final String DOWNLOAD_THUMBNAIL = "DownloadThumbnail";
	    
	    public static final String REBUILD_SEARCH_INDEX = "RebuildSearchIndex";
	    
	    public static final String GENERATE_ZIPLOG = "GenerateZiplog";
	    
	    public static final String DELETE_ZIPLOG = "DeleteZiplog";
	}

	public static class Search {
		public static final String GET_FIELD_NAME_API = "getFieldNamesApi";

		public static final String GET_TAGS = "getTagsApi";

	}

	/**
	 * In the scenarios shown, GetViews0 and GetWorkbooks0 time a request made with
	 * m_pagingParams0. GetViews30, GetWorkbooks30 and GetDataSources30 time a page request whose
	 * paging comes from getNextPageParams with a page size of 30.
	 */
	public static class Views {
		public static final String GET_VIEWS_COUNT = "GetViews0";
	
		public static final String GET_VIEWS_1PAGE = "GetViews30";
		
		/**
		 * The InOpenWorkbook values extend the two labels above with a suffix, giving labels
		 * separate from the plain count and page requests.
		 */
		public static final String GET_VIEWS_COUNT_FOR_WB = "GetViews0InOpenWorkbook";
		
		public static final String GET_VIEWS_1PAGE_FOR_WB = "GetViews30InOpenWorkbook";

		public static final String LOAD_VIEWS_PAGE = "LoadViewsPageScenario";
		
		public static final String GET_VIEW_API = "GetView";
	}
	
	public static class Favorites {
		public static final String GET_FAVORITES_COUNT = "GetFavorites0";
	}
	
	public static class DS {
		public static final String GET_DS_COUNT = "GetDataSources0";
		
		public static final String GET_DS_1PAGE = "GetDataSources30";
		
		/**
		 * LOAD_DS_PAGE is started by the data source scenario before getContentCounts and the
		 * first page request. It is handed to the response helper only after that page, so it
		 * spans several calls rather than one.
		 */
		public static final String LOAD_DS_PAGE = "LoadDataSourcePageScenario";
		
		public static final String GET_DS_API = "GetDataSoruceApi";
		
		public static final String GET_DS_ACTION_API = "GetDataSoruceActionApi";
		
		/**
		 * OPEN_ONE_DS spans a whole sub-scenario of a workbook count, a workbook page and an
		 * extract task request. It is stopped with a suffix appended, giving texts such as
		 * "ClickAndLoadDataSoruceScenario success".
		 */
		public static final String OPEN_ONE_DS = "ClickAndLoadDataSoruceScenario";
		
		/**
		 * Times the extract task request, filtered with EQUALS on the one data source id being
		 * opened.
		 */
		public static final String GET_EXTRACT_TASKS_API = "GetExtractTasksApi"; 
	}
	
	/**
	 * GET_WB_COUNT labels both the unfiltered workbook count and the count of workbooks filtered
	 * on one data source, so both requests report under "GetWorkbooks0".
	 */
	public static class WB {
		public static final String GET_WB_COUNT = "GetWorkbooks0";
		
		public static final String GET_WB_1PAGE = "GetWorkbooks30";
		
		public static final String LOAD_WB_PAGE = "LoadWorkbooksPageScenario";
		
		public static final String OPEN_ONE_WB = "ClickAndLoadWorkbookScenario";
		
		public static final String GET_WB_API = "GetWorkbook";
		
		public static final String DOWNLOAD_WB = "DownloadWorkbook"; 
	}
	
	/**
	 * Each group mixes ...Scenario labels and ...Api labels. In the data source scenario, a
	 * Scenario label wraps several requests, while an Api label wraps a single request.
	 */
	public static class Projects {
		public static final String GET_PROJ_COUNT = "GetProjects0";
		
		public static final String GET_PROJ_1PAGE = "GetProjects30";
		
		public static final String LOAD_PROJ_PAGE = "LoadProjectsPageScenario";
		
		public static final String OPEN_ONE_PROJ = "ClickAndLoadProjectScenario";
		
		public static final String GET_PROJ_API = "GetProjectApi";
		
		public static final String GET_PROJ_ACTIONS_API = "GetProjectActionsApi";
		
		public static final String CREATE_PROJECT_API = "CreateProjectApi";
		
		/**
		 * Labels ending in SOLR pair by name with the Messages texts about an item not showing up
		 * in SOLR.
		 */
		public static final String GET_PROJ_SOLR = "GetProjectApiSOLR";
		
		public static final String DELETE_PROJ_API = "deleteProjectApi";
	}
	
	/**
	 * Most values here start with a lower-case letter, while the Create, Update, Delete and
	 * GetUsers values are capitalised. The value must match exactly wherever results are grouped
	 * by label.
	 */
	public static class Users {
	    public static final String LOAD_USERS_PAGE = "GetUsers50";
	    
	    public static final String GET_USERS_COUNT = "GetUsers0";
	    
	    public static final String GET_SITE_USERS_API = "getSiteUsersApi";
	    
	    public static final String GET_SITE_USERS_API_FILTERS = "getSiteUsersApiFilters";
	    
	    public static final String GET_SERVER_USERS_API = "getServerUsersApi";
	    
	    public static final String GET_SERVER_USERS_API_FILTERS = "getServerUsersApiFilters";
	    
	    public static final String GET_USER_SITE_ROLES_API = "getUserSiteRolesApi";
	    
	    public static final String GET_USER_GROUP_MEMBERSHIP_API = "getUsersGroupMembershipApi";
	    
	    public static final String IMPORT_SERVER_USER_FROM_AD = "importServerUserFromAD";
	    
	    public static final String IMPORT_USER_FROM_AD = "importUserFromAD";
	    
	    public static final String GET_USER_SOLR = "GetUserSOLR";
	    
	    public static final String DELETE_USER = "DeleteUser";
	    
	    public static final String GET_ALERT_COUNT_API = "getUserAlertCountApi";
	    
	    public static final String GET_ALERT_LIST_API = "getUserAlertListApi";
	    
	    public static final String CREATE_LOCAL_USER = "CreateLocalUser";
	    
		public static final String CREATE_LOCAL_SERVER_USER = "CreateLocalServerUser";
		
	    public static final String UPDATE_USER_SITE_ROLE = "UpdateUserSiteRole";
	    
	    public static final String UPDATE_USERS_ADMIN_STATUS = "UpdateUsersAdminStatus";
	    
	    public static final String UPDATE_SERVER_USERS_ADMIN_STATUS = "UpdateServerUsersAdminStatus";
	}

	public static class Groups {
		public static final String LOAD_GROUPS_PAGE = "GetGroups50";
		
		public static final String GET_GROUPS_COUNT = "GetGroups0";	
		
		/**
		 * Adding and removing users share the UpdateGroupMembership stem and differ only in the
		 * AddOp or RemoveOp suffix.
		 */
		public static final String ADD_USERS_TO_GROUP = "UpdateGroupMembershipAddOp";
		
		public static final String REMOVE_USERS_FROM_GROUP = "UpdateGroupMembershipRemoveOp";
		
		public static final String GET_GROUPS_API_FILTERS = "GetGroupsApiFilters";
		
		public static final String CREATE_GROUP_API = "CreateGroupApi";
		
		public static final String GET_GROUP_API = "GetGroupApi";
		
		public static final String GET_GROUP_SOLR = "GetGroupApiSOLR";	
		
		public static final String DELETE_GROUP_API = "DeleteGroupApi";	
	}

	public static class Sites {
		public static final String LOAD_SITE_PAGE = "GetSites50";
		
		public static final String GET_SITES_API_FILTERS = "GetSitesApiFilters";
		
		public static final String GET_SITE_API = "GetSite";
		
		public static final String GET_SITES_COUNT = "GetSites0";
		
		public static final String GET_SITE_NAMES = "GetSiteNames30";
		
		public static final String CREATE_SITE_API = "CreateSiteApi";
		
		public static final String CREATE_SITE_SOLR = "CreateSiteSOLR";
		
		public static final String DELETE_SITE_API = "DeleteSiteApi";
		
		public static final String DELETE_SITE_SOLR = "DeleteSiteSOLR";
	}
	
	/**
	 * The four PermissionsScenario values cover one content type each. The get and set labels name
	 * single permission API calls, and the set label has separate User and Group variants.
	 */
	public static class Perms {
		public static final String PERMS_VIEWS = "ViewsPermissionsScenario";
		
		public static final String PERMS_PROJ = "ProjectsPermissionsScenario";
		
		public static final String PERMS_WB = "WorkbooksPermissionsScenario";
		
		public static final String PERMS_DS = "DataSourcesPermissionsScenario";
		
		public static final String GET_EFFECTIVE_PERMS = "getEffectivePermissionsApi";

	    public static final String GET_EXPLICIT_PERMS = "getExplicitPermissionsApi";

	    public static final String SET_EXPLICIT_PERMS_USER = "setExplicitPermissionsApiUser";

	    public static final String SET_EXPLICIT_PERMS_GROUP = "setExplicitPermissionsApiGroup";
	}

	public static class Schedules {
		public static final String GET_SCHD_API = "GetScheduleScenario";
		
		public static final String LOAD_SCHD_PAGE = "GetSchedules50";
	}
	
	/**
	 * One XML download label for each content type.
	 */
	public static class WG {
		public static final String DOWNLOAD_USER_XML = "DownloadUserXML";
		
		public static final String DOWNLOAD_WB_XML = "DownloadWorkbooksXML";
		
		public static final String DOWNLOAD_DS_XML = "DownloadDatasourcesXML";
		
		public static final String DOWNLOAD_PROJ_XML = "DownloadProjectsXML";
		
		public static final String DOWNLOAD_TASKS_XML = "DownloadTasksXML";
		
		public static final String DOWNLOAD_VIEWS_XML = "DownloadViewsXML";
		
		public static final String DOWNLOAD_SCHD_XML = "DownloadSchedulesXML";
		
		public static final String DOWNLOAD_GROUPS_XML = "DownloadGroupsXML";
	}
	
	/**
	 * Two kinds of text share this class: name stems ending in PREFIX, each starting with the same
	 * run of Z characters, and success or failure messages for create, get, import, update and
	 * delete steps.
	 */
	public static class Messages {
		public static final String GROUP_PREFIX = "ZZZZZZGroup";
		
		public static final String CREATE_GROUP_FAILED = "Create group failed";

	    public static final String CREATE_GROUP_SUCCESS = "Create group success";
	    
	    public static final String GET_GROUP_FAILED = "Get group failed";
	    
	    /**
	     * Each SOLR failure text states its cause, which keeps it apart from the plain get failure
	     * above it.
	     */
	    public static final String GET_GROUP_FAILED_SOLR = "Get group failed because it didn't show up in SOLR";
	    
	    public static final String GET_GROUP_SUCCESS = "Get group success";
	    
	    public static final String DELETE_GROUP_FAILED = "Delete group failed";
	    
	    public static final String DATASOURCE_PREFIX = "ZZZZZZTestDataSource";
	    
	    public static final String WORKBOOK_PREFIX = "ZZZZZZTestWorkbook";
	    
	    public static final String PROJECT_PREFIX = "ZZZZZZTestProject";
	    
	    public static final String CREATE_PROJECT_FAILED = "Create project failed";
	    
	    public static final String CREATE_PROJECT_SUCCESS = "Create project success";

	    public static final String GET_PROJECT_FAILED = "Get project failed";

	    public static final String GET_PROJECT_FAILED_SOLR = "Get project failed because it didn't show up in SOLR";
	    
	    public static final String GET_PROJECT_SUCCESS = "Get project success";
	    
	    public static final String DELETE_PROJECT_FAILED = "Delete project failed";
	    
	    public static final String SITE_PREFIX = "ZZZZZZSite";
	    
	    public static final String CREATE_SITE_FAILED = "Create site failed";
	    
	    public static final String CREATE_SITE_SUCCESS = "Create site success";
	    
	    public static final String GET_SITE_FAILED = "Get site failed";
	    
	    public static final String GET_SITE_FAILED_SOLR = "Get site failed because it didn't show up in SOLR";
	    
	    public static final String GET_SITE_SUCCESS = "Get site success";
	    
	    public static final String DELETE_SITE_FAILED = "Delete site failed";
	    
	    public static final String USER_PREFIX = "ZZZZZZUser";
	    
	    public static final String IMPORT_USER_FAILED = "Import user failed";
	    
	    public static final String IMPORT_USER_SUCCESS = "Import user success";
	    
	    public static final String GET_USER_FAILED_SOLR = "Get user failed because it didn't show up in SOLR";
	    
	    public static final String GET_USER_SUCCESS = "Get user success";
	    
	    public static final String CREATE_USER_FAILED = "Create user failed";
	    
	    public static final String CREATE_USER_SUCCESS = "Create user success";
	    
	    public static final String DELETE_USER_FAILED = "Delete user failed";
	    
	    /**
	     * The update steps have failure texts only, with no matching success text in this class.
	     */
	    public static final String UPDATE_USER_SITE_ROLE_FAILED = "Update user site role failed";
	    
	    public static final String UPDATE_USER_ADMIN_STATUS_FAILED = "Update user admin status failed";
	}
}
