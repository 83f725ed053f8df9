// Stands in for the product's portal client library: reads and changes the server's sites through
// the web client API, in the signed-in session (a server administrator's).
package com.elverel.vizportal.test.serverStateManager;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.params;

import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SitesManager
{
    private static final long GIGABYTE = 1024L * 1024 * 1024;

    private static SiteListViewModel listSites(String field, List<String> values)
    {
        WebClientResponse<SiteListViewModel> response = WebClientApi.getSingletonInstance().getSites(
                values == null ? null : ApiFilterParamBuilder.constructFilter(
                        ApiFilterParamBuilder.constructListValueClause(field, values)), null, null, 0);
        if (response.viewModel == null)
        {
            throw new IllegalStateException("Listing sites failed: " + response.responseCode);
        }
        return response.viewModel;
    }

    public static List<SiteViewModel> getAllSites()
    {
        return listSites("name", null).sites;
    }

    public static int getSiteCount()
    {
        return listSites("name", null).totalCount;
    }

    /**
     * The sites of this name (none, or one).
     */
    public static SiteListViewModel getSites(String name)
    {
        List<String> names = new ArrayList<String>();
        names.add(name);
        return listSites("name", names);
    }

    /**
     * The ids of the sites of these URL names, in the server's order. Read as the server
     * administrator in a session of its own (on a thread of its own), so that it needs no sign-in
     * of the caller and leaves the caller's session as it was.
     */
    public static List<String> getSiteIDs(List<String> names)
    {
        return CompletableFuture.supplyAsync(() -> {
            ServerStateManager.loginViaApi();
            List<String> ids = new ArrayList<String>();
            for (SiteViewModel site : listSites("urlName", names).sites)
            {
                ids.add(site.id);
            }
            TabHttpRequest.shutdown();
            return ids;
        }, command -> new Thread(command).start()).join();
    }

    /**
     * Creates a site whose URL name is its name without spaces, with a 1 GB storage quota.
     */
    public static SiteViewModel createSite(String name)
    {
        SiteSettings settings = new SiteSettings(name, name.replace(" ", ""), true, GIGABYTE, false, false, 0, true,
                false, true);
        SubscriptionSettings subscriptions = new SubscriptionSettings(false, false, null, null, true);
        WebClientResponse<SiteViewModel> response = WebClientApi.getSingletonInstance().createNewSite(settings,
                subscriptions);
        if (response.responseCode == 409)
        {
            // the site exists already: callers go on with it
            return getSites(name).sites.get(0);
        }
        if (response.viewModel == null || (response.viewModel.errors != null && !response.viewModel.errors.isEmpty()))
        {
            throw new IllegalStateException(String.format("Create site %s failed: %d", name, response.responseCode));
        }
        return response.viewModel;
    }

    /**
     * Deletes every site but the default one (which can't be deleted).
     */
    public static void deleteAllSites()
    {
        List<String> ids = new ArrayList<String>();
        for (SiteViewModel site : getAllSites())
        {
            if (!site.urlName.isEmpty())
            {
                ids.add(site.id);
            }
        }
        if (!ids.isEmpty())
        {
            WebClientApi.getSingletonInstance().deleteSites(ids);
        }
    }

    public static void enableVersionHistory(Integer siteId)
    {
        setSiteSetting(siteId.toString(), "versionHistoryEnabled", true);
    }

    public static void disableVersionHistory(Integer siteId)
    {
        setSiteSetting(siteId.toString(), "versionHistoryEnabled", false);
    }

    /**
     * Turns on personal spaces on a site. adminToken is the token of the administrator's sign-in,
     * whose session (this thread's) sends the call.
     */
    public static void enablePersonalSpaceSiteSetting(String siteName, String adminToken)
    {
        if (adminToken == null || adminToken.isEmpty())
        {
            throw new IllegalArgumentException("No administrator sign-in token");
        }
        setSiteSetting(getSiteIDs(Collections.singletonList(siteName)).get(0), "personalSpaceEnabled", true);
    }

    private static void setSiteSetting(String siteId, String name, Object value)
    {
        WebClientResponse<ErrorListViewModel> response = WebClientApi.call("updateSiteSetting",
                params("id", siteId, "name", name, "value", value), ErrorListViewModel.class);
        if (response.viewModel == null || (response.viewModel.errors != null && !response.viewModel.errors.isEmpty()))
        {
            throw new IllegalStateException(String.format("Setting %s of site %s failed: %d", name, siteId,
                    response.responseCode));
        }
    }
}
