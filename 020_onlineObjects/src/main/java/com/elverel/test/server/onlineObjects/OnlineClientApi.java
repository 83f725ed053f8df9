package com.elverel.test.server.onlineObjects;

import com.google.common.base.Strings;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;

/**
 * Replays the browser's SAML sign-in and sign-out as a chain of HTTP calls. Each step stores URLs
 * and blobs parsed from one response in fields that the next step reads, so steps must run in the
 * order signIn and logout use.
 */
public class OnlineClientApi {

    // code for Online SAML request & response.

    /** The web Client Api object for the test */
    private WebClientApi m_webClientApi = WebClientApi.getNewInstance();

    /** The redirected host URL. */
    private String m_hostUrl;

    /** The redirected final URL. */
    private String m_finalUrl;

    /** The final URL pointed at the current site. */
    private String m_viewUrl;

    /** The Vizql URL pointed at the current site. */
    private String m_vizqlUrl;

    /** The authentication test user name. */
    private String m_username;

    /** The authentication test user password. */
    private String m_password;

    /** The authentication test target site name. */
    private String m_targetSite;

    /** To indicate whether test should simulate Tableau server's response. */
    private boolean m_simulateRedirection;

    /** The Public IDP SSO URL. */
    private String m_publicIdpSsoUrl;

    /** The Public IDP SSO SAML request. */
    private String m_publicIdpSsoSamlRequest;

    /** The WG SAML SSO URL. */
    private String m_wgSamlSsoUrl;

    /** The WG SAML response blob. */
    private String m_wgSamlResponse;

    /** The Public CSS style URL. */
    private String m_publicCssStyleUrl;

    /** The Public Prelogin Sending Password URL. */
    private String m_publicPreloginSendPasswordUrl;

    /** The Public Prelogin GetSites URL. */
    private String m_publicPreloginGetSitesUrl;

    // code for Online SAML logout request & response.

    /** The Public IDP SLO Log out URL. */
    private String m_publicIdpSloLogoutUrl;

    /** The Public IDP SLO Log out SAML request. */
    private String m_publicIdpSloLogoutSamlRequest;

    /** The Public IDP SLO Log out SAML response. */
    private String m_publicIdpSloLogoutSamlResponse;

    /** The WG SAML SLO URL. */
    private String m_wgSamlSingleLogoutUrl;

    /** The WG SAML SLO single logout request. */
    private String m_wgSamlSingleLogoutSamlRequest;

    /** The WG SAML SLO single logout response. */
    private String m_wgSamlSingleLogoutSamlResponse;

    /**
     * One map is shared by every request. Each step overwrites Host, Content-Type and
     * Cache-Control but never removes them, so a later request sends whatever value was last put.
     * Host must be reset before each call.
     */
    protected Map<String, String> m_headers;

    protected HashMap<String, String> m_sessionManager = new HashMap<String, String>();

    /** Auth Sandbox URL prefix. */
    protected static final String AUTH_SANDBOX_PREFIX = "https://auth-test.example/";

    /** The SAML API URL. */
    protected static final String SITESAML_API_URL = "/vizportal/api/saml?dest=%2F";

    /** WebClient API URL. */
    protected static final String WEBCLIENT_API_URL_PREFIX = "/vizportal/api/web/v1/";

    /** Relay state */
    protected static final String RELAY_STATE = "dest%3D%252F";

    /** Vizportal prefix */
    protected static final String VIZPORTAL_PREFIX = "/vizportal/";

    /** Public IDP SSO relay URL after url decode from hidden blob */
    protected static final String PUB_IDP_SSO = "/public/idp/SSO";

    /** url suffix telling users coming back from Tableau server website */
    protected static final String IS_FROM_SAML = "/#/site?:isFromSaml=y";

    /** Regular http return codes */
    private static final String CODE_200 = "200";

    private static final String CODE_301 = "301";

    private static final String CODE_302 = "302";

    private static final String CODE_303 = "303";

    /** static string for customized header for no cache */
    private static final String TAB_NOCACHE = "no-cache";

    private static Logger s_logger = Logger.getLogger(OnlineClientApi.class);

    /**
     * OnlineClientApi constructor
     *
     * @param hostUrl
     */
    public OnlineClientApi(String hostUrl) {
        m_headers = new HashMap<String, String>();
        m_hostUrl = hostUrl;
    }

    /** get returned url **/
    public String getFinalUrl() {
        return m_finalUrl;
    }

    /**
     * Null until buildOutFinalUrls has run during sign-in.
     */
    public String getViewUrl() {
        return m_viewUrl;
    }

