// Stands in for the product's portal client library: the API method that clears the signed-in
// user's saved credentials.
package com.elverel.vizportal.test.apiMethods.webClient;

import java.util.Map;

public class ClearSavedPasswordsMethod extends WebClientAPIMethodBase
{
    @Override
    public String getMethodName()
    {
        return "clearSavedPasswords";
    }

    @Override
    protected Map<String, Object> runit()
    {
        return runAndMapResponse();
    }
}
