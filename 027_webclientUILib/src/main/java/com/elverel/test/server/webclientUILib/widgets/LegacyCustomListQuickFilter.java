package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Action class for the custom list tabmenu dropdown
 */
public class LegacyCustomListQuickFilter extends LegacyQuickFilter {
    @FindBy(className = "CategoricalFilterBox")
    private WebElement m_customListFilter;

    @FindBy(className = "SearchBox")
    private WebElement m_searchBox;

    @FindBy(className = "QueryBox")
    private WebElement m_queryBox;

    @FindBy(className = "wcIconSearchAdd")
    private WebElement m_addButton;

    @FindBy(className = "wcSearchX")
    private WebElement m_clearButton;

    @FindBy(className = "FITypeInItem")
    private List<WebElement> m_listItems;

    private By m_removeItem = By.className("wcIconSearchRemove");

    private By m_searchResultsContainer = By.cssSelector(".dashboardSpacer .SearchResults");
    private By m_searchListItem = By.className("FIItem");

    private By m_searchButton = By.className("wcIconSearch");
    private By m_checkBox = By.className("fakeCheckBox");

    private By m_clearListButton = By.className("TIFButton");

    /**
     * Force expand quick filter
     */
    @Override
    public LegacyCustomListQuickFilter showTitleAndControls() {
        // Overridden only to narrow the return type for chaining.
        super.showTitleAndControls();
        return this;
    }

