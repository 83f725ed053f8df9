package com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for all vizql pages.
 */
public abstract class VizqlPageBase<PageT> extends VizportalPageBase<PageT> {

    protected VizqlPageBase(String relativeUrl, String queryParams) {
        super(relativeUrl, queryParams);
    }

    protected VizqlPageBase(UrlModel pageUrl) {
        super(pageUrl);
    }

    // Attribute identifying the dialog shown when the viz fails to load.
    protected final static String VIZ_LOAD_ERROR_ATTRIBUTE_NAME = "data-tb-test-id";

    protected final static String VIZ_LOAD_ERROR_ATTRIBUTE_VALUE = "Dialog-Provider-Dialog-Body";

    @Override
    public PageT get() {
        // Loads the target URL and waits up to 120 seconds for isPageLoaded to hold; a timeout
        // surfaces as the wait's exception.
        getDriver().get(getTargetUrl());
        waitTillPageIsLoaded(120L);
        return (PageT) this;
    }

    /**
     * Same as get() but with a caller-chosen wait in seconds, for pages that need longer or
     * shorter than the 120-second default.
     */
    public PageT get(long waitTime) {
        getDriver().get(getTargetUrl());
        waitTillPageIsLoaded(waitTime);
        return (PageT) this;
    }

    @Override
    public String getTargetUrl() {
        // The host comes from the shared server config, so the relative URL must start with a
        // slash to join cleanly.
        StringBuffer url = new StringBuffer();
        url.append(ServerTestConfig.getInstance().getHostUri());
        url.append(m_relativeUrl);

        // Null or empty query params add no "?", so the URL never ends with a bare question mark.
        if (!StringUtils.isEmpty(m_queryParams)) {
            url.append("?").append(m_queryParams);
        }
        return url.toString();
    }

    /**
     * Polls the subclass's isPageLoaded until it returns true or waitTime seconds pass.
     */
    public void waitTillPageIsLoaded(long waitTime) {
        // Wait for full load of the page
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver driver) {
                return isPageLoaded();
            }
        };
        WebDriverWait wait = new WebDriverWait(getDriver(), waitTime);
        wait.until(condition);
    }

    /**
     * Wait for the Viz to Switch by comparing URL.
     * @param vizRepoUrl
     * @param waitTime
     */
    public void waitTillVizIsSwitched(String vizRepoUrl, long waitTime) {
        // Only the fragment is compared: the part before any "?" inside it must end with
        // vizRepoUrl, so query parameters in the fragment do not block a match.
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            public Boolean apply(WebDriver driver) {
                try {
                    URL url = new URL(driver.getCurrentUrl());
                    // A URL with no fragment counts as not yet switched, so the wait keeps polling.
                    String ref = url.getRef();
                    return ref != null && ref.split("\\?")[0].endsWith(vizRepoUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed current URL counts as not yet switched, so the wait keeps polling.
                return false;
            }
        };
        WebDriverWait wait = new WebDriverWait(getDriver(), waitTime);
        wait.until(condition);
    }

    public void waitTillPageIsLoaded() {
        waitTillPageIsLoaded(120L);
    }

    /**
     * Get the tabs list on a given page.
     * @return
     */
    public List<String> getTabs() {
        // Elements are found again on each pass, so a tab strip re-rendered mid-loop does not
        // leave stale references; the count comes from the first lookup.
        List<WebElement> tabElements = getDriver().findElements(getTabBy());
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < tabElements.size(); i++) {
            tabs.add(getDriver().findElements(getTabBy()).get(i).getText());
        }
        return tabs;
    }

    /**
     * Get the selected tab in a given page
     * @return
     */
    public String getSelectedTab() {
        // Throws NoSuchElementException when no tab is marked selected.
        WebElement tabElement = getDriver().findElement(getSelectedTabBy());
        return tabElement.getText();
    }

    /**
     * Returns the message of the modal dialog shown when the page fails to load.
     */
    public String getPageLoadError() {
        // Matches the error dialog body by its test attribute; throws NoSuchElementException if no
        // dialog is shown.
        WebElement element = getDriver().findElement(By
                .cssSelector(String.format("[%s=\"%s\"]", VIZ_LOAD_ERROR_ATTRIBUTE_NAME,
                        VIZ_LOAD_ERROR_ATTRIBUTE_VALUE)));
        return element.getText();
    }

    protected abstract By getTabBy();

    protected abstract By getSelectedTabBy();

    /**
     * Must return true once the page is usable, including when it has settled on an error, or the
     * load wait runs to its timeout.
     */
    protected abstract boolean isPageLoaded();
}
