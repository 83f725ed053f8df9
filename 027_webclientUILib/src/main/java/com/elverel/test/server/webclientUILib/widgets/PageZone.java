/*
 * Zone wrapper for the current-page control, identified as ZoneType.currentPage. Its title, and so
 * its extra identification, comes from a PagePanel that is built fresh over this zone on every
 * call. Content is checked against the inner tab-page element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class PageZone extends Zone {
    /**
     * Relative XPath that matches a direct child div whose class contains the current-page marker.
     */
    static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-current-page')]";

    @FindBy(className = "tab-page")
    private WebElement m_contentElement;

    PageZone(WebElement root) {
        super(root);
    }

    public PagePanel getPageControl() {
        return new PagePanel(this);
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.currentPage;
    }

    @Override
    public String getZoneExtraIdentification() {
        return getZoneTitle();
    }

    @Override
    public String getZoneTitle() {
        return getPageControl().getTitle();
    }

    @Override
    public boolean hasContent() {
        return hasContent(m_contentElement);
    }

}
