/*
 * Wraps a page element used as the release point of a drag, plus an optional x/y offset within it.
 * The target is either passed in directly or found through a locator. A missing offset falls back
 * to the element's centre, which is recomputed from its current size each time it is read.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.ByElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.test.shared.webuilib.components.ControlDecorator;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class DropTarget extends Control {
    /**
     * The offsets are nullable Integers because null means the centre is used.
     */
    private Integer m_xOffset;
    private Integer m_yOffset;

    //used when we need to search a drop target by using its locator
    public DropTarget(final By locator, final Integer xOffset, final Integer yOffset) {
        // Has PageFactory initialise this control through a decorator built on the locator, rather
        // than from a passed-in element.
        final ByElementLocatorFactory locatorFactory = new ByElementLocatorFactory(getDriver(), locator);
        final ControlDecorator decorator = new ControlDecorator(locatorFactory, this);

        PageFactory.initElements(decorator, this);
        m_xOffset = xOffset;
        m_yOffset = yOffset;
    }

    public DropTarget(final By locator) {
        this(locator, null, null);
    }

    public DropTarget(WebElement element, Integer xOffset, Integer yOffset) {
        super(element);
        m_xOffset = xOffset;
        m_yOffset = yOffset;
    }

    public DropTarget(WebElement element) {
        this(element, null, null);
    }

    /**
     * Returns the control itself, because it is the element the drag code moves onto.
     */
    public WebElement getDropTarget() {
        return this;
    }

    public int getXOffset() {
        return m_xOffset != null ? m_xOffset : getXCenterPoint();
    }

    public int getYOffset() {
        return m_yOffset != null ? m_yOffset : getYCenterPoint();
    }

    /**
     * Integer division rounds down, so a width of 75 gives 37 and a width of 1 gives 0.
     */
    private int getXCenterPoint() {
        return getDropTarget().getSize().getWidth() / 2;
    }

    private int getYCenterPoint() {
        return getDropTarget().getSize().getHeight() / 2;
    }
}
