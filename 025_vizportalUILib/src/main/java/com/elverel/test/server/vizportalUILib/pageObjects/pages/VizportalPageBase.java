package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.OnlineSSOLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.SamlLogoutPage;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Headers;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Toaster;
import com.elverel.test.server.vizportalUILib.pageObjects.components.UserMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ErrorDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base for url-addressed pages; T is the concrete page type that get() returns.
 */
public abstract class VizportalPageBase<T> extends VizportalPageObjectBase {
    protected String m_relativeUrl;
    protected String m_queryParams;
    protected UrlModel m_pageUrl;
    private UserMenu m_userMenu;

    protected VizportalPageBase(String relativeUrl, String queryParams) {
        // Saml logout and SSO login urls are loaded without the "#/" fragment marker, so it is
        // removed from them.
        if (StringUtils.contains(relativeUrl, SamlLogoutPage.getRelativeUrl())
            || StringUtils.contains(relativeUrl, OnlineSSOLoginPage.getRelativeUrl())) {
            this.m_relativeUrl = StringUtils.replace(relativeUrl, "#/", "");
        } else {
            this.m_relativeUrl = relativeUrl;
        }
        this.m_queryParams = queryParams;
    }

    /**
     * m_relativeUrl stays null when pageUrl or its relative url is null, and getTargetUrl would
     * then throw.
     */
    protected VizportalPageBase(UrlModel pageUrl) {
        this.m_pageUrl = pageUrl;
        if (null != pageUrl && null != pageUrl.getRelativeUrl()) {
            this.m_relativeUrl = pageUrl.getRelativeUrl();
        }
    }

    public String addSiteToRelativeUrl() {
        // Needs m_pageUrl, so this works only for pages built from a UrlModel. For example,
        // "/#/views" with site "s" becomes "/#/site/s/views".
        if (m_relativeUrl.contains("/site/")) {
            m_logger.warn("not adding site to relative url seems url already contains /site/ on it.");
        } else {
            String relativeUrlNoHash = m_relativeUrl.replace("/#/", "");
            StringBuilder finalUrl = new StringBuilder();
            finalUrl.append("/#/").append("site/").append(m_pageUrl.getSiteName()).append("/").append(relativeUrlNoHash);
            m_relativeUrl = finalUrl.toString();
            m_logger.info(String.format("Relative url updated to %s", m_relativeUrl));
        }
        return m_relativeUrl;
    }

    public static String getBasePath() {
        StringBuilder queryString = new StringBuilder();

        List<String> featureFlags = ServerTestConfig.getInstance().getFeatureFlags();
        if (null != featureFlags) {
            Iterator<String> flagIterator = featureFlags.iterator();
            while (flagIterator.hasNext()) {
                // The first flag gets "?" and later ones get "&". For flags a and b the result is
                // "/?a&b#/", and with no flags it is "/#/".
                if (queryString.length() == 0) {
                    queryString.append('?');
                } else {
                    queryString.append('&');
                }

                queryString.append(flagIterator.next());
            }
        }

        return "/" + queryString.toString() + "#/";
    }

    /**
     * Navigates to the target URL.
     *
     * @return Returns a page object of type "T".
     */
    public T get() {
        String targetUrl = getTargetUrl();
        m_logger.info("Navigating to url " + targetUrl);
        getDriver().get(targetUrl);

        // Leaves any frame selected on the previous page so lookups start from the top document.
        getDriver().switchTo().defaultContent();
        return (T)this;
    }

    /**
     * split uri to get the path
     *
     * @return Returns a string of the uri path before ?.
     * @param currentUri   currentUri of a page
     */
    public String getUriPath(String currentUri) {
        return StringUtils.contains(currentUri, "?") ? currentUri.split("\\?")[0] : currentUri;
    }

    /**
     * split uri to get the parameters base on the ? mark
     *
     * @return Returns a map of the parameters from the URL.
     * @param uri   currentUri of a page
     */
    public Map<String, String> getUrlParamsFromUri(String uri) {
        // Only the text between the first and second "?" is parsed, and a repeated name keeps its
        // last value.
        String currentQueryParamsStr = StringUtils.contains(uri, "?") ? uri.split("\\?")[1] : "";
        Map<String, String> currentQueryParams = new HashMap<>();
        URLEncodedUtils.parse(currentQueryParamsStr, StandardCharsets.UTF_8).forEach(nv -> currentQueryParams.put(nv.getName(), nv.getValue()));
        return currentQueryParams;
    }

    /**
     * Get the current browser url.
     * @return current url.
     */
    public String getCurrentUrl(){
        return getDriver().getCurrentUrl();
    }

    /**
     * Get the current browser url.
     * @param removeWebAuthoringInstanceId whether remove web authoring instance id form url.
     * @return current url.
     */
    // For web-authoring urls, the authoring instance id follows the last '#' and is cut off here.
    public String getCurrentUrl(boolean removeWebAuthoringInstanceId){
        String url = getCurrentUrl();
        if (removeWebAuthoringInstanceId) {
            int lastIndexPoundSign = StringUtils.lastIndexOf(url, "#");
            // Trimmed only for urls containing "authoring" whose "#" is not the first character.
            if (url.contains("authoring") && lastIndexPoundSign > 0) {
                url = url.substring(0, lastIndexPoundSign);
            }
        }
        return url;
    }

