/*
 * Drives the main window's single context menu through one shared ContextMenu handle: queries read
 * item names and their checked and enabled flags, and actions select items. selectMenuItem runs
 * three steps in order: poll briefly for presence, check the item is enabled, then select it. The
 * handle is built when the class loads, using DesktopBasics.getCommandDispatcher(), so
 * DesktopBasics.setupDependencies must already have run or class initialisation fails.
 */
package com.elverel.test.desktop;

import com.elverel.presModel.generatedObjs.UIAutomationCommandStatus;
import com.elverel.presModel.generatedObjs.UIAutomationComponentInfoPresModel;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.desktop.desktopUILib.uicmd.UICommandException;
import com.elverel.test.desktop.desktopUILib.widgets.ContextMenu;
import com.elverel.test.desktop.exceptions.MenuItemNotPresentException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContextMenuCommands
{
    private final static String WINDOW_NAME = "TMainWindow";
    /**
     * One instance serves every method for the life of the class, and the window name is passed as
     * both the window and the component name.
     */
    private static ContextMenu s_contextMenu =
        new ContextMenu(WINDOW_NAME, WINDOW_NAME, DesktopBasics.getCommandDispatcher());

    /**
     * Tries up to maxRetries (3) times and sleeps 250 ms after each miss, so a missing item costs
     * about 750 ms plus three state queries before MenuItemNotPresentException is thrown. An
     * interrupt is swallowed and the loop moves on to the next try.
     */
    private static void ensureMenuIsPresent(String contextMenuItemName)
    {
        int maxRetries = 3;
        int retryCounter = 1;

        while ( retryCounter <= maxRetries )
        {
            // if item is found early exit, exit out of loop.
            if ( isMenuItemPresent(contextMenuItemName) )
            {
                return;
            }
            else
            {
                try
                {
                    Thread.sleep(250);
                } catch ( InterruptedException e )
                {
                    // Do nothing, but retry.
                }
            }

            retryCounter += 1;
        }

        throw new MenuItemNotPresentException("Item not found: " + contextMenuItemName);
    }

    private static void ensureMenuIsEnabled(String contextMenuItemName)
    {
        if ( isMenuItemDisabled(contextMenuItemName) )
        {
            throw new IllegalStateException("Item is found but disabled: " + contextMenuItemName);
        }
    }

    private static Stream<UIAutomationComponentInfoPresModel> getMenuItemsAsStream()
    {
        return Arrays.stream(s_contextMenu.getSubMenusWithState(""));
    }

    /**
     * Visibility is inferred from whether the sub-menu query succeeds: a UICommandException means
     * no menu, while any other exception still propagates.
     */
    public static boolean isContextMenuVisible()
    {
        boolean result = false;
        try
        {
            s_contextMenu.getSubMenusWithState("");
            result = true;
        }
        catch (UICommandException ex)
        {
            result = false;
        }

        return result;
    }

    /**
     * isMenuItemDisabled also runs the presence poll, so presence is checked twice before the item
     * is selected.
     */
    public static void selectMenuItem(String itemName)
    {
        ensureMenuIsPresent(itemName);
        ensureMenuIsEnabled(itemName);
        s_contextMenu.selectItem(itemName);
    }

    /**
     * Unlike selectMenuItem, this selects the name directly, with no presence or enabled check.
     */
    public static void expandTopMenuItem(String menuName)
    {
        s_contextMenu.selectItem(menuName);
    }

    /**
     * An item counts as present only when its state query returns success status. A failed status
     * and a UICommandException both give false, so a missing item never makes this throw.
     */
    public static boolean isMenuItemPresent(String contextMenuItemName)
    {
        boolean result = false;

        try
        {
            UIAutomationPresModel presModel = s_contextMenu.getMenuState(contextMenuItemName);
            result = (presModel.commandStatus == UIAutomationCommandStatus.success);
        }
        catch (UICommandException ex)
        {
            result = false;
        }

        return result;
    }

    public static boolean isMenuItemChecked(String contextMenuItemName)
    {
        ensureMenuIsPresent(contextMenuItemName);
        UIAutomationPresModel presModel = s_contextMenu.getMenuState(contextMenuItemName);
        return presModel.isChecked;
    }

    public static void dismissMenu()
    {
        if ( isContextMenuVisible() )
        {
            s_contextMenu.dismissMenu();
        }
    }

    public static boolean isMenuItemDisabled(String contextMenuItemName)
    {
        // Returns the opposite of the item's enabled status.
        ensureMenuIsPresent(contextMenuItemName);
        UIAutomationPresModel presModel = s_contextMenu.getMenuState(contextMenuItemName);
        return !presModel.isEnabled;
    }

    public static int getNumberOfMenuItems()
    {
        return getMenuItemsAsStream().toArray().length;
    }

    public static List<String> getMenuItemList()
    {
        return getMenuItemsAsStream()
            .map(p -> p.componentName)
            .collect(Collectors.toList());
    }

    /**
     * Matching is a case-sensitive substring test and takes the first item in the order the menu
     * reports them. For example, "Copy" picks "Copy Image" if that item is listed first. The full
     * name found then goes through selectMenuItem's checks.
     */
    public static void clickMenuItemContaining(String partialName)
    {
        String foundName = getMenuItemsAsStream()
            .filter(p -> p.componentName.contains(partialName))
            .findFirst()
            .orElseThrow(() -> new MenuItemNotPresentException("No menu item found containing: " + partialName))
            .componentName;
        selectMenuItem(foundName);
    }

    /**
     * Checked flags come from the single bulk sub-menu query, not from a getMenuState call per
     * item.
     */
    public static List<String> getAllCheckedMenuItems()
    {
        return getMenuItemsAsStream()
            .filter(p -> p.isChecked)
            .map(p -> p.componentName)
            .collect(Collectors.toList());
    }
}
