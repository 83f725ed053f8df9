package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the categorical quick filter.
 */
public class LegacyCategoricalQuickFilter extends LegacyQuickFilter {
  @FindBy(className="CategoricalFilter")
  private WebElement m_categoricalFilter;
  @FindBy(className="FIItem")
  private List<WebElement> m_listItems;
  private By m_checkBoxSvgLocator = By.className("fakeCheckBox");
  private By m_radioSvgLocator = By.className("fakeRadio");
  private By m_checkBoxLabelLocator = By.tagName("a");
  private By m_searchButton = By.className("CFSearchButton");
  private By m_searchIcon = By.className("wcIconSearch");
  private By m_searchX = By.className("wcSearchX");
  private By m_queryBox = By.className("QueryBox");
  private By m_sliderSearchBox = By.className("SmallSearch");
  private By m_comboBox = By.className("tabComboBox");
  private By m_comboBoxLabel = By.className("tabComboBoxName");
  private By m_scrollNode = By.className("CFInnerContainer");
  private By m_dropdown = By.className("CFOuterContainer");
  private By m_contentContainer = By.className("CFContent");
  protected By m_uniqueItemsContainer = By.className("tileContainer");
  private By m_sliderLabel = By.className("sliderTextReadout");
  private By m_sliderRightArrow = By.className("tableauArrowInc");
  private By m_sliderLeftArrow = By.className("tableauArrowDec");
  private By m_sliderBar = By.className("dijitSliderRemainingBar");
  private By m_sliderArrow = By.className("dijitSliderIncrementIconH");
  private By m_sliderSearchResults = By.className("dijitMenuItem");
  private By m_sliderSearchMenu = By.className("dijitMenu");
  protected By m_applyButton = By.className("apply");
  protected By m_cancelButton = By.className("cancel");
  private By m_listItemText = By.cssSelector("a");
  private By m_filterTitle = By.className("FilterTitle");
  private By m_filterTitleControls = By.className("TitleAndControls");
  private By m_screenReaderOnly = By.className("sr-only");
  
  /**
   * The logger is named after TestBase, so output groups under that category.
   */
  protected static Logger s_logger = Logger.getLogger(TestBase.class);
  
  public LegacyCategoricalQuickFilter() {
    
  }
  
  protected LegacyCategoricalQuickFilter(WebElement quickFilterZone) {
    super(quickFilterZone);
  }
  
  /**
   * Indicates which Apply button is being selected
   */
  public static enum ApplyButton {
    APPLY, CANCEL
  }
  
  /**
   * Shows the filter's title and controls.
   */
  @Override
  public LegacyCategoricalQuickFilter showTitleAndControls() {
    super.showTitleAndControls();
    return this;
  }
  
  /**
   * Clicks on a given slider element and waits for the slider bar to become
   * stale.
   * 
   * @param el element selector of the element to be clicked.
   */
  private void clickSliderElement(By el) {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    final WebElement arrow = m_categoricalFilter.findElement(el);
    // Captured before clicking so the staleness wait can compare with the bar after the move.
    final WebElement sliderBar = m_categoricalFilter.findElement(m_sliderBar);
    wait.until(ExpectedConditions.visibilityOf(arrow));
    click(arrow);
    // The slider bar is re-rendered after a move, so its staleness confirms the click took effect.
    wait.until(ExpectedConditions.stalenessOf(sliderBar));
  }
  
