package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Action class for the classic quick filter in tabmenu-modern
 */
public class LegacyCategoricalQuickFilterDropdown extends LegacyCategoricalQuickFilter {
    /**
     * The dropdown root is looked up once at construction, so the dropdown must already be open
     * when this class is created.
     */
    private static final By S_LOCATOR = By.className("tabMenuComboDropdownTheme");

    private static final String FILTER_ITEM_CLASS = "FIItem";

    @FindBy(className = FILTER_ITEM_CLASS)
    private List<WebElement> m_listItems;

    @FindBy(className = "QueryBox")
    private WebElement m_queryBox;

    private By m_searchClearButton = By.className("wcSearchX");

    private By m_checkBoxSvgLocator = By.className("fakeCheckBox");
    private By m_radioSvgLocator = By.className("fakeRadio");
    private By m_checkBoxLabelLocator = By.tagName("a");

    /**
     * Throws if the dropdown is not in the DOM yet; call after the menu has been opened.
     */
    public LegacyCategoricalQuickFilterDropdown() {
        super(WebDriverInstance.getDriver().findElement(S_LOCATOR));
    }

    /**
     * Search for a given string
     *
     * @param query
     *            - search string
     */
    public LegacyCategoricalQuickFilterDropdown searchToFilterFromDropdown(String query) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_queryBox));
        wait.until(ExpectedConditions.elementToBeClickable(m_queryBox));
        // The first item is captured before typing so its staleness can prove the list was rebuilt
        // for the query; with an empty list this times out instead.
        WebElement listItem = getListItemAtIndex(0);
        m_queryBox.sendKeys(query);
        // Waiting on staleness rather than a fixed delay keeps callers from reading items of the
        // unfiltered list.
        wait.until(ExpectedConditions.stalenessOf(listItem));
        return this;
    }

    /**
     * Remove the search term in the search box
     */
    @Override
    public LegacyCategoricalQuickFilterDropdown clearSearch() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        WebElement searchX = findElement(m_searchClearButton);
        // Captured before the click for the same staleness check; items found after the click
        // would already be the new ones.
        WebElement listItem = getListItemAtIndex(0);
        wait.until(ExpectedConditions.visibilityOf(searchX));
        clickOrTap(searchX);
        wait.until(ExpectedConditions.stalenessOf(listItem));
        // Staleness only shows the old list is gone, so this waits until the rebuilt list has
        // items again.
        wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.className(FILTER_ITEM_CLASS)));
        // Server-side filtering may still be running after the list redraws.
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Returns true if the label of the list item at given index is struck
     * through
     */
    @Override
    public boolean isListItemDisplayingStrikethrough(int index) {
        WebElement listItem = getListItemAtIndex(index);
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(listItem));
        // The strikethrough style is read from the anchor label, not the item container, so the
        // container's own style is not consulted.
        return listItem.findElement(m_checkBoxLabelLocator).getCssValue("text-decoration").contains("line-through");
    }

    /**
     * Click on apply button
     */
    @Override
    public void clickOnApplyButton() {
        clickOrTap(findElement(m_applyButton));
    }

    /**
     * Click on cancel button
     */
    @Override
    public void clickOnCancelButton() {
        clickOrTap(findElement(m_cancelButton));
    }

    /**
     * Returns true if list item at given index has been checked
     *
     * @param index
     *            - List item index
     */
    @Override
    public boolean isListItemChecked(int index) {
        return isElementChecked(getListItemAtIndex(index));
    }

    /**
     * Check if list item at given index has focus
     *
     * @param position
     *            - List item index
     */
    public boolean isFocusOnFilterItem(int position) {
        return isFocusOnItemInList(m_listItems, position);
    }

    /**
     * Check if search box has focus
     */
    @Override
    public boolean isFocusOnSearchBox() {
        return getActiveElement().equals(m_queryBox);
    }

    /**
     * Returns a search box attribute for the given attribute name
     *
     * @param attr
     *            - attribute name
     */
    public String getSearchBoxAttribute(String attr) {
        return m_queryBox.getAttribute(attr);
    }

    /**
     * Get number of checked items
     */
    @Override
    public int getNumberOfCheckedItems() {
        // Counts checked items across the whole widget scope, not only those held in the item
        // list.
        return findElements(By.className("FIChecked")).size();
    }

    /**
     * Get total number of items in the list, whether checked or not
     */
    @Override
    public int getTotalNumberOfListItems() {
        return m_listItems.size();
    }

    /**
     * Wait for the dropdown to dismiss with a short timeout
     */
    public void waitForDropdownToDisappear() {
        // A fixed five-second timeout with 20 ms polling, separate from the shared wait object,
        // keeps dismissal checks short.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(20));
        // Times out with an exception if the dropdown stays displayed after five seconds.
        wait.until(d -> !isElementDisplayed());
    }

    /**
     * Wait for the dropdown to appear with a short timeout
     */
    public LegacyCategoricalQuickFilterDropdown waitForDropdownToAppear() {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> isElementDisplayed());
        return this;
    }

    /**
     * Returns a unique items attribute from the list
     *
     * @param attr
     *            - required attribute
     */
    @Override
    public String getUniqueItemsAttribute(String attr) {
        return getUniqueItemsContainer().getAttribute(attr);
    }

    /**
     * Reads the aria-multiselectable attribute of the unique items container
     *
     * @return true if the attribute is set to true
     */
    @Override
    public boolean isUniqueItemsAriaMultiselectable() {
        return Boolean.parseBoolean(getUniqueItemsContainer().getAttribute("aria-multiselectable"));
    }

    private WebElement getUniqueItemsContainer() {
        // The attributes live on the first div inside the container, not on the container itself.
        return findElement(m_uniqueItemsContainer).findElement(By.tagName("div"));
    }

    /**
     * Returns true if list item is checked
     *
     * @param element
     *            list item to check
     */
    private boolean isElementChecked(WebElement element) {
        // Hidden items would report a stale class state, so visibility is awaited first.
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(element));
        return PageObjectUtilities.hasClass(element, "FIChecked");
    }

    /**
     * Returns the list item of CRF item for given index. will throw a timeout
     * exception if the list item at given index does not exist
     *
     * @param index
     *            - index of the list item
     */
    private WebElement getListItemAtIndex(final int index) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        // The condition is size greater than index, so index 2 needs at least 3 items; a negative
        // index passes at once and then fails in get.
        wait.until((d) -> m_listItems.size() > index);
        // The list proxy is queried again here, so a rebuild between the wait and this call can
        // still yield a different element.
        return m_listItems.get(index);
    }

    /**
     * Get list item label for a given index
     *
     * @param index
     *            index of the list item
     */
    @Override
    public String getListItemTextAtIndex(int index) {
        return getListItemAtIndex(index).findElement(m_checkBoxLabelLocator).getText();
    }

}
