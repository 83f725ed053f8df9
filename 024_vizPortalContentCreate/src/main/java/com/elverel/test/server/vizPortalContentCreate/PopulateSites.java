/*
 * Fills one site with users, groups, projects, data sources and workbooks through
 * ServerStateManager, and records what it made in a SiteRecord that ReadWriteCSV writes out.
 * createSiteAndWriteToCSV drives the order: users by role, then groups, then adding every user to
 * every group, then projects, then the write. The current record, the collected user and group ids
 * and a running user number live in static fields shared by all calls, and the user number carries
 * on from one site to the next. Nothing here synchronizes these fields, so concurrent calls would
 * mix one site's data into another's.
 */
package com.elverel.test.server.vizPortalContentCreate;

import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.UserBuilderBase;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * 
 * This class creates workbooks, datasources and all necessary objects in the sites for running various tests
 * 
 */

public class PopulateSites {

	static ServerStateManager s_stateMgr = new ServerStateManager();
	static SiteRecord s_siteRecord;	
	static int s_currentuserindex = LoadConfiguration.UserSettings.USERSTARTINDEX;
	static ArrayList<String> s_userids = new ArrayList<String>();
	static ArrayList<String> s_groupids = new ArrayList<String>();
	final static String DEFAULT_SITE = "Default";
	static Logger s_logger = Logger.getLogger(PopulateSites.class);

	public static void createSiteAndWriteToCSV(String siteName, int adminCount, 
			int userPublisherInteractorCount, int userInteractorCount, 
			int userPublisherViewerCount, int userViewerCount, int userPublisherCount, 
			int groupCount, int totalProjects, int wbCountPerProject) throws Exception{	
		
		// Cleared first so the membership step pairs only this site's users with this site's
		// groups.
		s_userids.clear();
		s_groupids.clear();
		
		s_siteRecord = new SiteRecord();
		// The record stores Default for a null or empty name, but the unchanged siteName is what
		// the server calls receive.
		if(StringUtils.isEmpty(siteName)){
			s_siteRecord.siteName = DEFAULT_SITE;
		}
		else
			s_siteRecord.siteName = siteName;
		
		createUsers(siteName, adminCount, 
				userPublisherInteractorCount, userInteractorCount, 
				userPublisherViewerCount, userViewerCount, userPublisherCount);
		
		createGroups(siteName, groupCount);
		
		addUsersToGroups();
		
		createProjectsWorkBooksViews(siteName, totalProjects, wbCountPerProject);
		
		// Reached only after every step succeeds; an exception above leaves already-created server
		// objects in place with no record written.
		ReadWriteCSV.writeRecordToFile(s_siteRecord);		
	}

	private static void addUsersToGroups() {
		// since we are using default AD - we are adding all created users of this site to all groups in this site
		s_stateMgr.addUsersToGroups(s_userids, s_groupids);
	}

	/**
	 * Logs in as the default pool user and creates groupCount groups numbered from 0, so an empty
	 * site name with prefix Grp and count 2 gives DefaultGrp0 and DefaultGrp1. Each id is fetched
	 * once right after creation, with no retry.
	 */
	private static void createGroups(String siteName, int groupCount) {
		
		// assuming default user is loggedin to site - create groups there itself
		s_stateMgr.loginViaApi(siteName, UserPool.DEFAULT);
		
		String groupPrefix;
		
		if(StringUtils.isEmpty(siteName))
			groupPrefix = DEFAULT_SITE + LoadConfiguration.GroupSettings.GROUPPREFIX;
		else
			groupPrefix = siteName + LoadConfiguration.GroupSettings.GROUPPREFIX;
		
		// create groups in site
		for(int i = 0; i<groupCount; i++){
			s_stateMgr.createLocalGroup(groupPrefix + i);
			s_groupids.add(ServerStateManager.getGroupID(groupPrefix + i).toString());
		}
		
		s_siteRecord.groupCount = groupCount;
		s_siteRecord.groupPrefix = groupPrefix;
		s_siteRecord.groupStartIndex = 0;
	}

	/**
	 * Creates admins first, then the other roles in call order, each run taking consecutive user
	 * numbers so the record's start indexes and counts rebuild the names. Starting at 100 with 2
	 * admins and 3 publishers gives admins 100-101, userStartIndex 102 and publishers 102-104.
	 */
	private static void createUsers(String siteName, int adminCount, 
			int userPublisherInteractorCount, int userInteractorCount, 
			int userPublisherViewerCount, int userViewerCount, int userPublisherCount) throws Exception {
		
		int adminStartIndex = createUsers(adminCount, siteName, SiteRole.SiteAdministratorExplorer);
		// Peeks rather than takes, so this number is not consumed before the publisher run claims
		// it.
		int userStartIndex = peekNextUserIndex();
		createUsers(userPublisherInteractorCount, siteName, SiteRole.Publisher);
		createUsers(userInteractorCount, siteName, SiteRole.Explorer);
		createUsers(userPublisherViewerCount, siteName, SiteRole.ExplorerCanPublish);
		createUsers(userViewerCount, siteName, SiteRole.Viewer);
		createUsers(userPublisherCount, siteName, SiteRole.ExplorerCanPublish);
		
		// update site record
		s_siteRecord.userPrefix = LoadConfiguration.UserSettings.USERPREFIXAD;
		s_siteRecord.adminStartIndex = adminStartIndex;
		s_siteRecord.adminCount = adminCount;
		s_siteRecord.userStartIndex = userStartIndex;
		s_siteRecord.userPublisherInteractorCount = userPublisherInteractorCount;
		s_siteRecord.userInteractorCount = userInteractorCount;
		s_siteRecord.userPublisherViewerCount = userPublisherViewerCount;
		s_siteRecord.userViewerCount = userViewerCount;
		s_siteRecord.userPublisherCount = userPublisherCount;
	}

