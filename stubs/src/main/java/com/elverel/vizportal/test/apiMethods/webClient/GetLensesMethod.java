// Stands in for the product's portal client library: the API method that lists the lenses (curated
// views of a data source) of the current site.
package com.elverel.vizportal.test.apiMethods.webClient;

import java.util.Map;

public class GetLensesMethod extends WebClientAPIMethodBase
{
    @Override
    public String getMethodName()
    {
        return "getLenses";
    }

    @Override
    protected Map<String, Object> runit()
    {
        return runAndMapResponse();
    }
}
