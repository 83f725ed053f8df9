package com.elverel.test.server.publicLib.utils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.log4j.Logger;
import org.junit.Assert;

public class TestUtils
{

    protected static Logger s_logger = Logger.getLogger(TestUtils.class);

    public static enum RESPONSE_TYPES
    {
        OK
    }
    ;

    private static final List<String> OK_RESPONSE_CODES = Arrays.asList("200", "201");

    private static Map<RESPONSE_TYPES, List<String>> s_responseTypeSets = new HashMap<RESPONSE_TYPES, List<String>>() {
        {
            put(RESPONSE_TYPES.OK, OK_RESPONSE_CODES);
        }
    };

    /**
     * Gets the API response and validates it
     *
     * @param String url, RESPONSE_TYPES expectedResponse response type
     */
    public static void getAndValidateHttpResponse(String url, RESPONSE_TYPES expectedResponse)
    {
        TabHttpResponse response = getHttpResponse(url);
        validateHttpResponse(response, expectedResponse);
    }

    /**
     * Validates API response against expected response type
     *
     * @param TabHttpResponse response, RESPONSE_TYPES expectedResponse response type
     */
    public static void validateHttpResponse(TabHttpResponse response, RESPONSE_TYPES expectedResponse)
    {
        // An enum value with no entry in the map gives a null list, which then throws a
        // NullPointerException when the message is built.
        validateHttpResponseCode(response, s_responseTypeSets.get(expectedResponse));
    }

    /**
     * Validates API response against expected codes
     *
     * @param TabHttpResponse response, List<String> expectedResponseOptions
     */
    private static void validateHttpResponseCode(TabHttpResponse response, List<String> expectedResponseOptions)
    {
        // Codes are compared as strings, so the expected list must hold text such as "200", not
        // numbers.
        String msg = String.format("Expected: %s; Actual: %s",
                Arrays.toString(expectedResponseOptions.toArray()), response.getResponseCodeString());
        s_logger.debug(msg);
        try
        {
            Assert.assertTrue(msg, expectedResponseOptions.contains(response.getResponseCodeString()));
        }
        catch (AssertionError e)
        {
            // Response body, status line and headers are logged only when the check fails, and the
            // assertion error is then rethrown unchanged so the test still fails.
            logResponseContents(response);
            throw e;
        }
    }

    /**
    * Gets the API response
    *
    * @param String url
    * @return TabHttpResponse
    */
    public static TabHttpResponse getHttpResponse(String url)
    {
        return getHttpResponseHelper(url, null, null);
    }

    /**
    * Helper to query API
    *
    * @param String url, Map<String, String> queryParams, Map<String, String> headers
    * @return TabHttpResponse
    */
    private static TabHttpResponse getHttpResponseHelper(String url, Map<String, String> queryParams,
        Map<String, String> headers)
    {
        TabHttpResponse response = null;
        try
        {
            s_logger.debug(String.format("API URL: %s", url));
            // Each GET starts with an empty cookie store and redirects turned off, so a 3xx reply
            // comes back as is and fails an OK check rather than being followed.
            TabHttpRequest.clearCookieStore();
            TabHttpRequest.setHttpRedirect(false);
            response = TabHttpRequest.get(url, queryParams, headers);
        }
        catch (IOException | URISyntaxException e)
        {
            s_logger.error("Exception", e);
            Assert.fail();
        }
        // If the request threw, Assert.fail has already thrown; this second check catches a null
        // response or null code and turns it into a test failure.
        try
        {
            Assert.assertNotNull(
                "Response code: Expected Not Null, Actual Null",
                response.getResponseCodeString());
        }
        catch (Exception e)
        {
            s_logger.error("Exception", e);
            Assert.fail();
        }
        return response;
    }

    /**
    * Helper to log API response
    *
    * @param TabHttpResponse response
    */
    private static void logResponseContents(TabHttpResponse response)
    {
        s_logger.debug(String.format("Response content: %s", response.getContent()));
        s_logger.debug(String.format("Response status: %s", response.getResponse().getStatusLine()));
        for (Header h: response.getResponse().getAllHeaders())
        {
            s_logger.debug(String.format("Response header: %s", h.toString()));
        }
    }

