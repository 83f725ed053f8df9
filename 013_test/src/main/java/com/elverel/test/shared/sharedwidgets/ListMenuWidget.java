package com.elverel.test.shared.sharedwidgets;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * A list menu.
 */
public class ListMenuWidget extends Control {

    /** Locator suffix for list menu, attached to the actual list menu name. */
    public static final String LOCATOR_SUFFIX = "-ListMenu";

    /** A By that matches the list menu itself but not any of its descendants. */
    public static final By LOCATOR = TabBy.dataTbTestId(LOCATOR_SUFFIX, CssMatchType.ENDS_WITH);

    /**
     * Formats as, e.g., "[data-tb-test-id$='Sort-ListMenu']" for the name "Sort".
     */
    public static final String MENU_LOCATOR_FORMAT_STRING = "[data-tb-test-id$='%s" + LOCATOR_SUFFIX + "']";

    /**
     * With an empty id this becomes "[data-tb-test-id$='-MenuItem']", which matches every item;
     * getItems relies on that.
     */
    private static final String MENU_ITEM_FORMAT_STRING = "[data-tb-test-id$='%s-MenuItem']";

    // The tooltip is read from the title attribute of the item's text element.
    private static final String MENU_ITEM_TOOLTIP_SELECTOR = "[data-tb-test-id$='%s-TextMenuItem']";

    public ListMenuWidget(final WebElement element) {
        super(element);
    }

    public ListMenuWidget(final String listMenuName) {
        super(By.cssSelector(String.format(MENU_LOCATOR_FORMAT_STRING, listMenuName)));
    }

    /**
     * Gets the list menu item.
     *
     * @param itemId the item name.
     * @return the list menu item.
     */
    public WebElement getItemByID(final String itemId) {
        return findElement(getLocatorById(itemId));
    }

    /**
     * Select the list menu item.
     *
     * @param itemId the item name.
     * @return this, for chaining.
     */
    public ListMenuWidget selectItem(final String itemId) {
        final WebElement item = getItemByID(itemId);
        return selectItem(item);
    }

    /**
     * Selects the list menu item with the given test anchor.
     *
     * @param testId the test ID.
     * @return this, for chaining.
     */
    public ListMenuWidget selectItemByTestId(final String testId) {
        final WebElement item = findElement(TabBy.dataTbTestId(testId));
        return selectItem(item);
    }

    /**
     * Selects the list menu item at the given index.
     * 
     * @param itemIndex the item index.
     * @return this, for chaining.
     */
    public ListMenuWidget selectItemAtIndex(final int itemIndex) {
        // Item index order follows document order from findElements; an index out of range throws
        // IndexOutOfBoundsException.
        final WebElement item = getItems().get(itemIndex);
        return selectItem(item);
    }

    /**
     * Hovers over the menu and click the list menu item at the given index.
     * 
     * @param itemIndex the item index.
     * @return this, for chaining.
     */
    public ListMenuWidget hoverAndClickItemAtIndex(final int itemIndex) {
        final WebElement item = getItems().get(itemIndex);
        // make sure the element is clickable.
        PageObjectUtilities.waitForElementClickable(item);
        // Hovers over the first item before clicking the target, pausing 1 second, so hover-driven
        // menu state settles before the click.
        final WebElement currentValueItem = getItems().get(0);
        moveToItem(currentValueItem);
        return selectItem(item);
    }

    protected ListMenuWidget selectItem(WebElement menu) {
        PageObjectUtilities.scrollElementView(menu);
        clickOrTap(menu);
        return this;
    }

    private ListMenuWidget moveToItem(WebElement menu) {
        PageObjectUtilities.scrollElementView(menu);
        final Actions action = new Actions(getDriver());
        // The 1000 ms pause keeps the pointer on the item long enough for hover effects to apply.
        action.moveToElement(menu).pause(1000).perform();
        return this;
    }

    /**
     * Click the list menu item.
     *
     * @param itemId the item name.
     * @return this, for chaining.
     */
    public ListMenuWidget clickItem(final String itemId) {
        final WebElement menu = getItemByID(itemId);
        PageObjectUtilities.scrollElementView(menu);
        // Focuses the item before the native click, and does not use clickOrTap as selectItem
        // does.
        sendFocusToElement(menu);
        menu.click();
        return this;
    }

    /**
     * @param itemID the item name to examine.
     * @return this, for chaining.
     */
    public ListMenuWidget waitForItemToBeEnabled(final String itemID) {
        PageObjectUtilities.getHighResolutionWaitObject()
                .until((WebDriver d) -> isItemEnabled(itemID));
        return this;
    }

    /**
     * Does the menu item with the given ID exist.
     *
     * @param itemId the item name to examine.
     * @return whether any matching menu item exists.
     */
    public boolean isItemDisplayed(final String itemId) {
        // Uses findElements so that a missing item returns false instead of throwing.
        return findElements(getLocatorById(itemId)).size() > 0;
    }

    /**
     * Verify whether the item is enabled.
     *
     * @param itemId the item name to examine.
     * @return whether the item is enabled.
     */
    public boolean isItemEnabled(final String itemId) {
        final WebElement menuItem = findElement(getLocatorById(itemId));
        final String disabledAttribute = menuItem.getAttribute("disabled");
        // No disabled attribute means enabled.
        if (disabledAttribute == null) {
            return true;
        }
        // Only the exact value "true" counts as disabled here, unlike DropdownWidget.isEnabled,
        // which treats any value as disabled.
        return !disabledAttribute.equals("true");
    }

    /**
     * Verify the focus is on the item at {@code itemIndex}.
     *
     * @param itemIndex the item index.
     * @return isFocusOn true if the focus is on the item at {@code itemIndex}.
     */
    public boolean isFocusOnItem(final int itemIndex) {
        return isFocusOn(getItems().get(itemIndex));
    }

    /**
     * @return a copy of the names of the items in the list.
     */
    public List<String> getItemNames() {
        // Copied into a new ArrayList because Lists.transform returns a lazy view that would call
        // getText again on each access.
        return new ArrayList<String>(Lists.transform(getItems(), MENU_ITEM_TEXT_FUNCTION));
    }

    /**
     * @return all list menu items
     */
    public List<WebElement> getItems() {
        return findElements(getLocatorById(""));
    }

    public String getItemTooltip(final int itemIndex) {
        // The empty id matches any text child ending in "-TextMenuItem"; the first one inside the
        // chosen item supplies the title.
        final By childSelector = By.cssSelector(String.format(MENU_ITEM_TOOLTIP_SELECTOR, ""));
        final WebElement child = getItems().get(itemIndex).findElement(childSelector);
        return child.getAttribute("title");
    }

    /**
     * @param itemId the item name to examine.
     * @return the locator of the list menu item.
     */
    protected By getLocatorById(final String itemId) {
        return By.cssSelector(String.format(MENU_ITEM_FORMAT_STRING, itemId));
    }

    /**
     * Gets the item text from a list menu item's WebElement.
     */
    private static final Function<WebElement, String> MENU_ITEM_TEXT_FUNCTION = new Function<WebElement, String>() {
        @Override
        public String apply(final WebElement e) {
            return e.getText();
        }
    };

    public void selectFromListMenu(final String selection) {
        // An unknown selection gives -1, and get(-1) in hoverAndClickItemAtIndex then throws.
        final int selectionIndex = getItemNames().indexOf(selection);
        hoverAndClickItemAtIndex(selectionIndex);
    }
}