  /**
   * Clicks the right slider arrow element.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickRightSliderArrow() {
    clickSliderElement(m_sliderRightArrow);
    return this;
  }
  
  /**
   * Clicks the left slider arrow element.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickLeftSliderArrow() {
    clickSliderElement(m_sliderLeftArrow);
    return this;
  }
  
  /**
   * Clicks on the slider bar between object icons.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickSliderBar() {
    clickSliderElement(m_sliderBar);
    return this;
  }
  
  /**
   * Returns the value contained in the slider readout element.
   * 
   * @return the slider readout elements text value.
   */
  public String getSliderReadoutText() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    // NoSuchElementException is ignored so the wait keeps polling while the filter is not yet
    // rendered.
    wait.ignoring(NoSuchElementException.class).until(ExpectedConditions.visibilityOf(m_categoricalFilter));
    WebElement sliderLabel = m_categoricalFilter.findElement(m_sliderLabel);
    wait.until(ExpectedConditions.visibilityOf(sliderLabel));
    return sliderLabel.getText();
  }
  
  /**
   * Checks if the slider readout is displaying strikethrough.
   * @return true if strikethrough is displayed; false otherwise.
   */
  public boolean isSliderReadoutDisplayingStrikethrough() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    wait.ignoring(NoSuchElementException.class).until(ExpectedConditions.visibilityOf(m_categoricalFilter));
    WebElement sliderLabel = m_categoricalFilter.findElement(m_sliderLabel);
    wait.until(ExpectedConditions.visibilityOf(sliderLabel));
    // Checks only that the computed text-decoration contains line-through, so other decorations
    // alongside it still match.
    return sliderLabel.getCssValue("text-decoration").contains("line-through");
  }
  
  /**
   * Sends a given query to the always visible query box component and hits 
   * enter to execute.
   * 
   * @param query query to search for.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter searchInAlwaysVisibleQueryBox(String query) {
    WebElement queryBox = getQueryBox();
    // Waits for the box by locator rather than by the element found above, so a box that is
    // re-rendered still counts.
    PageObjectUtilities.getHighResolutionWaitObject().until(
        ExpectedConditions.elementToBeClickable(m_queryBox));
    queryBox.click();
    
    // Typing is not followed by a staleness wait here; Enter submits the query instead.
    searchWithQuery(queryBox, query, false);
    queryBox.sendKeys(Keys.ENTER);
    
    return this;
  }
  
  /**
   * Clicks on the search icon to open a search box and then waits for it to be
   * visible.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter openSearchBoxFromSearchIcon() {
    WebElement searchButton = m_categoricalFilter.findElement(m_searchIcon);
    final WebElement filterTitleControls = m_categoricalFilter.findElement(m_filterTitleControls);
        
    // The search icon is shown only while the title controls are visible; hovering inside the
    // filter at offset 5,5 reveals them.
    if (!(searchButton.isDisplayed())) {
      new Actions(getDriver()).moveToElement(m_categoricalFilter, 5, 5).perform();
      
      // Waits until the controls lose the HideControls class, so the icon is clickable before it
      // is found again.
      PageObjectUtilities.getHighResolutionWaitObject().until(
          d -> !(PageObjectUtilities.hasClass(filterTitleControls, "HideControls")));
    }
    
    // Looked up again after the hover, since the earlier reference may have been replaced.
    searchButton = m_categoricalFilter.findElement(m_searchIcon);
    clickOrTap(searchButton);
    
    WebElement searchBox;
    // Filters with a query box use it; otherwise the older slider search input is expected.
    if (m_categoricalFilter.findElements(m_queryBox).size() > 0) {
      searchBox = getQueryBox();
    } else {
      searchBox = getSliderSeachBoxInput();
    }
    
    PageObjectUtilities.getHighResolutionWaitObject().until(
        ExpectedConditions.visibilityOf(searchBox));
    
    return this;
  }
  
  /**
   * Checks if the search box for this filter is displayed to the user.
   * @return true if the search box is displayed; false otherwise.
   */
  public boolean isSeachBoxDisplayed() {
    return getQueryBox().isDisplayed();
  }
  
  /**
   * Opens the hidden search box filter using its search icon and sends the
   * query. For query box filters, waits for the first unique list item to
   * become stale, ensuring that the query submitted is filtering the unique
   * list items. This method should not be called on non searchbox style
   * filters.
   * 
   * @param query query to filter the unique items list items.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter searchToFilterFromSearchIcon(String query) {
    openSearchBoxFromSearchIcon();
    
    // A query box filter waits for the list to be rebuilt; slider filters show results in a menu,
    // so no list staleness is expected.
    if (m_categoricalFilter.findElements(m_queryBox).size() > 0) {
      return searchWithQuery(getQueryBox(), query);
    } else {
      // Old style slider filters
      return searchWithQuery(getSliderSeachBoxInput(), query, false);
    }
  }
  
  /**
   * Waits for the given list item to have the given state (checked/unchecked).
   * @param index index of the list item to be checked.
   * @param isChecked expected state of the list item.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter waitForListItemState(final int index, final boolean isChecked) {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    // Waits for at least one item to exist before polling its checked state.
    wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.className("FIItem")));
    
    // Staleness is ignored because the list is rebuilt while the state changes; each poll locates
    // the item at index again.
    wait.ignoring(StaleElementReferenceException.class).until(new ExpectedCondition<Boolean>() {
      @Override
      public Boolean apply(WebDriver webDriver) {
        return isListItemChecked(index) == isChecked;
      }
    });
    
    return this;
  }
  
  /**
   * Clicks on the in-filter search icon, and waits for the dropdown visibility.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter closeSearch() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    WebElement queryBox = getQueryBox();
    
    // findElement throws when no query box is present rather than returning null, so this branch
    // always runs once the box is found.
    if (queryBox != null) {
      // This element becomes stale when a search is performed
      final WebElement listItem = getListItemAtIndex(0);
      
      WebElement searchButton = m_categoricalFilter.findElement(m_searchIcon);
      final WebElement filterTitleControls = m_categoricalFilter.findElement(m_filterTitleControls);
      
      if (!(searchButton.isDisplayed())) {
        new Actions(getDriver()).moveToElement(m_categoricalFilter, 5, 5).perform();
      
        PageObjectUtilities.getHighResolutionWaitObject().until(
            d -> !(PageObjectUtilities.hasClass(filterTitleControls, "HideControls")));
      }
     
      // Click the search icon to close the search box      
      searchButton = m_categoricalFilter.findElement(m_searchIcon);
      clickOrTap(searchButton);
      
      // The search is closed only once the query box is hidden and the dropdown shows again.
      wait.until(ExpectedConditions.not(ExpectedConditions.visibilityOf(queryBox)));
      
      WebElement dropdown = m_categoricalFilter.findElement(m_dropdown);
      wait.until(ExpectedConditions.visibilityOf(dropdown));
      
      // After the old first item goes stale, the wait for FIItem presence ensures the rebuilt list
      // is ready.
      wait.until(ExpectedConditions.stalenessOf(listItem));
      wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.className("FIItem")));
    }
    // Runs whether or not the branch ran, so pending server commands finish before the caller
    // continues.
    ServerCommandWrapper.waitForCommandsToComplete();
    return this;
  }
  
  /**
   * Clicks on the in-filter clear search 'x', and waits for the unique list 
   * items to be refreshed.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clearSearch() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    WebElement searchX = m_categoricalFilter.findElement(m_searchX);
    
    // findElement throws when no clear button exists, so this check never skips the block.
    if (searchX != null) {
      // This element becomes stale when a search is performed
      WebElement listItem = getListItemAtIndex(0);
      
      wait.until(ExpectedConditions.visibilityOf(searchX));
      clickOrTap(searchX);
      
      // The first item going stale shows the cleared search rebuilt the list.
      wait.until(ExpectedConditions.stalenessOf(listItem));
      wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.className("FIItem")));
    }
    ServerCommandWrapper.waitForCommandsToComplete();
    return this;
  }
  
  /**
   * Clicks at the list item's index and waits for an update to occur.
   * @param index index of the list item to click.
   * @see #clickOnItem(int, boolean)
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickOnListItem(int index) {
    return clickOnItem(index, true);
  }
  
  /**
   * Clicks at the list item's index and optionally waits for an update to occur.
   * @param index index of the list item to click.
   * @see #clickOnItem(int, boolean)
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickOnListItem(int index, boolean refreshExpected) {
    return clickOnItem(index, refreshExpected);
  }

  /**
   * Clicks on the given item index of the filter, and waits until a given 
   * value is present in the filter's combo box.
   * 
   * @param index index of the filter item to click.
   * @param label label to wait for in the filter's combo box.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickOnListItem(int index, String label) {
    clickOnItem(index, true);
    
    waitForTextPresent(label);
    
    return this;
  }
  
  /**
   * Clicks on the given list items text.
   * @param index index of the list item at which text should be clicked.
   */
  public void clickOnListItemText(int index) {
    clickOrTap(getListItemAtIndex(index).findElement(m_listItemText));
  }
  
  /**
   * Clicks the apply button.
   */
  public void clickOnApplyButton() {
    clickOrTap(m_categoricalFilter.findElement(m_applyButton));
  }
  
  /**
   * Clicks the cancel button.
   */
  public void clickOnCancelButton() {
    clickOrTap(m_categoricalFilter.findElement(m_cancelButton));
  }
    
  /**
   * Clicks on the given search result item and waits for an update to occur.
   * @param index index of the search result item to click.
   * @see #clickOnItem(int, boolean)
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickOnSearchResultItem(int index) {
   return clickOnItem(index, true);
  }
  
  /**
   * Waits for the filter's combo box to be equal to the given expected value.
   * @param expected expected combobox value
   */
  public void waitForTextPresent(final String expected) {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();

    wait.until(
        d -> expected.equals(getComboBoxLabel())
    );
  }
  
  /**
   * Clicks on the given search result item, and waits for a specified value to 
   * be present in the filter's combo box.
   * 
   * @param index index of the search result to click.
   * @param label label to wait for in the filter's combo box.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter clickOnSearchResultItem(int index, String label) {
    clickOnSearchResultItem(index);
    waitForTextPresent(label);
    return this;
  }
  
  /**
   * Opens the filter's combo box, and returns the combobox page object.
   * 
   * @return current page object.
   */
  public LegacyCategoricalQuickFilterDropdown openComboBox() {
    WebDriverWait filterControlWait = new WebDriverWait(getDriver(), 10);
    
    // Uses a fixed 10-second wait for the whole filter before the shorter polling wait on the
    // combo box itself.
    filterControlWait.until(ExpectedConditions.visibilityOf(this));
    
    FluentWait<WebDriver> comboBoxWait = PageObjectUtilities.getHighResolutionWaitObject();
    
    WebElement combo = m_categoricalFilter.findElement(m_comboBox);
    
    comboBoxWait.until(ExpectedConditions.visibilityOf(combo));
    
    clickOrTap(combo);
    
    // The dropdown is a separate page object found globally, and its own wait confirms it opened.
    comboBoxWait.until(ExpectedConditions.visibilityOf(m_categoricalFilter));
    
    LegacyCategoricalQuickFilterDropdown cqfDropdown = 
        new LegacyCategoricalQuickFilterDropdown();
        
        return cqfDropdown.waitForDropdownToAppear();
  }
  
  /**
   * Acquires the Combobox, sends key presses to open the combobox dropdown, and 
   * then returns the combobox page object.
   * 
   * @param key Keyboard shortcut used to open the combobox
   * @return current page object.
   */
  public LegacyCategoricalQuickFilterDropdown openComboBoxWithKeyboardShortcut(Keys key) {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    // The combo box is searched inside the content container, not the whole filter, before keys
    // are sent.
    WebElement combo = m_categoricalFilter.findElement(m_contentContainer)
            .findElement(m_comboBox);
    
    wait.until(ExpectedConditions.visibilityOf(combo));

    combo.sendKeys(key);
    
    LegacyCategoricalQuickFilterDropdown cqfDropdown = 
        new LegacyCategoricalQuickFilterDropdown();
    
    return cqfDropdown.waitForDropdownToAppear();
  }
  
  /**
   * Verifies if the given filter item element is checked.
   * 
   * @param element WebElement to check for a related found css selector.
   * @return true if element is checked; false otherwise.
   */
  private boolean isElementChecked(WebElement element) {
    PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(element));
    // Checked state comes only from the FIChecked class, after the element becomes visible.
    return PageObjectUtilities.hasClass(element, "FIChecked");
  }
  
  /**
   * Verifies if the given index of the unique item is checked.
   * 
   * @param index index of the filter item to check.
   * @return true if element is checked; false otherwise.
   */
  public boolean isListItemChecked(int index) {
    return isElementChecked(getListItemAtIndex(index));
  }
  
  /**
   * Verifies if the given index of the unique item is displaying strikethrough.
   * 
   * @param index index of the filter item to check.
   * @return true if strikethrough is displayed; false otherwise.
   */
  public boolean isListItemDisplayingStrikethrough(int index) {   
    WebElement listItem = getListItemAtIndex(index);
    PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.visibilityOf(listItem));
    
    // The strikethrough is read from the item's label link, not the row.
    return listItem.findElement(m_checkBoxLabelLocator).getCssValue("text-decoration").contains("line-through");
  }
  
  /**
   * returns the length of the added unique items list.
   * 
   * @return length of the filter item list.
   */
  public int getTotalNumberOfListItems() {
    // An empty list times out the wait; the timeout is turned into a count of 0 instead of an
    // error.
    try {
      PageObjectUtilities.getHighResolutionWaitObject().until(
          d -> m_listItems.size() > 0);
      // Size is read again after the wait, since the list is located lazily on each call.
      return m_listItems.size();
    } catch (TimeoutException e) {
      return 0;
    }
  }
  
  /**
   * Checks if the search results for a slider only filter.
   *
   * @return true if search menu is visible; false otherwise.
   */
  private boolean isSearchResultsVisible() {
    List<WebElement> el = getDriver().findElements(m_sliderSearchMenu);
    
    return el.size() > 0;
  }
  
  /**
   * Checks for the number of visible results in the slider search dropdown.
   *
   * @return number of visible slider search results.
   */
  public int getTotalNumberOfSliderSeachResults() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    // The slider search menu is searched across the whole page, not only within this filter.
    wait.until(d -> isSearchResultsVisible());
    
    // Results are located again on each poll, so the wait passes as soon as any result appears.
    wait.until(d -> getDriver().findElements(m_sliderSearchResults).size() > 0);
    
    final List<WebElement> sliderSearchResults = getDriver().findElements(m_sliderSearchResults);
    
    int visibleItems = 0;
    
    // Only displayed results are counted; hidden menu items stay in the page and are skipped.
    for(WebElement e : sliderSearchResults) {
      if (e.isDisplayed()) {
        visibleItems++;
      }
    }
    return visibleItems;
  }

  /**
   * Gets the amount of checked filter items.
   *
   * @return number of checked items.
   */
  public int getNumberOfCheckedItems() {
    return getCheckedItems().size();
  }
  
  /**
   * Returns a list of text that contains the string value of all checked list 
   * items currently in a filter.
   * @return array of text from checked items.
   */
  public String[] getArrayOfCheckedItemsText() {
    List<WebElement> elements = getCheckedItems();
    
    // The array is filled in the order the checked elements were found, one entry each.
    String[] returnItemsText = new String[elements.size()];
    int index = 0;
    
    for (WebElement element : elements) {
      returnItemsText[index++] = element.getText();
    }
    
    return returnItemsText;
  }
  
  /**
   * Acquires the filter's combo box label.
   * 
   * @return text of the combobox label.
   */
  public String getComboBoxLabel() {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    // Waits until the filter itself is displayed before looking up the label.
    wait.until(d -> isElementDisplayed());
    
    WebElement comboLabel = m_categoricalFilter.findElement(m_comboBoxLabel);
    
    // Stale elements are ignored while waiting, but the label is not located again, so a replaced
    // label keeps failing until the timeout.
    wait.ignoring(StaleElementReferenceException.class).until(ExpectedConditions.
        visibilityOf(comboLabel));
    
    return comboLabel.getText();
  }
  
  /**
   * Checks if the combo box label is displaying strikethrough.
   * @return true if strikethrough is displayed; false otherwise.
   */
  public boolean isComboBoxLabelDisplayingStrikethrough() {
    WebElement comboLabel = m_categoricalFilter.findElement(m_comboBoxLabel);
    PageObjectUtilities.getHighResolutionWaitObject().until(ExpectedConditions.
        visibilityOf(comboLabel));
    
    return comboLabel.getCssValue("text-decoration").contains("line-through");
  }
  
  /**
   * Checks for slider icons on the page.
   *
   * @return true if no slider icon is present; false otherwise.
   */
  public boolean isSliderIconOnFilter() {
    List<WebElement> sliderIcons = getDriver().findElements(m_sliderArrow);
    
    // Returns true when no slider arrow is present on the page, the opposite of what the name
    // suggests.
    return 0 == sliderIcons.size();
  }
  
  /**
   * Checks if focus is the on an item of the filter.
   * 
   * @return true is focus is set on the filter; false otherwise.
   */
  public boolean isFocusOnFilterItem() {
    return isFocusOnAnyItem(m_listItems);
  }
  
  /**
   * Waits until the timeout is finished in waiting for queries to finish 
   * coming in.
   */
  public void waitForTimeout() {
    PageObjectUtilities.getHighResolutionWaitObject().until(
        d -> m_categoricalFilter.findElement(m_scrollNode).getAttribute("data-tab-test-wait") == null);
  }
  
  /**
   * Returns true of the search button (magnifying glass) is selected; false otherwise.
   * @return selected state of the search button.
   */
  public boolean isFocusOnSearchButton() {
    return isFocusOnButton(m_categoricalFilter.findElement(m_searchIcon));
  }
  
  /**
   * Returns true of the search box is selected; false otherwise.
   * @return if the search box is currently focused.
   */
  public boolean isFocusOnSearchBox() {
    // Compares the browser's focused element to the query box; it throws if the filter has no
    // query box.
    return getActiveElement().equals(getQueryBox());
  }
  
  /**
   * Returns true of the combo box is selected; false otherwise.
   * @return id the combobox is currently focused.
   */
  public boolean isFocusOnComboBox() {
    return getActiveElement().equals(m_categoricalFilter.
        findElement(m_contentContainer).
        findElement(m_comboBox));
  }
  
  /**
   * Returns value of a given attribute found on a cominbo box.
   * 
   * @param attr name of the attribute to find on the combo box.
   * 
   * @return value of attribute. 
   */
  public String getComboBoxAttribute(String attr) {
    return m_categoricalFilter.findElement(m_comboBox).getAttribute(attr);
  }
  
  /**
   * Returns the id of the filter's combobox label.
   * @return id of the combo box lable.
   */
  public String getComboBoxNameId() {
    return m_categoricalFilter.findElement(m_comboBoxLabel).getAttribute("id");
  }
  
  /**
   * Returns if the given apply button type is currently focused.
   * 
   * @param button button to apply.
   * @return true if current button is focused; false otherwise.
   */
  public boolean isFocusOnApplyButton(ApplyButton button) {
    return getActiveElement().equals(m_categoricalFilter.findElement(getApplyButtonSelector(button)));
  }
  
  /**
   * Returns the value of the filter's uniqueitems value of aria-labelledby 
   * attribute.
   * @return value of the uniqueitems container's aria-labelledby attribute.
   */
  public String getAriaLabelledByAttr() {
    // Reads the attribute from the container's direct child div, not from a deeper descendant.
    return m_categoricalFilter.findElement(m_uniqueItemsContainer).
        findElement(By.xpath("./div")).
        getAttribute("aria-labelledby");
  }
  
  /**
   * Returns if the filter's unique items container is currently multiselectable.
   * @return true if the container is multiselect; false otherwise.
   */
  public boolean isUniqueItemsAriaMultiselectable() {
    return Boolean.parseBoolean(getUniqueItemsContainer().getAttribute("aria-multiselectable"));
  }
  
  /**
   * Returns the value of the filter's uniqueitems list item container for a 
   * given attribute.
   * 
   * @param attr attribute to extract from the unique items container.
   * @return value of the uniqueitems container's given attribute.
   */
  public String getUniqueItemsAttribute(String attr) {
    return getUniqueItemsContainer().getAttribute(attr);
  }
  
  /**
   * Returns the role attribute value of the given list item.
   * 
   * @param index index of the list item to grab a value from.
   * @return item's role attribute value.
   */
  public String getItemAriaRole(int index) {
    return getListItemAtIndex(index).getAttribute("role");
  }
  
  /**
   * Returns true if the aria-checked attribute has the value 'true'; false if 
   * 'false'. Otherwise, throws an IllegalStateException.
   * @param index index of the unique item to check for the aria-checked state.
   * @return checked state of the given unique item.
   */
  public boolean isListItemAriaChecked(int index) {
    String checked = getListItemAtIndex(index).getAttribute("aria-checked");
    
    // Matching ignores case, so "TRUE" counts as checked; a missing attribute gives null and a
    // NullPointerException here.
    if (checked.equalsIgnoreCase("true")) {
      return true;
    } 
    
    if (checked.equalsIgnoreCase("false")) {
      return false;
    }
    
    // Any value other than true or false stops the check instead of being read as unchecked.
    throw new IllegalStateException(String.format(
        "Expected aria checked to be true or false, instead found %s", checked));
  }
  
  /**
   * Gets the aria describedby attribute from the filter's search button.
   * @return the id of the text description.
   */
  public String getSearchButtonTextDescriptionId() {
    return getTextDescriptionId(getSearchButton());
  }
  
  /**
   * Returns the value of the button's aria-labelledby attribute.
   * @return value of attribute 'aria-labelledby'.
   */
  public String getSearchButtonAriaLabelledBy() {
    return getButtonAriaValue(getSearchButton(), "aria-labelledby");
  }
  
  /**
   * Returns the value of the button's role attribute.
   * @return value of attribute 'role'.
   */
  public String getSearchButtonAriaRole() {
    return getButtonAriaValue(getSearchButton(), "role");
  }
  
  /**
   * Returns the title attribute value of the search box component.
   * @return title attribute value of search box.
   */
  public String getSearchBoxTitleAttribute() {
    return getQueryBox().getAttribute("title");
  }
  
  /**
   * Acquires the search box's text value.
   * @return the value of the text field within the search box filter item.
   */
  public String getSearchBoxText() {
    return getQueryBox().getText();
  }
  
  /**
   * Returns a list of the filter's title string that are located in the 
   * 'sr-only' class elements (used for screen reading).
   * 
   * @return list of text found in the filter title.
   */
  public List<String> getScreenReaderTitleText() {
    
    List<WebElement> screenReaderElements = m_categoricalFilter.findElement(m_filterTitle).
        findElements(m_screenReaderOnly);
    
    List<String> textValues = new ArrayList<String>(screenReaderElements.size());
    
    for (WebElement el : screenReaderElements) {
      textValues.add(el.getText());
    }
    
    return textValues;
  }
  
  /**
   * Passes a given query string to the search box.
   * 
   * @param query query string to pass to the search box.
   * @return current page object.
   */
  public LegacyCategoricalQuickFilter sendKeysToSearchBox(String query) {
    return searchWithQuery(getQueryBox(), query, true);
  }
  
  /**
   * Right clicks on the filter and returns a context menu object.
   * @return context menu page object for categoricalquickfilter.
   */
  @Override
  public CategoricalQFContextMenu getContextMenu() {
    // The base call opens the menu; the new page object then wraps the menu it opened.
    super.getContextMenu();
    return new CategoricalQFContextMenu();
  }
  
  /**
   * Sends a given query to a searchbox and waits for the unique items to
   * become stale before validating.
   * 
   * @param queryBox query box to which the query is being send.
   * @param query string of text to type into searchbox.
   * @return current page object.
   */
  private LegacyCategoricalQuickFilter searchWithQuery(WebElement queryBox, String query) {
    return searchWithQuery(queryBox, query, true);
  }
  
  /**
   * Sends a given query to a searchbox and optionally waits for the the unique 
   * items to become stale before validating.
   * 
   * @param queryBox query box to which the query is being send.
   * @param query string of text to type into searchbox.
   * @return current page object.
   */
  private LegacyCategoricalQuickFilter searchWithQuery(WebElement queryBox, String query, 
      boolean expectStaleness) {
    final FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    wait.until(ExpectedConditions.visibilityOf(queryBox));
    wait.until(ExpectedConditions.elementToBeClickable(queryBox));
    
    // This element becomes stale when a search is performed
    WebElement listItem = (expectStaleness) ? getListItemAtIndex(0) : null;

    // Send text to search box
    queryBox.sendKeys(query);

    // Without staleness expected, the method returns right after typing and does not wait for the
    // list to be rebuilt.
    if (expectStaleness) {
      wait.until(ExpectedConditions.stalenessOf(listItem));
    }
    return this;
  }
  
  /**
   * Clicks the checkbox, radio button or dropdown entry of the list item at the
   * given index, optionally waiting for the filter command and viz reload.
   * 
   * @param index index of the list item to click.
   * @param refreshExpected whether to wait for the filter command to complete.
   * @return current page object.
   */
  private LegacyCategoricalQuickFilter clickOnItem(int index, boolean refreshExpected) {
    WebElement listItem = getListItemAtIndex(index);
    
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    wait.until(ExpectedConditions.visibilityOf(listItem));
    wait.until(ExpectedConditions.elementToBeClickable(listItem));

    WebElement item; 
    // Simple dropdown entries have no checkbox or radio glyph, so the row itself is the click
    // target.
    if (PageObjectUtilities.hasClass(listItem, "FISimpleDropdownItem")) {
      item = listItem;
    } else {
      List<WebElement> checkboxes = listItem.findElements(m_checkBoxSvgLocator);
      List<WebElement> radiobuttons = listItem.findElements(m_radioSvgLocator);
      // When the item holds exactly one checkbox it is clicked; otherwise the first radio is used,
      // and an item with neither throws IndexOutOfBoundsException.
      item = checkboxes.size() == 1 ? checkboxes.get(0) : radiobuttons.get(0);
    }
    
    // The "All" entry is matched by its localized resource text, so this comparison holds in any
    // UI language the resource covers.
    final String allLstItmText = ResourceExtractor.setSearchContext(
        ResourceType.RESX, "WEBCLIENTUI_RESX"
        ).extractId("QuickFilterAll");
    
    // Clicking "All" issues a plain categorical filter command, while any other entry issues the
    // by-index command; waiting on the wrong one would time out.
    FilterCommands command = getListItemTextAtIndex(index).equals(allLstItmText) ?
        FilterCommands.categoricalFilter : FilterCommands.categoricalFilterByIndex;
        
    s_logger.debug("LegacyCategoricalQuickFilter::clickOnItem moving to " + 
        (item.getLocation().x + 5)+ ", " + (item.getLocation().y + 5));
    
    // The click lands 5 pixels right and down from the element's top-left corner instead of its
    // center, so it hits the small checkbox or radio glyph.
    final Actions clickOnItemAction = new Actions(getDriver()).moveToElement(item, 5, 5).click();
    
    // With a refresh expected, the click runs inside the command wrapper so the wait is tied to
    // this click's command, then the viz must finish reloading before returning.
    if (refreshExpected) {
      // The action is built beforehand and only performed here, so the wrapper can start watching
      // before the click sends its command.
      ServerCommandWrapper.runActionAndWaitForCommand(() -> {
        clickOnItemAction.perform();
      }, command);
      
      CommonVizContainer.waitForVizToLoad();
    } else {
      clickOnItemAction.perform();
    }
  
    return this;
  }
  
  /**
   * Returns a list of checked elements.
   * @return list of elements that contain the CSS class "FIChecked".
   */
  private List<WebElement> getCheckedItems() {
    PageObjectUtilities.getHighResolutionWaitObject().ignoring(NoSuchElementException.class).
      until(ExpectedConditions.visibilityOf(m_categoricalFilter));
    
    // Counts every FIChecked element inside the filter, whichever item type holds it.
    return m_categoricalFilter.findElements(By.className("FIChecked"));
  }
  
  /**
   * Acquires a list item at the given index. The element returned is wrapped by
   * a wait to poll until the array is the given length.
   * 
   * @param index index to return the list item at.
   * @return WebElement list item found within the unique items container.
   */
  private WebElement getListItemAtIndex(int index) {
    FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
    
    // Polls until the lazily located list has more than index items, so a list still loading does
    // not throw IndexOutOfBoundsException at once; a negative index passes the wait and then
    // throws on get.
    wait.until(d -> m_listItems.size() > index);
    
    // The element is looked up fresh at this moment and can go stale after any search or refresh.
    return m_listItems.get(index);
  }
  
  /**
   * Returns the unique items container WebElement.
   * @return WebElement housing unique list items.
   */
  private WebElement getUniqueItemsContainer() {
    // The first div descendant of the tile container holds the list's ARIA attributes.
    return m_categoricalFilter.findElement(m_uniqueItemsContainer).findElement(By.tagName("div"));
  }
  
  /**
   * Returns the filter's search button WebElement.
   * @return WebElement search button.
   */
  private WebElement getSearchButton() {
    return m_categoricalFilter.findElement(m_searchButton);
  }
  
  /**
   * Returns the filter's query box component.
   * @return WebElement query box of the filter.
   */
  private WebElement getQueryBox() {
    return m_categoricalFilter.findElement(m_queryBox);
  }
  
  /**
   * Returns the filter's slider widget search box.
   * @return WebElement search box input field.
   */
  private WebElement getSliderSeachBoxInput() {
    return m_categoricalFilter.findElement(m_sliderSearchBox).findElement(By.tagName("input"));
  }
  
  /**
   * Returns the given list text at a given index.
   * @param index index to extract text from.
   * @return text string of given list item label.
   */
  public String getListItemTextAtIndex(int index) {
    return getListItemAtIndex(index).findElement(m_listItemText).getText();
  }
  
  /**
   * Returns the By object of a given apply button enum value.
   * @param button value of which apply button to acquire.
   * @return selector for the specified button.
   */
  private By getApplyButtonSelector(ApplyButton button) {
    switch (button) {
      case APPLY:
        return By.className("apply");
      case CANCEL:
        return By.className("cancel");
      // Only reached if a constant is added to the enum without a matching case.
      default:
        throw new IllegalArgumentException(String.format("Unsupported button type %s", button));
    }
  }
}
