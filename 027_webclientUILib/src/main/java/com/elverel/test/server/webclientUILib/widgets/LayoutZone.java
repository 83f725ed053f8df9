/*
 * Wraps a dashboard layout container element. It works out the zone type from the layout CSS class
 * on the root element, and reads the placeholder text that an empty floating layout shows.
 * EXPECTED_EMPTY_FLOATING_LAYOUT_TEXT_CONTENT gives the text callers can compare that placeholder
 * against.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Controls all free-form, flow and basic layout containers on the dashboard.
 */
public class LayoutZone extends Zone {

    private static final String FLOW_LAYOUT_CLASS_NAME = "tabZone-layout-flow";
    private static final String FREE_FORM_LAYOUT_CLASS_NAME = "tabZone-layout-free-form";
    private static final String BASIC_LAYOUT_CLASS_NAME = "tabZone-layout-basic";

    /**
     * These relative XPaths match only direct child divs whose class contains the given layout
     * class name.
     */
    static final String FLOW_ZONE_XPATH_LOCATOR = "./div[contains(@class, '" + FLOW_LAYOUT_CLASS_NAME + "')]";
    static final String FREE_FORM_ZONE_XPATH_LOCATOR = "./div[contains(@class, '" + FREE_FORM_LAYOUT_CLASS_NAME +
            "')]";
    static final String BASIC_ZONE_XPATH_LOCATOR = "./div[contains(@class, '" + BASIC_LAYOUT_CLASS_NAME + "')]";

    public static final String EXPECTED_EMPTY_FLOATING_LAYOUT_TEXT_CONTENT = "Drag sheets here";
    @FindBy(className = "tab-EmptyFloatingLayout")
    private List<WebElement> m_emptyFloatingLayout;

    LayoutZone(WebElement root) {
        super(root);
    }

    /**
     * Returns this zone's type.
     */
    @Override
    public ZoneType getZoneType() {
        // Classes are checked in the order flow, free-form, basic, and the first match decides the
        // type.
        if (PageObjectUtilities.hasClass(this, FLOW_LAYOUT_CLASS_NAME)) {
            return ZoneType.layoutFlow;
        } else if (PageObjectUtilities.hasClass(this, FREE_FORM_LAYOUT_CLASS_NAME)) {
            return ZoneType.layoutFreeForm;
        } else if (PageObjectUtilities.hasClass(this, BASIC_LAYOUT_CLASS_NAME)) {
            return ZoneType.layoutBasic;
        }
        // A root with none of the three layout classes has no layout type, so callers get null.
        return null;
    }

    /**
     * @return Text message in an empty floating layout container
     */
    public String getEmptyFloatingLayoutTextMessage() {
        for (WebElement t : m_emptyFloatingLayout) {
            // Returns the text of the first placeholder found. The loop never gets past its first
            // element, and an empty list falls through to null.
            return t.getText();
        }
        return null;
    }
}
