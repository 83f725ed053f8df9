/*
 * Wraps the dashboard spacer container, located by class dashboardSpacer, and exposes its gutter,
 * dashboard and layer drop target as bound child elements. The scrollbar checks first read the
 * computed overflow style. Only if that style allows scrolling do they ask the browser, through
 * JavaScript, whether the content is larger than the visible area.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The Dashboard Spacer.
 */
public class DashboardSpacer extends Control {
    /**
     * Passed to the Control constructor; the same class name is used in the JavaScript selector in
     * isScrollbarPresent.
     */
    private static final By LOCATOR = By.className("dashboardSpacer");

    @FindBy(className = "tab-gutter")
    private WebElement m_gutter;

    @FindBy(className = "tab-dashboard")
    private Dashboard m_dashboard;

    @FindBy(className = "tabLayerDropTarget")
    private DropTarget m_layerDropTarget;

    public DashboardSpacer() {
        super(LOCATOR);
    }

    public Dashboard getDashboard() {
        return m_dashboard;
    }

    public WebElement getGutter() {
        return m_gutter;
    }

    public DropTarget getLayerDropTarget() {
        return m_layerDropTarget;
    }

    /**
     * Checks where the gutter container is after it becomes visible
     * @return position of the gutter container
     */
    public Point getGutterContainerPosition() {
        // Waits up to ten seconds for the gutter to become visible before reading its location.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_gutter));

        return m_gutter.getLocation();
    }

    /**
     * Checks the size of the gutter container
     */
    public org.openqa.selenium.Dimension getGutterContainerSize() {
        // Reads the size at once with no visibility wait, unlike getGutterContainerPosition.
        return m_gutter.getSize();
    }

    public class GutterSize {
        public static final int TOP = 0;
        public static final int LEFT = 6;
        public static final int RIGHT = 15;
        public static final int BOTTOM = 6;
    }
    /**
     * @return true if vertical scrollbar is present, false otherwise.
     */
    public boolean verticalScrollbarIsPresent() {
        return isScrollbarPresent(false);
    }

    /**
     * @return true if horizontal scrollbar is present, false otherwise.
     */
    public boolean horizontalScrollbarIsPresent() {
        return isScrollbarPresent(true);
    }

    /**
     * isHorizontal selects the dimension to compare. true builds "return
     * document.getElementsByClassName('dashboardSpacer')[0].scrollWidth >
     * document.getElementsByClassName('dashboardSpacer')[0].clientWidth;" and false builds the
     * same script with Height.
     */
    private boolean isScrollbarPresent(boolean isHorizontal) {
        String overflowProperty = getCssValue("overflow");
        // if overflow allows neither automatic nor forced scrollbars, return false.
        if (!overflowProperty.contains("auto") && !overflowProperty.contains("scroll")) {
            return false;
        }

        // Takes the first element with the spacer class in the whole document, the same class that
        // LOCATOR uses.
        String dashboardSpacerJavascriptSelector =
                "document.getElementsByClassName('dashboardSpacer')[0]";
        String propertyToCheck = isHorizontal ? "Width" : "Height";
        String scriptCommand = String.format(
                "return %s.scroll%s > %s.client%s;", dashboardSpacerJavascriptSelector,
                propertyToCheck, dashboardSpacerJavascriptSelector, propertyToCheck);
        JavascriptExecutor js = (JavascriptExecutor) WebDriverInstance.getDriver();
        // Reports a scrollbar only when the content overflows that axis; scrollHeight 900 against
        // clientHeight 600 gives true.
        return (Boolean) js.executeScript(scriptCommand);
    }
}
