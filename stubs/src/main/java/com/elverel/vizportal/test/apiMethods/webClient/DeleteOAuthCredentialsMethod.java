// Stands in for the product's portal client library: the API method that deletes saved OAuth
// credentials of the signed-in user by id (input "ids").
package com.elverel.vizportal.test.apiMethods.webClient;

import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.Map;

public class DeleteOAuthCredentialsMethod extends WebClientAPIMethodBase
{
    @Override
    public String getMethodName()
    {
        return "deleteOAuthCredentials";
    }

    @Override
    protected Map<String, Object> runit()
    {
        addJsonToParamsListWithKey(StringConstants.ids);
        return runAndMapResponse();
    }
}
