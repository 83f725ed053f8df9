package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Point;
import java.awt.Rectangle;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DrillOverlay extends Control {
    /** The <code>className</code> which identifies this object. */
    public static final String LOCATOR = "tab-tiledViewerDrill";

    @FindBy(className = "tab-tvLevelDrillUp")
    private WebElement m_drillUpElement;

    @FindBy(className = "tab-tvLevelDrillDown")
    private WebElement m_drillDownElement;

    /**
     * Package-private: only code in this package wraps an existing overlay element.
     */
    DrillOverlay(final WebElement element) {
        super(element);
    }

    /**
     * Clicks one of the drill overlay icons - either 'Drill up' or 'Drill down' one based on the
     * parameter passed.
     * <p/>
     * This is a blocking method - first initiates a click on the drill type icon and waits until
     * data for the viz is refreshed. After the data is completely loaded (i.e., viz indicator
     * disappears) returns back.
     *
     * @param drillType
     *            one of the overlay drill icon types
     */
    public void clickDrillIcon(final DrillType drillType) {
        // Any value other than UP, null included, selects the drill-down icon.
        final WebElement targetElement = getTargetElementForDrillType(drillType);

        targetElement.click();

        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Returns whether given drill's type <code>DrillType</code> is displayed or not. It
     * affects the state of the drill overlay <b>only</b> - that is, if there are two icons (i.e.,
     * drill down and drill up) and one is displayed while another is not - then this method will
     * return true for the first one and false for the latter.
     *
     * @param drillType
     *            one of the overlay drill icon types
     * @return True if icon is displayed (visible), false otherwise.
     */
    public boolean isDrillIconDisplayed(final DrillType drillType) {
        return isElementDisplayed(getTargetElementForDrillType(drillType));
    }

    public Point getDrillIconLocation(final DrillType drillType) {
        // Converts Selenium's point to java.awt.Point so callers can use AWT geometry.
        final org.openqa.selenium.Point elPoint = getTargetElementForDrillType(drillType).getLocation();
        return new Point(elPoint.x, elPoint.y);
    }

    /**
     * Page coordinates of the icon's top-left corner plus its rendered size, in pixels.
     */
    public Rectangle getDrillIconRectangle(final DrillType drillType) {
        final org.openqa.selenium.Dimension elSize = getTargetElementForDrillType(drillType).getSize();
        final Point elLoc = getDrillIconLocation(drillType);

        return new Rectangle(elLoc.x, elLoc.y, elSize.width, elSize.height);
    }

    private WebElement getTargetElementForDrillType(final DrillType drillType) {
        // null falls through to the drill-down element.
        return (drillType == DrillType.UP) ? m_drillUpElement : m_drillDownElement;
    }

    /**
     * Types for drill overlay icons.
     */
    public static enum DrillType {
        /**
         * Is used if trying to icon which lets to drill the viz data up
         */
        UP,

        /**
         * Is used if trying to icon which lets to drill the viz data down
         */
        DOWN;
    }
}
