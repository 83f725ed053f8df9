/*
 * Page object for a dashboard zone holding a worksheet. It finds the tiled viewer inside the zone
 * and reports itself as a viz zone. Its title comes from a Worksheet wrapped around that viewer,
 * and its extra identification from the viewer's tb-test-id attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A page object for a worksheet zone on a dashboard.
 */
public class WorksheetZone extends Zone  {

    /**
     * Matches direct child divs whose class attribute contains tabZone-viz as a substring.
     */
    final static String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-viz')]";

    private static final String ID_TAB_TEST = "tb-test-id";

    private static final String TILED_VIEWER_CLASS_NAME = "tab-tiledViewer";

    @FindBy(className = TILED_VIEWER_CLASS_NAME)
    private WebElement m_worksheetRoot;

    // Package private constructor
    WorksheetZone(WebElement delegateRoot) {
        super(delegateRoot);
    }

    public Worksheet getWorksheet() {
        // Builds a new Worksheet on every call, so each title lookup reruns the Worksheet
        // constructor.
        return new Worksheet(m_worksheetRoot);
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.viz;
    }

    @Override
    public String getZoneTitle() {
        return getWorksheet().getTitle();
    }

    @Override
    public String getZoneExtraIdentification() {
        return getWorksheetName();
    }

    public String getWorksheetName() {
        return m_worksheetRoot.getAttribute(ID_TAB_TEST);
    }

    public Image getZoneImage() {
        return new Image(this);
    }

    @Override
    public boolean hasContent() {
        return hasContent(m_worksheetRoot);
    }
}
