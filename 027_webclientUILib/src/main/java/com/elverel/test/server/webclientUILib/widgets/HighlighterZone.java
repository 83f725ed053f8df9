package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

/**
 * A wrapper for a highlighter zone.
 */
public class HighlighterZone extends Zone {
    /**
     * Relative XPath, meant to be evaluated from a parent zone element.
     */
    static final String ZONE_XPATH_LOCATOR = "./div[contains(@class, 'tabZone-highlighter')]";

    @FindBy(className = "tab-zone-titleregion")
    private WebElement m_highlightTitle;

    @FindBy(className = "tabDataHighlighterMenuButton")
    protected WebElement m_tabHighlighterContextMenu;

    HighlighterZone(final WebElement root) {
        super(root);
    }

    @Override
    public ZoneType getZoneType() {
        return ZoneType.highlighter;
    }

    @Override
    public String getZoneExtraIdentification() {
        return getZoneTitle();
    }

    /**
     * Gets the title of this highlighter zone
     *
     * @return text inside the highlighter title
     */
    @Override
    public String getZoneTitle() {
        return m_highlightTitle.getText();
    }

    /**
     * Opens the context menu from the highlighter
     *
     * @return the context menu
     */
    public ContextMenu openContextMenu() {
        // Hovers over the zone first so the menu button can be shown before it is clicked.
        new Actions(getDriver())
                .moveToElement(this)
                .build()
                .perform();

        clickOrTap(m_tabHighlighterContextMenu);
        // Waits for server commands to finish before the menu is wrapped, so the menu exists when
        // it is used.
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }

    /**
     * Gets the formatting specified in the style of the title
     *
     * @param formatting formatting value to get the style of
     * @return the css value of the given formatting on the title
     */
    public String getTitleFormatting(final TextZone.TextFormattingType formatting) {
        // The styled text sits in a nested span inside the title region; its computed CSS value is
        // read.
        By byStyle = By.cssSelector("span span");
        return m_highlightTitle.findElement(byStyle).getCssValue(formatting.toString());
    }
}
