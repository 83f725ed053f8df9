// Stands in for the product's portal client library: the answer of one web client API call, with
// its HTTP status and the view model made from the JSON "result" the server sent.
package com.elverel.vizportal.test.webClientApi;

import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

public class WebClientResponse<T>
{
    static final Gson s_gson = new Gson();

    public int responseCode;
    public T viewModel;
    // the raw JSON body, kept for the calls that ask for it
    public String json;
    // the raw XML body of the XML API calls
    public String xml;

    /**
     * Makes a response from a response map (StringConstants.responseCode, .json, .xml). The view
     * model is made from the "result" object of the JSON body; it stays null when the body has none.
     */
    public static <T> WebClientResponse<T> create(Map<String, Object> responseMap, Class<T> viewModelClass)
    {
        WebClientResponse<T> response = new WebClientResponse<T>();
        response.fill(responseMap, viewModelClass);
        return response;
    }

    void fill(Map<String, Object> responseMap, Class<T> viewModelClass)
    {
        Object code = responseMap.get(StringConstants.responseCode);
        responseCode = code == null ? 0 : Integer.parseInt(code.toString());
        json = (String) responseMap.get(StringConstants.json);
        xml = (String) responseMap.get(StringConstants.xml);
        viewModel = parseResult(json, viewModelClass);
    }

    static <T> T parseResult(String body, Class<T> viewModelClass)
    {
        if (body == null || viewModelClass == null)
        {
            return null;
        }
        try
        {
            JsonElement root = JsonParser.parseString(body);
            if (!root.isJsonObject())
            {
                return null;
            }
            JsonElement result = ((JsonObject) root).get("result");
            return result == null || result.isJsonNull() ? null : s_gson.fromJson(result, viewModelClass);
        }
        catch (JsonParseException e)
        {
            return null;
        }
    }
}
