// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class SessionViewModel extends ErrorListViewModel
{
    public ServerInfo server;
    public UserInfo user;
    public SiteInfo site;

    public static class ServerInfo
    {
        public Version version;
    }

    public static class Version
    {
        public String platform;
        public ExternalVersion externalVersion;
    }

    public static class ExternalVersion
    {
        public String major;
        public String minor;
    }

    public static class UserInfo
    {
        public Integer id;
        public String name;
        public int numberOfSites;
        public String siteRole;
    }

    public static class SiteInfo
    {
        public Integer id;
        public String name;
        public String urlName;
        public boolean catalogingOnSiteEnabled;
    }
}