    /** get vizql url **/
    public String getVizqlUrl() {
        return m_vizqlUrl;
    }

    /**
     * Stores the credentials and options in fields before running the flow, because the steps read
     * them from there.
     */
    public void signIn(String username, String password, String targetSite, boolean simulateRedirection)
            throws Exception {
        m_username = username;
        m_password = password;
        m_targetSite = targetSite;
        m_simulateRedirection = simulateRedirection;

        siteSamlAuthenticate();
    }

    /**
     * The full SAML authentication steps.
     * @throws Exception
     */
    public void siteSamlAuthenticate() throws Exception {
        s_logger.debug(String.format("Online log-in with credetial: username: %s", m_username));
        if (m_simulateRedirection) {
            siteSamlTableauIDAuthentication();
            // The second pass and getSessionInfo go to whatever host the first pass ended on.
            // Every later call that builds on m_hostUrl, including logout, uses this redirected
            // URL.
            m_hostUrl = m_finalUrl;
            siteSamlTableauIDAuthenticationRedirection();
            getSessionInfo();
        } else {
            siteSamlTableauIDAuthentication();
            getSessionInfo();
        }

    }

    /**
     * Sign in with Tableau ID.
     *
     * @throws Exception
     */
    public void siteSamlTableauIDAuthentication() throws Exception {
        TabHttpResponse response;
        // call directPodSite
        response = callDirectPod();
        // This must run before publicIdpSso, which posts the URL and SAML request stored here.
        parseVizPortalSamlResponse(response.getContent());

        // call publicIdpSso with the blob from the previous call
        response = publicIdpSso();
        parsePublicIdpSsoResponse(response.getContent());

        // call publicPreloginGetSites to do real time prompt
        publicPreloginGetSitesSimulation(m_username);

        // call publicPreloginSendPasswordUrl
        response = publicPreloginSendPassword(m_username, m_password);
        // This stores the SAML SSO URL and SAMLResponse that wgSamlSso posts next.
        parsePreloginSendPasswordResponse(response.getContent());

        // call wgSamlSso
        buildOutFinalUrls(wgSamlSso());
    }

    /**
     * Sign in with Tableau ID after redirection to the final host.
     *
     * @throws Exception
     */
    public void siteSamlTableauIDAuthenticationRedirection() throws Exception {
        TabHttpResponse response;
        // call directPodSite
        response = callDirectPod();
        parseVizPortalSamlResponse(response.getContent());

        // call publicIdpSso with the blob from the previous call
        response = publicIdpSso();
        // On the redirected host, the IdP SSO reply already carries a SAMLResponse form, so the
        // prelogin site lookup and the password post are skipped. It is parsed as the
        // send-password reply would be.
        parsePreloginSendPasswordResponse(response.getContent());

        // call wgSamlSso
        buildOutFinalUrls(wgSamlSso());
    }

