package com.elverel.test.serveradministration.client;

import com.elverel.tabadmin.webapp.viewmodels.InitializationStateType;
import com.elverel.tabadmin.webapp.viewmodels.LicensingStateType;
import com.elverel.tabadmin.webapp.viewmodels.ServerInfoType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.serveradministration.ServerAdministrationConfig;
import com.elverel.test.serveradministration.api.ServerInfo;
import com.elverel.test.serveradministration.client.components.AdminComponentBase;
import com.elverel.test.serveradministration.client.components.TextBlock;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for TableauServerAdmin Pages
 *
 */
public abstract class AdminPageBase<T> extends PageObject
{
    protected String m_relativeUrl;
    protected String m_queryParams;

    /**
     * constructor
     *
     * @param relativeUrl relative URL
     * @param queryParams Query parameters, appended to the target URL after a "?" when not blank.
     */
    protected AdminPageBase(String relativeUrl, String queryParams)
    {
        m_relativeUrl = relativeUrl;
        m_queryParams = queryParams;
        // The implicit wait applies to every later element lookup on this driver, so constructing
        // any page resets it for all pages sharing the driver.
        if (ServerAdministrationConfig.getInstance().getUseMockApi())
        {
            // Mock pages answer quickly, so a short 500 ms wait keeps failed lookups fast; real
            // servers get 6 seconds.
            getDriver().manage().timeouts().implicitlyWait(500, TimeUnit.MILLISECONDS);
        }
        else
        {
            getDriver().manage().timeouts().implicitlyWait(6, TimeUnit.SECONDS);
        }
    }

    /**
     * get the path to the webapp
     *
     * @return the path to the webapp
     */
    public static String getBasePath()
    {
        return ServerAdministrationConfig.getInstance().getBaseUrl() + "/#/";
    }

    /**
     * get the path to the mock webapp
     *
     * @return the path to the mock webapp
     */
    public static String getBasePathMocked()
    {
        return ServerAdministrationConfig.getInstance().getMockBaseUrl() + "/#/";
    }

    /**
     * get full target URL
     *
     * @return full target URL
     */
    public String getTargetUrl(String basePath)
    {
        StringBuffer url = new StringBuffer();
        url.append(basePath);
        url.append(m_relativeUrl);
        // Blank or null parameters add no "?", so pages passing null get a bare URL such as base +
        // "configuration/blank".
        if (StringUtils.isNotBlank(m_queryParams))
        {
            url.append("?").append(m_queryParams);
        }
        return url.toString();
    }

    /**
     * Grab this page in test, using the mock or the real base path depending on the configuration
     *
     * @return the current page instance
     */
    @SuppressWarnings("unchecked")
    public T get()
    {
        String basePath;
        if (ServerAdministrationConfig.getInstance().getUseMockApi())
        {
            basePath = getBasePathMocked();
        }
        else
        {
            basePath = getBasePath();
        }
        return get(basePath);
    }

    /**
     * Grab this page in test
     *
     * @param basePath should be one of the results of the static getBasePath* methods
     * @return the current page instance
     */
    @SuppressWarnings("unchecked")
    protected T get(String basePath)
    {
        String targetUrl = getTargetUrl(basePath);
        m_logger.info("Navigating to url " + targetUrl);
        // Navigation returns before the single-page app finishes routing, hence the fixed pause
        // that follows.
        getDriver().get(targetUrl);

        try {
            // Adds a fixed three seconds to every navigation; an interrupt is rethrown unchecked,
            // so the thread's interrupt flag is not restored.
            Thread.sleep(3000);
        } catch(InterruptedException ie) { throw new RuntimeException(ie); }

        // Relies on T being the subclass's own type, as every page here declares itself as T.
        return (T) this;
    }

    /**
     * verify server info
     *
     * @param licensingState licensing state
     * @param configurationInitialized configuration initialized status
     */
    public void verifyServerInfo(LicensingStateType licensingState, boolean configurationInitialized)
    {
        // Only checked against a real server; mock runs skip the query entirely.
        if (!ServerAdministrationConfig.getInstance().getUseMockApi())
        {
            ServerInfoType state = new ServerInfo().query().getServerInfo();
            if (state == null)
            {
                m_logger.warn("Server info is null");
                return;
            }

            // A mismatch is only logged, never thrown, so the test carries on regardless.
            if (configurationInitialized != (state.getInitializationState() == InitializationStateType.Initialized))
            {
                m_logger.warn("Server must be in " + configurationInitialized + " operational state to get page");
            }
        }
    }

    /**
     * wait until the page loads
     *
     * @param component component that must become visible
     * @param timeoutInSeconds timeout in seconds
     */
    protected void waitForPageToLoad(AdminComponentBase component, Long timeoutInSeconds)
    {
        WebElement element = component.getElement();
        WebDriverWait wait = new WebDriverWait(getDriver(), timeoutInSeconds);
        wait.until(ExpectedConditions.visibilityOf(element));
    }
    
    /**
     * determine if the page render is complete
     *
     * @param components page components to check for when verifying load
     * @return true if the page is rendered
     */
    protected boolean atPage(AdminComponentBase ... components)
    {
        try
        {
            // Stops at the first missing component; only ElementNotVisibleException maps to false,
            // other failures propagate.
            for (AdminComponentBase component : components)
            {
                component.assertExistence();
            }

            return true;
        }
        catch (ElementNotVisibleException e)
        {
            return false;
        }
    }

    /**
     * Waits for the text to show up in the text block within the alloted time limit.
     *
     * @param textBlock a {@link TextBlock} instance
     * @param text - the text to search for in the text block
     * @param timeoutInSeconds number of seconds to wait before this method expires (and returns false)
     * @return true if the sought text is present in the DOM before expiration of the timer
     *         false if the sought text is never present in the DOM before the timer expires
     */
    public boolean awaitTextToShowInTextBlock(TextBlock textBlock, String text, long timeoutInSeconds)
    {
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), timeoutInSeconds);

        // An immediate match returns true without waiting; any wait failure, including timeout,
        // yields false.
        if(!textBlock.getText().equals(text))
        {
            try
            {
                wait.until(ExpectedConditions.textToBePresentInElement(textBlock.getElement(), text));
            }
            catch(Exception e)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Wait for the contract page to render
     *
     * @param timeoutInSeconds timeout in seconds
     */
    public abstract void waitForPageToLoad(int timeoutInSeconds);

    /**
     * Determine if the page render is complete
     *
     * @return true if the page is rendered
     */
    public abstract boolean atPage();

    public enum PageDestination
    {
        Top,
        Bottom,
        LeftEdge,
        RightEdge
    }

    /**
     * Scroll to a particular place on the page.
     *
     * @param direction The place to scroll to
     */
    public void scroll(PageDestination direction)
    {
        final JavascriptExecutor jse = (JavascriptExecutor) this.getDriver();
        switch (direction)
        {
            case Top:
                // Top scrolls horizontally to the far right as well as to the top of the page.
                jse.executeScript("window.scrollTo(document.body.scrollWidth, 0)");
                break;
            case Bottom:
                jse.executeScript("window.scrollTo(0, document.body.scrollHeight)");
                break;
            // LeftEdge and RightEdge both land here and throw.
            default:
                throw new NotImplementedException("Only 'Top' and 'RightEdge' are implemented");
        }
    }

    /**
     * Get an about blank page
     */
    public static void getAboutBlankPage()
    {
        WebDriverInstance.getDriver().get("about:blank");
    }

    /**
    * Refresh page
    */
    public static void refreshPage()
    {
        WebDriverInstance.getDriver().navigate().refresh();
    }
}
