/*
 * Site user page fixed to the workbooks tab of a given user's site page.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

public class SiteUserWorkbooksPage extends SiteUserPage
{
    public SiteUserWorkbooksPage(String siteName, String userDomain, String userName)
    {
        super(siteName, userDomain, userName, "workbooks");
    }
}
