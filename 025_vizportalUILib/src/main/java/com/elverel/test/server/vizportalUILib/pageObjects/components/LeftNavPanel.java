package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * The left nav panel on the new angular Vizportal
 *
 */

public class LeftNavPanel extends Control {

    /**
     * Root element of the panel; isDisplayed checks only this element.
     */
    @TabFindBy(dataTbTestId = "nav-panel")
    private WebElement m_leftPanel;

    @TabFindBy(dataTbTestId = "nav-panel-list")
    private List<WebElement> m_panelList;

    /**
     * Matched by the data-itemvalue attribute, not by a test id.
     */
    @TabFindBy(css = "li[data-itemvalue='personalSpace']")
    private WebElement m_personalSpaceNav;

    /**
     * Instantiates the left nav panel and initializes its elements
     */
    public LeftNavPanel() {
        // Fields become lazy proxies bound to the driver. Nothing is looked up until a field is
        // used.
        initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public boolean isDisplayed() {
        return isElementDisplayed(m_leftPanel);
    }

    /**
     * get the personal space nav item
     *
     * @return the personal space nav item
     */
    public WebElement getPersonalSPaceNav() {
        // Returns the proxy, so the lookup happens when the caller first uses it.
        return m_personalSpaceNav;
    }
}
