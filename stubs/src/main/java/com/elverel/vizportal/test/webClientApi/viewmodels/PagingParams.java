// Stands in for the product's portal client library: the page of a list call, sent as JSON to the
// portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class PagingParams
{
    public int startIndex;
    public int maxItems;

    public PagingParams(int startIndex, int maxItems)
    {
        this.startIndex = startIndex;
        this.maxItems = maxItems;
    }
}
