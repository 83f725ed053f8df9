/*
 * Drives a dashboard left-panel object as a drag source. The chosen object type supplies a
 * class-name locator, and the first page element matching it is returned as the element to drag.
 * The type starts as NONE, so setDraggableObjectType must be called with a type that has a locator
 * before getDraggableElement. Separately, the class counts the polygon drop targets on the page
 * after waiting for at least one to exist.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class contains IDraggable Web Object method implementations.
 */
public class DraggableDashboardLeftPanelObjects extends Control implements IDraggable {

    /**
     * NONE and TEXT carry a null locator, so asking for their draggable element throws
     * IllegalStateException.
     */
    public enum LeftPanelObjectType {
        NONE(null),
        HORIZONTAL_CONTAINER(
                By.className("tabHorizontalZoneObject")),
        VERTICAL_CONTAINER(By.className("tabVerticalZoneObject")),
        BLANK(By.className("tabBlankZoneObject")),
        WEB(By.className("tabWebPageZoneObject")),
        TEXT(null),
        BUTTON(By.className("tabButtonZoneObject"));

        private By m_draggableElementBy;

        private LeftPanelObjectType(By by) {
            m_draggableElementBy = by;
        }

        public By getDraggableElementBy() {
            return m_draggableElementBy;
        }
    }

    /**
     * With this default, getDraggableElement fails until a type with a locator is set.
     */
    private LeftPanelObjectType m_objectType = LeftPanelObjectType.NONE;

    private static final By OBJECT_DROP_TARGET_BY = new By.ByCssSelector("polygon[class='tabDropTarget']");

    public DraggableDashboardLeftPanelObjects() {
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public WebElement getDraggableElement() {
        By by = m_objectType.getDraggableElementBy();
        // This check turns a locator-less type into a clear exception instead of passing null to
        // findElement.
        if (by == null) {
            throw new IllegalStateException("The given object type is either null or not impelmented");
        }

        // findElement returns only the first match, so if several panel items share the class, the
        // first one is dragged.
        return getDriver().findElement(m_objectType.getDraggableElementBy());
    }

    public void setDraggableObjectType(LeftPanelObjectType objectType) {
        m_objectType = objectType;
    }

    private List<WebElement> getDropTargets() {
        WebDriver driver = getDriver();

        final WebDriverWait wait = new WebDriverWait(driver, 10);
        // The presence wait throws TimeoutException if no drop target appears within 10 seconds.
        wait.until(ExpectedConditions.presenceOfElementLocated(OBJECT_DROP_TARGET_BY));

        return driver.findElements(OBJECT_DROP_TARGET_BY);
    }

    /**
     * Because of the wait, the result is at least 1; the method never reports zero and throws
     * instead.
     */
    public int getNumOfDropTarget() {
        return getDropTargets().size();
    }
}
