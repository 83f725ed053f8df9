/*
 * Base class for one section of the schema pane, wrapping a root element that is tagged with a
 * Type. Subclasses supply the pane element, the header and the drop target. This class uses them
 * to hover over the pane and to report the header position. It is draggable as itself: moveTo
 * shifts the mouse relative to its current position, then waits for server commands.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Point;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public abstract class SchemaPane extends Control implements IDraggable {
    public static enum Type {
        COMMON,
        DIMENSIONS,
        MEASURES,
        SETS,
        PARAMETERS
    }

    protected Type m_schemaPaneType;
    /**
     * Selector for field entries; each subclass searches for it inside its own pane element to
     * build its item list.
     */
    protected By m_field = By.cssSelector(".tab-schema-field");

    public SchemaPane(WebElement root, Type schemaPaneType) {
        super(root);
        m_schemaPaneType = schemaPaneType;
    }

    protected abstract WebElement getPaneWebElement();

    public abstract SchemaPaneHeader getHeader();

    public abstract DropTarget getDropTarget();

    public SchemaPane focus() {
        WebElement element = getPaneWebElement();
        Actions actions = new Actions(getDriver());
        actions.moveToElement(element).perform();
        return this;
    }

    public Type getSchemaPaneType() {
        return m_schemaPaneType;
    }

    public boolean isVisible() {
        return isElementDisplayed();
    }

    /**
     * Reads the Selenium location twice and copies x and y into a java.awt.Point.
     */
    public Point getHeaderPosition() {
        WebElement header = getHeader();
        return new Point(header.getLocation().getX(), header.getLocation().getY());
    }

    public java.awt.Dimension getPaneSize() {
        return new java.awt.Dimension(this.getSize().width, this.getSize().height);
    }

    @Override
    public WebElement getDraggableElement() {
        return this;
    }

    @Override
    public IDraggable moveTo(int x, int y) {
        Actions builder = new Actions(getDriver());
        // The offset is relative to the mouse's current position, so this is meant to follow the
        // start of a drag. Waiting afterwards lets queued server commands finish before the next
        // step.
        builder.moveByOffset(x, y).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }
}
