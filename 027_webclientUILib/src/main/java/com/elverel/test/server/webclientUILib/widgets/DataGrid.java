package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class represents the Data Grid Object found on the data pane.
 */
public class DataGrid extends Control {
    /**
     * Test id of the data grid inside the data preview area.
     */
    public static final String LOCATOR = "dataPreviewArea-data-grid";

    /**
     * This grid's header list; getTableName and the lookups by name all go through it.
     */
    @TabFindBy(dataTbTestId = "dg-header-container")
    private List<DataGridHeader> m_headerDataGrid;

    @TabFindBy(dataTbTestId = "dg-header-container")
    private List<WebElement> m_dataGridColumnHeaders;

    @TabFindBy(dataTbTestId = "dg-header-data-type-icon-MenuButton")
    private List<WebElement> m_dataGridColumnIcons;

    @FindBy(className = "tb-react-dg-body")
    protected WebElement m_dataGridBody;

    @TabFindBy(dataTbTestId = "dg-header-container")
    private WebElement m_dataGridHeader;

    @TabFindBy(dataTbTestId = "text-editing-TextInput")
    private TextFieldInputWidget m_textInput;

    @FindBy(className = "tb-react-data-grid")
    private WebElement m_reactDataGrid;

    // Find row group in data pane data grid
    @FindBy(className = "tb-react-dg-bsection")
    private WebElement m_rowGroup;

    // Find "select object" dropdown in data grid
    @TabFindBy(dataTbTestId = "activeObjectIdSelector-Dropdown")
    private DropdownWidget m_objectSelectorDropdown;

    // Search by data-tb-test-id to mitigate the occluding text-editing div
    // which can cause the WebElement getText() function to return a string
    // that includes duplicate and incorrect text.
    @TabFindBy(dataTbTestId = "dg-header-text-editing-label")
    private List<WebElement> m_dataGridTextColumns;

    @FindBy(className = "tb-react-dg-brow")
    private List<DataGridRowWidget> m_rows;

    @FindBys({@FindBy(className = "tb-react-dg-hcol"), @FindBy(className = "tb-react-dg-hcell")})
    private List<WebElement> m_headerCells;

    // This value is to get the value of row count attribute in data grid
    private static final String REACT_DG_COUNT_ATTR = "aria-rowcount";
    /**
     * Rows are addressed by aria-rowindex, with index 1 for the header, so data rows start at 2.
     */
    protected static final String DG_INDEXED_ROW_LOC_TEMPLATE = "div[aria-rowindex='%d']";

    public DataGrid(By locator) {
        super(locator);
    }

    public DataGrid(WebElement root) {
        super(root);
    }

    public String getTableName() {
        // Uses the first header's table name; fails if the grid has no headers.
        return m_headerDataGrid.get(0).getTableName();
    }

    public List<DataGridHeader> getDataGridHeader() {
        return m_headerDataGrid;
    }

    public List<WebElement> getHeaderCells() {
        return m_headerCells;
    }

    /** If found, return the DataGridHeader object that matches the
     *  passed in name. Only returns the first match found.
     *
     * @param fieldName
     * @return DataGridHeader object or null.
     */
    public DataGridHeader getDataGridHeaderbyName(String fieldName) {
        // Column names are compared with equals, so case and whitespace must match exactly.
        for (DataGridHeader dgHead: getDataGridHeader()) {
            if (dgHead.getColumnName().equals(fieldName)) {
                return dgHead;
            }
        }
        return null;
    }

    public List<String> getColumnNamesInDataGridHeader() {
        List<String> columnNames = new ArrayList<>();
        for (DataGridHeader dgHead: getDataGridHeader()) {
            columnNames.add(dgHead.getColumnName());
        }
        return columnNames;
    }

    public boolean isBrokenColumn(String fieldName) {
        // A broken calculation shows this exact message in the table-name slot of its header; any
        // change to the message wording breaks the check.
        String brokenColTitle = "The calculation '" + fieldName + "' is invalid.";
        for (DataGridHeader dgHead: getDataGridHeader()) {
            if (dgHead.getColumnName().equals(fieldName)) {
                // Only the first column with this name is checked; a later duplicate is never
                // looked at.
                return dgHead.getTableName().equals(brokenColTitle);
            }
        }
        return false;
    }

