/*
 * Exposes settings from the properties file that Configuration loads as typed static final
 * constants, grouped by topic in nested classes, and passes site and user-pool record reads
 * straight through to ReadWriteCSV. Each nested class reads its keys when it is first used, so
 * touching any constant also triggers Configuration's one-time file load, and the values then stay
 * fixed for the life of the process. A missing key yields 0 for ints, null for strings and false
 * for booleans. An int key holding non-numeric text makes Integer.parseInt throw inside the class
 * initializer, which the JVM reports as ExceptionInInitializerError and, on later use of that
 * class, NoClassDefFoundError.
 */
package com.elverel.test.server.vizPortalContentCreate;

import java.util.ArrayList;

/**
 * Loads various Configuration settings
 */

public class LoadConfiguration {
		
		/**
		 * Returns whatever ReadWriteCSV.readCsvFile produces and lets any of its exceptions
		 * propagate unchanged; nothing is cached here.
		 */
		public static ArrayList<SiteRecord> getSiteRecords() throws Exception{
			return ReadWriteCSV.readCsvFile();
		}
		
		/**
		 * Same pass-through for user-pool records via ReadWriteCSV.readUserPoolCsvFile; no result
		 * is kept here.
		 */
		public static ArrayList<UserpoolRecord> getNonStandardUserPoolRecords() throws Exception{
			return ReadWriteCSV.readUserPoolCsvFile();
		}
		
		/**
		 * Site counts per size. Because getConfigIntValue turns an absent key into 0 rather than
		 * an error, a key missing from the file silently means zero sites of that size, and
		 * nothing here checks that the three sizes add up to TOTALSITES.
		 */
		public static class SiteSettings{
			public static final int TOTALSITES = Configuration.getConfigIntValue("TotalSites");
			public static final int LARGESITESCOUNT = Configuration.getConfigIntValue("LargeSitesCount");
			public static final int MEDIUMSITESCOUNT = Configuration.getConfigIntValue("MediumSitesCount");
			public static final int SMALLSITESCOUNT = Configuration.getConfigIntValue("SmallSitesCount");		
		}

