package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.log4j.Logger;

/**
 * UrlModel is a base URL model for tests. It will allow you to specify just the
 * variables needed for your test while it generates the base URL and defaults
 * for the rest of the variables. All tests should use this model for
 * navigation. Test should NOT generate URLs as strings by themselves.
 * All URL modifications should be done through this class.
 *
 * @see com.elverel.test.server.vizportalUILib.utils.UrlModel#getVizPageUrl()
 */
public class UrlModel {

    public static final String TOOLBAR_FLAG = "toolbar";

    private static final String DEBUG_MODE_PARAMETER_NAME = "jsdebug";
    private static final String EMBED_PARAMETER_NAME = "embed";
    private static final String REFRESH_PARAMETER_NAME = "refresh";
    private static final String DEEP_LINKING_DISABLED_PARAMETER_NAME = "deepLinkingDisabled";
    private static final String AUTHORING_URL_SEGMENT = "authoring";
    private static final String NON_DEFAULT_SITE_URL_SEGMENT = "t";
    private static final String VIEW_MODE_SITE_URL_SEGMENT = "site";
    private static final String VIEWS_URL_SEGMENT = "views";
    private static final String SHOW_COMMENTS_PARAMETER_NAME = "showComments";

    private String m_organicUrl = null;
    private String m_siteName;
    private String m_relativeUrl;

    private String m_workBookName;

    private String m_sheetName;
    private String m_customizedViewOwnerName;
    private String m_customizedViewName;
    private String m_customizedViewLuid;
    private String m_publishedViewID;
    private String m_datasourceName;
    private boolean m_isNewWorkbookFromScratch = false;

    private boolean m_useEmbedPath = false;

    private Map<String, String> m_queryParamsMap = new HashMap<String, String>();

    private static Logger s_logger = Logger.getLogger(UrlModel.class);

    /**
     * Known segments used in authoring/view mode urls
     */
    private enum TabSegment {
        AUTHORING(AUTHORING_URL_SEGMENT, true),
        AUTHORING_NEW_WORKBOOK("authoringNewWorkbook", true),
        NEW_WORKBOOK("newWorkbook", true),
        VIEWS(VIEWS_URL_SEGMENT, false);

        // Default target segment indicates first segment in TabSegment
        // relative to tab segment (i.e /t/<curr segment>)
        private static final int DEFAULT_TARGET_SEGMENT = 1;
        /**
         * LONG_PATH_SEGMENT_TARGET is not read anywhere in this enum.
         */
        private static final int LONG_PATH_SEGMENT_TARGET = 3;

        // To account for differences when a site name is in the URL <curr segment>/s/<target path>/.../<target index>
        private static final int LONG_PATH_THRESHOLD = 4;

        private String m_segmentName;

        private boolean m_isAuthoringType = false;
        TabSegment(String segmentName, boolean isAuthoringType) {
            m_segmentName = segmentName;
            m_isAuthoringType = isAuthoringType;
        }

        @Override
        public String toString() {
            return m_segmentName;
        }

        public boolean isPartOfUrl(String url) {
            String[] urlSegments = url.split("/");
            // Index 0 is the empty string before the leading "/", so at least two parts are needed
            // before any segment can be read.
            if (urlSegments.length <= 1) {
                return false;
            }

            // Short form, where the tab segment comes first: "/authoring/..." or "/views/...".
            if (urlSegments[1].equals(m_segmentName)) {
                return true;
            }

            // Long form needs the prefix, a site name and the tab segment, which is four parts
            // counting the leading empty one.
            if (urlSegments.length >= LONG_PATH_THRESHOLD) {
                if (m_isAuthoringType) {
                    // In case of nested authoring, we avoid handling the cases where the URL
                    // does not start with a t segment.
                    if (!urlSegments[1].equals(NON_DEFAULT_SITE_URL_SEGMENT)) {
                        return false;
                    }
                } else {
                    // In case of views, we can be dealing with a we3 deeplink - in which case the "site" segment will be used
                    // /site/<site name>/views/... or with a deep link from the product,
                    // in which case the "t" segment will be used
                    // /t/<site name>/views/....

                    // We avoid handling the cases where the URL
                    // does not start with a t segment or a site segment.
                    if (!urlSegments[1].equals(VIEW_MODE_SITE_URL_SEGMENT) && !urlSegments[1].equals(NON_DEFAULT_SITE_URL_SEGMENT)) {
                        return false;
                    }
                }
                // Index 3 is the segment after "/t/<site>/" or "/site/<site>/"; the path starts
                // with "/", so index 0 is always the empty string before it. For
                // "/t/go1/authoring/wb" the parts are "", "t", "go1", "authoring".
                return urlSegments[DEFAULT_TARGET_SEGMENT + 2] .equals(m_segmentName);
            }

            return false;
        }
    }