    /**
     *  Verifies whether the column with the passed in name is a table calculation column
     *
     * @param fieldName
     * @return boolean
     */
    public boolean isTableCalcColumn(String fieldName) {
        for (DataGridHeader dgHead: getDataGridHeader()) {
            if (dgHead.getColumnName().equals(fieldName)) {
                // A table calculation column shows its own field name where a table name would
                // normally be.
                return dgHead.getTableName().equals(fieldName);
            }
        }
        return false;
    }

    /**
     * Call this function to get a list of the columns currently displayed in the data grid.
     *
     * @return
     * List<List<String>>, a list of cols, with no data, just name and type
     */
    public List<List<String>> getdataGridCols() {
        List<List<String>> dataGridColumns = new ArrayList<List<String>>();

        //get col names and tables
        for (WebElement element : m_dataGridColumnHeaders) {
            List<String> eachColumn = new ArrayList<>();
            PageObjectUtilities.scrollElementView(element);
            // Header text is "table\nfield", or just "field" when no table is shown.
            String[] tableAndFieldNames = element.getText().split("\n");
            // if the only item, it's a field name, table name blank
            if (tableAndFieldNames.length == 1) {
                // Pads to a blank table name so that index 0 is always the table and index 1
                // always the field.
                tableAndFieldNames = new String[]{"", tableAndFieldNames[0]};
            }
            eachColumn.add(tableAndFieldNames[0]);
            eachColumn.add(tableAndFieldNames[1]);
            dataGridColumns.add(eachColumn);
        }

        //get icons
        List<String> allIcons = new ArrayList<>();
        for (WebElement element: m_dataGridColumnIcons) {
            PageObjectUtilities.scrollElementView(element);
            // The icon's type name is taken as the second CSS class; a class attribute with only
            // one class throws an exception here.
            String iconName = element.getAttribute("class").split(" ")[1];
            allIcons.add(iconName);
        }
        // Icons are paired with columns by position; if there are fewer icons than columns, get(i)
        // throws an exception.
        for (int i = 0; i < dataGridColumns.size(); i++) {
            dataGridColumns.get(i).add(allIcons.get(i));
        }

        return dataGridColumns;
    }

    public List<String> getDataGridColumnTitles() {
        List<String> titles = new ArrayList<>();
        for (WebElement title : m_dataGridTextColumns) {
            PageObjectUtilities.scrollElementView(title);
            titles.add(title.getText());
        }
        return titles;
    }

    public List<DataGridRowWidget> getRows() {
        return m_rows;
    }

