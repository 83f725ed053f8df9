package com.elverel.test.tools.interactor.drivers;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;

/**
 * 
 * JS wrapper around TSConfig object to provide interaction against the page
 * 
 */
public class JSTsConfigObject {

    /**
     * Returns boolean value of the property set on workbook
     */
    public boolean getTabsAllowed() {
        // False is what callers get when the script fails, so a lookup error looks the same as
        // tabs being disallowed.
        boolean tabsAllowed = false;
        try {
            JavascriptExecutor executor = (JavascriptExecutor) WebDriverInstance.getDriver();
            // Unboxing a null result (property absent) throws a NullPointerException, which the
            // catch below turns into the false default.
            tabsAllowed =
                    (Boolean) executor.executeScript("return tsConfig.tabs_allowed");
        } catch (Exception ex) {
            InteractionLogger.logWarning(
                    "Error occured while trying to get " + "tsConfig.tabs_allowed on the workbook",
                    ex, this.getClass());
        }
        return tabsAllowed;
    }

    /**
     * Returns List<string> sheet names for the visible worksheets on the top
     * level workbook
     */
    public List<String> getVisibleSheets() {
        // Starts as an empty list so a failed lookup returns empty instead of null.
        List<String> visibleSheets = new ArrayList<String>();
        try {
            JavascriptExecutor executor = (JavascriptExecutor) WebDriverInstance.getDriver();
            // The cast is unchecked; a script result of a different type or null is passed
            // straight through and only fails later where it is used.
            visibleSheets = (List<String>) executor.executeScript("return tsConfig.visible_sheets");
        } catch (Exception ex) {
            InteractionLogger.logWarning(
                    "Error occured while trying to get " + "tsConfig.visible_sheets on the workbook",
                    ex, this.getClass());
        }
        return visibleSheets;
    }
}