    public UrlModel() {
    }

    public UrlModel(String urlString) {
        parseRawUrl(urlString);
    }

    public UrlModel setAsNewWorkbook() {
        m_isNewWorkbookFromScratch = true;
        return this;
    }

    public boolean isNewWorkbook() {
        return m_isNewWorkbookFromScratch;
    }

    public UrlModel setRelativeUrl(String relativeUrl) {
        m_relativeUrl = relativeUrl;
        return this;
    }

    public Map<String,String> getQueryParamMap() { return m_queryParamsMap;}

    public String getRelativeUrl(){
        return m_relativeUrl;
    }

    /**
     * Sets the organic url directly
     *
     * @param organicUrl organic url to set
     */
    public UrlModel setOrganicUrlAndIgnoreAllParameters(String organicUrl) {
        s_logger.warn("Organic url is being set. All additional setter/parameter modifiers will be ignored");
        m_organicUrl = organicUrl;
        // clear the existing set of query parameters
        m_queryParamsMap.clear();
        // and set the initial set from the specified URL
        parseRawUrl(organicUrl);
        return this;
    }

    /**
     * Unlike setOrganicUrlAndIgnoreAllParameters, this keeps the current parameters and fields
     * unchanged; only the returned URL is overridden.
     */
    public UrlModel setBrowserAddressBarValue(String organicUrl) {
        s_logger.warn("Organic url is being set. All additional setter/parameter modifiers will be ignored");
        m_organicUrl = organicUrl;
        return this;
    }

    public UrlModel setSiteName(String siteName) {
        m_siteName = siteName;
        return this;
    }

    public String getSiteName() {
        return m_siteName;
    }

    public String getCustomizedViewName() {
        return m_customizedViewName;
    }

    private UrlModel setCustomizedViewName(String customizedViewName) {
        m_customizedViewName = customizedViewName;
        return this;
    }

    public String getCustomizedViewOwnerName() {
        return m_customizedViewOwnerName;
    }

    private UrlModel setCustomizedViewOwnerName(String customizedViewOwnerName) {
        m_customizedViewOwnerName = customizedViewOwnerName;
        return this;
    }

    public String getCustomizedViewLuid() {
        return m_customizedViewLuid;
    }

    private UrlModel setCustomizedViewLuid(String customizedViewLuid) {
        m_customizedViewLuid = customizedViewLuid;
        return this;
    }

    private boolean isQueryParamFlagSet(String queryParamName) {
        if (queryParamName == null) { return false; }

        // A missing key defaults to "false". Only t/true/y/yes count as set, in any case.
        String paramValue = m_queryParamsMap.getOrDefault(queryParamName, "false").toLowerCase();
        return paramValue.equals("t") || paramValue.equals("true")
                || paramValue.equals("y") || paramValue.equals("yes");
    }

    public UrlModel appendQueryParams(String queryParamString) {
        if (Strings.isNullOrEmpty(queryParamString)) { return this; }

        String[] queryParamArray = queryParamString.split("&");
        for (String queryParam : queryParamArray) {
            String[] queryParamSplit = queryParam.split("=", 2);
            // A pair without '=' is stored with an empty value; a value that holds '=' is kept whole.
            setQueryParam(queryParamSplit[0], queryParamSplit.length > 1 ? queryParamSplit[1] : "");
        }
        return this;
    }

