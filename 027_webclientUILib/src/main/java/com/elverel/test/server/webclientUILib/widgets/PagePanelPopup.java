/*
 * Drives the page-selection popup menu: it finds the popup by its dijit class, picks an item by
 * index or by visible label, and clicks it. Each click runs through clickAndWaitForCommand, which
 * waits for the page-change server command and then for all outstanding commands. The popup must
 * already be open before any item is picked.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class PagePanelPopup extends Control {
    private static final By S_LOCATOR = By.className("dijitPopup");

    @FindBy(className = "dijitMenuItem")
    private List<WebElement> m_menuItems;

    @FindBy(className = "dijitMenuItemLabel")
    private List<WebElement> m_menuItemLables;

    public PagePanelPopup() {
        super(S_LOCATOR);
    }

    /**
     * Waits for the item to become visible, then reads it from the list again. An index outside
     * the list makes List.get throw IndexOutOfBoundsException.
     */
    private WebElement getListItemAtIndex(int index) {
        WebElement menuItem = m_menuItems.get(index);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(menuItem));
        return m_menuItems.get(index);
    }

    public void clickOnMenuItem(int index) {
        WebElement menuItem = getListItemAtIndex(index);
        clickAndWaitForCommand(menuItem);
    }

    /**
     * Compares each label's exact text and keeps the last match, so duplicate labels resolve to
     * the final one. If nothing matches, null is returned and then passed to the click.
     */
    private WebElement getListItemByLabel(String text) {
        WebElement menuItem = null;
        for (WebElement itemLabel : m_menuItemLables) {
            if (itemLabel.getText().equals(text)) {
                menuItem = itemLabel;
            }
        }
        return menuItem;
    }

    /**
     * The click runs inside the wrapper so the syncedChangePageServer command is caught once the
     * click triggers it. The second wait then lets any follow-up commands finish.
     */
    private void clickAndWaitForCommand(WebElement element) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(element),
               VizqlserverCommands.syncedChangePageServer);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public void clickOnMenuItem(String text) {
        WebElement menuItem = getListItemByLabel(text);
        clickAndWaitForCommand(menuItem);
    }

    public int getTotalNumberOfListItems() {
        return m_menuItems.size();
    }

}
