/*
 * One row of the user pool CSV: a role, site, user name and password, filled by ReadWriteCSV in
 * column order. Constant names must match the CSV text exactly.
 */
package com.elverel.test.server.vizPortalContentCreate;

public class UserpoolRecord {
	public enum UserType {
		ServerAdmin,
		SiteAdmin,
		ViewerOrInteractor,
		PublisherOnly
	}
	
	public UserType userType;
	public String siteName;
	public String userName;
	public String password;
	
	public UserpoolRecord (UserType userType, String siteName, String username, String password) {
		this.userType = userType;
		this.siteName = siteName;
		this.userName = username;
		this.password = password;
	}
	
	public UserpoolRecord() {}
	
	
	
	
	
}