    private UrlModel setQueryParams(Map<String, String> queryParams) {
        if (!MapUtils.isEmpty(queryParams)) {
            for (String paramName : queryParams.keySet()) {
                setQueryParam(paramName, queryParams.get(paramName));
            }
        }
        return this;
    }

    public UrlModel setQueryParam(String paramName, boolean paramValue) {
        return setQueryParam(paramName, String.valueOf(paramValue));
    }

    public UrlModel setQueryParam(String paramName, String paramValue) {
        // Keys are stored without the leading colon so that parsed keys (":embed") and set keys
        // ("embed") land on the same entry; concatenateParams adds the colon back on output.
        String key = paramName.replaceAll("^:","");
        m_queryParamsMap.put(key, paramValue);
        return this;
    }

    /**
     * Gets a query param value by key. Use sparingly for when you want to set a flag multiple times.
     * @param paramName Name of query param to find value of.
     * @return Query param value. Returns null if not found.
     */
    public @Nullable String getQueryParamValue(String paramName) {
        return m_queryParamsMap.get(paramName);
    }

    public UrlModel setWorkbookName(String workbookName) {
        m_workBookName = removeWhitespace(workbookName);
        return this;
    }


    public UrlModel setSheetName(String sheetName) {
        m_sheetName = removeWhitespace(sheetName);
        return this;
    }

    public UrlModel setPublishedViewID(String viewID) {
        m_publishedViewID = viewID;
        return this;
    }

    public String getDatasourceName() {
        return m_datasourceName;
    }

    public UrlModel setDatasourceName(String datasourceName) {
        m_datasourceName = datasourceName;
        return this;
    }

    public UrlModel setDebugMode(boolean showDebug) {
        setQueryParam(DEBUG_MODE_PARAMETER_NAME, showDebug);
        return this;
    }

    public UrlModel setShowComments(boolean show){
        setQueryParam(SHOW_COMMENTS_PARAMETER_NAME, show);
        return this;
    }

    public boolean isDebugMode() {
        return isQueryParamFlagSet(DEBUG_MODE_PARAMETER_NAME);
    }

    public UrlModel setEmbedFlag(boolean state) {
        setQueryParam(EMBED_PARAMETER_NAME, state);
        return this;
    }

    public boolean isEmbedFlag() {
        return isQueryParamFlagSet(EMBED_PARAMETER_NAME);
    }

    public UrlModel disableDeepLinkingIfUnspecified() {
        // Only set the url parameter to disable deep linking if it wasn't previously set.
        if (getQueryParamValue(DEEP_LINKING_DISABLED_PARAMETER_NAME) == null) {
            this.setQueryParam(DEEP_LINKING_DISABLED_PARAMETER_NAME, true);
        }

        return this;
    }

    public UrlModel setUseEmbedPath(boolean useEmbedPath) {
        m_useEmbedPath = useEmbedPath;
        return this;
    }

    public boolean shouldUseEmbedPath() {
        return m_useEmbedPath;
    }

    /**
     * Append a feature flag to the URL
     *
     * The flag name is prefixed with "ff_" unless it already starts with it,
     * e.g. flag name "var_datepicker" with value true is stored as
     * "ff_var_datepicker=true"
     *
     * @param flagName the feature flag key
     * @param flagValue the feature flag value
     */
    public UrlModel appendFeatureFlag(String flagName, boolean flagValue){
        // The flag is stored as "ff_<name>" and written as ":ff_<name>" by concatenateParams.
        String sanitizedParamName = String.format("%s%s", flagName.startsWith("ff_")? "":"ff_", flagName);
        return setQueryParam(sanitizedParamName, flagValue);
    }

