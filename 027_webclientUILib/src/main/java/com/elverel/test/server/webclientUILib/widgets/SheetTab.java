/*
 * Wraps one sheet tab element as a draggable Control, exposing its label text and its left and
 * right drop zones as DropTarget objects.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SheetTab extends Control implements IDraggable {
    /**
     * This CSS selector matches elements that carry both classes, tabAuthTab and tab-widget.
     */
    public static final String LOCATOR = ".tabAuthTab.tab-widget";

    @FindBy(className = "tabAuthDropHandlerLeft")
    private WebElement m_leftDropTarget;

    @FindBy(className = "tabAuthDropHandlerRight")
    private WebElement m_rightDropTarget;

    @FindBy(className = "tabAuthTabLabel")
    private WebElement m_tabTitle;

    public SheetTab(WebElement se) {
        super(se);
    }

    /**
     * The Control itself is returned as the WebElement, so the whole tab is what gets dragged.
     */
    @Override
    public WebElement getDraggableElement() {
        return this;
    }

    public String getTabLabel() {
        return m_tabTitle.getText();
    }

    /**
     * Each call wraps the drop-zone element in a new DropTarget.
     */
    public DropTarget getDropTargetLeft() {
        return new DropTarget(m_leftDropTarget);
    }

    public DropTarget getDropTargetRight() {
        return new DropTarget(m_rightDropTarget);
    }
}
