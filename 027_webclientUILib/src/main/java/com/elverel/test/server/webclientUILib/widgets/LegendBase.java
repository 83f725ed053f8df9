/*
 * Base for legend page objects, giving them title reading, hovering and context menu opening on a
 * legend zone element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * Common test object for legends
 */
public abstract class LegendBase extends Control {
    @FindBy(className="tabLegendTitle")
    protected WebElement m_titleParentElement;

    @FindBy(className="tabLegendContextMenuButton")
    protected WebElement m_tabLegendContextMenu;

    protected static final String LEGEND_ITEM_CLASSNAME = "tabLegendItem";

    public LegendBase(WebElement legendZone) {
        super(legendZone);
    }

    /**
     * Never returns false: the result is true whenever waitForElementToLoad returns.
     */
    public boolean legendExists() {
        waitForElementToLoad(this);
        return true;
    }

    public boolean isLegendTitleVisible() {
        return m_titleParentElement.isDisplayed();
    }

    /**
     * textContent includes the text of hidden descendants, unlike getText, so this reads the title
     * even when it is not displayed.
     */
    public String getTitleTextContent() {
        return m_titleParentElement.getAttribute("textContent");
    }

    public void hoverOnLegend() {
        new Actions(getDriver()).moveToElement(m_titleParentElement).perform();
    }

    public boolean isContextMenuButtonShowWhenHover() {
        hoverOnLegend();

        return isElementDisplayed(m_tabLegendContextMenu);
    }

    /**
     * The hover comes first, matching the hover that isContextMenuButtonShowWhenHover performs
     * before it checks the button; after the click, all pending commands finish before the
     * ContextMenu is built.
     */
    public ContextMenu openContextMenu() {
        hoverOnLegend();
        clickOrTap(m_tabLegendContextMenu);

        ServerCommandWrapper.waitForCommandsToComplete();

        return new ContextMenu();
    }
}
