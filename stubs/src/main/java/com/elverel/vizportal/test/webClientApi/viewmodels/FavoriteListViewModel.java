// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

import java.util.List;

public class FavoriteListViewModel extends ErrorListViewModel
{
    public int totalCount;
    public boolean moreItems;
    public List<FavoriteViewModel> favorites;
}