    /**
     * The first get call loads the host page, then the SAML api call returns
     * the SAML request blob.
     *
     * @throws Exception
     */
    public TabHttpResponse callDirectPod() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);
        m_headers.put("Host", getHostNameFromUrl(m_hostUrl));
        TabHttpResponse response = getHttpResponse(m_hostUrl, null, m_headers, successCode,
                "callDirectPod");

        // The static asset GETs run between the host page and the SAML API call, as a browser
        // would load them. Any non-200 among them aborts sign-in before the SAML request is read.
        simulateStaticCssAssets();

        simulatePreLoginStaticLocaleAssets();

        // the second get with samlapi, to save the intermediate details
        // create string: host url + /vizportal/api/saml?dest=%2F
        String vizPortalSamlUrl = m_hostUrl.concat(SITESAML_API_URL);
        response = getHttpResponse(vizPortalSamlUrl, null, m_headers, successCode,
                "vizPortalSamlUrl");

        // Only the SAML API response is returned. The host page response is discarded.
        return response;
    }

    /**
     * Then with the former response blob, post to the public IDP SSO url.
     *
     * The response body of postHttpResponse should have the prelogin password
     * string
     */
    public TabHttpResponse publicIdpSso() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);
        String publicIdpSsoRelaySate = RELAY_STATE;
        // The SAML request was already URL-encoded by parseSamlRequestBlob, and RELAY_STATE is
        // already percent-encoded ("dest=%2F" encoded once more). Both are inserted as they are.
        String body = String.format("SAMLRequest=%s&RelayState=%s", m_publicIdpSsoSamlRequest,
                publicIdpSsoRelaySate);

        m_headers.put("Content-Type",
                ContentType.APPLICATION_FORM_URLENCODED.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host", getHostNameFromUrl(m_publicIdpSsoUrl));

        return postHttpResponse(m_publicIdpSsoUrl, null, m_headers, body, successCode,
                "m_publicIdpSsoUrl");
    }

    /**
     * Simulates typing the user name letter by letter, calling
     * /public/prelogin/getSites?username=xxx for each prefix.
     *
     * @param username
     */
    public void publicPreloginGetSitesSimulation(String username) throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        StringBuilder searchUsername = new StringBuilder();

        char[] email = username.toCharArray();

        // 1. Get the CSS stylesheet from the public css style url
        getHttpResponse(m_publicCssStyleUrl, null, null, successCode, "m_publicCssStyleUrl");

        // 2. Do an XHR to find out which sites exist on prelogin.
        for (char letter : email) {

            // mimic one letter typed & submitted
            searchUsername = searchUsername.append(letter);

            // set the latest search username
            String publicPreloginGetSitesUrl = String.format("%s?username=%s",
                    m_publicPreloginGetSitesUrl,
                    URLEncoder.encode(searchUsername.toString(), "UTF-8"));

            m_headers.put("Host", getHostNameFromUrl(publicPreloginGetSitesUrl));

            // send GET requests and get responses
            getHttpResponse(publicPreloginGetSitesUrl, null, m_headers, successCode,
                    "m_publicPreloginGetSitesUrl");
        }

    }

    /**
     * Post the prelogin password form
     *
     * @return
     * @throws Exception
     */
    public TabHttpResponse publicPreloginSendPassword(String username, String password)
            throws Exception {
        List<String> successCode = Arrays.asList(CODE_200, CODE_302);

        // Username and password go into the body unencoded. Values holding "&", "=", "+" or "%"
        // would change the form fields the server sees.
        String body = String.format("email=%s&password=%s&remember=off", username, password);

        m_headers.put("Content-Type",
                ContentType.APPLICATION_FORM_URLENCODED.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host",
                getHostNameFromUrl(m_publicPreloginSendPasswordUrl));

        TabHttpResponse response = postHttpResponse(m_publicPreloginSendPasswordUrl, null,
                m_headers, body, successCode, "m_publicPreloginSendPasswordUrl");

        // Although 200 is accepted above, this step needs a Location header on the response.
        // Without one, getLastHeader yields null and getValue throws.
        String redirectUrl = response.getResponse().getLastHeader("Location").getValue();
        // The redirect is followed by posting the same form body again. All headers from the first
        // post, including its Host value, are sent with it.
        response = postHttpResponse(redirectUrl, null, m_headers, body, successCode,
                redirectUrl);

        return response;
    }

    /**
     * Retrieves the hostname part of the given URL. For instance: given
     * https://site.example returns site.example
     *
     * @param url
     *            - The URL to extract the hostname from
     * @return the hostname from the given URL
     * @throws URISyntaxException
     *             if the given url has a wrong format
     */
    public String getHostNameFromUrl(String url) throws URISyntaxException {
        // URI.getHost returns null for a URL with no authority, such as a bare path. That null
        // would then be put as the Host header.
        URI uri = new URI(url);
        return uri.getHost();
    }

    /**
     * The viewURL is for vizqlData The Url is for the root user
     *
     * @param finalWgUrl
     * @throws Exception
     *
     */
    public void buildOutFinalUrls(String finalWgUrl) throws Exception {
        // Get the redirected url (host without path)
        m_finalUrl = finalWgUrl.replace(IS_FROM_SAML, "");
        URL baseRedirectedUrl = new URL(m_finalUrl);

        // get the default site url
        if (Strings.isNullOrEmpty(m_targetSite)) {

            // If no target site is specified, build the URL accordingly
            m_viewUrl = baseRedirectedUrl.toString();

            // Build the URL to VizQL directed for the default site only
            m_vizqlUrl = new URL(baseRedirectedUrl, "vizql").toString();
        } else {
            // If a target site is specified, build the URL accordingly.
            m_viewUrl = new URL(baseRedirectedUrl, String.format("t/%s", m_targetSite)).toString();

            // Build the URL to VizQL directed for specific site ID
            m_vizqlUrl = new URL(baseRedirectedUrl, String.format("vizql/t/%s", m_targetSite))
                    .toString();
        }
    }

    /**
     * simulate the popup steps for static css stylesheet relevent files
     * @throws Exception
     */
    public void simulateStaticCssAssets() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        m_headers.put("Host", getHostNameFromUrl(m_hostUrl));

        URL baseStaticHostUrl = new URL(m_hostUrl);

        String staticUrl = new URL(baseStaticHostUrl, "vizportal.css").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode, "simulateStaticCssAssets");

        staticUrl = new URL(baseStaticHostUrl, "javascripts/api/tableau-2.0.0.min.js").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode, "simulateStaticCssAssets");

        staticUrl = new URL(baseStaticHostUrl, "vizportalMinLibs.js").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode, "simulateStaticCssAssets");

        staticUrl = new URL(baseStaticHostUrl, "vizportal.min.js").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode, "simulateStaticCssAssets");
    }

    /**
     * simulate the popup steps for Pre-login static locales files
     * @throws Exception
     */
    public void simulatePreLoginStaticLocaleAssets() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        m_headers.put("Host", getHostNameFromUrl(m_hostUrl));

        URL baseStaticHostUrl = new URL(m_hostUrl);

        String staticUrl = new URL(baseStaticHostUrl, "locales/supplemental.json").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "loc/en.json").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "locales/en_US.json").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/login.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/signInLogo.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/textBox.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/passwordBox.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePreLoginStaticLocaleAssets");
    }

    /**
     * simulate the popup steps for Post-login static locales files
     * @throws Exception
     */
    public void simulatePostLoginStaticLocaleAssets() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        m_headers.put("Host", getHostNameFromUrl(m_hostUrl));

        URL baseStaticHostUrl = new URL(m_hostUrl);

        String staticUrl = new URL(baseStaticHostUrl, "en/dataGridBody.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/scrolling.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/main.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/site.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/contentSubplace.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/topBar.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");

        staticUrl = new URL(baseStaticHostUrl, "en/selectionMenu.html").toString();
        this.getHttpResponse(staticUrl, null, m_headers, successCode,
                "simulatePostLoginStaticLocaleAssets");
    }

    /**
     * Create the wgSamlSso post request and verify the status code is successful
     * 200, 302 or 301; return the final redirected url
     */
    public String wgSamlSso() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200, CODE_302, CODE_301);

        // use SAMLResponse&RelayState
        String body = String.format("SAMLResponse=%s&RelayState=%s", m_wgSamlResponse,
                RELAY_STATE);

        m_headers.put("Content-Type",
                ContentType.APPLICATION_FORM_URLENCODED.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host", getHostNameFromUrl(m_wgSamlSsoUrl));

        TabHttpResponse response = postHttpResponse(m_wgSamlSsoUrl, null, m_headers, body,
                successCode, "m_wgSamlSsoUrl");

        String redirectUrl = response.getResponse().getLastHeader("Location").getValue();
        response = postHttpResponse(redirectUrl, null, m_headers, body, successCode,
                redirectUrl);

        // This returns the Location of the first post, not anything from the second response.
        // buildOutFinalUrls relies on that value still ending in IS_FROM_SAML.
        return redirectUrl;
    }

    /**
     * An OnlineClient needs this for multi-pod site upon first sign into the Web
     * Client
     * @throws Exception
     */
    public void getSiteNamesAcrossAllPods() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        String getSiteNameSAcrossAllPodsUrl = new URL(String.format("%s%sgetSiteNamesAcrossAllPods",
                m_hostUrl, WEBCLIENT_API_URL_PREFIX)).toString();

        String body = "{\"method\":\"getSiteNamesAcrossAllPods\",\"params\":{\"page\":{\"startIndex\":0,\"maxItems\":22}}}";

        m_headers.put("Content-Type", ContentType.APPLICATION_JSON.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host", getHostNameFromUrl(getSiteNameSAcrossAllPodsUrl));

        this.postHttpResponse(getSiteNameSAcrossAllPodsUrl, null, m_headers,
                body, successCode, "getSiteNameSAcrossAllPodsUrl");
    }

    /**
     * Mimics the getSessionInfo call made by the web client. The request is a
     * getSessionInfo POST and the return code should be success 200.
     */
    public void getSessionInfo() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        String getSessionInfoUrl = new URL(String.format("%s%sgetSessionInfo", m_hostUrl,
                WEBCLIENT_API_URL_PREFIX)).toString();

        String body = "{\"method\":\"getSessionInfo\",\"params\":{}}";

        m_headers.put("Content-Type", ContentType.APPLICATION_JSON.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host", getHostNameFromUrl(getSessionInfoUrl));

        this.postHttpResponse(getSessionInfoUrl, null, m_headers, body, successCode,
                "getSessionInfo");
    }

    /**
     * Standard logout operation.
     *
     * @throws Exception
     */
    public void logout() throws Exception {
        List<String> successCode = Arrays.asList(CODE_200);

        String logoutUrl = new URL(String.format("%s%slogout", m_hostUrl,
                WEBCLIENT_API_URL_PREFIX)).toString();

        m_headers.put("Content-Type", ContentType.APPLICATION_JSON.toString());
        m_headers.put("Cache-Control", TAB_NOCACHE);
        m_headers.put("Host", getHostNameFromUrl(logoutUrl));

        String body = "{\"method\":\"logout\",\"params\":{}}";

        // post logout request
        TabHttpResponse response = this.postHttpResponse(logoutUrl, null,
                m_headers, body, successCode, "logout");

        // parse WGSAML logout url
        String wgSamlLogoutUrl = response.getContent()
                .replace("{\"result\":{\"redirectUrl\":\"", "").trim();
        wgSamlLogoutUrl = wgSamlLogoutUrl.replace("\"}}", "");
        wgSamlLogoutUrl = String.format("%s%s", m_hostUrl, wgSamlLogoutUrl);

        m_headers.put("Host",
                getHostNameFromUrl(wgSamlLogoutUrl));

        // call the wgSamlLogout url returned by the logout call
        response = this.getHttpResponse(wgSamlLogoutUrl, null, m_headers,
                successCode, "wgSamlLogoutUrl");

        // find samlrequest blob and set to m_publicIdpSloLogoutSamlRequest
        // and m_publicIdpSloLogoutUrl
        parseWgSamlLogoutResponse(response.getContent());

        // call the m_publicIdpSloLogoutUrl
        m_headers.put("Content-Type",
                ContentType.APPLICATION_FORM_URLENCODED.toString());
        m_headers.put("Host",
                getHostNameFromUrl(m_publicIdpSloLogoutUrl));

        body = String.format("SAMLRequest=%s", m_publicIdpSloLogoutSamlRequest);
        response = this.postHttpResponse(m_publicIdpSloLogoutUrl, null, m_headers,
                body, successCode, "m_publicIdpSloLogoutUrl");

        // A reply holding a hidden SAMLResponse field means the IdP finished the logout in one
        // hop. Otherwise it sent a SAMLRequest to the web client, and the two-hop branch runs.
        if (!isRedirectionSet(response.getContent())) {
            // get WgSamlSingleLogoutURL and the WgSamlSingleLogoutSamlResponse
            parseNonRedirectPublicIdpSloLogoutResponse(response.getContent());

            // get the log out landing html page
            callFinalCommonLogoutOperation();
        } else {
            // call web client saml logout url

            // get m_wgSamlSingleLogoutSamlRequest
            parseFirstPublicIdpSloLogoutResponse(response.getContent());

            // call it
            m_headers.put("Content-Type",
                    ContentType.APPLICATION_FORM_URLENCODED.toString());
            m_headers.put("Host",
                    getHostNameFromUrl(m_wgSamlSingleLogoutUrl));

            body = String.format("SAMLRequest=%s",
                    m_wgSamlSingleLogoutSamlRequest);
            // The web client logout endpoint may reply with a redirect, so 302 is accepted here.
            successCode = Arrays.asList(CODE_200, CODE_302);

            // make the call
            response = this.postHttpResponse(m_wgSamlSingleLogoutUrl, null, m_headers,
                    body, successCode, "m_wgSamlSingleLogoutUrl");

            // get m_publicIdpSloLogoutSamlResponse from the web client reply
            parseWgSamlSingleLogoutResponse(response.getContent());

            // call second m_publicIdpSloLogoutUrl
            // request blob is saml response
            m_headers.put("Host",
                    getHostNameFromUrl(m_publicIdpSloLogoutUrl));

            body = String.format("SAMLResponse=%s",
                    m_publicIdpSloLogoutSamlResponse);
            successCode = Arrays.asList(CODE_200, CODE_302);

            response = this.postHttpResponse(m_publicIdpSloLogoutUrl, null, m_headers,
                    body, successCode, "m_publicIdpSloLogoutUrl");

            // get WgSamlSingleLogoutURL and the WgSamlSingleLogoutSamlResponse
            parseNonRedirectPublicIdpSloLogoutResponse(response.getContent());

            // get the log out landing html page
            callFinalCommonLogoutOperation();
        }
    }

    /**
     * Parse web client saml logout response for final saml blob and other info
     *
     * @param response
     * @throws Exception
     */
    protected void parseWgSamlSingleLogoutResponse(String response)
            throws Exception {
        List<String> samlInfo = this.parseSamlResponseBlob(response);

        m_publicIdpSloLogoutUrl = samlInfo.get(0);
        m_publicIdpSloLogoutSamlResponse = samlInfo.get(1);
    }

    /**
     * final common logout operation for either one redirection logout or two
     * redirection logout.
     *
     * @throws Exception
     */
    protected void callFinalCommonLogoutOperation() throws Exception {
        TabHttpResponse response;
        m_headers.put("Host",
                getHostNameFromUrl(m_wgSamlSingleLogoutUrl));

        String body = String.format("SAMLResponse=%s",
                m_wgSamlSingleLogoutSamlResponse);
        List<String> successCode = Arrays.asList(CODE_200, CODE_302);

        response = this.postHttpResponse(m_wgSamlSingleLogoutUrl, null, m_headers,
                body, successCode, "m_wgSamlSingleLogoutUrl");

        // last POST operation to a redirect url
        String redirectUrl = response.getResponse()
                .getLastHeader("Location").getValue();
        // The same SAMLResponse body is posted again to the Location of the previous response.
        // That response must carry a Location header.
        response = this.postHttpResponse(redirectUrl, null, m_headers, body,
                successCode, redirectUrl);
    }

    /**
     * If the current response includes a SAML response blob it returns FALSE,
     * otherwise it returns TRUE
     *
     * @param response
     * @return
     * @throws Exception
     */
    protected boolean isRedirectionSet(String response) throws Exception {
        // Returns true when no line holds the hidden SAMLResponse input, including when the body
        // is empty.
        String[] lines = response.split("\n");
        String samlNoRequest = "<input type=\"hidden\" name=\"SAMLResponse\" value=\"";

        for (String line : lines) {

            if (line.contains(samlNoRequest)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Parse public identity provider single log out response for m_wgSamlSingle
     * logout URL and the m_wgSamlSingleLogoutSamlRequest. If a second redirect
     * call is needed
     *
     * @param response
     * @throws Exception
     */
    protected void parseFirstPublicIdpSloLogoutResponse(String response)
            throws Exception {
        List<String> samlInfo = this.parseSamlRequestBlob(response);

        m_wgSamlSingleLogoutUrl = samlInfo.get(0);
        m_wgSamlSingleLogoutSamlRequest = samlInfo.get(1);
    }

    /**
     * Parse public identity provider single log out response for m_wgSamlSingle
     * logout URL and the m_wgSamlSingleLogoutSamlResponse. If a second redirect
     * call is not needed
     *
     * @param response
     * @throws Exception
     */
    protected void parseNonRedirectPublicIdpSloLogoutResponse(String response)
            throws Exception {
        List<String> samlInfo = this.parseSamlResponseBlob(response);

        m_wgSamlSingleLogoutUrl = samlInfo.get(0);
        m_wgSamlSingleLogoutSamlResponse = samlInfo.get(1);
    }

    /**
     * Parse a Wg Saml Logout Response for Public Idp Slo Log out saml request and
     * url
     *
     * @param response
     * @throws Exception
     */
    protected void parseWgSamlLogoutResponse(String response) throws Exception {
        List<String> samlInfo = this.parseSamlRequestBlob(response);

        m_publicIdpSloLogoutUrl = samlInfo.get(0);
        m_publicIdpSloLogoutSamlRequest = samlInfo.get(1);
    }

    /**
     * Parse Vizportal saml response for saml request and url
     *
     * @param response
     * @throws Exception
     */
    protected void parseVizPortalSamlResponse(String response)
            throws Exception {
        List<String> samlInfo = this.parseSamlRequestBlob(response);

        m_publicIdpSsoUrl = samlInfo.get(0);
        m_publicIdpSsoSamlRequest = samlInfo.get(1);
    }

    /**
     * Parse prelogin Send Password response for saml response and url
     *
     * @param response
     * @throws Exception
     */
    protected void parsePreloginSendPasswordResponse(String response)
            throws Exception {
        List<String> samlInfo = this.parseSamlResponseBlob(response);

        m_wgSamlSsoUrl = samlInfo.get(0);
        m_wgSamlResponse = samlInfo.get(1);
    }

    /**
     * Parse publicIdpSso Response for publicCssStyleUrl AND publicPreloginGetSites
     * url AND publicPreloginSendPasswordUrl
     *
     * @param response
     * @throws Exception
     */
    protected void parsePublicIdpSsoResponse(String response) throws Exception {
        String[] lines = response.split("\n");

        // the public CSS style url starting point
        String cssStyle = "/public/css/style.css\" />";

        // the prelogin Sending Password url starting point
        String formAction = "<form id=\"prelogin-form\" action=\"";
        String formActionSuffix = "\" method=\"post\" novalidate data-authentication-type=\"DEFAULT\">";

        // the prelogin Get Call url starting point
        String getSitesSuffix = "/public/prelogin/getSites";

        // Matching is per line, so each marker must sit on its own line with exactly this
        // surrounding text. If several lines match, the last one wins. With no match, a field
        // keeps its earlier value, which may be null.
        for (String line : lines) {

            if (line.contains(cssStyle)) {
                m_publicCssStyleUrl = line.replace("<link type=\"text/css\" rel=\"stylesheet\" href=\"", "");
                m_publicCssStyleUrl = m_publicCssStyleUrl.replace("\" />", "");
                m_publicCssStyleUrl = m_publicCssStyleUrl.trim();
                m_publicCssStyleUrl = customizedDecode(m_publicCssStyleUrl);
            }

            if (line.contains(formAction)) {
                m_publicPreloginSendPasswordUrl = line.replace(formAction, "");
                m_publicPreloginSendPasswordUrl = m_publicPreloginSendPasswordUrl.replace(formActionSuffix, "");
                m_publicPreloginSendPasswordUrl = m_publicPreloginSendPasswordUrl.trim();
                m_publicPreloginSendPasswordUrl = customizedDecode(m_publicPreloginSendPasswordUrl);
            }

            if (line.contains(getSitesSuffix)) {
                m_publicPreloginGetSitesUrl = line.replace("url: '", "");
                m_publicPreloginGetSitesUrl = m_publicPreloginGetSitesUrl.replace("',", "");
                m_publicPreloginGetSitesUrl = m_publicPreloginGetSitesUrl.trim();
                m_publicPreloginGetSitesUrl = customizedDecode(m_publicPreloginGetSitesUrl);
            }
        }
    }

    /**
     * parse Saml Request Blob from the response; returns a list with two
     * elements: element 1 is the redirect url, element 2 is the encoded Saml
     * request blob to be sent along.
     *
     * @param response
     * @return
     * @throws Exception
     */
    protected List<String> parseSamlRequestBlob(String response)
            throws Exception {
        String[] lines = response.split("\n");
        String formAction = "<form action=\"";
        String inputType = "<input type=\"hidden\" name=\"SAMLRequest\" value=\"";

        // Entries are added in the order their lines appear. Callers read get(0) as the URL and
        // get(1) as the blob, so the form line must come before the input line. If either is
        // missing, get(1) throws IndexOutOfBoundsException. Any extra matches past the first two
        // are ignored.
        List<String> result = new ArrayList<String>();
        for (String line : lines) {
            // get final redirect url
            if (line.contains(formAction)) {
                String samlUrl = line.replace(formAction, "");
                // The form tag must end exactly with this text. Any other attribute order leaves
                // markup in the URL.
                samlUrl = samlUrl.replace("\" method=\"post\">", "");
                samlUrl = samlUrl.trim();
                samlUrl = customizedDecode(samlUrl);

                result.add(samlUrl);

            }

            // get final SAMLRequest blob
            if (line.contains(inputType)) {
                String samlRequestBlob = line.replace(inputType, "");
                samlRequestBlob = samlRequestBlob.replace("\"/>", "");
                // The blob is handled in a fixed order: turn each %0D%0A into &#xa;, then trim,
                // then URL-encode so it can go straight into a form body. For example,
                // "ab%0D%0Acd" becomes "ab&#xa;cd" and then "ab%26%23xa%3Bcd". Callers put the
                // result into a body without encoding it again.
                samlRequestBlob = customizedSamlDecode(samlRequestBlob);
                samlRequestBlob = samlRequestBlob.trim();
                samlRequestBlob = URLEncoder.encode(samlRequestBlob, "UTF-8");
                result.add(samlRequestBlob);
            }
        }

        return result;
    }

    /**
     * parse Saml Response Blob from the response; returns a list with two
     * elements: element 1 is the redirect url, element 2 is the encoded Saml
     * response blob to be sent along.
     *
     * @param response
     * @return
     * @throws Exception
     */
    protected List<String> parseSamlResponseBlob(String response)
            throws Exception {
        String[] lines = response.split("\n");
        String formAction = "<form action=\"";
        String inputType = "<input type=\"hidden\" name=\"SAMLResponse\" value=\"";

        List<String> result = new ArrayList<String>();
        for (String line : lines) {
            // get final redirect url
            if (line.contains(formAction)) {
                String samlUrl = line.replace(formAction, "");
                samlUrl = samlUrl.replace("\" method=\"post\">", "");
                samlUrl = samlUrl.trim();
                samlUrl = customizedDecode(samlUrl);

                result.add(samlUrl);

            }

            // get final SAMLResponse blob
            if (line.contains(inputType)) {
                String samlResponseBlob = line.replace(inputType, "");
                samlResponseBlob = samlResponseBlob.replace("\"/>", "");
                samlResponseBlob = customizedSamlDecode(samlResponseBlob);

                samlResponseBlob = samlResponseBlob.trim();

                samlResponseBlob = URLEncoder.encode(samlResponseBlob, "UTF-8");
                result.add(samlResponseBlob);
            }
        }

        return result;
    }

    /**
     * Customized decode to change HTML-encoded URL characters back to
     * original / : ? = %
     *
     * @param encodedText
     * @return
     */
    protected String customizedDecode(String encodedText) {
        encodedText = encodedText.replace("&#x2f;", "/");
        encodedText = encodedText.replace("&#x3a;", ":");
        encodedText = encodedText.replace("&#x3f;", "?");
        encodedText = encodedText.replace("&#x3d;", "=");
        encodedText = encodedText.replace("&#x25;", "%");

        return encodedText;
    }

    /**
     * customized decode for Saml blob to change url encoded for original
     *
     * @param samlencodedText
     * @return
     */
    protected String customizedSamlDecode(String samlencodedText) {
        Map<String, String> codeMap = new HashMap<String, String>();
        // Only the CRLF sequence is mapped. With one entry, the HashMap's iteration order does not
        // matter.
        codeMap.put("%0D%0A", "&#xa;");

        for (Map.Entry<String, String> entry : codeMap.entrySet()) {
            samlencodedText = samlencodedText.replace(entry.getKey(), entry.getValue());
        }

        return samlencodedText;
    }

    /**
     * Send an HTTP GET request.
     *
     * @param url
     *            -- The site url.
     * @param params
     *            -- the URL parameters.
     * @param headers
     *            -- the request headers.
     * @param successCode
     *            -- the set of status codes indicating success.
     * @return The response object from the HTTP request
     * @throws Exception
     *             if any Exception occurs
     */
    protected TabHttpResponse getHttpResponse(String url, Map<String, String> params,
            Map<String, String> headers, List<String> successCode, String description)
            throws Exception {
        s_logger.debug(String.format("Making GET request to URL: %s", url));
        TabHttpResponse response = TabHttpRequest.get(url, params,
                headers);
        // verify the status code is successful
        String responseCode = String.valueOf(response.getResponse().getStatusLine().getStatusCode());
        s_logger.debug(String.format("Response code: %s", responseCode));
        // Status codes are compared as strings, so the list must hold values such as "302". On a
        // mismatch the URL, the code and the full response body are logged before throwing with
        // the description.
        if (!successCode.contains(responseCode)) {
            s_logger.error(String.format("Making GET request to URL: %s", url));
            s_logger.error(String.format("Response code: %s", responseCode));
            s_logger.error(String.format("Response content: %s", response.getContent()));
            throw new Exception(String.format("Server returned unexpected response code %s during %s",
                    responseCode, description));
        }
        return response;
    }

    /**
     * Send an HTTP POST request.
     *
     * @param url
     *            -- The site url.
     * @param params
     *            -- the URL parameters.
     * @param headers
     *            -- the request headers.
     * @param data
     *            -- the request body.
     * @param successCode
     *            -- the set of status codes indicating success.
     * @return The response object from the HTTP request
     * @throws Exception
     *             if any Exception occurs
     */
    protected TabHttpResponse postHttpResponse(String url, Map<String, String> params,
            Map<String, String> headers, String data, List<String> successCode,
            String description) throws Exception {
        s_logger.debug(String.format("Making POST request to URL: %s", url));
        // params is passed through as is. Every call in this class passes null for it.
        TabHttpResponse response = TabHttpRequest.post(url, params,
                headers, data);
        // verify the status code is successful
        String responseCode = String.valueOf(response.getResponse().getStatusLine()
                .getStatusCode());

        s_logger.debug(String.format("Response code: %s", responseCode));
        // Same check as for GET. The whole response body is written to the error log before the
        // exception is thrown.
        if (!successCode.contains(responseCode)) {
            s_logger.error(String.format("Making POST request to URL: %s", url));
            s_logger.error(String.format("Response code: %s", responseCode));
            s_logger.error(String.format("Response content: %s", response.getContent()));
            throw new Exception(String.format("Server returned unexpected response code %s during %s",
                    responseCode, description));
        }
        return response;
    }
}
