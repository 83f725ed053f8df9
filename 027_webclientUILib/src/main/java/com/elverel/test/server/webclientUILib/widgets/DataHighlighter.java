package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.interactions.HasTouchScreen;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Page object for the Data Highlighter view wrapping the elements of the
 * data highlighter
 */
public class DataHighlighter extends VizportalPageObjectBase {

    /**
     * Root CSS class of the highlighter container.
     */
    public static final String ROOT_CSS_CLASS = "tabDataHighlighterContainer";

    // Title and Text Elements
    @FindBy(className = "tab-zone-titleregion")
    private WebElement m_titleParentElement;
    @FindBy(css = ".tab-zone-titleregion > span")
    private WebElement m_titleTextElement;

    // Search box elements
    @FindBy(className = "tabTextInputViewInputElement")
    private WebElement m_searchBox;
    @FindBy(className = "tabCompositeSearchWidget-ClearButton")
    private WebElement m_clearXButton;
    @FindBy(className = "tabCompositeSearchWidget-SearchButton")
    private WebElement m_searchButton;

    // Search Result Element
    private By m_searchResultsContainer
            = By.cssSelector(".tabDataHighlighterViewSearchResultList .tabUberPopupContent .tab-list");
    private By m_listItems = By.className("tab-list-item");
    private By m_listItemLabel = By.className("tab-list-item-label");

    /**
     * Constructor for DataHighlighter
     */
    public DataHighlighter(WebElement rootElement) {
        // Fields below are located relative to rootElement rather than the whole page.
        PageFactory.initElements(new CustomElementLocatorFactory(rootElement), this);
    }

    /**
     * Checks if the title of data highlighter is visibile
     *
     * @return boolean if visible
     */
    public boolean isTitleVisible() {
        return m_titleTextElement.isDisplayed();
    }

    /**
     * Returns the height of the title element container
     *
     * @return height in px
     */
    public int getTitleElementHeight() {
        // Assumes a pixel value like "24px", which gives 24; a fractional value such as "24.5px"
        // throws NumberFormatException.
        return Integer.parseInt(m_titleParentElement.getCssValue("height").split("px")[0]);
    }

    /**
     * Returns the text of the title element
     *
     * @return text in data highlighter title
     */
    public String getTitleTextContent() {
        // textContent includes hidden text, unlike getText.
        return m_titleParentElement.getAttribute("textContent");
    }

    /* ***************************************************************************
     * ******************SEARCH ELEMENTS AND WIDGET INTERACTION ********************
     * ****************************************************************************
     */
    /**
     * Clicks into the data highlighter text box
     */
    public void clickIntoSearchDataHL() {
        clickOnElement(m_searchBox);
    }

    /**
     * Verifies Search Button is present in the data highlighter
     *
     * @return boolean if present
     */
    public boolean isSearchButtonPresent() {
        return m_searchButton.isDisplayed();
    }

    /**
     * Clears the text in the search box by clicking the x icon
     */
    public void clearTextInHighlighterSearchBox() {
        // Waits for the clear button since it only appears once the box contains text.
        FluentWait<WebDriver> wait = getWaitObject();
        wait.until(ExpectedConditions.visibilityOf(m_clearXButton));
        clickOnElement(m_clearXButton);
    }

    /**
     * Sends input to the search box specified + causes reactive fields/list
     * detailed above to change
     *
     * @param text text to be added
     */
    public void typeInHighlighterSearchBox(String text) {
        typeInHighlighterSearchBox(text, true);
    }

