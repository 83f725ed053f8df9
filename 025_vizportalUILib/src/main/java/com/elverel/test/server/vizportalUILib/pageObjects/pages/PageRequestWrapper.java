package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * An extension of VizportalPageBase with waiting for Axios requests added for get method and refresh method
 * @param <T> the page type
 */
public abstract class PageRequestWrapper<T> extends VizportalPageBase<T>
{
    /**
     * Used after navigation as a short readiness check; some pages lack it.
     */
    @FindBy(css = "div#app-root")
    private WebElement m_appRootElement;

    @FindBy(className = "tb-action-bar")
    protected WebElement m_actionBar;

    /**
     * Basic constructor
     * @param basePath
     * @param relativeUrl
     * @param queryParams
     */
    protected PageRequestWrapper(String basePath, String relativeUrl, String queryParams)
    {
        // Plain concatenation, so the base path must end with any separator the relative URL
        // needs.
        super(basePath + relativeUrl, queryParams);
    }

    /**
     * Default constructor
     * @param relativeUrl
     * @param queryParams
     */
    protected PageRequestWrapper(String relativeUrl, String queryParams)
    {
        // Calls getBasePath statically because instance state is not ready inside a constructor
        // chain.
        this(getBasePath(), relativeUrl, queryParams);
    }

    /**
     * Another constructor
     * @param pageUrl
     */
    protected PageRequestWrapper(UrlModel pageUrl)
    {
        super(pageUrl);
    }

    /**
     * Loads the page in the browser, then continues to return control until either timeout or the target page has been loaded
     * @return this page
     */
    @Override
    public T get()
    {
        final String targetUrl = getTargetUrl();
        m_logger.info(String.format("Navigating to url '%s'", targetUrl));
        // Navigation may land on a redirect or site switch URL instead of the target.
        getDriver().get(targetUrl);
        
        // HTTP redirects and site switch redirects are accepted in place of the target URL.
        // URLs are compared case-insensitively.
        final ExpectedCondition<Boolean> pageLandCondition = new ExpectedCondition<Boolean>()
        {
            public Boolean apply(WebDriver driver)
            {
                try
                {
                    String currentUrl = getDriver().getCurrentUrl();
                    // Checked before the null test on the next line, so a null URL throws here
                    // instead of yielding false.
                    boolean atRedirect = currentUrl.toUpperCase().contains("?REDIRECT=");
                    boolean atSiteSwitch = currentUrl.toUpperCase().contains("?FROMSITESWITCH=YES");
                    // A prefix match, so extra query params or path after the target still count
                    // as arrival.
                    boolean atTarget = currentUrl != null && currentUrl.toLowerCase().startsWith(targetUrl.toLowerCase());
                    boolean result = atRedirect || atSiteSwitch || atTarget;
                    m_logger.info(String.format("Currently at '%s', the expected URL is '%s'." +
                    (atRedirect ? "But HTTP Redirect is accepted instead of expected URL." : "") +
                    (atSiteSwitch ? "But site switch redirect is accepted instead of expected URL." : "") +
                    ". Result: '%b'", currentUrl, targetUrl, result));
                    return result;
                }
                catch (WebDriverException ex)
                {
                    // Driver errors during navigation are treated as not yet arrived, letting the
                    // wait poll again.
                    m_logger.info("Error trying to navigate to url", ex);
                    return false;
                }
            }

            @Override
            public String toString()
            {
                return String.format("Landing page never loaded afer 50s of retries. Actual url: '%s'; Expected url '%s'.", getDriver().getCurrentUrl(), targetUrl);
            }
        };
        // Polls for up to 50 seconds, matching the message in toString.
        final WebDriverWait pageLandWait = new WebDriverWait(WebDriverInstance.getDriver(), 50);
        pageLandWait.until(pageLandCondition);
        // Leaves any frame so later lookups start at the top document.
        getDriver().switchTo().defaultContent();
        try
        {
            // Waits at most one second; a missing app root is tolerated below.
            waitForElementToLoad(m_appRootElement, 1);
        }
        catch (Exception e)
        {
            // The page may not have an app root, which is accepted.
        }
        return (T) this;
    }

    /**
     * Returns true when the current URI path starts with the target path and the current query params contain the target ones
     */
    @Override
    public boolean isAt()
    {
        try
        {
            String currentUrl = this.getCurrentUrl();
            final String currentUri = getUriAfterHost(currentUrl);
            String targetUrl = this.getTargetUrl();
            final String targetUri = getUriAfterHost(targetUrl);
            final String currentUriPath = getUriPath(currentUri);
            final String targetUriPath = getUriPath(targetUri);
            final Map<String, String> currentQueryParams = getUrlParamsFromUri(currentUri);
            final Map<String, String> targetQueryParams = getUrlParamsFromUri(targetUri);

            // Path is a prefix match and the target's query params must be a subset of the current
            // ones, so extra params are allowed.
            boolean result = StringUtils.startsWith(currentUriPath, targetUriPath) && currentQueryParams.entrySet().containsAll(targetQueryParams.entrySet());
            m_logger.info(String.format("Currently at '%s', the target is at URL '%s', result: '%b'", currentUrl, targetUrl, result));
            return result;
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Unsplittable URLs mean the page cannot be at the target.
            return false;
        }
    }

    /**
     * Returns the lower-cased part after the hash, or else the part from the first path slash after the host
     */
    private static String getUriAfterHost(String url)
    {
        final String lowerUrl = url.toLowerCase();
        if (StringUtils.contains(lowerUrl, "#"))
        {
            return lowerUrl.split("#")[1];
        }
        final int schemeEnd = lowerUrl.indexOf("://");
        final int pathStart = lowerUrl.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        return pathStart < 0 ? "" : lowerUrl.substring(pathStart);
    }

    /**
     * Refreshes the page, then waits for the Axios requests to finish.
     */
    @Override
    public void refresh()
    {
        super.refresh();
        // Makes refresh return only after reloaded data requests finish.
        waitForAxiosRequestToFinish();
    }

    /**
     * Refresh the page with out wait on request complete. Do not use this unless 100% sure, in most case you should use refresh() instead
     */
    public void refreshWithoutWaitOnHttpRequests()
    {
        super.refresh();
    }
}
