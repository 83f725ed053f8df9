package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Page object for the map search widget inside one worksheet. Most actions expand the collapsed
 * widget first, because the text area cannot take input while collapsed.
 */
public class MapSearch extends VizportalPageObjectBase {
    // Objects on the page model.
    @FindBy(className = "tabMapsSearchView")
    @CacheLookup
    private WebElement m_searchView;
    @FindBy(css = "[class='tab-button tab-widget tabCompositeSearchWidget-SearchButton']")
    @CacheLookup
    private WebElement m_searchButton;
    @FindBy(className = "tabTextInputViewInputElement")
    private WebElement m_searchTextArea;
    @FindBy(className = "tab-list-itemHolder")
    private WebElement m_searchSuggestionsDropDown;
    private By m_listOfSuggestions = By.className("tab-list-item");

    private boolean m_initialized = false;

    private PageContentView m_pageContentView;
    private WebElement m_worksheet;
    /**
     * Initialized at construction, before the constructor body runs, so the driver must already be
     * available when this object is built.
     */
    private WebDriver m_driver = getDriver();
    private FluentWait<WebDriver> m_shortWaitIgnoreAll;

    private Logger m_log = Logger.getLogger("MapSearch.log");
 
    /**
     * Get the MapSearch PageObject from the selected worksheet using an element found earlier on it.
     * 
     * @param worksheet of the page
     */
    public MapSearch(WebElement worksheet) {
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet), this);
        m_worksheet = worksheet;
        m_pageContentView = new PageContentView(m_worksheet);
        // Five-second wait polling every 200 ms and ignoring all exceptions, so stale or missing
        // elements during the wait just retry until the timeout.
        m_shortWaitIgnoreAll = new FluentWait<WebDriver>(m_driver).withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(200)).ignoring(Exception.class);
    }

    /**
     * Clicks the view, and then waits for the search button to be clickable, marking the search view
     * as initialized. Call this before running tests.
     * 
     * @return this MapSearch instance
     */
    public MapSearch init() {
        // Clicking from viz container will take the focus out of text area.
        m_pageContentView.getVizContainer().getElement().click();
        // Waits until the button can be clicked before marking the view initialized, so later
        // clicks do not race the widget rendering.
        m_shortWaitIgnoreAll.until(ExpectedConditions.elementToBeClickable(m_searchButton));
        setInitialized(true);
        return this;
    }

    /**
     * Whether the search view has been marked as initialized.
     * 
     * @return boolean if the search view is initialized or initialization is in progress.
     */
    public boolean isInitialized() {
        return m_initialized;
    }

    /**
     * Marks whether the search view is initialized or initialization is in progress.
     * 
     * @param initialized
     */
    public void setInitialized(boolean initialized) {
        this.m_initialized = initialized;
    }

    /**
     * isGeoseachWidgetExist will be used to verify if Geosearch widget is present on server.
     * 
     * @return boolean if the search view is present on server or not.
     */
	public boolean isGeoseachWidgetExist() {
		// init() runs only once the widget is found; it waits on the cached search button, which
		// sits inside the widget being checked.
		// This searches only this worksheet, so a search view in another worksheet does not count.
		List<WebElement> elements = m_worksheet.findElements(By.className("tabMapsSearchView"));
		if (elements.size() == 0) {
			return false;
		} else {
			init();
			return true;
		}

	}
 
    /**
     * Expands the widget(if not already expanded) and gives focus to search text area of the widget.
     * 
     * @return this MapSearch instance
     */
    public MapSearch getFocus() {
        if (isWidgetCollapsed()) {
            this.m_searchButton.click();
        }
        this.m_searchTextArea.click();
        return this;
    }

    /**
     * Expands the widget(if collapsed) and then clicks the viz container to take the focus out of the text area.
     * 
     * @return this MapSearch instance
     */
    public MapSearch unFocus() {
        if (isWidgetCollapsed()) {
            this.m_searchButton.click();
        }
        this.m_pageContentView.getVizContainer().getElement().click();
        return this;
    }

    /**
     * Used for verifying whether the text area could be visible on the screen(not collapsed)
     * 
     * @return True if the text area is visible on the screen(expanded)
     */
    public boolean isSearchBoxVisible() {
        return this.m_searchTextArea.isDisplayed();
    }

    /**
     * Expands the widget(if not already expanded) and enters queryString into the text area.
     * 
     * @param queryString String to be filled in to the text area
     * @return this MapSearch instance
     */
    public MapSearch enterQuery(String queryString) {
        expandWidget();
        // Expanding animates the text area in, so it is waited on before typing.
        m_shortWaitIgnoreAll.until(ExpectedConditions.elementToBeClickable(this.m_searchTextArea));
        this.m_searchTextArea.sendKeys(queryString);
        return this;
    }

    /**
     * Expands the widget(if not already expanded) and entering key ENTER on the text area.
     * 
     * @return this MapSearch instance
     */
    public MapSearch search() {
        expandWidget();
        this.m_searchTextArea.sendKeys(Keys.ENTER);
        return this;
    }

    /**
     * If widget is in Collapsed state then clicks the button to get it expanded.
     * 
     * @return this MapSearch instance
     */
    public MapSearch expandWidget() {
        m_log.info("Checking if widget is collapsed...");
        if (isWidgetCollapsed()) {
            this.m_searchButton.click();
            m_log.info("Button clicked.");
        }
        return this;
    }

    /**
     * It checks if widget is in collapsed state.
     * 
     * @return True if widget is collapsed state
     */
    public boolean isWidgetCollapsed() {
        // Collapsed state is detected from the class list alone; the view element is cached, so it
        // must stay attached for the lifetime of this object.
        String classAttr = m_searchView.getAttribute("Class");
        m_log.info(String.format("Widget class Attr is:%s", classAttr));
        boolean isCollapsed = classAttr.contains("tabMapsSearchViewCollapsed");
        m_log.info(String.format("Is Widget Collapsed:%b", isCollapsed));
        return isCollapsed;
    }

    public class SearchSuggestion extends VizportalPageObjectBase {
        @FindBy(className = "tabMapsSearchViewSuggestionDisplayName")
        private WebElement m_suggestionDisplayName;
        @FindBy(className = "tabMapsSearchViewSuggestionParentName")
        private WebElement m_suggestionParentName;
        @FindBy(className = "tabMapsSearchViewSuggestionActiveSearchText")
        private WebElement m_highlightedPartOfSuggestion;

        /**
         * This represents a suggestion in the WebElement passed.
         * 
         * @param suggestion is the WebElement representing the suggestion
         */
        public SearchSuggestion(WebElement suggestion) {
            PageFactory.initElements(new DefaultElementLocatorFactory(suggestion), this);
            // Each suggestion rebuilds the outer object's shared wait with the same settings.
            MapSearch.this.m_shortWaitIgnoreAll = new FluentWait<WebDriver>(MapSearch.this.m_driver).withTimeout(Duration.ofSeconds(5))
                    .pollingEvery(Duration.ofMillis(200)).ignoring(Exception.class);
        }

        /**
         * Gets complete suggestion displayed in the textbox.
         * 
         * @return Suggestion displayed
         */
        public String getSuggestionDisplayName() {
            return this.m_suggestionDisplayName.getText();
        }

        /**
         * Gets highlighted part of the suggestion(matching search string).
         * 
         * @return highlighted part of suggestion.
         */
        public String getHighlightedPartOfSuggestion() {
            return this.m_highlightedPartOfSuggestion.getText();
        }

        /**
         * Gets suggestion parent in breadcrumb form.
         * 
         * @return containing place suggestion
         */
        public String getSuggestionParentName() {
            return this.m_suggestionParentName.getText();
        }
    }

    /**
     * Waits for search suggestion to be made visible and then returns the suggestion list.
     * 
     * @return list of Suggestions.
     */
    public List<SearchSuggestion> getSearchSuggestions() {
        // Suggestions appear asynchronously after typing, so the drop-down must be visible before
        // the list is read; an empty list is returned if it shows no items.
        this.m_shortWaitIgnoreAll.until(ExpectedConditions.visibilityOf(this.m_searchSuggestionsDropDown));
        List<WebElement> allSuggestions = this.m_searchSuggestionsDropDown.findElements(m_listOfSuggestions);
        List<SearchSuggestion> searchSuggestions = new ArrayList<MapSearch.SearchSuggestion>();
        for (WebElement element : allSuggestions) {
            searchSuggestions.add(new SearchSuggestion(element));
        }
        return searchSuggestions;
    }

    /**
     * Calls the MapSearch JavaScript function that commits to the given search string.
     * 
     * @param searchString is the string to be queried
     * @return MapSearch instance
     */
    public MapSearch commitToSearchString(String searchString) {
        // The search string is passed as a script argument so quotes in it cannot break the script.
        String script = "tab.MapsSearchViewModel.prototype.commitToSearchString(arguments[0])";
        ((JavascriptExecutor) this.getDriver()).executeScript(script, searchString);
        return this;
    }

    /**
     * Method to get the default text displayed in the textbox
     */
	public String getTextInTextbox() {
		return this.m_searchTextArea.getAttribute("placeholder");
	}


    /**
     * Get GeoLocation Button
     * 
     * @return WebElement
     */
	public WebElement getGeoLocationButton() {

		if (isWidgetCollapsed()) {
			expandWidget();
		}

		// Returns null when no location button is present, so callers must check for null.
		List<WebElement> elements = this.getDriver().findElements(By.className("tabGotoMyLocationButton"));
		if (elements.size() != 0) {
			return elements.get(0);
		}
		return null;
	}

}