    /**
     * Builds and returns a full viz page path
     * includes the site segment, relative url,
     * the workbook name, the sheet name with spaces removed,
     * and the customized view segments
     *
     * @return the full viz page path
     */
    private String getVizPageUrl() {
        // An organic URL overrides everything: the host, path fields and query parameters are all
        // ignored.
        if (m_organicUrl != null) {
            s_logger.warn("Since organic url is set no query string parameters or feature flags will be honored");
            return m_organicUrl;
        }

        // This removes only plain spaces; setSheetName already removes all whitespace.
        String viewName = StringUtils.isEmpty(m_sheetName) ? m_sheetName : m_sheetName.replaceAll(" ", "");

        StringBuilder url = new StringBuilder();

        // The embed path is rooted at "/" and uses the "t" site segment; the default client route
        // sits under "/#/" and uses "site".
        if (m_useEmbedPath) {
            url.append("/");
        } else {
            url.append("/#/");
        }

        if (!StringUtils.isBlank(m_siteName)) {
            String siteUrlSegment = m_useEmbedPath ? NON_DEFAULT_SITE_URL_SEGMENT : VIEW_MODE_SITE_URL_SEGMENT;
            // append path-relative url if it exists
            if (!StringUtils.isBlank(m_relativeUrl)) {
                url.append(siteUrlSegment + "/").append(m_siteName).append("/").append(m_relativeUrl).append("/").append(m_workBookName).append("/").append(viewName);
            } else {
                url.append(siteUrlSegment + "/").append(m_siteName).append("/").append(m_workBookName).append("/").append(viewName);
            }
        } else {
            if (!StringUtils.isBlank(m_relativeUrl)) {
                url.append(m_relativeUrl).append("/").append(m_workBookName).append("/").append(viewName);
            } else {
                url.append(m_workBookName).append("/").append(viewName);
            }
        }

        // Customized view segments are added only when a view name is set, and then only if a LUID
        // or owner name is also set.
        if (!StringUtils.isBlank(m_customizedViewName)) {
            // Prioritize customized view LUID over customized view username to resolve the URL
            if (!StringUtils.isBlank(m_customizedViewLuid)) {
                url.append("/").append(m_customizedViewLuid).append("/").append(m_customizedViewName);
            } else if (!StringUtils.isBlank(m_customizedViewOwnerName)) {
                url.append("/").append(m_customizedViewOwnerName).append("/").append(m_customizedViewName);
            }
        }

        return url.toString();
    }

    /**
     * Builds and returns a complete viz page url
     * includes the hostUri,
     * full viz page path,
     * and query string parameters
     *
     * @param hostUri the host uri to prepend
     * @return a complete viz page url
     */
    public String getSimpleVizPageUrl(String hostUri) {
        if (m_organicUrl != null) {
            s_logger.warn("Since organic url is set no query string parameters or feature flags will be honored");
            return m_organicUrl;
        }

        StringBuilder url = new StringBuilder();
        url.append(hostUri);
        url.append(getVizPageUrl());

        String concatenateParameters = concatenateParams();
        if (!StringUtils.isEmpty(concatenateParameters)) {
            url.append("?" + concatenateParameters);
        }

        return url.toString();
    }

    /**
     * Returns a complete authoring url
     * Includes the hostUri, relative URL, the workbook and sheet names
     * (or the data source name) and query string parameters
     *
     *
     * http://localhost:80/t/go1/authoring/23%20(Sold%20Out)/%23Year
     *
     * @param hostUri the host uri
     * @return a complete url
     */
    public String getWebAuthoringTargetUrl(String hostUri) {
        StringBuilder url = new StringBuilder();
        url.append(hostUri);
        // append path-relative url if it exists
        if (!StringUtils.isBlank(m_relativeUrl)) {
            url.append(m_relativeUrl);
        }

        // append url segment if a workbook is specified, otherwise it must be a data source
        if (!StringUtils.isEmpty(m_workBookName)) {
            // Whitespace is removed here again for names that may have been set without the
            // setters. The sheet name is appended as stored, which can be "null" if it is unset.
            url.append("/").append(StringUtils.deleteWhitespace(m_workBookName));
            if (!StringUtils.isEmpty(m_publishedViewID)) {
                url.append("/").append(StringUtils.deleteWhitespace(m_publishedViewID));
            }
            url.append("/").append(m_sheetName);
        } else if (!StringUtils.isEmpty(m_datasourceName)){
            url.append("/").append(StringUtils.deleteWhitespace(m_datasourceName));
        }

        String concatenateParameters = concatenateParams();
        if (!StringUtils.isEmpty(concatenateParameters)) {
            url.append("?" + concatenateParameters);
        }

        System.out.println(url);
        return url.toString();
    }

