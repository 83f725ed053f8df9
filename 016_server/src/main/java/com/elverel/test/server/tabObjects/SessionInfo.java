/*
 * Keeps the per-session state a test client needs to keep talking to a visualization server:
 * request headers, sheet, layout and session ids, keychain version, sticky session key, render
 * mode, data source details and a helper holding the current presentation model. Most setters take
 * an HTTP response and pull one value out of its HTML-unescaped text with a regular expression,
 * keeping the old value or throwing when nothing matches. setPresModelHelper builds the helper
 * from a length-prefixed bootstrap response, and updatePresModelHelper then either rebuilds it or
 * merges later command responses into it. Both use m_sheetId, so the sheet id should be set first.
 * The merge and bootstrap update paths and validateRenderMode need an existing helper. When
 * PerfTestConfig enables reuse, helpers are cached in a static map shared by every instance, keyed
 * by workbook name, sheet id and render mode.
 */
package com.elverel.test.server.tabObjects;

import com.google.common.net.UrlEscapers;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DataSourcePresModel;
import com.elverel.presModel.generatedObjs.RenderMode;
import com.elverel.presModel.generatedObjs.VQLCommandResponsePresModel;
import com.elverel.presModel.objects.BootstrapResponse;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.presModel.utils.JsonSerializationHelper;
import com.elverel.test.server.presModel.utils.VisualPresModelHelper;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SessionInfo {

    protected static Logger s_logger = Logger.getLogger(SessionInfo.class);

    /**
     * Headers this session sends with its requests; both setSheetId overloads write
     * X-Tsi-Active-Tab here, and getHeader hands out this same map, so callers can add to it.
     */
    private Map<String, String> m_header;
    //current sheet information
    private String m_sheetId;
    /**
     * Stays empty until setXSessionid finds the header; used only in log and exception text in
     * this class.
     */
    private String m_xSessionid;

    private VisualPresModelHelper m_presModelHelper;
    private String m_layoutId;
    private String m_keychainVersion;
    /**
     * Holds the text "true" or "false" captured by setRenderMode, which is the same encoding
     * validateRenderMode writes into m_actualRenderMode, so the two compare directly.
     */
    private String m_renderMode;
    /**
     * Raw text captured up to the next comma by setRenderMode; it is never parsed as a number
     * here.
     */
    private String m_renderingThreshold;
    private String m_actualRenderMode;
    private String m_stickySessionKey;
    private boolean m_newerRevisionExists;
    private String m_siteLuid;
    private String m_currentWorkbookLuid;
    private String m_workbookName;

    private String m_dataSourceId;
    private HashMap<String, DataSourcePresModel> m_dataSources;
    /**
     * Unlike m_dataSources and m_numberFormatFields, this is overwritten on every vql or bootstrap
     * update, even when the helper returns null.
     */
    private HashMap<String, List<String>> m_parsedDataSources;
    private String m_activeDragToShowMeField;
    private ArrayList<String> m_numberFormatFields;

    /**
     * Shared by all SessionInfo instances, hence the concurrent map; entries are only removed
     * through removeFromPresModelMap, and sessions with equal keys share one helper object.
     */
    private static ConcurrentHashMap<String, VisualPresModelHelper> s_presModelMap = new ConcurrentHashMap<String, VisualPresModelHelper>();
    /**
     * Constructor for the Session Info class
     * @param workbookName
     */
    public SessionInfo(String workbookName) {
        // Strings start empty and the collections null, so the data source getters return null
        // until an update fills them; m_layoutId, m_renderMode and the luids stay null until their
        // setters match.
        m_header = new HashMap<String, String>();
        m_sheetId = "";
        m_xSessionid = "";
        m_keychainVersion = "";
        m_stickySessionKey = "";
        m_newerRevisionExists = false;
        m_dataSourceId = "";
        m_dataSources = null;
        m_parsedDataSources = null;
        m_activeDragToShowMeField = "";
        m_numberFormatFields = null;

        m_workbookName = workbookName;
    }
    
    public String getCurrentDataSourceId() {
        return m_dataSourceId;
    }
    
    public void setCurrentDataSourceId(String dataSource) {
        m_dataSourceId = dataSource;
    }
    
    public String getActiveDragToShowMeField() {
        return m_activeDragToShowMeField;
    }
    
    public void setActiveDragToShowMeField(String value) {
        m_activeDragToShowMeField = value;
    }
    
    public ArrayList<String> getNumberFormatFields() {
        return m_numberFormatFields;
    }
    
    public HashMap<String, DataSourcePresModel> getDataSources() {
        return m_dataSources;
    }
    
    public HashMap<String, List<String>> getParsedDataSources() {
        return m_parsedDataSources;
    }

    public VisualPresModelHelper getPresModelHelper() {
        return m_presModelHelper;
    }

    /**
     * Builds a fresh helper from a bootstrap response and returns the cache key, or null when
     * reuse is off.
     */
    public String setPresModelHelper(TabHttpResponse resp) throws VizqlException {

        // only a 200 response carries the bootstrap content
        if (!String.valueOf(resp.getResponse().getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
            // The status is compared as text against "200", so any other code, including other 2xx
            // codes, fails; throwVizqlException always throws, so execution stops here.
            String message = "Received http " + String.valueOf(resp.getResponse().getStatusLine().getStatusCode()) + " but expected 200 http response status code";
            throwVizqlException(resp, message);
        }


        String key = null;
        BootstrapResponse bootstrapJsonObj = extractBootstrapObject(resp);

        // The helper is tied to whatever sheet id is current, so setSheetId must run before this.
        VisualPresModelHelper presModelHelper = new VisualPresModelHelper(m_sheetId, bootstrapJsonObj.worldUpdate.applicationPresModel);
        m_presModelHelper = presModelHelper;

        if (PerfTestConfig.getInstance().getReusePresModels()) {
            // Example key: workbook "Sales" and sheet "Map" rendered on the client give
            // "SalesMapclient", while server rendering appends the 64-character tile-cache token
            // to "SalesMapserver"; put replaces any helper already stored under that key.
            key = m_workbookName + m_sheetId + extractRenderModeTilecachePath(resp);
            s_presModelMap.put(key, presModelHelper);
        }

        return key;
    }

    public void removeFromPresModelMap(String key) {
        if (key != null) {
            s_presModelMap.remove(key);
        }
    }

    /**
     * Server mode is chosen when the literal quoted text "render-mode-server" appears anywhere in
     * the body; otherwise the result is just "client".
     */
    private String extractRenderModeTilecachePath(TabHttpResponse resp) {
        String search = "\"render-mode-server\"";
        Pattern pattern = Pattern.compile(search);
        Matcher matcher = pattern.matcher(resp.getContent());

        String renderMode = matcher.find() ? "server" : "client";

        String tileCache = "";

        if (renderMode.equalsIgnoreCase("server")) {
            // Captures the 64 alphanumeric characters after %SESSIONID%/<digits>/ in a tile URL,
            // e.g. %SESSIONID%/3/<64 chars>/ yields those 64 characters.
            search = "%SESSIONID%/[0-9]+/([a-zA-Z0-9]{64})/";
            pattern = Pattern.compile(search);
            matcher = pattern.matcher(resp.getContent());

            if (matcher.find() && StringUtils.isNotBlank(matcher.group(1))) {
                tileCache = matcher.group(1);
            } else {
                // In server mode a missing token raises an error instead of returning bare
                // "server", so server keys always carry a token.
                throwVizqlException(resp, "tile cache url not found in server-render-viz");
            }
        }

        return renderMode + tileCache;
    }

    private BootstrapResponse extractBootstrapObject(TabHttpResponse resp) throws VizqlException {
        String bootstrapResponseString = extractBootstrapResponse(resp.getContent());

        return JsonSerializationHelper.getObjectFromString(bootstrapResponseString, BootstrapResponse.class);
    }

    //boostrap response contains a length encoded presModel section
    private String extractBootstrapResponse(String response) {
        // The body is "<length>;<json><rest>". Example: "9;{\"x\":123}rest" gives start 2, length
        // 9 and end 11, returning {"x":123}. Length counts Java chars. A non-numeric prefix throws
        // NumberFormatException. With no ';' the start is 0 and substring(0, -1) throws.
        int presModelStart = response.indexOf(";") + 1;
        int presModelLength = Integer.parseInt(response.substring(0, presModelStart - 1));
        int presModelEnd = presModelStart + presModelLength;
        return response.substring(presModelStart, presModelEnd);
    }

    /**
     * Logs the ids and the full body, then always throws with the body attached to the exception,
     * so callers never continue past it.
     */
    private void throwVizqlException(TabHttpResponse resp, String message) throws VizqlException {
        String responseContent = String.format("Response Content: \n%s", resp.getContent());
        s_logger.error(String.format("wb: %s, sheetid: %s xsid: %s, msg: %s", m_workbookName, m_sheetId, m_xSessionid, message));
        s_logger.error(responseContent);
        VizqlException ex = new VizqlException(String.format("wb: %s, ws: %s, msg: %s", m_workbookName, m_sheetId, message));
        ex.setPresModelContent(responseContent);
        throw ex;
    }

    /**
     * Requires a helper; any render mode other than client, including null, is recorded as
     * "false".
     */
    public void validateRenderMode(String expectedRenderMode) throws Exception {

        String renderMode = m_presModelHelper.getRenderMode();

        if (renderMode != null && renderMode.equals( RenderMode.renderModeClient.toString())) {
            m_actualRenderMode = "true";
        } else {
            m_actualRenderMode = "false";
        }

        s_logger.debug(String.format("WB: %s V: %s Actual render mode: %s", m_workbookName, m_sheetId, Boolean.parseBoolean(m_actualRenderMode) ? "client":"server" ));

        // if the call does not require a specific isBrwsingRequested state OR if the state of the call matches the expectation, proceed
        if (StringUtils.isBlank(expectedRenderMode) ||
            StringUtils.equalsIgnoreCase(expectedRenderMode, "default") ||
            StringUtils.equalsIgnoreCase(m_renderMode, m_actualRenderMode)) {
            // good.
        } else {    // something has gone very wrong
            throw new Exception(String.format("Incorrect rendering expected. Returned render is %s, expected render %s", m_actualRenderMode, expectedRenderMode));
        }
    }

    /**
     * Same as the two-argument form with failures thrown.
     */
    public String updatePresModelHelper(TabHttpResponse resp) throws Exception {
        return updatePresModelHelper(resp, true);
    }

    /**
     * Returns a cache key only when an ensure-layout response is cached; every other path returns
     * "".
     */
    public String updatePresModelHelper(TabHttpResponse resp, boolean throwExceptionOnFailure) throws Exception {
        String key = "";
        Gson gson = new Gson();

        String presModelString = resp.getContent();

        int jsonIndex = presModelString.indexOf('{');
        // A body starting with a digit and holding a '{' later is treated as length-prefixed and
        // unwrapped first; an empty body makes charAt throw.
        if(Character.isDigit(presModelString.charAt(0)) && jsonIndex > 0)
        {
            presModelString = extractBootstrapResponse(presModelString);
        }

        JsonParser parser = new JsonParser();
        JsonObject presModelContent = null;
        VQLCommandResponsePresModel vql = null;
        BootstrapResponse bootstrapResponse = null;

        boolean getBootstrap = false;
        boolean isWorldNew = false;
        ApplicationPresModel applicationPresModel = null;

        try {
            // Any failure here, such as non-JSON text or a missing vqlCmdResponse, which leaves
            // vql null so that reading layoutStatus throws, switches to the bootstrap path;
            // variables assigned before the failure keep their values.
            presModelContent = (JsonObject) parser.parse(new JsonReader(new StringReader(presModelString)));
            vql = gson.fromJson(presModelContent.get("vqlCmdResponse"), VQLCommandResponsePresModel.class);
            isWorldNew = vql.layoutStatus.isWorldNew;
        } catch (Exception ex) {
            s_logger.warn(String.format("Unable to parse response, parsing to bootstrap instead, error message: %s", ex.getMessage()));
            getBootstrap = true;
        }

        if (getBootstrap) {
            try {
                // Re-reads the original response content, not the unwrapped presModelString.
                bootstrapResponse = extractBootstrapObject(resp);
                applicationPresModel = bootstrapResponse.worldUpdate.applicationPresModel;
            } catch (Exception ex) {
                s_logger.warn(String.format("Unable to extract bootstrap object, error: %s", ex.getMessage()));
                if (throwExceptionOnFailure) {
                    throw ex;
                }
                // When failures are not thrown, returns "" and leaves all session state as it was.
                return "";
            }

        }


        //update pres model helper based on vql query
        //this block of code will get executed when we are using the vql query to update pres model
        if (vql != null && vql.commandResults != null &&
                vql.commandResults[0].name.equalsIgnoreCase("tabsrv:ensure-layout-for-sheet")) {

            // An ensure-layout-for-sheet first command replaces the helper instead of merging.
            // With reuse, the first session for a key builds and caches a helper; later sessions
            // take that shared instance and reset it, which also affects every other session
            // holding it.
            if (PerfTestConfig.getInstance().getReusePresModels()) {
                key = m_workbookName + m_sheetId + extractRenderModeTilecachePath(resp);
                if (s_presModelMap.get(key) == null) {
                    s_logger.debug("Creating new from \"vqlCmdResponse.layoutStatus.applicationPresModel\"");
                    VisualPresModelHelper presModelHelper = new VisualPresModelHelper(m_sheetId, vql.layoutStatus.worldUpdate);
                    m_presModelHelper = presModelHelper;
                    s_presModelMap.put(key, presModelHelper);
                } else {
                    s_logger.debug("Copying from pres model map and resetting to initial state.");
                    m_presModelHelper = s_presModelMap.get(key);
                    m_presModelHelper.resetToInitialState();
                }
            } else {
                s_logger.debug("Creating new from \"vqlCmdResponse.layoutStatus.applicationPresModel\"");
                // Without reuse a private helper is built and the key stays "".
                m_presModelHelper = new VisualPresModelHelper(m_sheetId, vql.layoutStatus.worldUpdate);
            }
        } else if (vql != null) {
            // vql response
            s_logger.debug("Updating from \"vqlCmdResponse.layoutStatus.applicationPresModel\"");

            //update the visual pres model
            m_presModelHelper.updatePresModel(vql.layoutStatus.worldUpdate, throwExceptionOnFailure);
            // Any other vql command merges its world update into the existing helper, so one must
            // already exist, and the helper is reset afterwards.
            m_presModelHelper.resetToInitialState();

            // A file-upload command yields the data source id from the first command's result;
            // other commands read it from the world update and keep the previous id when none is
            // found.
            if (vql.commandResults[0].name.equalsIgnoreCase("tabdoc:create-data-source-from-file-upload")) {
                m_dataSourceId = m_presModelHelper.tryGetDataSourceIdFromResponse(vql.commandResults[0].result);
            } else {
                String dataSourceId = m_presModelHelper.tryGetDataSourceIdFromWorldUpdate(vql);
                m_dataSourceId = dataSourceId == null ? m_dataSourceId : dataSourceId;
            }
            
            // A null result keeps the previous map rather than clearing it.
            HashMap<String, DataSourcePresModel> dataSources = m_presModelHelper.tryGetDataSourcesFromWorldUpdate(vql);
            m_dataSources = dataSources == null ? m_dataSources : dataSources;

            ArrayList<String> numberFormatFields = m_presModelHelper.tryGetPillsForCommandFromWorldUpdate(vql.layoutStatus.worldUpdate, "tabdoc:number-format-pill");
            m_parsedDataSources = m_presModelHelper.getParsedPillDataSource();
            // overwrite data source m_numberFormatFields IF number format fields is set. BUT don't overwrite to null.
            m_numberFormatFields = (numberFormatFields != null && numberFormatFields.size() != 0) ? numberFormatFields : m_numberFormatFields;
            
        } else if (presModelContent != null) {
            // not a vql response

            if (presModelContent.get("connectionAttemptInfo") != null) {
                // fail the test case
                String presModelErrorStr = "check response body for errors";
                // A connectionAttemptInfo entry always fails the call. The message is the first
                // exceptionMessage found, taken via toString, so it keeps its JSON quotes;
                // otherwise a generic hint is used.
                JsonObject presModelError = (JsonObject) parser.parse(presModelContent.get("connectionAttemptInfo").toString());
                if(presModelError != null) {
                    JsonArray jArray = presModelError.getAsJsonArray("dataSourceConnectionAttemptInfos");
                    if(jArray != null && jArray.size() > 0 && jArray.get(0).getAsJsonObject().get("exceptionMessage") != null){
                    	presModelErrorStr = jArray.get(0).getAsJsonObject().get("exceptionMessage").toString(); 
                    }
                }
                // Only the first 500 characters of the body are logged.
                s_logger.error(String.format("Unable to update the pres model. Response body is %s...(truncated)",
                        presModelString.substring(0, Math.min(500, presModelString.length()))));
                throw new Exception(String.format("Presmodel content is invalid or not present, %s.", presModelErrorStr));
            }

            if (isWorldNew) {
                s_logger.debug("Updating from \"applicationPresModel\".");
                m_presModelHelper.updatePresModel(applicationPresModel, true);
                m_presModelHelper.resetToInitialState();
            }
        }
        
        //Attempt to extract data source info from bootstrap calls
        if(bootstrapResponse != null) {
            // On the bootstrap path the existing helper is not replaced; it is only asked for data
            // source details, so it must already exist. Nulls keep previous values as in the vql
            // branch.
            String dataSourceId = m_presModelHelper.tryGetDataSourceIdFromWorldUpdate(bootstrapResponse);
            m_dataSourceId = dataSourceId == null ? m_dataSourceId : dataSourceId;
            
            HashMap<String, DataSourcePresModel> dataSources = m_presModelHelper.tryGetDataSourcesFromWorldUpdate(bootstrapResponse);
            m_dataSources = dataSources == null ? m_dataSources : dataSources;
            
            ArrayList<String> numberFormatFields = m_presModelHelper.tryGetPillsForCommandFromWorldUpdate(bootstrapResponse.worldUpdate.applicationPresModel, "tabdoc:number-format-pill");
            m_parsedDataSources = m_presModelHelper.getParsedPillDataSource();
            // overwrite data source m_numberFormatFields IF number format fields is set. BUT don't overwrite to null.
            m_numberFormatFields = (numberFormatFields != null && numberFormatFields.size() != 0) ? numberFormatFields : m_numberFormatFields;
        }

        return key;
    }


    public Map<String, String> getHeader() {
        return m_header;
    }

    public String getSheetId() {
        return m_sheetId;
    }

    /**
     * Example: "sheetId": "Sales\x20Map" becomes Sales%20Map after the \x to % swap and then
     * "Sales Map" after URL decoding; URLDecoder also turns '+' into a space.
     */
    public void setSheetId(TabHttpResponse resp) throws Exception {

        // matches content of sheetId both within or without the actionData json object
        String search = "\"?sheetId\"?:\\s*\"(.+?)\"";
        Pattern pattern = Pattern.compile(search);

        // sheetIds with reserved chars are escaped.  Compare after unescaping them.
        String unescapedHtml = StringEscapeUtils.unescapeHtml(resp.getContent());
        Matcher matcher = pattern.matcher(unescapedHtml);

        if (!matcher.find()) {
            // Fallback: take the text between "sheetId":" and ","sheetName". The greedy .* runs to
            // the last such ","sheetName" on the line.
            search = "(?<=\"sheetId\":\").*(?=\",\"sheetName\")";
            pattern = Pattern.compile(search);
            matcher = pattern.matcher(unescapedHtml);
            if (matcher.find()) {
                m_sheetId = URLDecoder.decode(matcher.group().replace("\\x","%"),"UTF-8");
            } else {
                s_logger.error(String.format("Did not find pattern '%s' in response.", search));
                s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
                throw new Exception("Invalid resp body when calling setSheetId!");
            }
        } else {
            m_sheetId = URLDecoder.decode(matcher.group(1).replace("\\x","%"),"UTF-8");
        }

        // The header value is re-escaped with Guava's URL fragment escaper, e.g. "Sales Map"
        // becomes "Sales%20Map".
        getHeader().put("X-Tsi-Active-Tab", UrlEscapers.urlFragmentEscaper().escape(m_sheetId));
    }

    /**
     * Unlike the response overload, only spaces are escaped here; other characters go into the
     * header unchanged.
     */
    public void setSheetId(String sheetId) throws Exception {
        m_sheetId = sheetId;
        getHeader().put("X-Tsi-Active-Tab", sheetId.replace(" ", "%20"));
    }

    public String getLayoutId() {
        return m_layoutId;
    }

    public void setLayoutId(TabHttpResponse resp) throws Exception {
        // Digits with optional quotes, e.g. "layoutId": "42" or "layoutId":42 both give "42".
        String search = "\"layoutId\":\\s*\"?([0-9]+)\"?";
        Pattern pattern = Pattern.compile(search);
        Matcher matcher = pattern.matcher(resp.getContent());
        if (!matcher.find()) {
            s_logger.error(String.format("Did not find pattern '%s' in response.", search));
            s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
            throw new Exception("Invalid resp body when retrieving layoutId!");
        }
        if (matcher.groupCount() != 1) {
            s_logger.error(String.format("group-count mismatch for pattern '%s' in response.", search));
            s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
        }
        m_layoutId = URLDecoder.decode(matcher.group(1).replace("\\x","%"),"UTF-8");
        m_layoutId = m_layoutId.trim();
    }

    public String getRenderMode() {
        return m_renderMode;
    }

    public String getActualRenderMode() {
        return m_actualRenderMode;
    }

    /**
     * Both the render flag and the threshold must be present; when only the threshold is missing,
     * m_renderMode has already been updated before the exception.
     */
    public void setRenderMode(TabHttpResponse resp) throws Exception {
        // check for name is_browser_rendering_requested or isBrowserRenderingRequested
        String search = "\"?(is_browser_rendering_requested|isBrowserRenderingRequested)\"?: ?(true|false)";
        Pattern pattern = Pattern.compile(search);

        String unescapedHtml = StringEscapeUtils.unescapeHtml(resp.getContent());
        Matcher matcher = pattern.matcher(unescapedHtml);
        if (!matcher.find()) {
            s_logger.error(String.format("Did not find pattern '%s' in response.", search));
            s_logger.debug(String.format("Response Content UnescapedHtml: \n%s", unescapedHtml));
            throw new Exception("Invalid resp body when retrieving RenderMode!");
        }
        m_renderMode = URLDecoder.decode(matcher.group(2).replace("\\x","%"),"UTF-8");

        // Capture browser_rendering_threshold

        search = "\"?(browser_rendering_threshold|browserRenderingThreshold)\"?: ?(.*?),";
        pattern = Pattern.compile(search);
        matcher = pattern.matcher(unescapedHtml);
        if (!matcher.find()) {
            s_logger.error(String.format("Did not find pattern '%s' in response.", search));
            s_logger.debug(String.format("Response Content UnescapedHtml: \n%s", unescapedHtml));
            throw new Exception("Invalid resp body when retrieving browser_rendering_threshold!");
        }
        m_renderingThreshold = URLDecoder.decode(matcher.group(2).replace("\\x","%"),"UTF-8");
    }

    public String getXSessionid() {
        return m_xSessionid;
    }

    /**
     * Keeps the previous value when neither header spelling is present.
     */
    public void setXSessionid(TabHttpResponse resp) {
        if(resp.getResponse().getFirstHeader("X-Session-Id") != null) {
            m_xSessionid = resp.getResponse().getFirstHeader("X-Session-Id").getValue();
        } else if(resp.getResponse().getFirstHeader("x-session-id") != null) {
            m_xSessionid = resp.getResponse().getFirstHeader("x-session-id").getValue();
        }
    }

    public void setKeyChainVersion(TabHttpResponse resp) throws Exception {
        // Accepts snake or camel case and optional quotes, e.g. "keychain_version": "7", gives
        // "7"; the trailing comma is required, and when nothing matches the old value is kept
        // without error.
        String search = "\"?(keychain_version|keychainVersion)\"?\\s*:\\s*\"?([0-9]+?)\"?,";
        Pattern pattern = Pattern.compile(search);
        String unescapedHtml = StringEscapeUtils.unescapeHtml(resp.getContent());
        Matcher matcher = pattern.matcher(unescapedHtml);

        if (matcher.find()) {
            if (matcher.groupCount() != 2) {
                s_logger.error(String.format("group-count mismatch for pattern '%s' in response", search));
                s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
                throw new Exception("keychain_version not found for sessionId: " + m_xSessionid);
            }
            m_keychainVersion = (URLDecoder.decode(matcher.group(2).replace("\\x","%"),"UTF-8")).trim();
        }
    }

    public void setStickySessionKey(TabHttpResponse resp) throws Exception {
        // the captured key must not end with a backslash-escaped quote
        String search = "stickySessionKey\"?\\s*:\\s*\"(.+?[^\\\\])\"";
        Pattern pattern = Pattern.compile(search);
        String unescapedHtml = StringEscapeUtils.unescapeHtml(resp.getContent());
        Matcher matcher = pattern.matcher(unescapedHtml);

        if (matcher.find()) {
            if (matcher.groupCount() != 1) {
                s_logger.error(String.format("group-count mismatch for pattern '%s' in response", search));
                s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
                throw new Exception("keychain_version not found for sessionId: " + m_xSessionid);
            }
            m_stickySessionKey = (URLDecoder.decode(matcher.group(1).replace("\\x","%"),"UTF-8")).trim();
        }
    }

    public void setRevisionInfo(TabHttpResponse resp) {
        // Any word other than exactly "true", e.g. false, sets the flag false; when nothing
        // matches the flag is unchanged.
        String search = "newerRevisionExists\"\\s*:\\s*(\\w*)\\W";
        String result = findSearchInResponseHtml(resp, search);
        if (result != null) {
            m_newerRevisionExists = result.equals("true");
        }
    }


    public void setSiteLuid(TabHttpResponse resp) {
        // Unlike the other patterns, no whitespace is allowed between the colon and the opening
        // quote, and only lowercase letters, digits and hyphens are captured; the workbook luid
        // pattern below follows the same rules.
        String search = "site_luid\"\\s*:\"([-0-9a-z]+)\"";
        String result = findSearchInResponseHtml(resp, search);
        if (result != null) {
            m_siteLuid = result;
        }
    }

    public void setCurrentWorkbookLuid(TabHttpResponse resp) {
        String search = "current_workbook_luid\"\\s*:\"([-0-9a-z]+)\"";
        String result = findSearchInResponseHtml(resp, search);
        if (result != null) {
            m_currentWorkbookLuid = result;
        }
    }

    /**
     * HTML entities are unescaped before matching, so &quot; counts as a quote. Returns null when
     * nothing matches, and callers then keep their previous value.
     */
    private String findSearchInResponseHtml(TabHttpResponse resp, String search) {
        Pattern pattern = Pattern.compile(search);
        String unescapedHtml = StringEscapeUtils.unescapeHtml(resp.getContent());
        Matcher matcher = pattern.matcher(unescapedHtml);

        if (matcher.find()) {
            // Every caller's pattern has exactly one capturing group; a pattern with more would be
            // logged and yield null.
            if (matcher.groupCount() == 1) {
                return matcher.group(1);
            }
            s_logger.error(String.format("group-count mismatch for pattern '%s' in response", search));
            s_logger.debug(String.format("Response Content: \n%s", resp.getContent()));
        }

        return null;
    }

    public String getKeychainVersion() {
        return m_keychainVersion;
    }

    public String getStickySessionKey() {
        return m_stickySessionKey;
    }

    public String getRenderingThreshold() {
        return m_renderingThreshold;
    }

    /**
     * False until setRevisionInfo finds "true".
     */
    public boolean getNewerRevisionExists() {
        return m_newerRevisionExists;
    }

    public String getSiteLuid() {
        return m_siteLuid;
    }

    public String getCurrentWorkbookLuid() {
        return m_currentWorkbookLuid;
    }
}