    /**
     * Type a given value into the type in search box
     *
     * @param value
     *            - string to send in search box
     */
    public LegacyCustomListQuickFilter typeValue(String value) {
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(m_queryBox));
        m_queryBox.sendKeys(value);
        // The add button becoming clickable indicates the typed text was accepted.
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(m_addButton));
        return this;
    }

    /**
     * Remove the search term in the search box
     */
    public LegacyCustomListQuickFilter clearSearch() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_clearButton));
        clickOrTap(m_clearButton);
        ServerCommandWrapper.waitForCommandsToComplete();
        // Clearing also closes the search results, so the wait is for the list to be gone rather
        // than for a rebuild.
        wait.until((d) -> !isSearchListVisible());
        return this;
    }

    /**
     * Click the plus button, presumes value typed in add first
     */
    public LegacyCustomListQuickFilter addTypedValue() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_addButton));
        clickOrTap(m_addButton);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Click on search button will cause the popup list view from the quick
     * filter to appear presumes value typed is in field
     */
    public LegacyCustomListQuickFilter search() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        WebElement searchButton = m_searchBox.findElement(m_searchButton);
        wait.until(ExpectedConditions.visibilityOf(searchButton));
        clickOrTap(searchButton);
        // Shared with callers that trigger a search some other way, such as by key press.
        return waitForSearch();
    }

    /**
     * Wait for search to finish
     */
    public LegacyCustomListQuickFilter waitForSearch() {
        ServerCommandWrapper.waitForCommandsToComplete();
        // The clear button becoming clickable marks that a search term is active.
        PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.elementToBeClickable(m_clearButton));
        PageObjectUtilities.getHighResolutionWaitObject().until((d) -> isSearchListVisible());
        return this;
    }

    /**
     * Returns number of list items in the quick filter
     */
    public int getListSize() {
        return m_listItems.size();
    }

    /**
     * Returns the list item at given index
     *
     * @param index
     *            - list item index
     */
    private WebElement getListItemAtIndex(final int index) {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        // Only waits for a non-empty list, so an index beyond the current size still throws.
        wait.until((d) -> getListSize() > 0);
        return m_listItems.get(index);
    }

    /**
     * Returns true if the list item at given index is struck through
     */
    public boolean isListItemDisplayingStrikethrough(int index) {
        WebElement listItem = getListItemAtIndex(index);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(listItem));
        // Unlike the dropdown, strikethrough is read from the item itself.
        return listItem.getCssValue("text-decoration").contains("line-through");
    }

    /**
     * Removes an item from the quick filter, presumes that item is allowed to
     * be removed
     *
     * @param indexToBeRemoved
     *            - index of item to remove
     */
    public LegacyCustomListQuickFilter removeItem(int indexToBeRemoved) {
        WebElement listItem = getListItemAtIndex(indexToBeRemoved);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(listItem));
        wait.until(ExpectedConditions.elementToBeClickable(listItem));

        // hover on to the list item to show the remove button
        List<WebElement> removeButtons = getListItemAtIndex(indexToBeRemoved).findElements(m_removeItem);
        if (removeButtons.size() == 0) {
            // Offset 5,5 places the pointer just inside the item's corner.
            new Actions(getDriver())
                    .moveToElement(listItem, 5, 5).perform();
            // this hover will cause DOM to reorganize
            // when this happens ItemAtIndex will point to a different item
            wait.until((d) -> PageObjectUtilities.hasClass(listItem, "Hover"));
        }
        // Fetched again by index after the hover, because the hover rebuilds the DOM; throws if no
        // remove button appears.
        WebElement removeButton = getListItemAtIndex(indexToBeRemoved).findElements(m_removeItem).get(0);
        clickOrTap(removeButton);
        ServerCommandWrapper.waitForCommandsToComplete();
        // Staleness of the button confirms the item was removed from the list.
        wait.until(ExpectedConditions.stalenessOf(removeButton));
        return this;
    }

    /**
     * @return true if search results container is visible
     */
    public boolean isSearchListVisible() {
        WebElement searchResultsList;
        try {
            searchResultsList = getSearchResultList();
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
        return searchResultsList.isDisplayed();
    }

    /**
     * @return int that represents the number of items in the search list
     */
    public int getSearchListSize() {
        waitForSearchListReady();
        WebElement searchList = getSearchResultList();
        return searchList.findElements(m_searchListItem).size();
    }

    private void waitForSearchListReady() {
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until((d) -> isSearchListVisible());
    }

    /**
     * Returns the search result list view which contains all the items to be
     * selected, disabled and un selected from the quick filter.
     */
    private WebElement getSearchResultList() {
        // The container is searched for page-wide, not inside this filter, so only one search
        // popup may be open.
        return getDriver().findElement(m_searchResultsContainer);
    }

    /**
     * Clicks on the item in the container which contains all the items for the
     * quickfilter pass in the index of the item to be searched
     *
     * @param indexToSelect
     *            - index of list item to click on
     */
    public LegacyCustomListQuickFilter clickOnSearchListItem(int indexToSelect) {
        waitForSearchListReady();
        WebElement searchListItem = getSearchResultList().findElements(m_searchListItem).get(indexToSelect);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(searchListItem));
        WebElement item = searchListItem.findElement(m_checkBox);
        wait.until(ExpectedConditions.visibilityOf(item));
        // click the checkbox through an action builder
        new Actions(getDriver()).moveToElement(item).click().build().perform();
        ServerCommandWrapper.waitForCommandsToComplete();
        // The clicked row is redrawn after the server updates, so staleness marks completion.
        wait.until(ExpectedConditions.stalenessOf(searchListItem));
        return this;
    }

    /**
     * Wait for the search list item at given index to become stale.
     *
     * @param index
     *            - index of list item
     */
    public LegacyCustomListQuickFilter waitForStalenessOfSearchList(int index) {
        // Fails at once if the index is past the current results; call before the list changes.
        WebElement searchListItem = getSearchResultList().findElements(m_searchListItem).get(index);
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.stalenessOf(searchListItem));
        return this;
    }

    /**
     * @return true if searchList item has checked class
     */
    public boolean isSearchListItemChecked(int index) {
        waitForSearchListReady();
        WebElement searchListItem = getSearchResultList().findElements(m_searchListItem).get(index);
        return PageObjectUtilities.hasClass(searchListItem, "FIChecked");
    }

    /**
     * @return string representing the text of a searchListItem
     */
    public String getSearchListItemText(int index) {
        waitForSearchListReady();
        WebElement searchListItem = getSearchResultList().findElements(m_searchListItem).get(index);
        return searchListItem.getText();
    }

    /**
     * clear the list by clicking on the button and wait for the button to
     * disappear, which implies that the popup view is no longer visible either
     * here we use the button as a reference since we already have a reference
     * to it
     */
    public LegacyCustomListQuickFilter clearList() {
        // The button is kept so that its staleness can show the list was cleared.
        WebElement button = m_customListFilter.findElement(m_clearListButton);
        clickOrTap(button);
        ServerCommandWrapper.waitForCommandsToComplete();
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.stalenessOf(button));
        return this;
    }

    /**
     * Check if search results item at given index has focus
     *
     * @param position
     *            - List item index
     */
    public boolean isFocusOnSearchResultsItem(int position) {
        // Not waited on; the results list must already be visible or this throws.
        return getActiveElement().equals(getSearchResultList().findElements(m_searchListItem).get(position));
    }

    /**
     * Check if list item at given index has focus
     *
     * @param position
     *            - List item index
     */
    public boolean isFocusOnFilterItem(int position) {
        return getActiveElement().equals(getListItemAtIndex(position));
    }

    /**
     * Check if search box has focus
     */
    public boolean isFocusOnSearchBox() {
        return getActiveElement().equals(m_queryBox);
    }

}
