package com.elverel.test.server.vizportalUILib.pageObjects.bridgePages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Page Object to represent Site Setting Bridge page where the tests interact with elements on the page
 */
public class SiteSettingBridgePage extends VizportalPageBase<SiteSettingBridgePage>
{

    private final static String RELATIVEURL = "/bridge";
    private int m_refreshingWaitTimeInSecs = 5;

    // css selector for html elements
    private String m_cssForTableRow = "tr[tb-test-id='site-settings-for-bridge-agent-status']";
    private String m_cssForOptionSelect = "option[selected='selected']";
    private String m_xpathForCell = "td";

    // Page elements
    @CacheLookup
    @CustomByAnyTestId("site-remote-queries-checkbox")
    private WebElement m_siteRemoteQueriesCheckbox;

    @CacheLookup
    @CustomByAnyTestId("bridge-settings-summary-learn-more-TextLink")
    private WebElement m_tableauBridgeLearnMoreLink;

    @CacheLookup
    @CustomByAnyTestId("bridge-pooling-learn-more-TextLink")
    private WebElement m_bridgePoolingLearnMoreLink;

    @CacheLookup
    @CustomByAnyTestId("learn-more-TextLink")
    private WebElement m_privateNetworkAllowlistLearnMoreLink;

    @CacheLookup
    @CustomByAnyTestId("agent-version-column-header-default")
    private WebElement m_clientStatusVersionHeader;

    @CacheLookup
    @CustomByAnyTestId("add-new-domain-Button")
    private WebElement m_addNewDomainButton;

    // Collected bridge agent rows
    private List<BridgeAgentInfo> m_bridgeAgentList = new ArrayList<BridgeAgentInfo>();

    /**
     * Constructor for Site Setting Bridge Page
     *
     * @param siteName
     */

    public SiteSettingBridgePage(String siteName)
    {
        // Delegates with the fixed "/bridge" path, so the page URL becomes
        // "/#/site/<siteName>/bridge".
        this(siteName, getRelativeUrl());
    }

    /**
     * Get realtive URL
     *
     * @return relative URL
     */
    public static String getRelativeUrl()
    {
        return RELATIVEURL;
    }

    /**
     * Constructor for Site Setting Bridge Page including a relative URL
     *
     * @param siteName, the name of the site
     */

    public SiteSettingBridgePage(String siteName, String relativeUrl)
    {
        // Builds the hash-route URL; for site "abc" and the default path this gives
        // "/#/site/abc/bridge".
        super(String.format("/#/site/%s%s", siteName, relativeUrl), null);

        // Initialize locator factory for elements
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Return if the client-maintains-live-check box is checked
     *
     * @return boolean to show if the client-maintains-live-check box is checked
     * true: check box is checked false:check box is not checked
     */
    public boolean isClientMaintainLiveCheckBoxChecked()
    {
        // The checkbox state comes from the "tb-checked" CSS class rather than a native checked
        // attribute; a hidden or absent checkbox counts as unchecked.
        if (isElementVisible(m_siteRemoteQueriesCheckbox) && m_siteRemoteQueriesCheckbox.getAttribute("class").contains("tb-checked"))
        {
            return true;
        }
        return false;

    }

    /**
     * Treats an element that cannot be located as not visible instead of letting
     * NoSuchElementException escape.
     */
    private boolean isElementVisible(WebElement element)
    {
        try
        {
            return element.isDisplayed();
        }
        catch (NoSuchElementException ex)
        {
            return false;
        }
    }

    /**
     * Get the bridge information of the table
     *
     * @return bridge information
     */
    public List<BridgeAgentInfo> getBridgeAgentList()
    {
        // start a fresh list for this read of the table
        m_bridgeAgentList = new ArrayList<BridgeAgentInfo>();

        // get table rows
        List<WebElement> tableRows = getDriver().findElements(By.cssSelector(m_cssForTableRow));

        // loop through the rows to get information
        for (WebElement row : tableRows)
        {
            // Cells are taken in column order; the constructor below depends on at least eight of
            // them being present.
            List<WebElement> cells = row.findElements(By.xpath(m_xpathForCell));
            BridgeAgentInfo agentInfo = new BridgeAgentInfo(cells);
            // Rows already collected are skipped. BridgeAgentInfo does not override equals, so
            // this check matches only the same instance.
            if (m_bridgeAgentList.contains(agentInfo))
            {
                continue;
            }
            m_bridgeAgentList.add(agentInfo);
        }

        // Returns the field, which is rebuilt on each call.
        return m_bridgeAgentList;
    }

    /**
     * Sets the driver's implicit wait to the refreshing wait time
     */
    public void refreshSiteSettingBridgePage()
    {
        // Only changes the driver-wide implicit wait to five seconds; it does not reload the page,
        // and the setting stays in effect for every later lookup.
        getDriver().manage().timeouts().implicitlyWait(m_refreshingWaitTimeInSecs, TimeUnit.SECONDS);
    }

    public void clickTableauBridgeLearnMoreLink()
    {
        clickOrTap(m_tableauBridgeLearnMoreLink);
    }

    public void clickBridgePoolingLearnMoreLink()
    {
        clickOrTap(m_bridgePoolingLearnMoreLink);
    }

    public void clickPrivateNetworkAllowlistLearnMoreLink()
    {
        // This link is clicked directly, whereas the other links go through clickOrTap.
        m_privateNetworkAllowlistLearnMoreLink.click();
    }

    public void hoverOnClientStatusVersionInfoIcon()
    {
        // The info icon is the img nested under the version column header, found relative to that
        // header.
        mouseOverElement(m_clientStatusVersionHeader.findElement(By.xpath(".//img")));
    }

    public void clickAddNewDomainButton()
    {
        clickOrTap(m_addNewDomainButton);
    }

    /**
     * Class to store bridge agent information
     */
    private final class BridgeAgentInfo
    {
        private String m_computerName;
        private String m_owner;
        private String m_mode;
        private String m_type;
        private String m_liveQueryLimit;
        private String m_extract;
        private String m_status;
        private String m_lastConnected;

        /**
         * Maps the fixed column order: name, owner, mode, type, live query limit, extract, status,
         * last connected. A row with fewer than eight cells throws IndexOutOfBoundsException.
         */
        private BridgeAgentInfo(List<WebElement> cells)
        {
            m_computerName = cells.get(0).getText();
            m_owner = cells.get(1).getText();
            m_mode = cells.get(2).getText();
            // The type column is a drop-down; only its selected option is read, and findElement
            // throws if none is marked selected.
            WebElement dropBox = cells.get(3).findElement(By.cssSelector(m_cssForOptionSelect));
            // Stores both the option value and its visible text joined by "|", for example
            // "a|Alpha".
            m_type = dropBox.getAttribute("value") + "|" + dropBox.getText();
            m_liveQueryLimit = cells.get(4).getText();
            m_extract = cells.get(5).getText();
            m_status = cells.get(6).getText();
            m_lastConnected = cells.get(7).getText();
        }
    }
}
