/*
 * Site-level user settings page whose constructors forward site, domain and user names to
 * UserSettingPageBase, nulls by default.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

public class SiteUserSettingPage extends UserSettingPageBase<SiteUserSettingPage> {
	
	public SiteUserSettingPage()
	{
		this(null,null,null);
	}
	
	public SiteUserSettingPage(String siteName,String domainName, String userName)
	{
		super(siteName,domainName,userName);
	}
	
	
}
