package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class for New Data Source dialog box (chrome) and the right pane (ConnectTo detail)
 *
 */
public class ConnectToDialogDetail extends NewDataSourceDialogRightPane
{
	/**
	 * Class name used by the no-argument constructor to locate the pane.
	 */
	private final static By S_LOCATOR = By.className("connectToDialogDetail");

	/* Attributes for the ConnectTo pane */
	// Find by Css
	@FindBy(css="[class*=datacatalog_emptyGridContainer_]")
    private WebElement m_explanationComponent;

	// Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "connect-to-search-field-TextInput")
    private TextFieldInputWidget m_searchTextInput;

    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "connect-to-data-type-dropdown")
    private ButtonWidget m_dataTypeDropdownButton;

    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "connect-to-data-type-list")
    private WebElement m_dataTypeDropdownList;

    // The grid listing the dialog's rows
    // Find by Class Name
    @FindBy(className = "tb-react-data-grid")
    private ConnectToDialogDataGrid m_dataGrid;

    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "connect-to-row-description")
    private WebElement m_selectedDatasetDescription;

    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "connect-to-button-Button")
    private ButtonWidget m_connectButton;

    /**
     * List of drop down values
     */
    public static enum ConnectToDropDowns
    {
        /**
         * Constant names are matched against the list items' data-itemvalue attribute, so renaming
         * one breaks the selector.
         */
        Datasources,
        PublishedConnections,
        Databases,
        Tables
    };

    /**
     * Create object reference to the dialog on the DOM
     */
    public ConnectToDialogDetail()
    {
        super(S_LOCATOR);
    }

    /**
     * Creates a new reference to the New Data Source Add pane on the DOM from the object.
     *
     * @param dialogElement The By object representing the Add New Data Source Detail pane.
     *
     * @param driver the web driver.
     */
    public ConnectToDialogDetail(final By dialogElement, final WebDriver driver)
    {
        super(dialogElement, driver);
    }

    /**
     * Returns whether the ConnectTo dialog has a list of Data Sources available
     *
     * @return True if the ConnectTo dialog has a list of Data Sources available,
     *         otherwise returns false.
     */
    public boolean hasDataSources()
    {
        return hasContent(ConnectToDropDowns.Datasources);
    }
    
    /**
     * Returns whether the ConnectTo dialog has a list of databases or files available
     *
     * @return True if the ConnectTo dialog has a list of databases or files available,
     *         otherwise returns false.
     */
    public boolean hasDatabasesOrFiles()
    {
    	return hasContent(ConnectToDropDowns.Databases);
    }
    
    

    /**
     * Returns whether the ConnectTo dialog has a list of tables available.
     * This method may not return true, for one of two reasons: there are
     * no tables, or the user has not selected a database or a file.
     *
     * @return True if the ConnectTo dialog has a list of tables available,
     *         otherwise returns false.
     */
    public boolean hasTables()
    {
        return hasContent(ConnectToDropDowns.Tables);
    }

    /**
     * Search the data source grid for a specific data source
     *
     * @param searchString the substring to search for
     * @return the list of matching rows
     */
    public List<ConnectToDialogDataGridRow> searchDataSources(String searchString)
    {
        // Returns null, not an empty list, when the grid or the drop-down cannot be shown, so
        // callers must check for null.
        if (!hasDataSources())
        {
            // hasDataSources also switches the drop-down to Datasources as a side effect.
            return null;
        }
        m_logger.debug("Searching published data sources for: " + searchString);
        return this.searchRows(searchString);
    }

    /**
     * Search the data source grid when it is already known the Data Source drop down is selected.
     * Separate from searchDataSources() to prevent repeated wait for methods in hasContent().
     *
     * @param searchString the substring to search for
     * @return the list of matching rows
     */
    public List<ConnectToDialogDataGridRow> searchDataSourcesNoCheck(String searchString)
    {
        // Assumes the Datasources drop-down is already selected; nothing here checks it.
        m_logger.debug("Searching published data sources for: " + searchString);
        return this.searchRows(searchString);
    }

    /**
     * Select a data source after searching for it
     *
     * @param dataGridRow the row from the grid to be selected
     */
    public void selectDataSource(ConnectToDialogDataGridRow dataGridRow)
    {
        selectRow(dataGridRow);
    }
    
    /**
     * Search for matching database or file
     * 
     * @param searchString The substring of the database or file to be searched.
     * @return the list of matching rows
     */
    public List<ConnectToDialogDataGridRow> searchDatabasesOrFiles(String searchString)
    {
    	if (!hasDatabasesOrFiles())
    	{
    		return null;
    	}
    	m_logger.debug("Searching databases or files for: " + searchString);
    	return this.searchRows(searchString);
    }

    /**
     * Search for a virtual connection and select it
     * @param vconnExactName the exact name of the vconn
     */
    public void filterAndSelectVirtualConnection(String vconnExactName)
    {   	
    	selectDropdownValue(ConnectToDropDowns.PublishedConnections);
    	// Paste is verified before Enter is sent, so the search runs on the full name.
    	pasteStringInElementAndVerify(m_searchTextInput, vconnExactName);
    	try {
        	Robot robot = new Robot();
        	// Enter goes to whichever window has OS focus, not through WebDriver, so the browser
        	// must be in front; only the press is sent, with no release.
        	robot.keyPress(KeyEvent.VK_ENTER);
        } catch (AWTException ex) {
        	// A missing AWT robot, as on a headless host, fails the test here instead of silently
        	// skipping the search.
        	Assert.assertTrue("Fail to press enter key in the search box.", false);
        }
    	List<ConnectToDialogDataGridRow> matchingRows = m_dataGrid.waitRowsToRefresh();
    	// Takes the first row as the match; an empty result throws before anything is selected.
    	selectRow(matchingRows.get(0));
    	clickConnect();
    }
    
    /**
     * Select a database or a file after searching
     * @param dataGridRow the row from the grid to be selected
     */
    public void selectDatabaseOrFile(ConnectToDialogDataGridRow dataGridRow)
    {
    	selectRow(dataGridRow);
    }
    
    /**
     * Search for matching tables
     * @param searchString The substring of the table to be searched.
     * @return the list of matching rows
     */
    public List<ConnectToDialogDataGridRow> searchTables(String searchString)
    {
    	if (!hasTables())
    	{
    		return null;
    	}
    	m_logger.debug("Searching tables for: " + searchString);
    	return this.searchRows(searchString);
    }
    
    /**
     * Select a table after searching
     * @param dataGridRow the row from the grid to be selected
     */
    public void selectTable(ConnectToDialogDataGridRow dataGridRow)
    {
    	selectRow(dataGridRow);
    }
    

    /**
     * Selects a value from the data type drop-down list.
     *
     * @param dropDown the drop down to be selected
     *
     * @return True if the value was selected and the grid is displayed, otherwise returns false.
     *
     */
    public boolean selectDropdownValue(ConnectToDropDowns dropDown)
    {
    	// The list only appears after the button is clicked, so the click must come before the
    	// waits below.
    	m_dataTypeDropdownButton.clickButton();
        //When user clicks the drop down button, the drop down contents take
        //some time to appear in the DOM as this activity involves fetching of content.
        //Hence, we need to ensure that the content itself is visible before we retrieve
        //the elements on the drop down list and select the desired drop down data set
        // Set the explicit wait time to some more as compared to normal drop downs

        WebDriverWait waitForDropdown = new WebDriverWait(getDriver(), 20L);
        // Each stage gets its own 20 second budget, so the whole method may wait up to about a
        // minute plus the row refresh.
        WebDriverWait waitForDsDropdownItem = new WebDriverWait(getDriver(), 20L);
        WebDriverWait waitForGrid = new WebDriverWait(getDriver(), 20L);
        try
        {
            waitForDropdown.until(ExpectedConditions.visibilityOf(m_dataTypeDropdownList));

            //select the desired drop down
            WebElement dsListItem = m_dataTypeDropdownList.findElement(
            		buildCssSelector("data-itemvalue", dropDown.toString()));
            waitForDsDropdownItem.until(ExpectedConditions.visibilityOf(dsListItem));
            dsListItem.click();

            //ensure that the grid is visible
            waitForGrid.until(ExpectedConditions.visibilityOf(m_dataGrid));
            // A refresh that finds no rows times out and makes the method return false, even
            // though the drop-down value was selected.
            m_dataGrid.waitRowsToRefresh();
        }
        catch (org.openqa.selenium.TimeoutException te)
        {
            // Only timeouts count as failure; other Selenium errors propagate to the caller.
            return false;
        }
        return true;
    }
    
    /**
     * Clear the search box by inputting an empty string.
     * That will cause all the rows of the datagrid to be shown.
     */
    public void clearSearch()
    {
        // Enter on an empty search box reruns the search with no filter.
        this.m_searchTextInput.clearText().setTextWithCarriageReturn("");
    }
    
    /**
     * Return all the rows shown in the datagrid
     * @return a list of ConnectToDialogDataGridRow objects
     */
    public List<ConnectToDialogDataGridRow> getAllRows()
    {
        try
        {
        	WebDriverWait waitForRows = new WebDriverWait(getDriver(), 20L);
        	// Waits up to 20 seconds for at least one row; an empty grid leads to an empty list,
        	// not an exception.
        	waitForRows.until((d) -> m_dataGrid.getRows().size() > 0);
            return m_dataGrid.getRows();
        }
        catch (org.openqa.selenium.TimeoutException te)
        {
            return new ArrayList<ConnectToDialogDataGridRow>();
        }
    }
    
    /**
     * Search for a string in the rows shown in the datagrid.
     * The match is case sensitive, the name of the datasets
     * need to be the same using the stream.
     * @param searchString the string for matching
     * @return a list of ConnectToDialogDataGridRow objects
     */
    public List<ConnectToDialogDataGridRow> searchRowsByStream(String searchString)
    {
        List<ConnectToDialogDataGridRow> rows = this.getAllRows();
        // Exact, case-sensitive match on the name column; substrings do not match.
        rows = rows.stream().filter(row -> row.getName().equals(searchString))
                .collect(Collectors.toCollection(ArrayList::new));
        return rows;
    }

    /**
     * Implementation of checking different dropdowns of New Data Source Dialog
     *
     * @param dropDown One of the items from ConnectToDropDowns
     *
     * @return True if the desired drop down shows at least one row, otherwise returns false.
     *
     */
    private boolean hasContent(ConnectToDropDowns dropDown)
    {
        //if the grid is not visible, then return false
        try
        {
            // Checks grid visibility first so a missing grid gives false quickly instead of
            // waiting on the drop-down.
            waitForGridVisibility();
        }
        catch (org.openqa.selenium.TimeoutException te)
        {
            return false;
        }

        //select the drop down value
        if (!(selectDropdownValue(dropDown)))
        {
            return false;
        }
        //waiting for the rows to refresh
    	try {
            WebDriverWait waitForRows = new WebDriverWait(getDriver(), 20L);
            // A drop-down that legitimately has no rows costs the full 20 seconds before returning
            // false.
            waitForRows.until((d) -> m_dataGrid.getRows().size() > 0);
        }
        catch (org.openqa.selenium.TimeoutException te)
        {
            return false;
        }
        
        List<ConnectToDialogDataGridRow> dsRows = m_dataGrid.getRows();

        return (dsRows.size() > 0);

    }

    /**
     * Implementation of searching the data grid
     *
     * @param searchString the string to search for
     * @return list of matching rows
     */
    private List<ConnectToDialogDataGridRow> searchRows(String searchString)
    {
        // Clears first so the new text replaces any earlier search rather than appending to it.
        m_searchTextInput.clearText().setTextWithCarriageReturn(searchString);

        List<ConnectToDialogDataGridRow> matchingRows = m_dataGrid.waitRowsToRefresh();
        
        // Wait for the rows to refresh a second time
        matchingRows = m_dataGrid.waitRowsToRefresh(); 
        m_logger.debug("Matching rows size: " + matchingRows.size());
        return matchingRows;
    }

    /**
     * Selects the row from the data grid after searching.
     *
     * @param dataSourceRow The row to select in the grid
     */
    private void selectRow(ConnectToDialogDataGridRow dataSourceRow)
    {
        // The row must be shown within 5 seconds before it is clicked.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        wait.until((d) -> dataSourceRow.isDisplayed());
        // Reading the cells touches the row element, surfacing a stale reference before the click
        // is tried.
        dataSourceRow.getCells();

        // This wait uses the shared driver instance, not this pane's driver.
        FluentWait<WebDriver> waitForClick = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(100));

        waitForGridVisibility();
        clickOrTap(dataSourceRow);

        // Polls every 100 ms for up to 5 seconds until the row reports itself selected, so a click
        // that did not register fails here.
        waitForClick.until((d) ->
        {
            return dataSourceRow.isSelected();
        });
    }

    /**
     * Clicks on the Connect button in the Connect to dialog.
     */
    public void clickConnect()
    {
        clickOrTap(m_connectButton);
        // Blocks until the loading overlay clears so following steps do not act on a half-loaded
        // view.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }
    
    /**
     * Clicks the Connect button and opens the new Auth dialog.
     * This method should be called with caution, as it immediately returns
     * an auth dialog object, which is actually part of common viz container.  
     * @see com.elverel.test.server.webclientUILib.widgets.SignInDialog
     */
    public SignInDialog clickAddDataSourceWithAuth()
    {
        clickOrTap(m_connectButton);
        // The sign-in dialog is created and waited on right after the click; no loading overlay
        // wait happens on this path.
        SignInDialog authDialog = new SignInDialog();
        authDialog.waitTillOpen();
        return authDialog;
    }
    
    /**
     * Gets the description for the selected row, if any
     * @return The description for the selected row, if any
     */
    public String getSelectedDatasetDescription()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        wait.until((d) -> m_selectedDatasetDescription.isDisplayed());
        return m_selectedDatasetDescription.getText();
    }
    
    /**
     * Return the list of grid headers
     * @return The list of grid headers
     */
    public List<WebElement> getHeaderCells()
    {
        return m_dataGrid.getHeaderCells();
    }
    
    /**
     * Returns the list of headers of the data grid
     * @return The list of headers of the data grid
     */
    public List<ConnectToDialogDataGridHeader> getGridHeaders()
    {
        return m_dataGrid.getHeaders();
    }
    
    /**
     * Returns the explanation text when a drop-down is selected, but no options are available
     * @return The explanation text when a drop-down is selected for which no data options are available
     */
    public String getExplanationComponent()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        wait.until((d) -> m_explanationComponent.isDisplayed());
        return m_explanationComponent.getText();
    }

    /**
     * Builds a CSS selector matching an attribute value
     * @param param the attribute name
     * @param value the attribute value
     * @return the selector
     */
    private By buildCssSelector(String param, String value)
    {
        // Value is inserted unescaped, so it must not contain a double quote.
        return By.cssSelector(String.format("[%s=\"%s\"]", param, value));
    }

    /**
     * Waits until the data grid is displayed
     */
    private void waitForGridVisibility()
    {
        waitForWebElementToBeDisplayed(m_dataGrid);
    }

}
