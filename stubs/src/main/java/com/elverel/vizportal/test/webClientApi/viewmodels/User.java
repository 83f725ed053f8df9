// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class User
{
    public Integer id;
    public SiteRole siteRole;
    public SystemUser systemUser;

    public enum SiteRole
    {
        Creator, Explorer, ExplorerCanPublish, Publisher, SiteAdministratorCreator, SiteAdministratorExplorer,
        Viewer, Guest, ServerAdministrator
    }

    public static class SystemUser
    {
        public Integer id;
        public String name;
    }
}
