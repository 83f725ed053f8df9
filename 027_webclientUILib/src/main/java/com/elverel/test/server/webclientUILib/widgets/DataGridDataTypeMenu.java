/*
 * Models the data grid's data-type dropdown menu as a list menu identified by
 * "dg-change-dt-context-menu". getInstance waits up to 15 seconds for the menu to become visible
 * and only then builds the object. Each option is looked up by putting its enum string into a
 * data-type attribute selector through getLocatorById. selectOption selects the item, then waits
 * for server commands and content to finish, so callers see the updated grid.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataGridDataTypeMenu extends ListMenuWidget {

    private static final String DATA_TYPE_MENU_NAME = "dg-change-dt-context-menu";
    /**
     * The $= operator matches by suffix, so any element whose test id ends in
     * "dg-change-dt-context-menu-ListMenu" is found, whatever prefix it carries.
     */
    public static final String LOCATOR
            = String.format("[data-tb-test-id$='%s-ListMenu']", DATA_TYPE_MENU_NAME);
    /**
     * The *= operator matches a substring, and the quoted value adds literal double quotes around
     * the item id.
     */
    private static final String MENU_ITEM_FORMAT_STRING = "[data-tb-test-id*='data-type=\"%s\"']";
    private static By s_dataTypeMenu = By.cssSelector(LOCATOR);

    public enum Options {
        NUMBER_DECIMAL(StringConstants.DataGridToolbarDataType.NUMBER_DECIMAL),
        NUMBER_WHOLE(StringConstants.DataGridToolbarDataType.NUMBER_WHOLE),
        /**
         * Each "&amp;&amp;" sequence in the localized string is replaced with a single "&" before
         * the value is stored.
         */
        DATE_AND_TIME(StringConstants.DataGridToolbarDataType.DATE_AND_TIME.replace("&amp;&amp;", "&")),
        DATE("date"),
        STRING(StringConstants.DataGridToolbarDataType.STRING),
        SPATIAL("spatial"),
        BOOLEAN(StringConstants.DataGridToolbarDataType.BOOLEAN),
        DEFAULT("unknown");

        private String m_name;
        Options(String name) {
            m_name = name;
        }

        /**
         * Every use in this file passes this string as the item id or as the text to compare.
         */
        public String toString() {
            return m_name;
        }
    }

    @TabFindBy(dataTbTestId = DATA_TYPE_MENU_NAME + "-TextMenuItem") //dg-change-dt-context-menu-TextMenuItem
    private List<WebElement> m_dataTypeTextMenuItems;

    public DataGridDataTypeMenu() {
        super(DATA_TYPE_MENU_NAME);
    }

    public static DataGridDataTypeMenu getInstance() {
        // If the menu never appears, the wait throws a TimeoutException, so the menu must be
        // opened before this is called.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOfElementLocated(s_dataTypeMenu));
        return new DataGridDataTypeMenu();
    }

    public static boolean isVisible() {
        // findElements returns an empty list instead of throwing, so this checks without waiting.
        return WebDriverInstance.getDriver().findElements(s_dataTypeMenu).size() > 0;
    }

    /**
     * Sizes must match, then each menu item must contain some expected string, in any order. With
     * expected ["Number", "String"] and items ["Number (decimal)", "Number (whole)"], both items
     * contain "Number", so the result is true.
     */
    public boolean verifyOptions(List<String> expectedOptions) {
        
        List<String> menuItems = getItemNames();
        if (expectedOptions.size() != menuItems.size()) {
            return false;
        }
        
        for (String i : menuItems) {
            if (!(expectedOptions.stream().anyMatch(e -> (i.contains(e))))) {
                return false;
            }
        }
        
        return true;
    }

    public boolean verifyOptionExists(Options optionToVerify) {
        // The item is located with the same data-type selector that getLocatorById builds.
        return isElementDisplayed(getItemByID(optionToVerify.toString()));
    }
    
    public List<WebElement> getItems() {
        return m_dataTypeTextMenuItems;
    }

    // <editor-fold defaultstate="collapsed" desc="Implementation of abstracts">
    @Override
    protected By getLocatorById(String itemId) {
        return By.cssSelector(String.format(MENU_ITEM_FORMAT_STRING, itemId));
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Menu Item selections">

    /**
     * Selects the specified option.
     *
     * @param optionToSelect A Options enum containing the option to select.
     * @return The current DataGridDataTypeMenu instance.
     */
    
    public DataGridDataTypeMenu selectOption(Options optionToSelect) {

        selectItem(optionToSelect.toString());

        // Both waits run after the click, so a caller that chains on the returned menu sees
        // settled server state.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();

        return this;
    }

    
    // Verifies that an option in the datagrid header's data type dropdown has been selected
    // by examining the text of the option: a selected option carries a prefix before
    // the option text, so its text ends with, but does not start with, the expected text.
    public boolean isOptionSelected(Options optionToVerify) {
        String selectedOptionText = getItemByID(optionToVerify.toString()).getText();
        // With option text "String", the text "xString" passes, while "String" fails because it
        // starts with the option text.
        return (!selectedOptionText.startsWith(optionToVerify.toString()) && selectedOptionText.endsWith(optionToVerify.toString()));
    }

    // </editor-fold>
}