    /**
     * Uses the "save_shared_view" API to get the guid for the given workbook visualization.
     *
     * @param String sheetRepoUrl
     * @return guid
     */
    public static String getWorkbookGuid(String sheetRepoUrl)
    {
        // Get the wb repo url and sheet repo url to uniquely identify the viz
        String workbookName = sheetRepoUrl.split("/")[0];
        // The path must have at least three slash-separated parts, as in "wb/sheets/sheet": part 0
        // is the workbook and part 2 is the sheet. Fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String sheetName = sheetRepoUrl.split("/")[2];

        // Sheet needs to load in order for save_shared_view API to work for the guid
        String vizSessionId = getVizSessionId(workbookName, sheetName);
        // Order matters: the session id comes from loading the view, and the bootstrap must finish
        // before save_shared_view can return a guid.
        bootstrapSession(vizSessionId, workbookName, sheetName);
        String saveSharedViewResponseContent = saveSharedView(vizSessionId, workbookName, sheetName);
        Map<String, Object> responseMap = getMapFromJsonString(saveSharedViewResponseContent);
        if (responseMap.containsKey("guid"))
        {
            return responseMap.get("guid").toString();
        }

        // An empty string means the reply had no "guid" key; callers must check for it.
        return "";
    }

    /**
     * Calls save_shared_view api.  The api is used to get the guid for the given workbook visualization.
     *
     * @return The content of the response from the api
     */
    private static String saveSharedView(String sessionId, String wbRepoUrl, String sheetRepoUrl)
    {
        String hostUrl = ServerTestConfig.getInstance().getHostUri();
        String url = String.format("%s/vizql/w/%s/v/%s/save_shared_view/sessions/%s",
            hostUrl, wbRepoUrl, sheetRepoUrl, sessionId);

        Map<String, Object> formData = new HashMap<String, Object>();
        formData.put("sheet_id", sheetRepoUrl);

        // Cookies are kept so this call reuses the session set up by the view load.
        TabHttpResponse response = postFormDataToUrl(url, formData, new HashMap<String, String>(), false);
        validateHttpResponse(response, RESPONSE_TYPES.OK);
        return response.getContent();
    }

    /**
     * Helper to query API with form data
     *
     * @return TabHttpResponse
     */
    public static TabHttpResponse postFormDataToUrl(String url, Map<String, Object> formData,
        Map<String, String> headers, boolean clearCookies)
    {
        TabHttpResponse response = null;
        try
        {
            s_logger.debug(String.format("Posting form data to API URL: %s", url));
            if (clearCookies)
            {
                TabHttpRequest.clearCookieStore();
            }
            // Any caller-given Content-Type is dropped, so the form post can set its own.
            headers.remove("Content-Type");
            response = TabHttpRequest.postFormData(url, headers, formData);
        }
        catch (IOException | URISyntaxException e)
        {
            s_logger.error("Exception", e);
            Assert.fail();
        }
        return response;
    }

    /**
     * Loads the embedded view and returns the viz session id from the X-Session-Id response header.
     * This is used for the getWorkbookGuid call
     */
    private static String getVizSessionId(String wbRepoUrl, String sheetRepoUrl)
    {
        String hostUrl = ServerTestConfig.getInstance().getHostUri();
        String url = String.format("%s/views/%s/%s", hostUrl, wbRepoUrl, sheetRepoUrl);
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put(":embed", "y");
        queryParams.put(":showVizHome", "no");
        TabHttpResponse response = getHttpResponseHelper(url, queryParams, new HashMap<String, String>());
        validateHttpResponse(response, RESPONSE_TYPES.OK);
        // Only the first X-Session-Id header is used; if it is missing, index 0 throws
        // ArrayIndexOutOfBoundsException.
        return response.getResponse().getHeaders("X-Session-Id")[0].getValue();
    }

    /**
     * Calls the bootstrapSession API to load a viz.  This is used to load a viz for
     * the getWorkbookGuid call
     */
    private static void bootstrapSession(String sessionId, String wbRepoUrl, String sheetRepoUrl)
    {
        String hostUrl = ServerTestConfig.getInstance().getHostUri();
        String url = String.format("%s/vizql/w/%s/v/%s/bootstrapSession/sessions/%s",
            hostUrl, wbRepoUrl, sheetRepoUrl, sessionId);

        Map<String, Object> formData = new HashMap<String, Object>();
        formData.put("sheet_id", sheetRepoUrl);

        TabHttpResponse response = postFormDataToUrl(url, formData, new HashMap<String, String>(), false);
        validateHttpResponse(response, RESPONSE_TYPES.OK);
    }

    /**
     * Helper to convert a json string to a Map
     *
     * @param String content
     * @return Map<String, Object>
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMapFromJsonString(String content)
    {
        // The raw type Map<String, Object> means Gson gives nested objects as maps and numbers as
        // Double.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String utf8Content = getUtf8JsonString(content);
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        return (gson.fromJson(utf8Content, type));
    }

    /**
     * Helper to get a utf8 json string from a String
     *
     * @param String content
     * @return jsonString a utf8 json representation
     */
    private static String getUtf8JsonString(String content)
    {
        byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
        String utf8Content = null;
        try
        {
            utf8Content = new String(contentBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            s_logger.error("Exception", e);
            Assert.fail();
        }
        return utf8Content;
    }
}
