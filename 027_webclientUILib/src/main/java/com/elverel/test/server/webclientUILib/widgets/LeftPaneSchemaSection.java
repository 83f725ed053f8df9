/*
 * Page object for the schema section of the left pane, built around a root element passed to the
 * constructor. It reads the schema dropdown, which the helper opens and closes again for each
 * call. It also drives the search panel: type a name, press Enter, click search, wait, then pick
 * the exact match from the filtered dropdown. Switching and selecting wait for the
 * connectionSelectSchema command, and then for content and the loading glass pane, so callers can
 * act on the refreshed view afterwards. getSearchOptions returns a separate page object for the
 * search option widgets.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

public class LeftPaneSchemaSection extends Control {

    public static final String LOCATOR = "dataTab-schema-component";

    @FindBy(className = "tabAuthCSConnectionHeader")
    private WebElement m_sectionHeader;

    @FindBy(id = "dataTab-readonlylabelId")
    private WebElement m_schemaReadOnlyLabel;

    @FindBy(className = "tabAuthTabCSSearch")
    private WebElement m_searchIcon;

    @TabFindBy(dataTbTestId = "tabDataTabSearchButton-Button")
    private WebElement m_searchButton;

    @TabFindBy(dataTbTestId = "Search-schema-TextInput")
    private WebElement m_searchTextInput;

    @TabFindBy(dataTbTestId = "dataTab-schema-selector-Dropdown")
    private SingleSelectFilteringDropdownWidget m_schemaDropdown;

    @FindBy(className = "arrow")
    private WebElement m_closeSearch;

    @FindBy(className = "tabDataTabSearchResultsTextDiv")
    private WebElement m_searchResultsReadOnlyLabel;

    @TabFindBy(dataTbTestId = "SearchLoad-Button")
    private WebElement m_loadButton;

    /**
     * The root element is handed to Control, which isElementDisplayed() with no argument appears
     * to check.
     */
    public LeftPaneSchemaSection(WebElement element) {
        super(element);
    }

    public boolean isVisible() {
        return isElementDisplayed();
    }

    public String getHeaderText() {
        return m_sectionHeader.getText();
    }

    public boolean isSelectorDropdownVisible() {
        return isElementDisplayed(m_schemaDropdown);
    }

    public String getSelectedName() {
        return m_schemaDropdown.getText();
    }

    /**
     * Each call opens the dropdown, reads the item names and closes it again, so calling it
     * repeatedly clicks the page each time.
     */
    public int getDropdownNumberOfItems() {
        return computeItemNames().size();
    }

    public boolean isItemInSchemaDropdown(String name) {
        // indexOf uses exact, case-sensitive equality, so "Public" does not match an item named
        // "public".
        return computeItemNames().indexOf(name) > -1;
    }

    public void selectSchemaDropdownItem(String name) {
        m_schemaDropdown.open()
                .selectItem(name);

        CommonVizContainer.waitForVizToLoad();
    }

    public void waitForSchemaSelectToBeDisplayed() {
        // Polls every 20 ms for up to 60 seconds, and throws a TimeoutException if the dropdown is
        // not displayed by then.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(60))
                .pollingEvery(Duration.ofMillis(20));

        wait.until((x) -> m_schemaDropdown.isElementDisplayed());
    }

    public boolean isSearchIconPresent() {
        return isElementDisplayed(m_searchIcon, false);
    }

    public void openSearch() {
        clickOrTap(m_searchIcon);
        waitForDocumentReady();
    }

    public void closeSearch() {
        // Closing is done by clicking the schema dropdown rather than m_closeSearch.
        clickOrTap(m_schemaDropdown);
        waitForDocumentReady();
    }

    /**
     * This function filters the schema to find and selects the schema matches
     * the given schema name
     *
     * @param schemaName schema name to search for
     * @return return value indicating whether found or not.
     */
    public boolean searchAndSelectSchema(String schemaName) {
        // Type name into text box
        m_searchTextInput.sendKeys(schemaName);
        // Enter is sent, and then the search button is clicked, before the dropdown is read; the
        // waits below let the results load first.
        m_searchTextInput.sendKeys(Keys.ENTER);
        clickOrTap(m_searchButton);

        waitForDocumentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();


        FilteringListWidget listWidget = m_schemaDropdown.open().search(schemaName);
        int index = listWidget.getItemNames().indexOf(schemaName);
        // if found as the first item, select it
        if (index == 0) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> listWidget.selectItemAtIndex(index),
                    DocCommands.connectionSelectSchema);
            CommonVizContainer.waitForVizToLoad(60L);
            return true;
        }
        return false;
    }

    public LeftPaneSectionSearchOptions getSearchOptions() {
        return new LeftPaneSectionSearchOptions();
    }

    public String getSearchResultsText() {
        return m_searchResultsReadOnlyLabel.getText();
    }

    public int getSearchResultsCount() {
        // Returns the second space-separated word as a number: "Found 12 schemas" gives
        // ["Found","12","schemas"], so 12. A single word gives 0, and a non-numeric second word
        // makes Integer.parseInt throw NumberFormatException.
        String[] arrayResults = getSearchResultsText().split(" ");

        return arrayResults.length > 1
                ? Integer.parseInt(arrayResults[1])
                : 0;
    }

    public boolean isSearchResultsTextPresent() {
        return isElementDisplayed(m_searchResultsReadOnlyLabel);
    }

    public boolean isLoadButtonPresent() {
        return isElementDisplayed(m_loadButton);
    }

    public void clickLoad() {
        clickOrTap(m_loadButton);
        waitForDocumentReady();
    }

    public boolean isSchemaReadOnly() {
        return isElementDisplayed(m_schemaReadOnlyLabel);
    }

    public String getReadOnlySchemaText() {
        return m_schemaReadOnlyLabel.getText();
    }

    public void switchSchema(String schemaName) {
        switchSchema(schemaName, false);
    }

    /**
     * With isSlowMetadata true, the list is not filtered first, and the name is picked straight
     * from the opened list.
     */
    public void switchSchema(String schemaName, boolean isSlowMetadata) {
        FilteringListWidget list = m_schemaDropdown.open();

        if (!isSlowMetadata) {
            list.search(schemaName);
        }

        ServerCommandWrapper.runActionAndWaitForCommand(() ->
                list.selectItem(schemaName),
                DocCommands.connectionSelectSchema);

        // Wait for the selection command and the commands following it to complete
        ServerCommandWrapper.waitForCommandsToComplete(30);
        ServerCommandWrapper.waitForAllContentReady();
        // Waits for the loading overlay as well, so the next interaction does not land on the
        // glass pane.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }

    /**
     * The dropdown is closed after reading so it is left as it was found for the caller.
     */
    private List<String> computeItemNames() {
        FilteringListWidget list = m_schemaDropdown.open();
        List<String> itemNames = list.getItemNames();
        m_schemaDropdown.close();
        return itemNames;
    }
}
