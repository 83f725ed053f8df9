package com.elverel.test.server.webclientUILib.widgets.interfaces;

import com.elverel.test.server.webclientUILib.widgets.ContextMenu;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Interface to define the common contract for all context menus.
 */
public interface IContextMenu
{
    /**
     * The factory builds the concrete menu type for the opened submenu.
     */
    public <T extends ContextMenu> T openSubMenu(String menuItemTitle, ContextMenu.IContextMenuSubMenuFactory<T> factory);

    public ContextMenu openSubMenu(String menuItemTitle);

    /**
     * Opens a submenu by item position instead of by title.
     */
    public <T extends ContextMenu> T openSubMenu(int itemPosition, ContextMenu.IContextMenuSubMenuFactory<T> factory);

    public int getNumberOfMenuItems();

    /**
     * Clicks without the viz-load wait that clickMenuItem may perform.
     */
    public void clickMenuItemNoWait(String menuItemTitle);

    public void clickMenuItemContaining(String menuItemPartialTitle);

    public void clickMenuItem(String menuItemTitle);

    public void clickMenuItem(By item);

    public void tapMenuItem(String menuItemTitle);

    public void tapMenuItem(By item);

    public List<String> getMenuItemNameList();

    public List<String> getMenuItemIconNameList();

    /**
     * Sets the timeout used by this menu's wait for the viz to load.
     */
    public void setTimeoutForWaitForVizToLoad(int iTimeout);

    public void clickMenuItem(int itemPosition);

    /**
     *
     * @param itemCaption is the label exactly as it appears in the UI, in the menu, for a particular menu item. This must
     * be the exact text; from the vantage point of the test, the matching is case-sensitive and requires the strings to be
     * identical.
     *
     * @return true if and only if a menu item with itemCaption is present. Behavior is undefined if more than one menu
     * item has the same text content.
     */
    public boolean isMenuItemPresent(String itemCaption);

    public WebElement getMenuItemWebElement(String itemName);

    public boolean isMenuItemDisabled(String itemName);

    public boolean isMenuItemChecked(String itemName);

    public void dismissMenu();

    public boolean isVisible();

    public List<String> getAllCheckedMenuItems();

    public void waitForMenuItemToBePresent(final String itemCaption);
    public void waitForMenuToBeVisible();
}