	private static int createUsers(int count, String siteName, SiteRole siteRole) throws Exception {
		
		// Stays 0 when count is 0, so an empty run reports start index 0 rather than a real user
		// number.
		int index = 0;
		String user;
		for(int i = 0; i<count; i++){	
			// Make sure to use sequential index for tracking
			if(i==0){
				index = getNextUserIndex();
				user = LoadConfiguration.UserSettings.USERPREFIXAD + index;
			}
			else {
				user = LoadConfiguration.UserSettings.USERPREFIXAD + getNextUserIndex();
			}
			
			new UserBuilderBase().withUserName(user)
							 .inSites(new String[]{siteName})
							 .withSiteRole(siteRole)
							 .build();
			
			// The new user may not be searchable yet. The lookup is tried up to 10 times, a second
			// apart, and then the whole site creation aborts.
			boolean solrCaughtup = false;
			int totalCalls = 0;
			
			while(!solrCaughtup){
				if(totalCalls==10){
					throw new Exception("Server not in good state - even after long time SOLR didn't catchup.");
				}
				try{
					// The id is added only when the lookup succeeds, so s_userids ends with one
					// entry per created user, in creation order.
					s_userids.add(ServerStateManager.getUserID(user));
					solrCaughtup = true;
				}
				catch(Exception e){
					solrCaughtup = false;
					totalCalls++;
					Thread.sleep(1000);
				}
			}						
		}
		return index;
	}

	/**
	 * Applies the wrap from peekNextUserIndex, then hands out that number and advances. With start
	 * 100 and total 5, after 105 comes 106, which exceeds 105 and is replaced by 100.
	 */
	private static int getNextUserIndex() {
		
		s_currentuserindex = peekNextUserIndex();
		return s_currentuserindex++;
	}

	/**
	 * Returns the index getNextUserIndex would hand out next, without advancing it.
	 */
	private static int peekNextUserIndex() {
		
		// The upper bound is inclusive, so TOTALUSERS + 1 numbers are handed out before wrapping.
		return s_currentuserindex <= LoadConfiguration.UserSettings.USERSTARTINDEX+LoadConfiguration.UserSettings.TOTALUSERS
				? s_currentuserindex : LoadConfiguration.UserSettings.USERSTARTINDEX;
	}

	private static void createProjectsWorkBooksViews(String siteName,
			 int projectCount, int wbCountPerProject) {

	
			createProjectsWorkBooksViews(true, "", "", siteName, projectCount, wbCountPerProject);
		}
	

	/**
	 * Needs s_siteRecord set by an earlier createSiteAndWriteToCSV, since it writes projectCount
	 * into that record first. With defaultUser true, the name and password are ignored.
	 */
	public static void createProjectsWorkBooksViews(boolean defaultUser, String userName, String password, String siteName, 
			int projectCount, int wbCountPerProject) {
		
		s_siteRecord.projectCount = projectCount;
		
	    s_logger.info(String.format("Creating %d projects %d workbooks in site %s", projectCount, wbCountPerProject, siteName));
	    if(defaultUser)
			s_stateMgr.loginViaApi(siteName, UserPool.DEFAULT);
		else
			s_stateMgr.loginViaApi(siteName,userName, password);
		
		// One random 8-character prefix per call is joined with the current time in milliseconds
		// to name each project.
		String prefix = "Project" + UUID.randomUUID().toString().substring(0, 8);

		for(int i = 0; i < projectCount; i++) {
			String curProject = s_stateMgr.createProject(prefix + DateTime.now().getMillis(),null);

			String suffix = UUID.randomUUID().toString().substring(0, 8);
			
			// Create datasources
			s_stateMgr.publishDatasource(curProject, "datasource excel" + suffix , ServerStateManager.DataSourceFile.EXCEL_EXTRACT , "tag excel" + suffix);		
			s_stateMgr.publishDatasource(curProject, "datasource google" + suffix , ServerStateManager.DataSourceFile.GOOGLE_EXTRACT , "tag google" + suffix);		
			s_stateMgr.publishDatasource(curProject, "datasource mysql" +  suffix , ServerStateManager.DataSourceFile.MYSQL, "tag mysql" + suffix);
			createWorkBooks(curProject, wbCountPerProject);
		}
	}

	 /**
	  * Publishes by threshold: 1 or 2 gives one three-sheet workbook; 3 adds another three-sheet
	  * and a one-sheet workbook; 4 or more adds a fifty-sheet one. 0 or less publishes nothing.
	  */
	 private static void createWorkBooks(String curProject, int workbookCount){
		 // Create Workbook
		 if(workbookCount>=1){
			 s_stateMgr.publishWorkbook(curProject, "workbook" + UUID.randomUUID().toString().substring(0, 8), ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK, null);		 	
		 }
			
		
		if(workbookCount>=3){
			 s_stateMgr.publishWorkbook(curProject, "workbook" + UUID.randomUUID().toString().substring(0, 8), ServerStateManager.WorkbookFile.THREE_SHEETS_WORKBOOK, null);
			 s_stateMgr.publishWorkbook(curProject, "workbook" + UUID.randomUUID().toString().substring(0, 8), ServerStateManager.WorkbookFile.ONE_SHEETS_WORKBOOK, null); 			
		}
		 
		 if(workbookCount>=4){
				 s_stateMgr.publishWorkbook(curProject, "workbook" + UUID.randomUUID().toString().substring(0, 8), ServerStateManager.WorkbookFile.FIFTY_SHEETS_WORKBOOK, null);
		 }
		 
		 
	 }
}
