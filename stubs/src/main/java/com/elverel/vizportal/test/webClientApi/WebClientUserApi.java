// Stands in for the product's portal client library: the users-and-groups calls of the portal's web
// client API (same protocol and session as WebClientApi).
package com.elverel.vizportal.test.webClientApi;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.call;
import static com.elverel.vizportal.test.webClientApi.WebClientApi.listParams;
import static com.elverel.vizportal.test.webClientApi.WebClientApi.params;

import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserSiteRoleListViewModel;

import java.util.List;

public class WebClientUserApi
{
    private static WebClientUserApi s_instance;

    protected WebClientUserApi()
    {
    }

    public static synchronized WebClientUserApi getSingletonInstance()
    {
        if (s_instance == null)
        {
            s_instance = new WebClientUserApi();
        }
        return s_instance;
    }

    public static WebClientUserApi getNewInstance()
    {
        return new WebClientUserApi();
    }

    // ---- groups ----------------------------------------------------------------------------------

    public WebClientResponse<CreateResultViewModel> createGroup(String name)
    {
        return createGroup(name, null, null);
    }

    /**
     * A local group on the current site; minimumSiteRole is the role its members get on sign-in.
     */
    public WebClientResponse<CreateResultViewModel> createGroup(String name, String minimumSiteRole, String domainName)
    {
        return call("createGroup", params("name", name, "minimumSiteRole", minimumSiteRole, "domainName", domainName),
                CreateResultViewModel.class);
    }

    public WebClientResponse<Group> getGroup(String id, int unused)
    {
        return call("getGroup", params("id", id), Group.class);
    }

    public WebClientResponse<GroupListViewModel> getGroups(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getGroups", listParams(filter, page, order), GroupListViewModel.class);
    }

    public WebClientResponse<ErrorListViewModel> deleteGroups(List<String> ids)
    {
        return call("deleteGroups", params("ids", ids), ErrorListViewModel.class);
    }

    /**
     * Adds the users to the groups of addGroupIds and takes them out of those of removeGroupIds.
     */
    public WebClientResponse<ErrorListViewModel> updateUsersGroupMembership(List<String> userIds,
            List<String> addGroupIds, List<String> removeGroupIds)
    {
        return call("updateUsersGroupMembership", params("userIds", userIds, "addGroupIds", addGroupIds,
                "removeGroupIds", removeGroupIds), ErrorListViewModel.class);
    }

    // ---- users ---------------------------------------------------------------------------------

    /**
     * A local user of the server that belongs to no site yet.
     */
    public WebClientResponse<UserListViewModel> createLocalServerUser(String name, String displayName,
            String password, String email)
    {
        return call("createLocalServerUser", params("name", name, "displayName", displayName, "password", password,
                "email", email), UserListViewModel.class);
    }

    /**
     * A local user added to the current site as a Viewer.
     */
    public WebClientResponse<UserListViewModel> createLocalUser(String name, String displayName, String password,
            String email)
    {
        return call("createLocalUser", params("name", name, "displayName", displayName, "password", password,
                "email", email, "siteRole", User.SiteRole.Viewer), UserListViewModel.class);
    }

    /**
     * Users of the server's directory (Active Directory), added to the server by name.
     */
    public WebClientResponse<UserListViewModel> importServerUsersFromActiveDirectory(List<String> names)
    {
        return call("importServerUsersFromActiveDirectory", params("names", names), UserListViewModel.class);
    }

    public WebClientResponse<UserListViewModel> importUsersFromActiveDirectory(List<String> names,
            User.SiteRole siteRole)
    {
        return call("importUsersFromActiveDirectory", params("names", names, "siteRole", siteRole),
                UserListViewModel.class);
    }

    /**
     * The users of the current site.
     */
    public GetUsersResponse getUsers(FilterParams filter, PagingParams page, List<SortOrderClause> order, int unused)
    {
        return new GetUsersResponse(getSiteUsers(filter, page, order, unused));
    }

    public WebClientResponse<UserListViewModel> getSiteUsers(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getUsers", listParams(filter, page, order), UserListViewModel.class);
    }

    /**
     * All users of the server, whatever their sites.
     */
    public WebClientResponse<UserListViewModel> getServerUsers(FilterParams filter, PagingParams page,
            List<SortOrderClause> order, int unused)
    {
        return call("getServerUsers", listParams(filter, page, order), UserListViewModel.class);
    }

    public WebClientResponse<UserSiteRoleListViewModel> getUsersSiteRoles(List<String> userIds)
    {
        return call("getUsersSiteRoles", params("userIds", userIds), UserSiteRoleListViewModel.class);
    }

    /**
     * Takes the users out of the current site.
     */
    public WebClientResponse<ResultsListViewModel> deleteUsers(List<String> ids)
    {
        return call("deleteUsers", params("ids", ids), ResultsListViewModel.class);
    }

    /**
     * Deletes the users from the server and all its sites.
     */
    public WebClientResponse<ResultsListViewModel> deleteServerUsers(List<String> ids)
    {
        return call("deleteServerUsers", params("ids", ids), ResultsListViewModel.class);
    }

    public WebClientResponse<ResultsListViewModel> updateUsersSiteRole(List<String> ids, User.SiteRole siteRole)
    {
        return call("updateUsersSiteRole", params("ids", ids, "siteRole", siteRole), ResultsListViewModel.class);
    }

    /**
     * Makes the users site administrators (or takes that away) on the current site.
     */
    public WebClientResponse<ErrorListViewModel> updateUsersAdminStatus(List<String> ids, boolean isAdmin)
    {
        return call("updateUsersAdminStatus", params("ids", ids, "isAdmin", isAdmin), ErrorListViewModel.class);
    }

    /**
     * Makes the users server administrators (or takes that away).
     */
    public WebClientResponse<ResultsListViewModel> updateServerUsersAdminStatus(List<String> ids, boolean isAdmin)
    {
        return call("updateServerUsersAdminStatus", params("ids", ids, "isAdmin", isAdmin), ResultsListViewModel.class);
    }
}
