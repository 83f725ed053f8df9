/*
 * Wraps the context menu of the data grid's column headers, whose items change with the column
 * clicked. Items are found by data-tb-test-id prefix built from the menu name and an option id,
 * and the Options values supply those ids. getInstance waits for the menu to become clickable
 * before constructing the wrapper. The verify methods inspect the open menu's items, and
 * selectOption picks one and waits for server work to finish. getCalcDialog follows Create into
 * its submenu to open the calculation dialog.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/*
 * This is a container for the data grid context menu.
 *
 * This is a dynamic menu that changes most of what is in it depending on the context.
 *
 * The list of all possible options is contained in Options.
 */
public class DataGridContextMenu extends ListMenuWidget {

    private static final String CONTEXT_MENU_NAME = "dg-context-menu";
    /**
     * The ^= prefix match means an item for HIDE is found by a test id starting with
     * dg-context-menu-tabdoc:hide-field, whatever follows it.
     */
    private static final String MENU_ITEM_FORMAT_STRING = "[data-tb-test-id^='%s-%s']";
    /**
     * Expands to a selector matching any test id that ends in dg-context-menu-ListMenu.
     */
    public static final String LOCATOR_CONTEXT_MENU = String.format("[data-tb-test-id$='%s-ListMenu']",
            CONTEXT_MENU_NAME);

    private static By s_dataGridContextMenu = By.cssSelector(LOCATOR_CONTEXT_MENU);

    public static final String DISABLED = "disabled";

    /**
     * Some ids are literal command names and others come from StringConstants; toString returns
     * the id used to locate or select the item.
     */
    public enum Options {
        DUPLICATE("tabdoc:duplicate-fields"),
        RENAME(StringConstants.DataTabHeaderMenuOptions.RENAME),
        RESET_FIELD_NAME("tabdoc:reset-fields-caption-check"),
        HIDE("tabdoc:hide-field"),
        ALIASES(StringConstants.DataTabHeaderMenuOptions.ALIASES),
        CONVERT_TO_DISCRETE(StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_DISCRETE),
        CONVERT_TO_DIMENSION(StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_DIMENSION),
        CONVERT_TO_CONTINUOUS(StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_CONTINUOUS),
        CONVERT_TO_MEASURE(StringConstants.DataTabHeaderMenuOptions.CONVERT_TO_MEASURE),
        CREATE(StringConstants.DataTabHeaderMenuOptions.CREATE),
        CHANGE_DATA_TYPE(StringConstants.DataTabHeaderMenuOptions.CHANGE_DATA_TYPE),
        CUSTOM_SPLIT("tabui:show-custom-split-dialog-ui"),
        SPLIT("tabui:split-field-ui"),
        GEOGRAPHIC_ROLE(StringConstants.DataTabHeaderMenuOptions.GEOGRAPHIC_ROLE),
        DESCRIBE("tabdoc:launch-hybrid-describe-field-dialog"),
        MERGE("tabdoc:connection-add-coalesce"),
        REMOVE_MERGE("tabdoc:connection-remove-coalesce"),
        PIVOT("tabdoc:connection-add-pivot"),
        REMOVE_PIVOT("tabdoc:connection-remove-pivot"),
        DEFAULT_AGGREGATION(StringConstants.DataTabHeaderMenuOptions.DEFAULT_AGGREGATION),
        ;

        private String m_name;

        private Options(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    public enum CreateSubmenuOptions {
        CALCULATED_FIELD(StringConstants.DataTabHeaderMenuOptions.CALCULATED_FIELD);

        private String m_name;

        private CreateSubmenuOptions(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    public DataGridContextMenu() {
        super(CONTEXT_MENU_NAME);
    }

    /**
     * Waits up to 15 seconds for the menu to become clickable and throws TimeoutException if it
     * never does.
     */
    public static DataGridContextMenu getInstance() {
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(ExpectedConditions.elementToBeClickable(s_dataGridContextMenu));
        return new DataGridContextMenu();
    }

    /**
     * Checks only that the menu is in the page, without waiting, so it returns false right after
     * opening if the menu has not rendered yet.
     */
    public static boolean isVisible() {
        return WebDriverInstance.getDriver().findElements(s_dataGridContextMenu).size() > 0;
    }

    /**
     * The counts must be equal, and then every menu item must contain at least one expected
     * string. Because one expected string may match several items, the check is not one-to-one.
     */
    public boolean verifyOptions(List<String> expectedOptions) {
        List<String> menuItems = getItemNames();
        if (expectedOptions.size() != menuItems.size()) {
            return false;
        }

        for (String item : menuItems) {
            if (!expectedOptions.stream().anyMatch(e -> item.contains(e))) {
                return false;
            }
        }
        return true;
    }

    public boolean verifyOptionExists(Options optionToVerify) {
        return isElementDisplayed(getItemByID(optionToVerify.toString()));
    }

    @Override
    protected By getLocatorById(String itemId) {
        return By.cssSelector(String.format(MENU_ITEM_FORMAT_STRING, CONTEXT_MENU_NAME, itemId));
    }

    public boolean verifyOptionDisabled(Options optionToVerify) {
        WebElement menu = getItemByID(optionToVerify.toString());
        // The null check stops equals from running on an item that has no disabled attribute; such
        // an item counts as enabled.
        return isElementDisplayed(menu) && (menu.getAttribute(DISABLED) != null)
                && (menu.getAttribute(DISABLED).equals(Boolean.toString(true)));
    }

    /**
     * Selects the option and waits for the resulting server commands to complete.
     * @param optionToSelect
     * @return this menu
     */
    public DataGridContextMenu selectOption(Options optionToSelect) {
        selectItem(optionToSelect.toString());
        // Waiting for both commands and content lets the caller read the grid straight after the
        // option has taken effect.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Selects the option without waiting for server commands, e.g. for options that
     * display a dialog that needs to be interacted with first.
     * @param optionToSelect
     * @return this menu
     */
    public DataGridContextMenu selectOptionDesktop(Options optionToSelect) {
        // Returns as soon as the item is clicked, leaving any dialog it opens for the caller to
        // handle.
        selectItem(optionToSelect.toString());
        return this;
    }

    private CalculationDialog m_calcDialog;

    public CalculationDialog getCalcDialog() {
        String createMenuItemText = Options.CREATE.toString();
        clickItem(createMenuItemText);
        // The submenu's name is the menu name joined by a hyphen to the Create item text, and the
        // submenu is located through that name.
        ListMenuWidget sharedWidgetMenu = new ListMenuWidget(
                String.format("%s-%s", CONTEXT_MENU_NAME, createMenuItemText));
        // The screenshot is taken while the Create submenu is still open, before Calculated Field
        // is clicked.
        ScreenshotTestRule.captureLocalizationScreenshot();
        sharedWidgetMenu.clickItem(CreateSubmenuOptions.CALCULATED_FIELD.toString());
        // The dialog is kept in m_calcDialog, and the value returned is whatever
        // waitForDialogToAppear yields.
        m_calcDialog = new CalculationDialog();
        return m_calcDialog.waitForDialogToAppear();
    }

    /**
     * Opens the dialog through getCalcDialog, so this menu must be open with Create available
     * before the call.
     */
    public CalculationDialog getOpenCalcDialogWithFlyoutExpanded() {
        CalculationDialog calcDialog = getCalcDialog();
        calcDialog.showFlyout();
        return calcDialog;
    }
}
