// Stands in for the product's portal client library: the API method that lists the signed-in
// user's saved OAuth credentials. The response map is flat: credentialCount, and for entry i the
// keys "i.type" and "i.credentialId" (StringConstants.globalCalledAsChar between).
package com.elverel.vizportal.test.apiMethods.webClient;

import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class GetOAuthCredentialsMethod extends WebClientAPIMethodBase
{
    @Override
    public String getMethodName()
    {
        return "getOAuthCredentials";
    }

    @Override
    protected Map<String, Object> runit()
    {
        Map<String, Object> responseMap = runAndMapResponse();
        JsonElement root = JsonParser.parseString((String) responseMap.get(StringConstants.json));
        JsonObject result = root.getAsJsonObject().getAsJsonObject("result");
        JsonArray credentials = result == null || !result.has("credentials") ? new JsonArray()
                : result.getAsJsonArray("credentials");
        responseMap.put(StringConstants.credentialCount, credentials.size());
        for (int i = 0; i < credentials.size(); i++)
        {
            JsonObject credential = credentials.get(i).getAsJsonObject();
            String prefix = i + StringConstants.globalCalledAsChar;
            responseMap.put(prefix + StringConstants.type, credential.get("type").getAsString());
            responseMap.put(prefix + StringConstants.credentialId, credential.get("id").getAsString());
        }
        return responseMap;
    }
}