    public String getVirtualConnectionEditorUrl(String hostUri) {
        StringBuilder url = new StringBuilder();
        url.append(hostUri);
        // append path-relative url if it exists
        if (!StringUtils.isBlank(m_relativeUrl)) {
            url.append(m_relativeUrl);
        }

        return url.toString();
    }

    public UrlModel clearQueryParams(){
        // This swaps in a new map rather than clearing it, so a map obtained earlier from
        // getQueryParamMap no longer reflects the model.
        m_queryParamsMap = new HashMap<>();
        return this;
    }

    /**
     * Concatenate all key/value pairs in the parameters map into an URI query string
     *
     * NOTE: URIBuilder built-in query param string appender CAN URL ESCAPE PARAMETERS
     *
     * @return the query parameter string
     */
    private String concatenateParams() {
        if (m_queryParamsMap.isEmpty()) {
            return "";
        }

        try {
            URIBuilder builder = new URIBuilder();
            // Add leading colon to query param keys
            for (String key: m_queryParamsMap.keySet()) {
                // Every key is written with a leading colon, e.g. key "embed" with value "true"
                // becomes ":embed=true" (the colon may be percent-escaped by URIBuilder).
                builder.addParameter(":" + key, m_queryParamsMap.get(key));
            }
            return builder.build().getRawQuery();
        } catch (URISyntaxException e) {
            s_logger.error("Could not encode query param keys and values.");
            // Callers test the result with StringUtils.isEmpty, which treats null as empty, so a
            // failed encoding just drops the query string.
            return null;
        }
    }

    public String getWorkBookName() {
        return this.m_workBookName;
    }

    public String getSheetName() {
        return this.m_sheetName;
    }

    public UrlModel setRefreshMode(boolean enabled) {
        setQueryParam(REFRESH_PARAMETER_NAME, enabled);
        return this;
    }

    public boolean isRefreshMode() {
        return isQueryParamFlagSet(REFRESH_PARAMETER_NAME);
    }

