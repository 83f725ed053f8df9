package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.DropdownButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * This class represents a DropdownWithFlyoutMenu control class where you can choose from different
 * categories of an item (such as "Market Segment", "Region", etc.) and click on a specific item
 * (such as "Consumer", "West", etc.) in order to select one. It supports up to two levels of
 * flyout menus.
 */
public class DropdownWithFlyoutMenus extends DropdownButtonWidget<ListMenuWidget> {

    public DropdownWithFlyoutMenus(WebElement element) {
        super(element);
    }

    /**
     * Waits until exactly the given number of list menu flyouts is present.
     */
    private void waitUntilNumberOfFlyoutsDisplayed(Integer number) {
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(15))
            .pollingEvery(Duration.ofMillis(1));
        wait.until(ExpectedConditions.numberOfElementsToBe(ListMenuWidget.LOCATOR, number));
    }

    /**
     * The second flyout is taken as the one at index 1 in document order.
     */
    private ListMenuWidget getSecondFlyout() {
        List<WebElement> flyoutMenus = WebDriverInstance.getDriver().findElements(ListMenuWidget.LOCATOR);
        if (flyoutMenus.size() < 2) {
            throw new IllegalStateException("Two flyouts don't exist");
        }

        WebElement element = flyoutMenus.get(1);
        return new ListMenuWidget(element);
    }

    /**
     * Selects given item from the dropdown's submenu.
     */
    public DropdownWithFlyoutMenus selectItemFromFlyoutMenu(String selection) {
        open();
        // Makes sure exactly one flyout is open before selecting, so getContent targets that one.
        waitUntilNumberOfFlyoutsDisplayed(1);
        getContent().selectFromListMenu(selection);

        return this;
    }

    public DropdownWithFlyoutMenus selectItemFromFlyoutMenu(String dataSource, String selection) {
        selectItemFromFlyoutMenu(dataSource);
        // Picking the category opens a second flyout, which must appear before its item is chosen.
        waitUntilNumberOfFlyoutsDisplayed(2);
        getSecondFlyout().selectFromListMenu(selection);

        return this;
    }
}