		/**
		 * User numbering, plus per-role counts for each site size. Each size has a total and one
		 * count per role, read independently, and this class does not tie the role counts to the
		 * total.
		 */
		public static class UserSettings{
			public static final int TOTALUSERS = Configuration.getConfigIntValue("TotalUsers");
			/**
			 * PopulateSites starts its running user number at USERSTARTINDEX and wraps back to it
			 * once the number passes USERSTARTINDEX + TOTALUSERS. So with a start of 100 and a
			 * total of 5, the numbers 100 to 105 are used before repeating.
			 */
			public static final int USERSTARTINDEX = Configuration.getConfigIntValue("UserStartIndex");
			public static final int USERENDINDEX = Configuration.getConfigIntValue("UserEndIndex");
			/**
			 * PopulateSites forms user names as this prefix followed by the number, e.g. prefix
			 * user and number 102 give user102. If the key is missing, Java string concatenation
			 * turns the null into the text null.
			 */
			public static final String USERPREFIXAD = Configuration.getConfigStringValue("UserPrefixAD");
			public static final String USERPASSWORD = Configuration.getConfigStringValue("UserPassword");
			/**
			 * Default-site sizing is a total user count followed by counts for admins and each
			 * role. The small, medium and large blocks below repeat the same pattern with their
			 * own keys.
			 */
			public static final int USERCOUNTINDEFAULTSITE = Configuration.getConfigIntValue("UserCountInDefaultSite");
			public static final int DEFAULTSITEADMINCOUNT = Configuration.getConfigIntValue("DefaultSiteAdminCount");
			public static final int DEFAULTSITEPUBLISHERINTERACTORCOUNT = Configuration.getConfigIntValue("DefaultSitePublisherInteractorCount");
			public static final int DEFAULTSITEINTERACTORCOUNT = Configuration.getConfigIntValue("DefaultSiteInteractorCount");
			public static final int DEFAULTSITEPUBLISHERVIEWERCOUNT = Configuration.getConfigIntValue("DefaultSitePublisherViewerCount");
			public static final int DEFAULTSITEVIEWERCOUNT = Configuration.getConfigIntValue("DefaultSiteViewerCount");
			public static final int DEFAULTSITEPUBLISHERCOUNT = Configuration.getConfigIntValue("DefaultSitePublisherCount"); 
			public static final int USERCOUNTINSMALLSITE = Configuration.getConfigIntValue("UserCountInSmallSite");
			public static final int SMALLSITEADMINCOUNT = Configuration.getConfigIntValue("SmallSiteAdminCount");
			public static final int SMALLSITEPUBLISHERINTERACTORCOUNT = Configuration.getConfigIntValue("SmallSitePublisherInteractorCount");
			public static final int SMALLSITEINTERACTORCOUNT = Configuration.getConfigIntValue("SmallSiteInteractorCount");
			public static final int SMALLSITEPUBLISHERVIEWERCOUNT = Configuration.getConfigIntValue("SmallSitePublisherViewerCount");
			public static final int SMALLSITEVIEWERCOUNT = Configuration.getConfigIntValue("SmallSiteViewerCount");
			public static final int SMALLSITEPUBLISHERCOUNT = Configuration.getConfigIntValue("SmallSitePublisherCount");
			public static final int USERCOUNTINMEDIUMSITE = Configuration.getConfigIntValue("UserCountInMediumSite");
			public static final int MEDIUMSITEADMINCOUNT = Configuration.getConfigIntValue("MediumSiteAdminCount");
			public static final int MEDIUMSITEPUBLISHERINTERACTORCOUNT = Configuration.getConfigIntValue("MediumSitePublisherInteractorCount");
			public static final int MEDIUMSITEINTERACTORCOUNT = Configuration.getConfigIntValue("MediumSiteInteractorCount");
			public static final int MEDIUMSITEPUBLISHERVIEWERCOUNT= Configuration.getConfigIntValue("MediumSitePublisherViewerCount");
			public static final int MEDIUMSITEVIEWERCOUNT = Configuration.getConfigIntValue("MediumSiteViewerCount");
			public static final int MEDIUMSITEPUBLISHERCOUNT = Configuration.getConfigIntValue("MediumSitePublisherCount");
			public static final int USERCOUNTINLARGESITE = Configuration.getConfigIntValue("UserCountInLargeSite");
			public static final int LARGESITEADMINCOUNT = Configuration.getConfigIntValue("LargeSiteAdminCount");
			public static final int LARGESITEPUBLISHERINTERACTORCOUNT = Configuration.getConfigIntValue("LargeSitePublisherInteractorCount");
			public static final int LARGESITEINTERACTORCOUNT = Configuration.getConfigIntValue("LargeSiteInteractorCount");
			public static final int LARGESITEPUBLISHERVIEWERCOUNT = Configuration.getConfigIntValue("LargeSitePublisherViewerCount");
			public static final int LARGESITEVIEWERCOUNT = Configuration.getConfigIntValue("LargeSiteViewerCount");
			public static final int LARGESITEPUBLISHERCOUNT = Configuration.getConfigIntValue("LaregeSitePublisherCount");
		}
		
		/**
		 * Group naming and counts. PopulateSites builds each group name as the site name (or
		 * Default when empty), then GROUPPREFIX, then a number counting from 0. For example, site
		 * Sales and prefix Group give SalesGroup0, SalesGroup1.
		 */
		public static class GroupSettings{
			public static final int TOTALGROUPS = Configuration.getConfigIntValue("TotalGroups");
			public static final String GROUPPREFIX = Configuration.getConfigStringValue("GroupPrefix");
			public static final int GROUPSTARTINDEX = Configuration.getConfigIntValue("GroupStartIndex");
			public static final int GROUPSCOUNTINDEFAULTSITE = Configuration.getConfigIntValue("GroupsCountInDefaultSite");
			public static final int GROUPSPERSMALLSITE= Configuration.getConfigIntValue("GroupsPerSmallSite");
			public static final int GROUPSPERMEDIUMSITE = Configuration.getConfigIntValue("GroupsPerMediumSite");
			public static final int GROUPSPERLARGESITE = Configuration.getConfigIntValue("GroupsPerLargeSite");
		}

		/**
		 * Project counts per site size. PopulateSites creates three data sources and a set of
		 * workbooks in every project it makes, so each project counted here multiplies that
		 * content.
		 */
		public static class ProjectSettings{
			public static final int TOTALPROJECTS = Configuration.getConfigIntValue("TotalProjects");
			public static final int PROJECTSCOUNTINDEFAULTSITE = Configuration.getConfigIntValue("ProjectsCountInDefaultSite");
			public static final int PROJECTSPERSMALLSITE = Configuration.getConfigIntValue("ProjectsPerSmallSite");
			public static final int PROJECTSPERMEDIUMSITE  = Configuration.getConfigIntValue("ProjectsPerMediumSite");
			public static final int PROJECTSPERLARGESITE = Configuration.getConfigIntValue("ProjectsPerLargeSite");
		}
		