    private void parseRawUrl(String rawUrl) {
        String decodedUrl;
        try {
            // View and authoring URLs are parsed undecoded: the segment regexes take percent-escaped
            // names such as "%20" but not a decoded space, so each segment and the query are decoded
            // once matched. The old-style branch below splits the decoded URL.
            decodedUrl = URLDecoder.decode(rawUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s_logger.error("Unsupported URL encoding specified.", e);
            return;
        }
        if (isAuthoringModeUrl(decodedUrl)) {
            parseAuthoringModeUrl(rawUrl);
        } else if (isViewModeUrl(decodedUrl)) {
            parseViewModeUrl(rawUrl);
        } else { // old school URL, anything but views and authoring
            String[] splitMainUrlAndQueryParams = decodedUrl.split("\\?");
            if (splitMainUrlAndQueryParams.length > 1) {
                appendQueryParams(splitMainUrlAndQueryParams[1].split("#")[0]);
            }

            String path = "";
            try {
                path = (new URL(rawUrl)).getPath();
            } catch (MalformedURLException ex) {
                // Swallow exception for invalid URL
                s_logger.warn(ex);
                s_logger.warn("Parsing URL manually");
            }

            // A blank path, or one that can't be parsed, leaves the workbook and sheet unset
            // instead of guessing them.
            if (path.equals("")) {
                return;
            }

            // Assume the last two fields in URL correspond to workbook and sheet
            String[] splitPath = splitMainUrlAndQueryParams[0].split("/");
            setSheetName(splitPath[splitPath.length - 1]);
            setWorkbookName(splitPath[splitPath.length - 2]);
        }
    }

    private void parseAuthoringModeUrl(String rawUrl) {
        setSiteName(parseSiteNameFromAuthoringModeUrl(rawUrl));
        setWorkbookName(parseWorkbookNameFromAuthoringModeUrl(rawUrl));
        setSheetName(parseSheetNameFromAuthoringModeUrl(rawUrl));
        parseAndSetQueryParamsFromUrl(rawUrl);
    }

    private void parseViewModeUrl(String rawUrl) {
        setSiteName(parseSiteNameFromViewModeUrl(rawUrl));
        setWorkbookName(parseWorkbookNameFromViewModeUrl(rawUrl));
        setSheetName(parseSheetNameFromViewModeUrl(rawUrl));

        parseAndSetCustomizedViewFields(rawUrl);
        parseAndSetQueryParamsFromUrl(rawUrl);
    }

    private void parseAndSetCustomizedViewFields(String rawUrl) {
        setCustomizedViewName(parseCustomizedViewNameFromViewModeUrl(rawUrl));

        String customizedViewUniqueIdentifier = parseCustomizedViewUniqueIdentifierFromViewModeUrl(rawUrl);
        // If there isn't a customized view identifier, unset the fields
        if (customizedViewUniqueIdentifier == null) {
            setCustomizedViewLuid(null);
            setCustomizedViewOwnerName(null);
            return;
        }

        // Set the field appropriate for the identifier: a valid UUID is treated as a LUID,
        // anything else as the owner's username
        try {
            // A valid UUID is treated as a LUID; anything else is taken as the owner name. The two
            // fields are never both set.
            UUID.fromString(customizedViewUniqueIdentifier);
            setCustomizedViewLuid(customizedViewUniqueIdentifier);
            setCustomizedViewOwnerName(null);
        } catch (IllegalArgumentException exception) {
            setCustomizedViewLuid(null);
            setCustomizedViewOwnerName(customizedViewUniqueIdentifier);
        }
    }

    /**
     * Parses the query parameters from the given rawUrl and sets them on the current UrlModel
     * Defaults to the last portion after a '?', then before '#'
     *
     * @param rawUrl url with query params to parse
     */
    private void parseAndSetQueryParamsFromUrl(String rawUrl) {
        String[] splitUrl = rawUrl.split("\\?");
        // With no '?' the split yields one element, so the whole URL is treated as the query part;
        // pairs without '=' are then skipped by the length check below.
        String tabularQueryParams = splitUrl[Math.min(splitUrl.length - 1, 1)];
        String queryParams = URLDecoder.decode(tabularQueryParams.split("#")[0], StandardCharsets.UTF_8);

        Map<String, String> queryParamsAndValues = new HashMap<>();
        String[] kvPairs = queryParams.split("&");
        for (String pair : kvPairs) {
            String[] splitPair = pair.split("=", 2);
            if (splitPair.length > 1) {
                // Parsed URLs must carry the leading colon that concatenateParams adds on output;
                // a bare key here throws rather than being silently accepted.
                if (!splitPair[0].startsWith(":")) {
                    throw new IllegalArgumentException(String.format("Found query parameter without leading colon - %s", splitPair[0]));
                }

                setQueryParam(splitPair[0], splitPair[1]);
            }
        }
        // This map is never filled, so the call is a no-op; the parameters were already stored by
        // setQueryParam inside the loop.
        setQueryParams(queryParamsAndValues);
    }

    /**
     * Returns the value from @urlString at the index described by @offset after the first instance of @baseSegment
     *
     * @param urlString String url to search
     * @param baseSegment String base segment (ie. "views", "t", etc) that which the search will start
     * @param offset Integer offset used to search for the desired segment, offset + 1 represents skipping baseSegment
     *               and the segment immediately after it. This is to permit search to be used on the two main url
     *               structures: shortFormtUrl = [hostUri]/[segment1]/[segment2]/... and longform
     *               longFormUrl = [hostUrl]/[site]/s/[segment2]...
     * @return String of desired value in URL
     */
    private @Nullable String getUrlSegmentOffsetAfterSegment(String urlString, String baseSegment, int offset) {
        // This regular expression matches baseSegment in the URL followed by
        // anything but ? or #. This is to make sure we don't match sheet name that
        // involves '?' in its name.
        String regex = String.format("^.*?/%s/([\\+\\w/@\\.\\-%%]*[^\\?#]).*", baseSegment);
        if (urlString.matches(regex)) {
            String valueToSearch = urlString.replaceFirst(regex, "$1");
            String[] urlSegments = valueToSearch.split("/");
            // Offset 0 is the segment right after baseSegment, e.g. for ".../views/wb/sheet"
            // offset 0 is "wb" and offset 1 is "sheet"; an offset past the end gives null.
            if (urlSegments.length > offset) {
                return URLDecoder.decode(urlSegments[offset], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private @Nullable String parseSiteNameFromAuthoringModeUrl(String rawUrl) {
        return getUrlSegmentOffsetAfterSegment(rawUrl, NON_DEFAULT_SITE_URL_SEGMENT, 0);
    }

    private @Nullable String parseWorkbookNameFromAuthoringModeUrl(String rawUrl) {
        return getUrlSegmentOffsetAfterSegment(rawUrl, AUTHORING_URL_SEGMENT, 0);
    }

    private @Nullable String parseSheetNameFromAuthoringModeUrl(String rawUrl) {
        // An authoring URL has the form .../authoring/<workbook>/<sheet>, so the sheet is one
        // segment past the workbook.
        return getUrlSegmentOffsetAfterSegment(rawUrl, AUTHORING_URL_SEGMENT, 1);
    }

    private @Nullable String parseSiteNameFromViewModeUrl(String rawUrl) {
        String path = "";
        try {
            path = (new URL(rawUrl)).getPath();
        } catch (MalformedURLException ex) {
            s_logger.warn(ex);
            return null;
        }

        // If path has just a "/" (ie http://localhost:80/#/...) the site is given by a /site/<site name> segment
        if (path.equals("/")) {
            return getUrlSegmentOffsetAfterSegment(rawUrl, VIEW_MODE_SITE_URL_SEGMENT, 0);
        }

        return getUrlSegmentOffsetAfterSegment(rawUrl, NON_DEFAULT_SITE_URL_SEGMENT, 0);
    }

    private @Nullable String parseWorkbookNameFromViewModeUrl(String rawUrl) {
        return getUrlSegmentOffsetAfterSegment(rawUrl, VIEWS_URL_SEGMENT, 0);
    }

    private @Nullable String parseSheetNameFromViewModeUrl(String rawUrl) {
        return getUrlSegmentOffsetAfterSegment(rawUrl, VIEWS_URL_SEGMENT, 1);
    }

    private @Nullable String parseCustomizedViewUniqueIdentifierFromViewModeUrl(String rawUrl) {
            // In view mode, offset 2 is the customized view owner or LUID and offset 3 is the view
            // name: /views/<wb>/<sheet>/<owner or LUID>/<name>.
            return getUrlSegmentOffsetAfterSegment(rawUrl, VIEWS_URL_SEGMENT, 2);
    }

    private @Nullable String parseCustomizedViewNameFromViewModeUrl(String rawUrl) {
        return getUrlSegmentOffsetAfterSegment(rawUrl, VIEWS_URL_SEGMENT, 3);
    }

    public static Boolean isAuthoringModeUrl(String urlString) {
        try {
            URL authoringURL = new URL(urlString);
            String authoringURLPath = authoringURL.getPath();

            if (authoringURLPath.isEmpty()) {
                return false;
            }

            return TabSegment.AUTHORING.isPartOfUrl(authoringURLPath) ||
                    TabSegment.NEW_WORKBOOK.isPartOfUrl(authoringURLPath) ||
                    TabSegment.AUTHORING_NEW_WORKBOOK.isPartOfUrl(authoringURLPath);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private static Boolean isViewModeUrl(String urlString) {
        try {
            String viewModeURLPath = (new URL(urlString)).getPath();
            // Fallback to the #/views portion of the URL for deep links in we3
            if (viewModeURLPath.equals("/")) {
                // The fragment has no leading "/", so a fragment of "/views/..." is expected for
                // isPartOfUrl's index 1 to reach "views". getRef returns null when there is no
                // fragment, and the next check handles that.
                viewModeURLPath = (new URL(urlString)).getRef();
            }

            if (viewModeURLPath == null || viewModeURLPath.isEmpty()) {
                return false;
            }

            return TabSegment.VIEWS.isPartOfUrl(viewModeURLPath);
        } catch (MalformedURLException e) {
            return false;
        }
    }

    private String removeWhitespace(String wbName) {
        if (wbName == null) {
            return null;
        }
        return wbName.replaceAll("\\s+", "");
    }
}
