package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

/**
 * Class describing the analytics menu box for hybrid desktop tests.
 * Inherits from the Analytics connection settings dialog class so as to reuse the same webelements.
 */

public class AnalyticsExtensionsHybridUI extends AnalyticsConnectionSettingsDialog {

    public static final String S_DIALOG_NAME = "analytics-extensions-settings-dialog-id";
    public static final By S_LOCATOR = TabBy.dataTbTestId(S_DIALOG_NAME);
    /**
     * Nothing in this class assigns this field, so getWindowHandle returns null unless it is set
     * elsewhere.
     */
    private static String s_windowHandle = null; //Analytics Extensions Dialog window handle on hybrid desktop UI

    // Other UI elements
    ObjectGraphHybridDesktopBox m_objectGraphHybridDesktopBox;

    public AnalyticsExtensionsHybridUI (){
        // The locator is the same data-tb-test-id that the parent's default constructor uses.
        super(S_LOCATOR);
    }

    /**
     * Returns the window handle of Analytics Extensions Dialog window.
     * @return Analytics Extensions window handle
     */
    static public String getWindowHandle(){
        return s_windowHandle;
    }

}