    public void waitUntilRowsLoad() {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20L));
        // Polls every 20 ms for up to 30 seconds until at least one row is rendered.
        wait.until(d -> getRows().size() > 0);
    }

     /**
     * Call this function to get a list of the rows currently displayed in the data grid.
     * @return List<List<String>> a 2D list of rows.  List is arranged like so:
     * Val1 | Val2 | Val3
     * 1.0  | 0.0  | %null%
     * 2.0  | 2.0  | %null%
     */
    public List<List<String>> getdataGridRows() {
        // aria-rowcount includes the header row; passing it as the upper bound makes the loop
        // below read every data row.
        int rowCount = Integer.parseInt(getAttribute(REACT_DG_COUNT_ATTR));
        return getdataGridRows(rowCount);
    }

    /**
     * Call this function to get a list of the rows currently displayed in the data grid.
     * @return List<List<String>> a 2D list of rows.  List is arranged like so:
     * Val1 | Val2 | Val3
     * 1.0  | 0.0  | %null%
     * 2.0  | 2.0  | %null%
     */
    public List<List<String>> getdataGridRows(int count) {
        // count is the last aria-rowindex to read, not the number of rows: a count of 5 reads
        // indexes 2 to 5, which is 4 rows. A count below 2 returns an empty list.
        List<List<String>> dataGridRows = new ArrayList<>();

        // The index hierarchy is as follows based on the data grid element:
        // The first row of data or columns is index of 2

        // get Data grid top left element to loop over rows, 1 index for header
        for (int i = 2; i <= count; i++) {
            // Find by css this is the most performant way to get what we want
            String locator = String.format(DG_INDEXED_ROW_LOC_TEMPLATE, i);
            By dataGridIndexedRow = By.cssSelector(locator);

            // A row index can match several elements; the first element is the row number cell.
            List<WebElement> element =  m_dataGridBody.findElements(dataGridIndexedRow);

            List<String> rowCells = new ArrayList<>();
            // skip the first element, which is the row count element
            for (int j = 1; j < element.size(); j++) {
                rowCells.add(element.get(j).getText());
            }
            dataGridRows.add(rowCells);
        }

        return dataGridRows;
    }

    // The count includes header and the row count rendered in aria-rowcount attr, so we need to exclude that in the final count
    public int getRowCount() {
        // Removes the header row from the count, so an aria-rowcount of 11 gives 10 data rows.
        return Integer.parseInt(getAttribute(REACT_DG_COUNT_ATTR)) - 1;
    }

    public void waitForDataGridUpdate() {
        ServerCommandWrapper.waitForCommandsToComplete(160);
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForVizToLoad(30L);
    }

    public void waitForTableNameChange(String expectedTableName, long waitTime) {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .pollingEvery(Duration.ofMillis(20L))
                .ignoring(IndexOutOfBoundsException.class, StaleElementReferenceException.class);
        // Compares without regard to case, and polls every 20 ms until waitTime seconds have
        // passed.
        wait.until(d -> expectedTableName.equalsIgnoreCase(getTableName()));
    }

    public void renameDataGridFieldName(String updatedName) {
        // renaming the first data grid column header
        WebElement firstDataGridColumn = m_dataGridTextColumns.get(0);
        clickOrTap(firstDataGridColumn);
        Actions builder = new Actions(getDriver());
        // A double click opens the header for inline editing; the single click before it selects
        // the column first.
        builder.doubleClick(firstDataGridColumn).release().perform();

        waitForElementToLoad(m_textInput);
        PageObjectUtilities.waitForElementClickable(m_textInput);
        m_textInput.setText(updatedName);
        m_textInput.sendKeys(Keys.ENTER);
        ServerCommandWrapper.waitForCommandsToComplete(30);
        ServerCommandWrapper.waitForAllContentReady();
        waitForDataGridUpdate();
    }

    protected void clickWithModifiers(String colName, boolean shift, boolean control) {
        Actions actions = new Actions(getDriver());
        if (shift) {
            // Modifier keys are pressed in separate actions so they stay held during the header
            // click.
            actions.keyDown(Keys.SHIFT).perform();
        }
        if (control) {
            actions.keyDown(Keys.CONTROL).perform();
        }
        try {
            DataGridHeader dGColWebElement = getDataGridHeaderbyName(colName);
            if (dGColWebElement != null) {
                // If no header has this name, nothing is clicked, but the keys are still pressed
                // and released.
                dGColWebElement.click();
            }
        } finally {
            if (shift) {
                actions.keyUp(Keys.SHIFT).perform();
            }
            if (control) {
                actions.keyUp(Keys.CONTROL).perform();
            }
            ServerCommandWrapper.waitForCommandsToComplete();
        }
    }

    /**
     * Holding Control toggles the column on top of the current selection.
     */
    public void selectMultiplesExclusive(String colName) {
        CommonVizContainer.waitForVizToLoad();
        waitForDataGridUpdate();
        clickWithModifiers(colName, false, true);
    }

    /**
     * Holding Shift extends the selection as a range.
     */
    public void selectMultiplesInclusive(String colName) {
        CommonVizContainer.waitForVizToLoad();
        waitForDataGridUpdate();
        clickWithModifiers(colName, true, false);
    }

    /**
     * Checks if the "select object" dropdown in the data grid is clickable.
     * @return true if the dropdown is clickable and displayed, false otherwise
     */
    public boolean objectSelectorExists() {
        CommonVizContainer.waitForVizToLoad();
        waitForDataGridUpdate();
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        try {
            wait.until(ExpectedConditions.elementToBeClickable(m_objectSelectorDropdown));
        } catch (TimeoutException e) {
            return false;
        }
        return m_objectSelectorDropdown.isDisplayed();
    }

    /**
     * Selects a table from the "select object" dropdown in the data grid.
     * @param objectName only displays selected object headers and rows
     * @return this data grid, or null if the dropdown is not clickable.
     */
    public DataGrid selectObject(String objectName) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        try {
            wait.until(ExpectedConditions.elementToBeClickable(m_objectSelectorDropdown));
        } catch (TimeoutException e) {
            // Returns null rather than throwing, so the caller must check the result before
            // chaining calls.
            return null;
        }
        m_objectSelectorDropdown.selectItem(objectName);
        return this;
    }

    /**
     * verifies if the row group is found in the data grid table of data pane
     * @return true if row group is found, else false is returned
     */
    public boolean isRowGroupDisplayed() {
        boolean isFound = false;
        try {
            // Is the row group present
            isFound = m_rowGroup.isDisplayed();
        } catch (NoSuchElementException ex) {
            m_logger.warn("Unable to find row group in data grid");
        }
        return isFound;
    }
}