    /**
     * constructs target url from host and relative url.
     * @param queryParams whether to append the query parameters.
     * @return Absolute url.
     */
    public String getTargetUrl(boolean queryParams) {
        StringBuffer url = new StringBuffer();
        url.append(VizportalUILibConfig.getInstance().getHostUri());
        // Adds a leading slash when it is missing, so host and path are always joined by one "/".
        url.append((m_relativeUrl.startsWith("/") ? m_relativeUrl : "/" + m_relativeUrl));
        if (queryParams && !StringUtils.isEmpty(m_queryParams)) {
            url.append("?").append(m_queryParams);
        }
        return url.toString();
    }

    public String extractTargetSiteUrlFromTargetUrl() {
        String fullTargetUrl = getTargetUrl(false);
        // An empty string means the url has no site segment.
        if (!fullTargetUrl.contains("/site/")) {
            return "";
        }
        // fullTargetUrl like https://server.example/#/site/mysite/workbooks
        String siteUrlWithOtherParams = fullTargetUrl.split("/site/")[1];
        // site url is the segment up to the next slash
        return siteUrlWithOtherParams.split("/")[0];
    }

    public String getTargetUrl() {
        return getTargetUrl(true);
    }

    /**
     * Verify the page is at the target URL or not. By default, removes the web authoring instance id from the current url.
     * @param queryParams whether the target url is built with query parameters.
     * @return true if the current and target urls have the same path.
     */
    public boolean isAt(boolean queryParams) {
        return isAt(queryParams, true);
    }

    /**
     * Verify the page is at the target URL or not.
     * @param queryParams whether the target url is built with query parameters.
     * @param removeWebAuthoringInstanceId whether remove web authoring instance id form url.
     * @return true if the current and target urls have the same path.
     */
    public boolean isAt(boolean queryParams, boolean removeWebAuthoringInstanceId) {
        String currentUrl = getCurrentUrl(removeWebAuthoringInstanceId);
        try {
            String currentPath = getLowerCasePath(currentUrl);
            // Only paths are compared, in lower case, so query strings and the "#" fragment never
            // affect the result.
            String targetPath = getLowerCasePath(getTargetUrl(queryParams));
            m_logger.info("isAt current: " + currentPath + " target: " + targetPath);
            return Objects.equals(currentPath, targetPath);

        } catch (URISyntaxException u) {
            m_logger.debug(u);
            return false;
        }
    }

    private String getLowerCasePath(String uri) throws URISyntaxException
    {
        if (uri == null)
            return null;
        // A uri with no path yields null, and two null paths count as equal.
        return Optional.ofNullable(new URI(uri).getPath()).map(String::toLowerCase).orElse(null);
    }

    /**
     * Verify the page is at the target URL or not, include query parameters.
     * @return true if the current page is target page, otherwise false.
     */
    public boolean isAt() {
        return isAt(true);
    }

    /**
     * Header component on page.
     * @return Header control.
     */
    public Headers getHeader() {
        return new Headers();
    }

    /**
     * Toaster component on page.
     * @return Toaster control.
     */
    public Toaster getToaster() {
        return new Toaster();
    }

    /**
     * Attempts to locate an error message rendered on the page
     */
    public ErrorDialog getErrorControl() {
        return new ErrorDialog();
    }

    /*
    * Refreshes the browser page, except on desktop.
    */
    public void refresh() {
        // The refresh is skipped on desktop, so there the call does nothing.
        if(!BrowserUtils.isDesktop()) {
            getDriver().navigate().refresh();
        }
    }

    /**
     * Close current browser tab
     */
    public void close() {
        getDriver().close();
        Set<String> windowHandlers = getDriver().getWindowHandles();
        // Switches to any window that is still open, since the order of window handles is not
        // defined; this throws if no window is left.
        WebDriverInstance.getDriver().switchTo().window(windowHandlers.iterator().next());
    }

    public UserMenu getUserMenu() {
        if (m_userMenu == null) {
            m_userMenu = new UserMenu();
        }
        return m_userMenu;
    }

    /**
     * Verifies if the user is the same user logon when we navigate to the pages
     */
    public boolean verifyLoggedOnUser(String friendlyName) {
        return friendlyName.equals(getUserMenu().getSignedInUserName());
    }

    public LoginPage logoutThroughUI() {
        return getUserMenu().signOut();
    }

    public static void sendKeys(WebDriverWait wait, WebElement input, String keys){
        wait.until(ExpectedConditions.elementToBeClickable(input));
        input.click();
        input.clear();
        input.sendKeys(keys);
        VizPortalUIUtils.waitForDocumentReady(1);
        // Waits until the field really holds the typed text, so input that the page later rewrites
        // does not pass unnoticed.
        ExpectedCondition<Boolean> condition = driver -> input.getAttribute("value").equals(keys);
        wait.until(condition);
    }

    /*
    This is a helper to construct the second half of a URI for navigation
     */
    protected static String getUrlPath(String siteName, String relativeUrl) {
        StringBuffer url = new StringBuffer();
        // A blank site name gives just the relative url, for the default site; for example, "s"
        // and "views" give "site/s/views".
        if (!StringUtils.isBlank(siteName)) {
            url.append("site/").append(siteName).append("/");
        }
        url.append(relativeUrl);
        return url.toString();
    }
}
