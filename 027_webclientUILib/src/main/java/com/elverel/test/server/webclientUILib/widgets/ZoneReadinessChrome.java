package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This is the "readiness" chrome that appears around ready dashboard zones
 */
public class ZoneReadinessChrome extends Control {

    /**
     * Class name of the readiness chrome's root element.
     */
    static final String LOCATOR = "tabZoneReadyParent";

    @FindBy(className = "tabZoneTop")
    private WebElement m_readinessTop;

    @FindBy(className = "tabZoneBottom")
    private WebElement m_readinessBottom;

    @FindBy(className = "tabZoneLeft")
    private WebElement m_readinessLeft;

    @FindBy(className = "tabZoneRight")
    private WebElement m_readinessRight;

    ZoneReadinessChrome(WebElement root) {
        super(root);
    }

    /**
    Check if readiness chrome is around a given zone
    @param zone given zone to check around
    @return boolean representing if a zone has readiness chrome around it
    */
    public boolean isReadinessChromePlacedOnZone(Zone zone) {
        //If the zone itself isn't ready - don't even start
        if (!zone.isReady()) {
            m_logger.warn("Zone not ready");
            return false;
        }

        // Note the argument order, which is bottom, top, left, right, matching the parameter order
        // of isBoxChromePlacedOnZone.
        return ZoneChromeCommon.isBoxChromePlacedOnZone(zone, m_readinessBottom, m_readinessTop, m_readinessLeft,
                m_readinessRight);
    }
}
