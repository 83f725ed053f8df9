// Stands in for the product's portal client library: makes sure a test user exists on sites with a
// site role, signed in as the server administrator (UserPool.DEFAULT).
package com.elverel.vizportal.test.serverStateManager;

import com.elverel.test.server.configuration.User;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UserBuilderBase
{
    protected User m_userConfig;
    protected com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole m_siteRole;
    protected List<String> m_sites = new ArrayList<String>(Arrays.asList(""));

    public UserBuilderBase fromUserPool(UserPool user)
    {
        m_userConfig = user.getUserConfig();
        return this;
    }

    /**
     * A user known by name only (a directory user): the server gets a password no one is told.
     */
    public UserBuilderBase withUserName(String userName)
    {
        m_userConfig = new User(userName, UUID.randomUUID().toString(), userName, null);
        return this;
    }

    public UserBuilderBase withSiteRole(com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole siteRole)
    {
        m_siteRole = siteRole;
        return this;
    }

    /**
     * The sites (URL names) the user must be on; the default site when none is given.
     */
    public UserBuilderBase inSites(String... sites)
    {
        m_sites = new ArrayList<String>(Arrays.asList(sites));
        return this;
    }

    /**
     * Adds the user to each site (creating them on the server first when they are new), and gives
     * them the site role.
     */
    public UserBuilderBase build()
    {
        WebClientUserApi api = WebClientUserApi.getSingletonInstance();
        for (String site : m_sites)
        {
            ServerStateManager.loginViaApi(site, UserPool.DEFAULT);
            String id = ServerStateManager.getUserID(m_userConfig.getName());
            if (id == null)
            {
                WebClientResponse<UserListViewModel> created = api.createLocalUser(m_userConfig.getName(),
                        m_userConfig.getFriendlyName(), m_userConfig.getPassword(), m_userConfig.getEmail());
                check(created.responseCode, created.viewModel, "create", site);
                id = created.viewModel.users.get(0).id.toString();
            }
            if (m_siteRole != null)
            {
                WebClientResponse<ResultsListViewModel> updated = api.updateUsersSiteRole(Arrays.asList(id), m_siteRole);
                check(updated.responseCode, updated.viewModel, "set the site role of", site);
            }
        }
        return this;
    }

    private void check(int responseCode, com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel viewModel,
            String action, String site)
    {
        if (responseCode != 200 || viewModel == null || (viewModel.errors != null && !viewModel.errors.isEmpty()))
        {
            throw new IllegalStateException(String.format("Could not %s user %s on site '%s': %d %s", action,
                    m_userConfig.getName(), site, responseCode,
                    viewModel == null || viewModel.errors == null ? "" : viewModel.errors.get(0).message));
        }
    }
}
