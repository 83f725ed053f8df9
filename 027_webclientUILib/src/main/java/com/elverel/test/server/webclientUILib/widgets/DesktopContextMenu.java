package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.desktop.ContextMenuCommands;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IContextMenu;

import java.util.List;

import org.apache.commons.lang3.NotImplementedException;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Desktop specific implementation of ContextMenu
 */
public class DesktopContextMenu implements IContextMenu
{
	/**
	 * The wrapper element is not kept; every operation goes through the desktop test-hook
	 * commands, so both constructors build an equivalent object.
	 */
	public DesktopContextMenu(final WebElement contextMenuWrapper)
	{
	}

	public DesktopContextMenu()
	{
	}

	/**
	 * Opens a submenu of this context menu
	 */
	@Override
	public <T extends ContextMenu> T openSubMenu(final String itemName, final ContextMenu.IContextMenuSubMenuFactory<T> contextMenuFactory)
	{
		// Clicking waits for the viz to load before the factory runs.
		this.clickMenuItem(itemName);
		// No element is located for the submenu, so the factory always receives null and must
		// build its menu without one.
		final WebElement generatedMenu = null;
		return contextMenuFactory.createSubMenuContextMenu(generatedMenu);
	}

	/**
	 * Selecting the item and waiting for the viz mirrors clickMenuItem(String); the returned
	 * ContextMenu is built fresh rather than from this menu.
	 */
	@Override
	public ContextMenu openSubMenu(final String itemName)
	{
		ContextMenuCommands.selectMenuItem(itemName);
		CommonVizContainer.waitForVizToLoad();

		return new ContextMenu();
	}

	/**
	 * Opens a submenu of this context by the index of the submenu item
	 */
	@Override
	public <T extends ContextMenu> T openSubMenu(final int itemIndex, final ContextMenu.IContextMenuSubMenuFactory<T> contextMenuFactory)
	{
		// The index is resolved to a name through the current item list, so an out-of-range index
		// throws before anything is clicked.
		this.clickMenuItem(itemIndex);
		// As with the name overload, the factory always receives a null element here.
		final WebElement generatedMenu = null;
		return contextMenuFactory.createSubMenuContextMenu(generatedMenu);
	}

	@Override
	public int getNumberOfMenuItems()
	{
		return ContextMenuCommands.getNumberOfMenuItems();
	}

	/**
	 * Sends a command via the test hooks to click an item off a context menu
	 * Use this method when you don't need to wait for the viz to be reloaded.
	 *
	 * @param itemName the string name of the in the context menu
	 */
	@Override
	public void clickMenuItemNoWait(final String itemName)
	{
		// Unlike clickMenuItem, this returns as soon as the command is sent, without waiting for
		// the viz to reload.
		ContextMenuCommands.selectMenuItem(itemName);
	}

	/**
	 * Clicks on the first menu item that contains the given string
	 */
	@Override
	public void clickMenuItemContaining(final String itemName)
	{
		// The match is by substring; if several items contain the text, the first one is clicked.
		ContextMenuCommands.clickMenuItemContaining(itemName);
		CommonVizContainer.waitForVizToLoad();
	}

	/**
	 * Sends a command via the test hooks to click an item off a context menu
	 *
	 * @param itemName the string name of the in the context menu
	 */
	@Override
	public void clickMenuItem(final String itemName)
	{
		ContextMenuCommands.selectMenuItem(itemName);
		CommonVizContainer.waitForVizToLoad();
	}

	/**
	 * Use this to click on a menu item in a context menu
	 *
	 * @param locator
	 */
	@Override
	public void clickMenuItem(final By locator)
	{
		throw new NotImplementedException("clickMenuItem not yet implemented");

	}

	/**
	 * Tap on a context menu item
	 *
	 * @param itemName the string name of the item in the context menu
	 */
	@Override
	public void tapMenuItem(final String itemName)
	{
		throw new NotImplementedException("tapMenuItem not yet implemented");
	}

	/**
	 * Use this to tap on a menu item in a context menu
	 *
	 * @param locator
	 */
	@Override
	public void tapMenuItem(final By locator)
	{
		throw new NotImplementedException("tapMenuItem not yet implemented");
	}

	/**
	 * @return the list of items in the context menu
	 */
	@Override
	public List<String> getMenuItemNameList()
	{
		return ContextMenuCommands.getMenuItemList();
	}

	@Override
	public List<String> getMenuItemIconNameList()
	{
		throw new NotImplementedException("getMenuItemIconNameList not yet implemented");
	}

	/**
	 * The timeout is ignored here; waits go through CommonVizContainer with its own timing.
	 */
	@Override
	public void setTimeoutForWaitForVizToLoad(final int timeOut)
	{
	}

	/**
	 * Clicks the item at the given index in the context menu's item list.
	 *
	 * @param itemIndex
	 */
	@Override
	public void clickMenuItem(final int itemIndex)
	{
		// The name at the index is read from a fresh item list, so the index refers to the menu as
		// it is right now; duplicate names select whichever one the name lookup picks.
		final List<String> items = ContextMenuCommands.getMenuItemList();
		ContextMenuCommands.selectMenuItem(items.get(itemIndex));
		CommonVizContainer.waitForVizToLoad();
	}

	/**
	 * @param contextMenuItemName
	 * @return true if the specified item is in the context menu
	 */
	@Override
	public boolean isMenuItemPresent(final String contextMenuItemName)
	{
		return ContextMenuCommands.isMenuItemPresent(contextMenuItemName);
	}

	@Override
	public WebElement getMenuItemWebElement(final String itemName)
	{
		throw new NotImplementedException("getMenuItemWebElement not yet implemented");
	}

	@Override
	public boolean isMenuItemDisabled(final String itemName)
	{
		return ContextMenuCommands.isMenuItemDisabled(itemName);
	}

	/**
	 * @param itemName
	 * @return true if the menu item is checked, false if not
	 */
	@Override
	public boolean isMenuItemChecked(final String itemName)
	{
		return ContextMenuCommands.isMenuItemChecked(itemName);
	}

	/**
	 * Dismisses the current visible context menu
	 */
	@Override
	public void dismissMenu()
	{
		ContextMenuCommands.dismissMenu();
	}

	/**
	 * @return true if the context menu is visible, false if not
	 */
	@Override
	public boolean isVisible()
	{
		return ContextMenuCommands.isContextMenuVisible();
	}

	@Override
	public List<String> getAllCheckedMenuItems()
	{
		return ContextMenuCommands.getAllCheckedMenuItems();
	}

	@Override
	public void waitForMenuItemToBePresent(final String contextMenuItemName)
	{
		throw new NotImplementedException("waitForMenuItemToBePresent not yet implemented");

	}

	@Override
	public void waitForMenuToBeVisible()
	{
		throw new NotImplementedException("waitForMenuToBeVisible not yet implemented");

	}
}
