/*
 * Zone wrapper for a parameter control, identified as ZoneType.paramctrl. Its title, which doubles
 * as extra identification, is read through a LegacyParameterControl that is built over this zone
 * on every call. hasContent checks the tab-parameter element inside the zone.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ParameterZone extends Zone {
    /**
     * Relative XPath that matches a direct child div whose class contains the parameter-control
     * marker.
     */
    static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-paramctrl')]";

    @FindBy(className = "ParamTitle")
    private WebElement m_zoneTitle;

    @FindBy(className = "tab-parameter")
    private WebElement m_contentElement;

    ParameterZone(WebElement root) {
        super(root);
    }

    /**
     * Returns a new control object on each call, wrapping this zone.
     */
    public LegacyParameterControl getParameterControl() {
        return new LegacyParameterControl(this);
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.paramctrl;
    }

    @Override
    public String getZoneExtraIdentification() {
        return getZoneTitle();
    }

    @Override
    public String getZoneTitle() {
        return getParameterControl().getTitle();
    }

    @Override
    public boolean hasContent() {
        return hasContent(m_contentElement);
    }
}
