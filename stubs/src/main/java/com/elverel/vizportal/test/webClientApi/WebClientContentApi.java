// Stands in for the product's portal client library: the content-exploration call of the portal's
// web client API (same protocol and session as WebClientApi).
package com.elverel.vizportal.test.webClientApi;

import static com.elverel.vizportal.test.webClientApi.WebClientApi.call;
import static com.elverel.vizportal.test.webClientApi.WebClientApi.listParams;

import com.elverel.vizportal.test.webClientApi.viewmodels.ContentListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;

import java.util.List;
import java.util.Map;

public class WebClientContentApi
{
    protected WebClientContentApi()
    {
    }

    public static WebClientContentApi getNewInstance()
    {
        return new WebClientContentApi();
    }

    /**
     * The projects, workbooks, views and data sources in one project (all projects when projectId
     * is null), as one list.
     */
    public WebClientResponse<ContentListViewModel> exploreContent(String projectId, FilterParams filter,
            List<SortOrderClause> order, PagingParams page)
    {
        Map<String, Object> params = listParams(filter, page, order);
        if (projectId != null)
        {
            params.put("projectId", projectId);
        }
        return call("exploreContent", params, ContentListViewModel.class);
    }
}
