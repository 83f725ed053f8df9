/*
 * Page object for the context menu of a join pill, found by the suffix of its data-tb-test-id.
 * Each Options constant's toString gives the label text that selectItem, getItemByID and
 * isItemDisplayed look up. selectOption clicks a label, for most options waits for the server
 * command that option triggers, then runs a shared set of waits. The static lists hold expected
 * label sets per source kind for comparison with verifyOptions. getInstance waits for the menu to
 * be visible before building the object.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class JoinPillContextMenu extends ListMenuWidget
{
    private final static String PILL_MENU_NAME = "tabDataTabJoinPill";
    /**
     * Resolves to [data-tb-test-id$='tabDataTabJoinPill-ListMenu'], a suffix match, so any prefix
     * in front of the test id still matches.
     */
    public final static String LOCATOR = String.format("[data-tb-test-id$='%s-ListMenu']", PILL_MENU_NAME);
    /**
     * Attribute name read by verifyOptionDisabled. Its value must be the string "true" to count as
     * disabled.
     */
    public static final String  DISABLED = "disabled";
    private final static String CHECKED = "aria-checked";
    /**
     * Shared by getInstance and isVisible. The static By is built once from LOCATOR.
     */
    private static By s_pillContextMenu = By.cssSelector(LOCATOR);

    /**
     * Each constant overrides toString to return a label from StringConstants. That label, not
     * name(), is what the menu lookups match, so changing a constant's label changes which item is
     * clicked.
     */
    public enum Options
    {
        FIELD_NAME_IN_FIRST_ROW
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.FIELD_NAME_IN_FIRST_ROW;
            }
        },
        GENERATE_FIELD_NAMES_AUTOMATICALLY
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.GENERATE_FIELD_NAMES_AUTOMATICALLY;
            }
        },
        RESET_TABLE_NAME
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.RESET_TABLE_NAME;
            }
        },
        TEXT_FILE_PROPERTIES
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.TEXT_FILE_PROPERTIES;
            }
        },
        CONVERT_TO_UNION
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.CONVERT_TO_UNION;
            }
        },
        EDIT_UNION_SAMEPILL
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.EDIT_UNION_SAMEPILL;
            }
        },
        EDIT_UNION_DIFFPILL
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.EDIT_UNION_DIFFPILL;
            }
        },
        EDIT_CUSTOM_SQL_QUERY
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.EDIT_CUSTOM_SQL_QUERY;
            }
        },
        EDIT_FOUND_TABLE
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.EDIT_FOUND_TABLE;
            }
        },
        RESET_FOUND_TABLE
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.RESET_FOUND_TABLE;
            }
        },
        DUPLICATE
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.DUPLICATE;
            }
        },
        REMOVE
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.REMOVE;
            }
        },
        SELECT_SCHEMA_LEVEL
        {
            @Override
            public String toString()
            {
                return StringConstants.JoinPillContextMenuOptions.SELECT_SCHEMA_LEVEL;
            }
        };
    }
    /**
     * Built at class load from the toString labels, so they hold label text rather than constant
     * names. The order inside a list does not matter to verifyOptions, which checks only the count
     * and substring matches.
     */
    public static List<String> TEXT_OPTIONS = Arrays.asList(Options.FIELD_NAME_IN_FIRST_ROW.toString(),
                                                             Options.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString(),
                                                             Options.TEXT_FILE_PROPERTIES.toString(),
                                                             Options.CONVERT_TO_UNION.toString(),
                                                             Options.DUPLICATE.toString());

    /**
     * Differs from EXCEL_ROOT_OPTIONS only by including REMOVE. It also differs from TEXT_OPTIONS,
     * which has TEXT_FILE_PROPERTIES but no REMOVE.
     */
    public static List<String> EXCEL_OPTIONS = Arrays.asList(Options.FIELD_NAME_IN_FIRST_ROW.toString(),
                                                              Options.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString(),
                                                              Options.CONVERT_TO_UNION.toString(),
                                                              Options.DUPLICATE.toString(),
                                                              Options.REMOVE.toString());

    public static List<String> EXCEL_ROOT_OPTIONS = Arrays.asList(Options.FIELD_NAME_IN_FIRST_ROW.toString(),
                                                                  Options.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString(),
                                                                  Options.CONVERT_TO_UNION.toString(),
                                                                  Options.DUPLICATE.toString());

    public static List<String> EXCEL_WITH_UNION_OPTIONS = Arrays.asList(Options.FIELD_NAME_IN_FIRST_ROW.toString(),
                                                                        Options.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString(),
                                                                        Options.EDIT_UNION_DIFFPILL.toString());

    /**
     * The desktop variant below is this list plus REMOVE.
     */
    public static List<String> EXCEL_FOUND_TABLE_OPTIONS = Arrays.asList(Options.EDIT_FOUND_TABLE.toString(),
                                                                         Options.CONVERT_TO_UNION.toString(),
                                                                         Options.DUPLICATE.toString());

    public static List<String> EXCEL_FOUND_TABLE_OPTIONS_DESKTOP = Arrays.asList(Options.EDIT_FOUND_TABLE.toString(),
                                                                                 Options.CONVERT_TO_UNION.toString(),
                                                                                 Options.DUPLICATE.toString(),
                                                                                 Options.REMOVE.toString());

    public static List<String> RELATIONAL_OPTIONS = Arrays.asList(Options.CONVERT_TO_UNION.toString(),
                                                                Options.DUPLICATE.toString());

    public JoinPillContextMenu()
    {
        super(PILL_MENU_NAME);
    }

    /**
     * Get context menu for Join Pill
     * @return Join Pill context menu object
     */
    public static JoinPillContextMenu getInstance()
    {
        // Waits up to 15 seconds for the menu to be visible. If it never appears, the wait throws
        // a timeout instead of returning a menu.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(ExpectedConditions.visibilityOfElementLocated(s_pillContextMenu));
        return new JoinPillContextMenu();
    }

    public static boolean isVisible()
    {
        // Counts matching elements present in the DOM. A present but hidden menu still makes this
        // return true.
        return WebDriverInstance.getDriver().findElements(s_pillContextMenu).size() > 0;
    }

    public JoinPillContextMenu selectOption(Options optionToSelect)
    {
        // Options that change the connection wait for their own server command.
        // TEXT_FILE_PROPERTIES, EDIT_UNION_SAMEPILL and SELECT_SCHEMA_LEVEL are clicked with no
        // command wait. EDIT_FOUND_TABLE and RESET_FOUND_TABLE reach default, so nothing is
        // clicked for them.
        switch (optionToSelect)
        {
            case REMOVE:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.REMOVE.toString()),
                                                                DocCommands.connectionDeleteTable);
                break;
            case RESET_TABLE_NAME:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.RESET_TABLE_NAME.toString()),
                                                                DocCommands.connectionResetTableAlias);
                 break;
            // Both header-row options are expected to send the same toggle command, so each waits
            // for connectionToggleHasHeaderRow.
            case FIELD_NAME_IN_FIRST_ROW:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.FIELD_NAME_IN_FIRST_ROW.toString()),
                                                                DocCommands.connectionToggleHasHeaderRow);
                 break;
            case GENERATE_FIELD_NAMES_AUTOMATICALLY:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString()),
                                                                DocCommands.connectionToggleHasHeaderRow);
                break;
            case DUPLICATE:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.DUPLICATE.toString()),
                                                                DocCommands.connectionDuplicateRelation);
                break;
            case TEXT_FILE_PROPERTIES:
                selectItem(Options.TEXT_FILE_PROPERTIES.toString());
                break;
            case CONVERT_TO_UNION:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.CONVERT_TO_UNION.toString()),
                                                                DocCommands.connectionConvertToUnionAndEdit);
                break;
            case EDIT_UNION_SAMEPILL:
                selectItem(Options.EDIT_UNION_SAMEPILL.toString());
                break;
            case EDIT_UNION_DIFFPILL:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.EDIT_UNION_DIFFPILL.toString()),
                                                                DocCommands.connectionEditUnion);
                break;
            case EDIT_CUSTOM_SQL_QUERY:
                ServerCommandWrapper.runActionAndWaitForCommand(
                                                                () -> selectItem(Options.EDIT_CUSTOM_SQL_QUERY.toString()),
                                                                DocCommands.launchCustomSqlDialog);
                break;
            case SELECT_SCHEMA_LEVEL:
                selectItem(Options.SELECT_SCHEMA_LEVEL.toString());
                break;
            default:
                break;
        }

        // Runs after every branch, default included. The caller gets control only once commands
        // have completed, content reports ready and the loading glass pane is gone.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();

        return this;
    }

    /**
     * Sizes must match, and each shown item must contain at least one expected label as a
     * substring. Not every expected label has to be used. For example, expected ["X", "Z"] against
     * shown items ["X", "X2"] passes. Shown ["X", "Y"] against expected ["X", "X"] fails, because
     * "Y" contains neither.
     */
    public boolean verifyOptions(List<String> expectedOptions)
    {
        List<String> menuItems = this.getItemNames();
        if(expectedOptions.size() != menuItems.size())
            return false;
        for (String item : menuItems)
        {
            if(!expectedOptions.stream().anyMatch(e -> item.contains(e) ))
                return false;
        }
        return true;
    }

    public boolean verifyOptionExists(Options optionToVerify)
    {
        return isItemDisplayed(optionToVerify.toString());
    }

    /**
     * True only when the item is displayed and its disabled attribute is exactly "true". For
     * example, "false" or a missing attribute gives false.
     */
    public boolean verifyOptionDisabled(Options optionToVerify)
    {
        WebElement menu = getItemByID(optionToVerify.toString());
        return isElementDisplayed(menu) && menu.getAttribute(DISABLED) != null &&
               menu.getAttribute(DISABLED).equals(Boolean.toString(true));
    }

    /**
     * Reads aria-checked the same way. Only "true" counts, so a value such as "mixed" returns
     * false.
     */
    public boolean isOptionSelected(Options optionToVerify)
    {
        WebElement menu = getItemByID(optionToVerify.toString());
        return isElementDisplayed(menu) &&
               menu.getAttribute(CHECKED) != null &&
               menu.getAttribute(CHECKED).equals(Boolean.toString(true));
    }

    public void closeViaEscape()
    {
        // The Escape key goes to whatever element has focus, not to the menu element itself. The
        // loading pane wait then lets any resulting update finish.
        Actions action = new Actions(this.getDriver());
        action.sendKeys(Keys.ESCAPE).perform();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }
}
