/*
 * Entry point that chooses, from a LoadConfiguration flag, whether to clean the server or populate
 * it. Populate mode backs up and reopens the site CSV, fills the first site with the default
 * counts, and then, if multisite is set, creates and fills Large, Medium and Small sites in that
 * order. Each site goes through PopulateSites.createSiteAndWriteToCSV. Because the CSV writer is
 * static state in ReadWriteCSV, the header must be written before any site and the file closed
 * after all of them.
 */
package com.elverel.test.server.vizPortalContentCreate;

import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;

import org.apache.log4j.Logger;

// ------------------------------------------------------------------------------------------
//  VizPortalContentPopulator:
// 	-- This app has 2 modes clean up and populate
//	-- clean up mode deletes the groups and users of the default site and all other sites
//	-- Populate mode will create sites and populate them with users/groups/projects/workbooks
//	as specified in LoadConfiguration
// ------------------------------------------------------------------------------------------

public class VizPortalContentPopulator {
	
	static ServerStateManager s_stateMgr;
	static Logger s_logger = Logger.getLogger(VizPortalContentPopulator.class);
	
	/**
	 * Each mode signs in itself before its work; a start creates no site the load does not name.
	 */
	public static void main(String[] args) throws Exception {
		
				
		s_stateMgr = new ServerStateManager ();
		// Cleanup and populate are exclusive; cleanup never touches the CSV file.
		if(LoadConfiguration.GeneralSettings.ISCLEANUPMODE) { 
			s_logger.info ("In cleanup mode - will delete all sites/groups/users");
			ServerCleanup.deleteSitesAndUsers();
			
		}
		else { 
			s_logger.info ("In populate mode - will create sites/content/users/groups based on load specified");
			populateServer ();
			
		}
	}
	
	private static void populateServer () throws Exception {
		// The rename must precede writeHeaderToFile, whose FileWriter would otherwise truncate the
		// previous run's rows at the same path.
		ReadWriteCSV.backupExistingFile();
		ReadWriteCSV.writeHeaderToFile();
		// This first site is passed an empty name and is not created through
		// SitesManager.createSite, unlike the sized sites.
		popuLateDefaultSite();
		if (LoadConfiguration.GeneralSettings.ISMULTISITE) {
			s_logger.info ("Multisite mode specified - will create sites and populate them ");
			createSites ();
		}
		// Reached only when every site call succeeds; an earlier exception skips it, and rows
		// still buffered are not written.
		ReadWriteCSV.closeFile();
	}
	
	private static void popuLateDefaultSite() throws Exception {
		s_logger.info (" Populating default site ");
		// Workbook count is per project, so the total for the site is the project count times
		// WORKBOOKSPERPROJECT.
		PopulateSites.createSiteAndWriteToCSV("", LoadConfiguration.UserSettings.DEFAULTSITEADMINCOUNT, LoadConfiguration.UserSettings.DEFAULTSITEPUBLISHERINTERACTORCOUNT,
				LoadConfiguration.UserSettings.DEFAULTSITEINTERACTORCOUNT, LoadConfiguration.UserSettings.DEFAULTSITEPUBLISHERVIEWERCOUNT, LoadConfiguration.UserSettings.DEFAULTSITEVIEWERCOUNT, 
				LoadConfiguration.UserSettings.DEFAULTSITEPUBLISHERCOUNT,
				LoadConfiguration.GroupSettings.GROUPSCOUNTINDEFAULTSITE,
				LoadConfiguration.ProjectSettings.PROJECTSCOUNTINDEFAULTSITE,
				LoadConfiguration.WorkBookSettings.WORKBOOKSPERPROJECT);
	}

	private static void createSites () throws Exception {
		// A count of 0 creates no sites of that size.
		createSpecificSites (LoadConfiguration.SiteSettings.LARGESITESCOUNT, SiteSize.Large);
		createSpecificSites (LoadConfiguration.SiteSettings.MEDIUMSITESCOUNT, SiteSize.Medium);
		createSpecificSites (LoadConfiguration.SiteSettings.SMALLSITESCOUNT, SiteSize.Small);
	}
	
	private static void createSpecificSites (int count, SiteSize siteSize) throws Exception {
		for (int i = 0; i<count; i++) {
			// Indexes restart at 0 for each size, so with 2 large and 1 medium the names are
			// Large0, Large1 and Medium0.
			String siteName = siteSize.toString() + i;
			// The site must exist on the server before populateSite adds users, groups, projects
			// and workbooks to it.
			SitesManager.createSite(siteName);
			s_logger.info("Creating Site " + siteName);
			populateSite (siteSize, siteName);
		}
	}
	
	private static void populateSite (SiteSize siteSize, String siteName) throws Exception {
		// Only Large and Medium are tested; every other size takes the small settings, and all
		// sizes share the same workbooks-per-project value.
		if (siteSize == SiteSize.Large) {
			PopulateSites.createSiteAndWriteToCSV(siteName, LoadConfiguration.UserSettings.LARGESITEADMINCOUNT, LoadConfiguration.UserSettings.LARGESITEPUBLISHERINTERACTORCOUNT,
					LoadConfiguration.UserSettings.LARGESITEINTERACTORCOUNT, LoadConfiguration.UserSettings.LARGESITEPUBLISHERVIEWERCOUNT, LoadConfiguration.UserSettings.LARGESITEVIEWERCOUNT, 
					LoadConfiguration.UserSettings.LARGESITEPUBLISHERCOUNT,
					LoadConfiguration.GroupSettings.GROUPSPERLARGESITE,
					LoadConfiguration.ProjectSettings.PROJECTSPERLARGESITE,
					LoadConfiguration.WorkBookSettings.WORKBOOKSPERPROJECT);
		}
		else if (siteSize == SiteSize.Medium) {
			PopulateSites.createSiteAndWriteToCSV(siteName, LoadConfiguration.UserSettings.MEDIUMSITEADMINCOUNT, LoadConfiguration.UserSettings.MEDIUMSITEPUBLISHERINTERACTORCOUNT, 
					LoadConfiguration.UserSettings.MEDIUMSITEINTERACTORCOUNT, LoadConfiguration.UserSettings.MEDIUMSITEPUBLISHERVIEWERCOUNT, LoadConfiguration.UserSettings.MEDIUMSITEVIEWERCOUNT,
					LoadConfiguration.UserSettings.MEDIUMSITEPUBLISHERCOUNT,
					LoadConfiguration.GroupSettings.GROUPSPERMEDIUMSITE,
					LoadConfiguration.ProjectSettings.PROJECTSPERMEDIUMSITE,
					LoadConfiguration.WorkBookSettings.WORKBOOKSPERPROJECT);
		}
		else {
			
			PopulateSites.createSiteAndWriteToCSV(siteName, LoadConfiguration.UserSettings.SMALLSITEADMINCOUNT, LoadConfiguration.UserSettings.SMALLSITEPUBLISHERINTERACTORCOUNT, 
					LoadConfiguration.UserSettings.SMALLSITEINTERACTORCOUNT, LoadConfiguration.UserSettings.SMALLSITEPUBLISHERVIEWERCOUNT, LoadConfiguration.UserSettings.SMALLSITEVIEWERCOUNT,
					LoadConfiguration.UserSettings.SMALLSITEPUBLISHERCOUNT,
					LoadConfiguration.GroupSettings.GROUPSPERSMALLSITE,
					LoadConfiguration.ProjectSettings.PROJECTSPERSMALLSITE,
					LoadConfiguration.WorkBookSettings.WORKBOOKSPERPROJECT);
		}
	}
	
	
}
