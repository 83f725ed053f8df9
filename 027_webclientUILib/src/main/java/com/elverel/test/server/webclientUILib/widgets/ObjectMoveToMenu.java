package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/** The opened hybrid object pill right click > Move To menu
 */
public class ObjectMoveToMenu extends ListMenuWidget
{
    /**
     * The $= suffix match is used because the test ID may carry a prefix.
     */
    public static final By LOCATOR = By.cssSelector("[data-tb-test-id$='hybrid-ui-menu-Move To-ListMenu']");

    // Move To menu id
    private static final String MOVE_TO_MENU_NAME = "hybrid-ui-menu-Move To";

    //table.name - 'Orders_Copy_1_Copy' in the example below
    // <li class="Widget__listMenuItem__ci5yt0" data-tb-test-id="hybrid-ui-menu-Move To-TextMenuItem_7725650" data-editable="false"
    // role="menuitem" tabindex="0" aria-selected="false">
    // <div class="Widget__listMenuItemText__dBFJU9" data-editable="false" data-tb-test-id="hybrid-ui-menu-Move To-TextMenuItem"
    // data-tb-test-metatags="name||Orders_Copy_1_Copy">Orders_Copy_1_Copy</div>
    // </li>
    private static final String MENU_ITEM_STRING_TMPL = "[data-tb-test-id^='hybrid-ui-menu-Move To-%s']";

    private static final String HYBRID_TEXT_MENU_ITEM = MOVE_TO_MENU_NAME + "-TextMenuItem";

    @TabFindBy(dataTbTestId = HYBRID_TEXT_MENU_ITEM)
    private List<WebElement> m_moveToTableOptions;

    /**
     * Constructs the Move To menu.
     *
     */
    ObjectMoveToMenu()
    {
        super(MOVE_TO_MENU_NAME);
    }

    /**
     *
     * @return - returns the opened ObjectMoveToMenu
     */
    public static ObjectMoveToMenu getInstance()
    {
        return new ObjectMoveToMenu();
    }

    public ObjectMoveToMenu selectOption(final String optionToSelect)
    {
        //this will wait until the menu options are displayed.
        final By loc = By.cssSelector("[data-tb-test-id='" + HYBRID_TEXT_MENU_ITEM + "']");

        final FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(100));

        // Only presence is awaited, not visibility, before selectItem runs; throws
        // TimeoutException after 10 s.
        wait.until(ExpectedConditions.presenceOfElementLocated(loc));

        selectItem(optionToSelect);

        return this;
    }

    // Called from a helper in the base class.
    protected By getLocatorById(String tableName)
    {
        return By.cssSelector(String.format(MENU_ITEM_STRING_TMPL, tableName));
    }

    public boolean isOptionDisplayed(String tableName)
    {
        return isItemDisplayed(tableName);
    }

    public List<String> getMoveToOptions()
    {

        ArrayList<String> tableNames = new ArrayList<>();
        for(WebElement e : m_moveToTableOptions)
        {
            // getText returns an empty string for items that are not displayed.
            tableNames.add(e.getText());
        }

        return tableNames;
    }
}
