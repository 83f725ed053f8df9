/*
 * Holds fixed string constants and nothing else: no state, no methods and no logic. The constants
 * sit in nested static classes grouped by area: outcome messages, general sign-in and utility
 * labels, and one class each for content types, users, groups, sites, permissions, schedules and
 * databases. Each value is a static final String set from a literal, so Java inlines it into any
 * class that reads it, and changing a value needs those classes recompiled too. In the document,
 * only Messages.USER_PREFIX is read, by VizPortalTestConfig.getNextADUserName.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

//All String literals used in VizPortal are stored in this class
public final class VizPortalTestStrings {
	
	/**
	 * For each object type (group, data source, workbook, project, site, user), a name prefix
	 * followed by failure and success texts for the operations on that type; data sources and
	 * workbooks have only a prefix or a rename pair here.
	 */
	public static class Messages{
		public static final String GROUP_PREFIX = "ZZZZZZGroup";
		public static final String CREATE_GROUP_FAILED = "Create group failed";
		public static final String CREATE_GROUP_SUCCESS = "Create group success";
		public static final String GET_GROUP_FAILED = "Get group failed";
		/**
		 * The SOLR variant is a separate text from GET_GROUP_FAILED, so a failed lookup and a
		 * lookup that did not show up in SOLR can be reported apart; projects, sites and users
		 * follow the same pattern.
		 */
		public static final String GET_GROUP_FAILED_SOLR = "Get group failed because it didn't show up in SOLR";
		public static final String GET_GROUP_SUCCESS = "Get group success";
		public static final String DELETE_GROUP_FAILED = "Delete group failed";
		
		/**
		 * All six name prefixes in this class begin with the same run of Z characters, so every
		 * test object's name starts the same way no matter its type.
		 */
		public static final String DATASOURCE_PREFIX = "ZZZZZZTestDataSource";
		public static final String WORKBOOK_PREFIX = "ZZZZZZTestWorkbook";
		public static final String RENAME_WORKBOOK_FAILED = "Rename workbook failed";
		public static final String RENAME_WORKBOOK_SUCCESS = "Rename workbook success";
		
		public static final String PROJECT_PREFIX = "ZZZZZZTestProject";
		public static final String CREATE_PROJECT_FAILED = "Create project failed";
		public static final String CREATE_PROJECT_SUCCESS = "Create project success";
		public static final String GET_PROJECT_FAILED = "Get project failed";
		public static final String GET_PROJECT_FAILED_SOLR = "Get project failed because it didn't show up in SOLR";
		public static final String GET_PROJECT_SUCCESS = "Get project success";
		public static final String SET_PROJECT_NAME_FAILED = "Set project name failed";
		public static final String SET_PROJECT_NAME_SUCCESS = "Set project name success";
		public static final String DELETE_PROJECT_FAILED = "Delete project failed";
		
		public static final String SITE_PREFIX = "ZZZZZZSite";
		public static final String CREATE_SITE_FAILED = "Create site failed";
		public static final String CREATE_SITE_SUCCESS = "Create site success";
		public static final String GET_SITE_FAILED = "Get site failed";
		public static final String GET_SITE_FAILED_SOLR = "Get site failed because it didn't show up in SOLR";
		public static final String GET_SITE_SUCCESS = "Get site success";
		public static final String DELETE_SITE_FAILED = "Delete site failed";
		
		/**
		 * VizPortalTestConfig.getNextADUserName appends the first 8 characters of a random UUID
		 * string, which are hex digits, so a result looks like "ZZZZZZUser" plus "1f3a9c02": an
		 * 18-character name.
		 */
		public static final String USER_PREFIX = "ZZZZZZUser";
		public static final String IMPORT_USER_FAILED = "Import user failed";
		public static final String IMPORT_USER_SUCCESS = "Import user success";
		public static final String GET_USER_FAILED_SOLR = "Get user failed because it didn't show up in SOLR";
		public static final String GET_USER_SUCCESS = "Get user success";
		public static final String CREATE_USER_FAILED = "Create user failed";
		public static final String CREATE_USER_SUCCESS = "Create user success";
		public static final String DELETE_USER_FAILED = "Delete user failed";
		public static final String UPDATE_USER_SITE_ROLE_FAILED = "Update user site role failed";
		public static final String UPDATE_USER_ADMIN_STATUS_FAILED = "Update user admin status failed";
	}
	
	/**
	 * Labels for sign-in calls and for operations that belong to no single content type, such as
	 * thumbnail download, search index rebuild and ziplog handling.
	 */
	public static class General{
		public static final String VIZPORTAL_SIGNIN_API = "VizPortalSignInApi";
		public static final String VIZPORTAL_USER_LOGIN = "VizPortal user Login";
		
		public static final String DESKTOP_SIGNIN_API = "Desktop SignIn Api";
		public static final String DESKTOP_USER_LOGIN = "Desktop user Login";
		
		/**
		 * Holds the literal "Default"; String.equals compares case-sensitively, so a site spelled
		 * with any other casing won't match this value.
		 */
		public static final String DEFAULT_SITE_NAME = "Default";
		public static final String DOWNLOAD_THUMBNAIL = "DownloadThumbnail";
		public static final String REBUILD_SEARCH_INDEX = "RebuildSearchIndex";
		public static final String EXPLORE_CONTENT_API = "ExploreContentApi";
		public static final String SEARCH_CONTENT_API = "SearchContentApi";
		public static final String FACET_CONTENT_API = "FacetContentApi";
		public static final String GENERATE_ZIPLOG = "GenerateZiplog";
		public static final String DELETE_ZIPLOG = "DeleteZiplog";
	}
	
	/**
	 * Unlike most labels in this file, both values here begin with a lowercase letter; keep the
	 * exact casing when changing them, since any equals-based match depends on it.
	 */
	public static class Search {
		public static final String GET_FIELD_NAME_API = "getFieldNamesApi";
		public static final String GET_TAGS = "getTagsApi";
	}
		
	/**
	 * The InOpenWorkbook labels are distinct strings from the plain GetViews ones, so calls made
	 * inside an opened workbook are named apart from those on the views list.
	 */
	public static class Views{
		public static final String GET_VIEWS_COUNT = "GetViews0";
		public static final String GET_VIEWS_1PAGE = "GetViews30";
		public static final String GET_VIEWS_COUNT_FOR_WB = "GetViews0InOpenWorkbook";
		public static final String GET_VIEWS_1PAGE_FOR_WB = "GetViews30InOpenWorkbook";		
		public static final String LOAD_VIEWS_PAGE = "LoadViewsPageScenario";		
		public static final String GET_VIEW_API = "GetView";
	}	
	
	/**
	 * A single label; this class has no page or scenario entries.
	 */
	public static class Favorites{
		public static final String GET_FAVORITES_COUNT = "GetFavorites0";
	}
	
	/**
	 * Follows the pattern also used by WB and Projects: a count label, a page label, a
	 * LoadXPageScenario label, a ClickAndLoadX scenario and API-call labels.
	 */
	public static class DS{
		public static final String GET_DS_COUNT = "GetDataSources0";
		public static final String GET_DS_1PAGE = "GetDataSources30";
		public static final String LOAD_DS_PAGE = "LoadDataSourcePageScenario";
		public static final String GET_DS_API = "GetDataSourceApi";
		public static final String GET_DS_ACTION_API = "GetDataSoruceActionApi";
		public static final String OPEN_ONE_DS = "ClickAndLoadDataSoruceScenario";
		public static final String GET_EXTRACT_TASKS_API = "GetExtractTasksApi";
	}
	
	/**
	 * The API label RenameWorkbook and the scenario label RenameWorkbookScenario are separate, so
	 * a single call and the full scenario can be named apart.
	 */
	public static class WB{
		public static final String GET_WB_COUNT = "GetWorkbooks0";
		public static final String GET_WB_1PAGE = "GetWorkbooks30";
		public static final String LOAD_WB_PAGE = "LoadWorkbooksPageScenario";
		public static final String OPEN_ONE_WB = "ClickAndLoadWorkbookScenario";
		public static final String RENAME_WB_API = "RenameWorkbook";
		public static final String RENAME_WB_PAGE = "RenameWorkbookScenario";
		public static final String GET_WB_API = "GetWorkbook";
		public static final String DOWNLOAD_WB = "DownloadWorkbook";
	}
	
	/**
	 * Holds both the plain GetProjectApi label and a separate GetProjectApiSOLR label, mirroring
	 * the split in Messages between GET_PROJECT_FAILED and GET_PROJECT_FAILED_SOLR.
	 */
	public static class Projects{
		public static final String GET_PROJ_COUNT = "GetProjects0";
		public static final String GET_PROJ_1PAGE = "GetProjects30";
		public static final String LOAD_PROJ_PAGE = "LoadProjectsPageScenario";
		public static final String OPEN_ONE_PROJ = "ClickAndLoadProjectScenario";
		public static final String GET_PROJ_API = "GetProjectApi";
		public static final String GET_PROJ_ACTIONS_API = "GetProjectActionsApi";
		public static final String SET_PROJ_NAME_API = "SetProjectName";
		public static final String SET_PROJ_NAME_PAGE = "SetProjectNameScenario";
		public static final String CREATE_PROJECT_API = "CreateProjectApi";
		public static final String GET_PROJ_SOLR = "GetProjectApiSOLR";
		public static final String DELETE_PROJ_API = "deleteProjectApi";
	}
	
	/**
	 * The largest group: many operations have a site-level label and a server-level label
	 * (getSiteUsersApi and getServerUsersApi, importUserFromAD and importServerUserFromAD,
	 * CreateLocalUser and CreateLocalServerUser), and each must stay a distinct string.
	 */
	public static class Users{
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
	
	/**
	 * Adding and removing members share the UpdateGroupMembership stem and differ only by their
	 * AddOp and RemoveOp suffix.
	 */
	public static class Groups{
		public static final String LOAD_GROUPS_PAGE = "GetGroups50";
		public static final String GET_GROUPS_COUNT = "GetGroups0";
		public static final String ADD_USERS_TO_GROUP = "UpdateGroupMembershipAddOp";
		public static final String REMOVE_USERS_FROM_GROUP = "UpdateGroupMembershipRemoveOp";
		public static final String GET_GROUPS_API_FILTERS = "GetGroupsApiFilters";
		public static final String CREATE_GROUP_API = "CreateGroupApi";
		public static final String GET_GROUP_API = "GetGroupApi";
		public static final String GET_GROUP_SOLR = "GetGroupApiSOLR";
		public static final String DELETE_GROUP_API = "DeleteGroupApi";
	}
	
	/**
	 * CREATE_SITE_SOLR and DELETE_SITE_SOLR are separate labels from their API counterparts, so
	 * the call and its SOLR check are named apart.
	 */
	public static class Sites{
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
	 * Four scenario labels, one per content type, then API labels; explicit permissions are split
	 * into separate user and group labels.
	 */
	public static class Perms{
		public static final String PERMS_VIEWS = "ViewsPermissionsScenario";		
		public static final String PERMS_PROJ = "ProjectsPermissionsScenario";	
		public static final String PERMS_WB = "WorkbooksPermissionsScenario";
		public static final String PERMS_DS = "DataSourcesPermissionsScenario";
		public static final String GET_EFFECTIVE_PERMS = "getEffectivePermissionsApi";
		public static final String GET_EXPLICIT_PERMS = "getExplicitPermissionsApi";
		public static final String SET_EXPLICIT_PERMS_USER = "setExplicitPermissionsApiUser";
		public static final String SET_EXPLICIT_PERMS_GROUP = "setExplicitPermissionsApiGroup";
	}
	
	/**
	 * Only two labels: a single-schedule scenario and a schedule page load.
	 */
	public static class Schedules{
		public static final String GET_SCHD_API = "GetScheduleScenario";
		public static final String LOAD_SCHD_PAGE = "GetSchedules50";		
	}
	
	/**
	 * One download label per object kind, each ending in XML; the eight values differ only in the
	 * object named.
	 */
	public static class WG{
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
	 * Setting a database description has both an API label and a scenario label, as workbook
	 * rename does in WB.
	 */
	public static class Database{
		public static final String SET_DESCRIPTION_DB_API = "SetDatabaseDescriptionApi";
		public static final String SET_DESCRIPTION_DB_PAGE = "SetDatabaseDescriptionScenario";
		public static final String GET_DB_API = "GetDatabases";
	}
}