		/**
		 * Run-wide switches and names. The booleans come from Boolean.parseBoolean, so only the
		 * text true, in any letter case, turns a switch on; yes, 1 or a missing key all give
		 * false.
		 */
		public static class GeneralSettings{
			public static final boolean ISCLEANUPMODE = Configuration.getConfigBooleanValue("IsCleanupMode");
			public static final boolean ISMULTISITE = Configuration.getConfigBooleanValue("IsMultiSite");
			public static final boolean USERS_CREATED_BY_TOOL = Configuration.getConfigBooleanValue("UsersContentCreatedByTool");
			/**
			 * File names are returned exactly as written, with no path handling here, and are null
			 * when the key is absent.
			 */
			public static final String CONFIGFILENAME = Configuration.getConfigStringValue("ConfigFileName");
			public static final String USERPOOL_CONFIGFILENAME = Configuration.getConfigStringValue("UserPoolConfigFileName");
			/**
			 * Administrator credentials are held as plain strings for the whole run and are null
			 * when not configured.
			 */
			public static final String SYSTEMADMINUSERNAME = Configuration.getConfigStringValue("SystemAdminUserName");
			public static final String SYSTEMADMINPASSWORD = Configuration.getConfigStringValue("SystemAdminPassword");
		}	

		/**
		 * PopulateSites.createWorkBooks acts only at the thresholds 1, 3 and 4, so a count of 2
		 * there yields one workbook and any count above 4 yields four.
		 */
		public static class WorkBookSettings{
			public static final int WORKBOOKSPERPROJECT = Configuration.getConfigIntValue("WorkBooksPerProject");
		}
		
		/**
		 * Site, user and password triples, one per test scenario. Each key is read on its own, so
		 * a scenario can be partly configured, leaving null for whichever of its three values is
		 * missing.
		 */
		public static class RunTestSettings {
			public final static String VIEW_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("ViewScenarioTestSite");
			public final static String VIEW_SCENARIO_TEST_USER = Configuration.getConfigStringValue("ViewScenarioTestUser");
			public final static String VIEW_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("ViewScenarioTestPassword");
			public final static String WB_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("WbcenarioTestSite");
			public final static String WB_SCENARIO_TEST_USER= Configuration.getConfigStringValue("WbScenarioTestUser");
			public final static String WB_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("WbScenarioTestPassword");
			public final static String DS_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("DSScenarioTestSite");
			public final static String DS_SCENARIO_TEST_USER = Configuration.getConfigStringValue("DSScenarioTestUser");
			public final static String DS_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("DSScenarioTestPassword");
			public final static String PROJ_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("ProjectsScenarioTestSite");
			public final static String PROJ_SCENARIO_TEST_USER = Configuration.getConfigStringValue("ProjectsScenarioTestUser");
			public final static String PROJ_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("ProjectsScenarioTestPassword");
			public final static String SITES_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("SitesScenarioTestSite");
			public final static String SITES_SCENARIO_TEST_USER = Configuration.getConfigStringValue("SitesScenarioTestUser");
			public final static String SITES_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("SitesScenarioTestPassword");
			public final static String UG_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("UGScenarioTestSite");
			public final static String UG_SCENARIO_TEST_USER = Configuration.getConfigStringValue("UGScenarioTestUser");
			public final static String UG_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("UGScenarioTestPassword");			
			public final static String MISC_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("MiscScenarioTestSite");
			public final static String MISC_SCENARIO_TEST_USER = Configuration.getConfigStringValue("MiscScenarioTestUser");
			public final static String MISC_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("MiscScenarioTestPassword");
			public final static String PUB_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("PublishScenarioTestSite");
			public final static String PUB_SCENARIO_TEST_USER = Configuration.getConfigStringValue("PublishScenarioTestUser");
			public final static String PUB_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("PublishScenarioTestPassword");
			public final static String PERMS_SCENARIO_TEST_SITE = Configuration.getConfigStringValue("PermsScenarioTestSite");
			public final static String PERMS_SCENARIO_TEST_USER= Configuration.getConfigStringValue("PermsScenarioTestUser");
			public final static String PERMS_SCENARIO_TEST_PASSWORD = Configuration.getConfigStringValue("PermsScenarioTestPassword");
		}	
}
