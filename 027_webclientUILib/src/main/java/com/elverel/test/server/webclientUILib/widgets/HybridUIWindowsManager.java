package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;

/**
 * A control class for floating windows in Hybrid UI
 */
public class HybridUIWindowsManager extends Control {
    private static Logger s_logger = Logger.getLogger(HybridUIWindowsManager.class);

    /**
     * Switches WebDriver to the window containing Object Graph
     */
    public static void switchToObjectGraphWindow() {
        switchToWindow(ObjectGraphHybridDesktopBox.S_LOCATOR);
    }

    /**
     * Switches WebDriver to the window containing Relationship Editor
     */
    public static void switchToRelationEditorWindow() {
        switchToWindow(RelationshipEditorHybridUI.RE_LOCATOR);
    }

    /**
     * Switches WebDriver to the window containing Union Dialog
     */
    public static void switchToUnionDialog() {
        switchToWindow(HybridUnionDialog.HUD_LOCATOR);
    }

    /**
     * Switches WebDriver to the first window containing an element matching the locator
     */
    public static void switchToWindow(final By locator) {
        // Switches the shared driver. After the call the driver stays on the last window it
        // checked.
        final WebDriver driver = WebDriverInstance.getDriver();
        try {
            final Iterator<String> iterator = driver.getWindowHandles().iterator();
            while (iterator.hasNext()) {
                final String handle = iterator.next();
                // Each window is switched to in turn, in the order the handle set iterates.
                driver.switchTo().window(handle);

                // findElements returns an empty list rather than throwing, so windows without a
                // match are simply skipped.
                if (!driver.findElements(locator).isEmpty()) {
                    break;
                }
            }
        } catch (NoSuchElementException ex) {
            // A failure here is only logged and never thrown. If no window matches, the driver
            // stays on the last window it tried.
            s_logger.warn("Could not find a window for locator " + locator);
        }
    }
}
