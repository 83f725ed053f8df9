/*
 * Drives the data preview settings menu, a ListMenuWidget named "dg-change-dt-context-menu". Items
 * are addressed by id: an Options value's toString gives the id suffix, getLocatorById prefixes it
 * with the menu name, and the inherited item lookups use that selector. selectOption waits for
 * server commands and content readiness after its click, so callers can read the results straight
 * away. isVisible is a static, non-waiting probe, while getInstance blocks until the menu shows.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataPreviewSettingsContextMenu extends ListMenuWidget
{
    private static final String CONTEXT_MENU_NAME = "dg-change-dt-context-menu";

    /**
     * Prefix match on data-tb-test-id; for SHOW_ALIASES the selector becomes
     * [data-tb-test-id^='dg-change-dt-context-menu-show-aliases'].
     */
    private static final String MENU_ITEM_FORMAT_STRING = "[data-tb-test-id^='%s-%s']";

    /**
     * Suffix match, so the menu root is any element whose test id ends in
     * dg-change-dt-context-menu-ListMenu.
     */
    public static final String LOCATOR_CONTEXT_MENU = String.format("[data-tb-test-id$='%s-ListMenu']", CONTEXT_MENU_NAME);

    public enum ShowOptions
    {
        SHOW_HIDDEN_FIELDS("dg-change-dt-context-menu-show-hidden-fields"),
        SHOW_ALIASES("dg-change-dt-context-menu-show-aliases");

        private String m_name;

        private ShowOptions(String name)
        {
            m_name = name;
        }

        @Override
        public String toString()
        {
            return m_name;
        }
    }

    /**
     * Item ids for this menu, with sort entries flagged apart from the show toggles; the PER_TABLE
     * ids are the plain sort name plus "-table".
     */
    public enum Options
    {
        SHOW_HIDDEN_FIELDS("show-hidden-fields", false),
        SHOW_ALIASES("show-aliases", false),
        DATA_SOURCE_ORDER(StringConstants.DataGridToolbarSortOrder.DATA_SOURCE_ORDER, true),
        A_TO_Z_ASCENDING(StringConstants.DataGridToolbarSortOrder.A_TO_Z_ASCENDING, true),
        Z_TO_A_DESCENDING(StringConstants.DataGridToolbarSortOrder.Z_TO_A_DESCENDING, true),
        A_TO_Z_ASCENDING_PER_TABLE(StringConstants.DataGridToolbarSortOrder.A_TO_Z_ASCENDING + "-table", true),
        Z_TO_A_DESCENDING_PER_TABLE(StringConstants.DataGridToolbarSortOrder.Z_TO_A_DESCENDING + "-table", true);

        private String m_name;
        private boolean m_isSortOption;

        private Options(String name, boolean isSort)
        {
            m_name = name;
            m_isSortOption = isSort;
        }

        @Override
        public String toString()
        {
             // Lowercases the name and turns each space into a hyphen, so a name "Foo Bar" becomes
             // "foo-bar"; names already in that form pass through unchanged.
             return m_name.toLowerCase().replace(" ","-");
        }

        public boolean isSortOption()
        {
            return m_isSortOption;
        }
    }

    // This validation of the context menu works a bit differently than the other context menus.
    // getInstance() should be run before performing any other actions with this context menu.
    private static By s_dataPreviewHeaderContextMenu = By.cssSelector(DataPreviewSettingsContextMenu.LOCATOR_CONTEXT_MENU);

    public DataPreviewSettingsContextMenu()
    {
        super(CONTEXT_MENU_NAME);
    }

    public static DataPreviewSettingsContextMenu getInstance()
    {
        // Waits up to 15 seconds for the menu to be visible and throws TimeoutException otherwise.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOfElementLocated(s_dataPreviewHeaderContextMenu));
        return new DataPreviewSettingsContextMenu();
    }

    public static boolean isVisible()
    {
        // findElements returns an empty list instead of throwing, so this checks DOM presence at
        // once, without waiting and without checking visibility.
        return WebDriverInstance.getDriver().findElements(s_dataPreviewHeaderContextMenu).size() > 0;
    }

    /**
     * True only when the counts match and every menu item contains at least one expected string.
     * Example: items "Show hidden fields" and "Show aliases" with expected ["hidden", "aliases"]
     * pass, while expected ["hidden"] fails on count. Matching is case-sensitive, and one expected
     * string may satisfy several items.
     */
    public boolean verifyOptions(List<String> expectedOptions)
    {
        List<String> menuItems = getItemNames();
        if (expectedOptions.size() != menuItems.size())
        {
            return false;
        }

        for (String item : menuItems)
        {
            if (!expectedOptions.stream().anyMatch(e -> item.contains(e)))
            {
                return false;
            }
        }
        return true;
    }

    public boolean isOptionDisplayed(Options optionToVerify)
    {
        return isElementDisplayed(getItemByID(optionToVerify.toString()));
    }

    protected By getLocatorById(String itemId)
    {
        return By.cssSelector(String.format(MENU_ITEM_FORMAT_STRING, CONTEXT_MENU_NAME, itemId));
    }

    public boolean isOptionSelected(Options optionToVerify)
    {
        WebElement optionToInspect = getItemByID(optionToVerify.toString());

        // The null check comes first so a missing aria-checked attribute gives false instead of a
        // NullPointerException; only the exact value "true" counts as selected.
        return isElementDisplayed(optionToInspect) && optionToInspect.getAttribute("aria-checked") != null && optionToInspect.getAttribute("aria-checked").equals(Boolean.toString(true));
    }

    public DataPreviewSettingsContextMenu selectOption(Options optionToSelect)
    {
        selectItem(optionToSelect.toString());
        // Both waits run in this order after the click, so later reads see the state once server
        // commands finish and content is ready.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }
}