    /**
     * Sends input to the search box specified + causes reactive fields/list
     * detailed above to change
     *
     * @param text text to be added
     * @param waitForListToUpdate waits for the data highlighter list to be stable and
     * finish loading values after search if true. If false, does not wait
     */
    public void typeInHighlighterSearchBox(String text, boolean waitForListToUpdate) {
        FluentWait<WebDriver> wait = getWaitObject();
            
        wait.until(ExpectedConditions.visibilityOf(m_searchBox));
        clickOnElement(m_searchBox);
        // Clicking the box opens the result list; it must be ready before the dropdown reference
        // is taken.
        waitForListReady();

        // The reference is kept so that its staleness shows the list was rebuilt for the new text.
        WebElement dropdown = getSearchResultDropdown();
        m_searchBox.clear();
        m_searchBox.sendKeys(text);

        // Throws a TimeoutException after 10 seconds if the typed text does not replace the list.
        wait.until(ExpectedConditions.stalenessOf(dropdown));
        if (waitForListToUpdate) {
            waitForListReady();
        }
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /* ***************************************************************************
     * *************************** SEARCH LIST ELEMENTS *************************** *
     * ****************************************************************************
     */
    /**
     * Returns true if the search list is visible (after search/click, etc.)
     *
     * @return if search result list is visible
     */
    public boolean isSearchResultListVisible() {

        // Pending commands finish first so a list about to open is not reported as hidden.
        ServerCommandWrapper.waitForCommandsToComplete();
        WebElement dropdown;

        try {
            dropdown = getSearchResultDropdown();
        } catch (TimeoutException | NoSuchElementException e) { // Timeouts can include catching a stale element
            return false;
        }

        return dropdown.isDisplayed();
    }

    /**
     * Returns number of list items
     *
     * @return number of list items in list
     */
    public int getListItemsSize() {
        return getListItems().size();
    }

    /**
     * Returns text of the index specified
     *
     * @param index 0-based index of value to check
     * @return text of checked index
     */
    public String getListItemTextAtIndex(int index) {
        // Throws IndexOutOfBoundsException when index is at or beyond the list size.
        WebElement element = getListItems().get(index).findElement(m_listItemLabel);
        return element.getText();
    }

    // <editor-fold defaultstate="collapsed" desc="Selecting Items">
    /**
     * selects value specified at specific index
     *
     * @param index 0-based index of menu item to select
     */
    public void selectListItemAtIndex(int index) {
        WebElement listItem = getListItems().get(index);
        clickOnElement(listItem);
    }

    /**
     * Selects the item specified by the name
     *
     * @param itemName click string
     */
    public void selectListItemByString(String itemName) {
        waitForListReady();
        List<WebElement> listItems = getListItems();
        // Only the first item whose label equals itemName exactly is selected; no match does
        // nothing.
        for (WebElement element : listItems) {
            if (element.findElement(m_listItemLabel).getText().equals(itemName)) {
                // Touch drivers get a tap, others a click.
                if (!(getDriver() instanceof HasTouchScreen)) {
                    click(element);
                } else {
                    tap(element);
                }
                break;
            }
        }
    }

    // </editor-fold>
    /**
     * Returns the text currently in search box
     *
     * @return text currently in search box
     */
    public String getTextInSearchDataHL() {
        return m_searchBox.getAttribute("value");
    }

    /**
     * Hovers over a list item specified at index
     *
     * @param index 0-based list item index
     */
    public void hoverOverListItemAtIndex(int index) {
        final WebElement element = getListItemAtIndex(index);
        Actions builder = new Actions(getDriver());
        builder.moveToElement(element).perform();

        FluentWait<WebDriver> wait = getWaitObject();
        // The item may be re-rendered during hover; stale references are ignored until the
        // timeout.
        wait.ignoring(StaleElementReferenceException.class).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver webDriver) {
                return element.getAttribute("class").contains("hover");
            }
        });
    }

    private List<WebElement> getListItems() {
        // Each call waits again for the list, so returned elements reflect the current list.
        waitForListReady(); // We can't get list items until the search result list is ready
        return getSearchResultDropdown().findElements(m_listItems);
    }

    private WebElement getListItemAtIndex(int index) {
        List<WebElement> allItems = getListItems();
        FluentWait<WebDriver> wait = getWaitObject();
        // The element is fetched twice from the same list, so both refer to the same item.
        wait.until(ExpectedConditions.elementToBeClickable(allItems.get(index)));
        return allItems.get(index);
    }

    private void clickOnElement(final WebElement highlighterElement) {
        FluentWait<WebDriver> wait = getWaitObject();
        // Stale references are ignored while waiting for the element to be displayed.
        wait.ignoring(StaleElementReferenceException.class).until(d -> highlighterElement.isDisplayed());
        // Moving the pointer first scrolls the element into view and triggers hover before the
        // click.
        new Actions(getDriver()).moveToElement(highlighterElement).perform();
        clickOrTap(highlighterElement);
    }

    private void waitForListReady() {
        FluentWait<WebDriver> wait = getWaitObject();
        // Fails with a TimeoutException after 10 seconds if the list never appears.
        wait.until(d -> isSearchResultListVisible());
    }

    private WebElement getSearchResultDropdown() {
        // Searched across the whole page, since the result list is outside the highlighter root.
        return getDriver().findElement(m_searchResultsContainer);
    }

    /**
     * 10 second timeout polled every 20 ms, shared by all waits in this class.
     */
    private FluentWait<WebDriver> getWaitObject() {
        return new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(20));
    }

}
