/*
 * Page object for the left-pane table section, with its pill list, table search, load button and
 * the New Union and New Custom SQL entries. getPills waits for table pills anywhere on the page,
 * then wraps each one found inside the scrolling container as a LeftPaneTablePill. getPillNames,
 * getPillCount, getPillByName and selectMultiplePills all build on getPills, so each call repeats
 * that wait and lookup and gets fresh elements. Actions that change the page are followed by a
 * document-ready wait or by server command and content waits, so callers can read the pane right
 * after they return. The wait helpers use a FluentWait that polls every 20 ms.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LeftPaneSharedTableSection extends Control {

    public static final String LOCATOR = "tabDataTabTablesComponent";

    public static final String UNSUPPORTED_TABLE_VIEWING_TEXT = "Table selection is not currently supported.";

    @FindBy(className = "tabAuthCSConnectionHeader")
    private WebElement m_sectionHeader;

    @FindBy(className = "tabAuthTabCSSearch")
    private WebElement m_searchIcon;

    @TabFindBy(dataTbTestId = "tabDataTabSearchButton-Button")
    private WebElement m_searchButton;

    @TabFindBy(dataTbTestId = "Search-table-TextInput")
    private TextFieldInputWidget m_tableSearchField;

    @FindBy(className = "arrow")
    private WebElement m_closeSearch;

    @FindBy(className = "tabDataTabCSScrollingContainer")
    private WebElement m_scrollingPillContainer;

    @FindBy(className = "tabDataTabCSNewUnionContainer")
    private WebElement m_newUnion;

    @FindBy(className = "tabDataTabCSNewCustomSqlContainer")
    private WebElement m_newCustomSQL;

    @FindBy(className = "tabDataTabSearchResultsTextDiv")
    private WebElement m_searchResultsReadOnlyLabel;

    @FindBy(className = "tabDataTabCSTableName")
    private WebElement m_tableNames;

    @TabFindBy(dataTbTestId = "SearchLoad-Button")
    private WebElement m_loadButton;

    public LeftPaneSharedTableSection(WebElement element) {
        super(element);
    }

    public String getHeaderText() {
        return m_sectionHeader.getText();
    }

    /**
     * This one locator serves both the page-wide presence wait and the lookup scoped to the
     * scrolling container.
     */
    private By m_pillLocator = By.className("tabDataTabCSTablePill");

    public List<LeftPaneTablePill> getPills() {
        // Wait until at least one table pill exists
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // The wait runs against the whole page through the driver, not this section, and throws a
        // TimeoutException after 10 seconds if no pill has appeared; stale references during
        // re-rendering count as a retry instead of ending the wait.
        wait.ignoring(StaleElementReferenceException.class).until(
                ExpectedConditions.presenceOfAllElementsLocatedBy(m_pillLocator));

        List<LeftPaneTablePill> pills = new ArrayList<LeftPaneTablePill>();
        if (m_scrollingPillContainer != null) {
            // Only pills inside the scrolling container are returned, so the list can be shorter
            // than the set the wait above saw.
            List<WebElement> pillElements = m_scrollingPillContainer.findElements(m_pillLocator);
            for (WebElement element : pillElements) {
                LeftPaneTablePill pill = new LeftPaneTablePill(element);
                pills.add(pill);
            }
        }
        return pills;
    }

    public List<String> getPillNames() {
        List<String> pillNames = new ArrayList<String>();
        // Each getName call waits up to 5 seconds for its label to be visible, so the time this
        // takes grows with the number of pills.
        for (LeftPaneTablePill pill : getPills()) {
            pillNames.add(pill.getName());
        }
        return pillNames;
    }

    public int getPillCount() {
        return getPills().size();
    }

    public boolean isSearchIconPresent() {
        return isElementDisplayed(m_searchIcon, false);
    }

    public boolean isCloseIconPresent() {
        return isElementDisplayed(m_closeSearch, false);
    }

    public void clickSearch() {
        clickOrTap(m_searchIcon);
        waitForDocumentReady();
    }

    public void closeSearch() {
        clickOrTap(m_closeSearch);
        waitForDocumentReady();
    }

    public void clickSearchButton() {
        clickOrTap(m_searchButton);
        waitForDocumentReady();
    }

    public void searchTable(String tableName) {
        // The name is typed and Enter is sent, and then the search button is clicked as well, in
        // that order, before waiting for the document to be ready.
        m_tableSearchField.sendKeys(tableName);
        m_tableSearchField.sendKeys(Keys.ENTER);
        clickOrTap(m_searchButton);
        waitForDocumentReady();
    }

    public void waitForTablePillToBeDisplayed() {
        @SuppressWarnings("unchecked")
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(20));
        // this function will either succeed if tables exist or throw a
        // TimeoutException if there are no table pills after 15 seconds
        wait.ignoring(StaleElementReferenceException.class).until(
                ExpectedConditions.presenceOfAllElementsLocatedBy(m_pillLocator));
    }

    public void waitForTablePillToBeDisplayed(final LeftPaneTablePill pill) {
        @SuppressWarnings("unchecked")
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(20));
        // Returning false keeps the wait polling; it ends as soon as the pill reports itself
        // displayed.
        Function<WebDriver, Boolean> function = new Function<WebDriver, Boolean>() {
            public Boolean apply(WebDriver driver) {
                return pill.isElementDisplayed();
            }
        };
        // this function will succeed only if the table pill is displayed
        // if not, a TimeoutException will be thrown after 15 seconds
        wait.until(function);
    }

    public LeftPaneSectionSearchOptions getSearchOptions() {
        return new LeftPaneSectionSearchOptions();
    }

    public String getSearchResultsText() {
        return m_searchResultsReadOnlyLabel.getText();
    }

    public LeftPaneTablePill getPillByName(String name) {
        for (LeftPaneTablePill currentPill : getPills()) {
            // The first pill whose visible name matches exactly (case-sensitive) is returned, and
            // null if none matches.
            if (currentPill.getName().equals(name)) {
                return currentPill;
            }
        }
        return null;
    }

    public boolean isLoadButtonPresent() {
        return isElementDisplayed(m_loadButton);
    }

    public void clickLoad() {
        clickOrTap(m_loadButton);
        // Loading triggers server work, so the method waits for pending commands and then for
        // content to be ready, not just for the document.
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
    }

    public int getSearchResultsCount() {
        String searchResultsText = getSearchResultsText();
        int count;
        // the search results message usually displays a message like "Found X
        // fields" that is not translated
        // if this changes or is otherwise localized for internationalization,
        // then this code does not work and
        // must be fixed to support this mechanism for determining the results
        // count in the search
        String[] arrayResults = searchResultsText.split(" ");
        // The count is the second space-separated word; for "Found 12 fields" the split gives
        // ["Found", "12", "fields"] and the result is 12, and a one-word text gives 0. A second
        // word that is not a number makes Integer.parseInt throw NumberFormatException.
        count = (arrayResults.length > 1) ? Integer.parseInt(arrayResults[1]) : 0;

        return count;
    }

    public boolean isSearchResultsTextPresent() {
        return isElementDisplayed(m_searchResultsReadOnlyLabel);
    }

    public boolean isNewUnionOptionAvailable() {
        return isElementDisplayed(m_newUnion);
    }

    public WebElement getUnionOption() {
        return m_newUnion;
    }

    public UnionDialog addUnionPillByDoubleClick() {
        return addUnionPillByDoubleClick(true);
    }

    public UnionDialog addUnionPillByDoubleClick(boolean unionDialogExpected) {
        Actions builder = new Actions(getDriver());
        // The double-click goes to the New Union entry itself, and release() ends the gesture
        // before it is performed.
        builder.doubleClick(m_newUnion).release().perform();

        // With false, no dialog wait is made and callers get null.
        if (unionDialogExpected) {
            return (UnionDialog) new UnionDialog().waitForDialogToAppear();
        } else {
            // return null instead of a dialog
            return null;
        }
    }

    public LeftPaneTablePill selectMultiplePills(List<String> pillsToSelect) {

        // An empty list selects nothing and returns null.
        if (pillsToSelect.size() < 1) {
            return null;
        }

        // click to the first pill
        LeftPaneTablePill pill = getPillByName(pillsToSelect.get(0));
        // The first pill is clicked without a modifier key, and the selection starts from it.
        clickOrTap(pill);

        // Ctrl + click to select remaining pills
        if (pillsToSelect.size() > 1) {
            Actions actions = new Actions(getDriver());
            // Ctrl stays held through every later click and is released only after the loop, so
            // each later pill is added to the selection.
            actions.keyDown(Keys.CONTROL).perform();

            int sizeOfPills = pillsToSelect.size();
            for (int i = 1; i < sizeOfPills; i++) {
                pill = getPillByName(pillsToSelect.get(i));
                click(pill);
            }
            actions.keyUp(Keys.CONTROL).perform();
        }

        // The last pill clicked is returned; for ["A", "B", "C"] that is C, and for a one-name
        // list it is the first pill.
        return pill;
    }

    public boolean isNewCustomSQLAvailable() {
        return isElementDisplayed(m_newCustomSQL);
    }

    public CustomSQLDialog addNewCustomSQLByDoubleClick() {
        Actions builder = new Actions(getDriver());
        builder.doubleClick(m_newCustomSQL).release().perform();
        return (CustomSQLDialog) new CustomSQLDialog().waitForDialogToAppear(15);
    }

    public CustomSQLDialog addNewCustomSQLByDragAndDrop(DropTarget target) {
        DragAndDrop.dragAndDrop(m_newCustomSQL, target);
        // The drag path passes a larger value to waitForDialogToAppear than the double-click path
        // does.
        return (CustomSQLDialog) new CustomSQLDialog().waitForDialogToAppear(30);
    }

    public boolean isTableSearchFieldEnabled() {
        return m_tableSearchField.isEnabled();
    }

    /**
     * The function returns the table names element only once it is displayed, and null before
     * that, so the wait polls for up to 160 seconds while the names load.
     */
    public void waitForTableNamesToBeDisplayed() {
        @SuppressWarnings("unchecked")
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(160)).pollingEvery(Duration.ofMillis(20));
        Function<WebDriver, WebElement> function = new Function<WebDriver, WebElement>() {
            public WebElement apply(final WebDriver driver) {
                // FluentWait keeps polling while this returns null and stops when it returns the
                // element.
                return m_tableNames.isDisplayed() ? m_tableNames : null;
            }
        };
        // A failed lookup of the table names element counts as a retry here rather than ending the
        // wait.
        wait.ignoring(NoSuchElementException.class).until(function);
    }

    public void waitForTableFieldToBeDisplayed() {
        @SuppressWarnings("unchecked")
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(20));

        Function<WebDriver, Boolean> function = new Function<WebDriver, Boolean>() {
            public Boolean apply(WebDriver driver) {
                // Returning false keeps polling for up to 15 seconds, after which the wait times
                // out.
                return m_tableSearchField.isDisplayed();
            }
        };
        wait.until(function);

    }
}
