/*
 * Holds one site row of the site CSV: the site name, the user and group prefixes, and the start
 * indexes and counts for each user role, groups, projects and workbooks. Fields are declared in
 * the column order that ReadWriteCSV writes and parses.
 */
package com.elverel.test.server.vizPortalContentCreate;

public class SiteRecord {

	public SiteRecord(String siteName, String userPrefix,
			int adminStartIndex, int adminCount, int userStartIndex,
			int userPublisherInteractorCount, int userInteractorCount,
			int userPublisherViewerCount, int userViewerCount,
			int userPublisherCount, String groupPrefix,
			int groupStartIndex, int groupCount, int projectCount, int wbCount) {
		super();
		this.siteName = siteName;
		this.userPrefix = userPrefix;
		this.adminStartIndex = adminStartIndex;
		this.adminCount = adminCount;
		this.userStartIndex = userStartIndex;
		this.userPublisherInteractorCount = userPublisherInteractorCount;
		this.userInteractorCount = userInteractorCount;
		this.userPublisherViewerCount = userPublisherViewerCount;
		this.userViewerCount = userViewerCount;
		this.userPublisherCount = userPublisherCount;
		this.groupPrefix = groupPrefix;
		this.groupStartIndex = groupStartIndex;
		this.groupCount = groupCount;
		this.projectCount = projectCount;
		this.wbCount = wbCount;
	}
	
	/**
	 * Used by ReadWriteCSV.getRecord and by UnitTests, which then set each public field; a field
	 * left unset keeps 0 or null.
	 */
	public SiteRecord () {}

	public String siteName;
	public String userPrefix;
	public int adminStartIndex;
	public int adminCount;
	public int userStartIndex;
	public int userPublisherInteractorCount;
	public int userInteractorCount;
	public int userPublisherViewerCount;
	public int userViewerCount;
	public int userPublisherCount;
	public String groupPrefix;
	public int groupStartIndex;
	public int groupCount;
	public int projectCount;
	public int wbCount;


}
