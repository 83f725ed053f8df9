package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.paulhammant.ngwebdriver.ByAngular;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.UILibException;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import org.openqa.selenium.NoSuchElementException;

import org.apache.commons.lang.NotImplementedException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/********************************************************************************************
 * Class for working with ListGrid component.
 *
 *
 ********************************************************************************************/
public class AngularListGrid extends Grid implements IListGrid
{
    private static final String NG_REPEAT_NAME = "ng-repeat";
    private static final String DEFAULT_DATA_GRID_BODY = ".tb-data-grid-body";
    /**
     * These repeater values must match the Angular templates word for word, because lookups match
     * the ng-repeat attribute exactly.
     */
    private static final String GRID_REPEATER_VALUE = "cell in cells"; // Magic value driven by Angular uses.
    private static final String ROW_REPEATER_VALUE = "row in slice.items"; // Magic value driven by Angular uses.
    private static final String HEADER_REPEATER_VALUE = "header in headers"; // Magic value driven by Angular uses.
    private static final String GRID_CELL_CLASSNAME = "tb-data-grid-cell";
    protected static final String ROW_IDENTIFIER_ATTRIBUTENAME = "data-row-index";
    /**
     * The cell sits two levels below the matched div, so the match returns the wrapper that
     * carries the row index attribute.
     */
    private static final String DEFAULT_GRID_CELL_XPATH_FORMAT = ".//div[div[*[text()='%s']]]";
    /**
     * Link cells with a type icon nest the text one level deeper, hence the extra element step.
     */
    private static final String LINK_WITH_TYPE_GRID_CELL_XPATH_FORMAT = ".//div[div[*[*[text()='%s']]]]";
    /**
     * Schedule cells use contains rather than equality, so a search value may match only part of
     * the cell text.
     */
    private static final String SCHEDULE_GRID_CELL_XPATH_FORMAT = ".//div[div[*[*[contains(text(),'%s')]]]]";

    private final String m_gridBodyCss;
    private final String m_gridCellXpath;

    protected final ColumnHeaders m_columnHeaders;
    /**
     * This is filled lazily by getColumns and refreshed when it is empty or its elements have gone
     * stale after a re-render.
     */
    private List<WebElement> m_columns;

    /****************************************************************************************
     * Default constructor. Initializes super class.
     *
     * @param searchContext - The base search context to use for looking up Grid elements.
     * @param headers - The column headers for the given grid.
     ****************************************************************************************/
    public AngularListGrid(WebElement searchContext, ColumnHeaders headers)
    {
        this(searchContext, headers, DEFAULT_DATA_GRID_BODY, DEFAULT_GRID_CELL_XPATH_FORMAT);
    }

    /****************************************************************************************
     * Secondary default constructor. Initializes super class.
     *
     * @param searchContext - The base search context to use for looking up Grid elements.
     * @param headers - The column headers for the given grid.
     * @param gridBodyClassName - The CSS selector for the given grid's body.
     ****************************************************************************************/
    public AngularListGrid(WebElement searchContext, ColumnHeaders headers, String gridBodyClassName)
    {
        this(searchContext, headers, gridBodyClassName, DEFAULT_GRID_CELL_XPATH_FORMAT);
    }

     /****************************************************************************************
     * Most generic constructor. Initializes super class.
     *
     * @param searchContext - The base search context to use for looking up Grid elements.
     * @param headers - The column headers for the given grid.
     * @param gridBodyCssSelector - The CSS class for the given grid's body.
     * @param gridCellXpath - A string to format into the xpath selector for the given grid's cells.
     ****************************************************************************************/
    public AngularListGrid(WebElement searchContext, ColumnHeaders headers, String gridBodyCssSelector, String gridCellXpath)
    {
        super(searchContext);
        m_columnHeaders = headers;
        // A null body selector falls back to the default. A null cell XPath is kept as null, and
        // cell lookups would then format a null pattern.
        m_gridBodyCss = (gridBodyCssSelector != null) ? gridBodyCssSelector : DEFAULT_DATA_GRID_BODY;
        m_gridCellXpath = gridCellXpath;
    }

    /****************************************************************************************
     * A convenience method for performing element lookup. Caches the column elements, and
     * returns the cached results until they are empty or stale.
     *
     * @return The columns results of the search.
     ****************************************************************************************/
    protected List<WebElement> getColumns()
    {
        // The cache is refilled while it is empty or after the grid has re-rendered.
        if (m_columns == null || m_columns.isEmpty() || ExpectedConditions.stalenessOf(m_columns.get(0)).apply(getDriver()))
        {
            m_columns = m_searchContext.findElements(ByAngular.repeater(GRID_REPEATER_VALUE));
        }

        return m_columns;
    }

    private WebElement getColumn(int index)
    {
        return getColumns().get(index);
    }

    /****************************************************************************************
     * A helper method for finding an element by its data-tb-test-id within the search
     * context (as opposed to a column).
     * @param tbTestId the test id to search for
     * @param rowIndex the index of the matching element to return
     * @return the matching element, or null if there are not enough matches
     ****************************************************************************************/
    protected WebElement getWebElementByTestId(String tbTestId, int rowIndex)
    {
        // The test id is inserted into the selector unescaped, so a value containing a double
        // quote breaks the selector.
        String cssSelector = String.format("[data-tb-test-id=\"%s\"]", tbTestId);
        List<WebElement> elements = m_searchContext.findElements(By.cssSelector(cssSelector));
        // rowIndex is zero based, so at least rowIndex + 1 matches are needed; for example, index
        // 2 needs three elements.
        if (elements.size() > rowIndex)
        {
            return elements.get(rowIndex);
        }
        else
        {
            m_logger.error("Found only " + elements.size()
                            + " elements, instead of at least " + (rowIndex + 1)
                            + " for data-tb-test-id: " + tbTestId);
        }
        return null;
    }

    /****************************************************************************************
     * A convenience method for getting the first cell element in a column that matches a
     * given search string.
     * @param columnIndex the zero based index of the column to search
     * @param cellValue the value to search for
     * @return the first cell that matches the search or null, if there's no match.
     ****************************************************************************************/
    protected WebElement getFirstCellWithMatchingText(int columnIndex, String cellValue)
    {
        // An out-of-range columnIndex throws IndexOutOfBoundsException here, before any header
        // check.
        WebElement column = getColumn(columnIndex);
        String format = m_gridCellXpath;

        // This throws NullPointerException when no declared header has this index, because
        // getHeader then returns null.
        if (m_columnHeaders.getHeader(ColumnHeader.class, columnIndex).getBodyCellType() == GridDataImageLinkCell.class)
        {
            format = LINK_WITH_TYPE_GRID_CELL_XPATH_FORMAT;
        }

        // This is checked after the link type, so it takes precedence if both ever applied.
        if (m_columnHeaders.getHeader(ColumnHeader.class, columnIndex).getBodyCellType() == GridDataScheduleCell.class)
        {
            format = SCHEDULE_GRID_CELL_XPATH_FORMAT;
        }

        // cellValue is inserted into the XPath literal unescaped, so a value containing an
        // apostrophe yields an invalid expression.
        String locator = String.format(format, cellValue);

        List<WebElement> elements = column.findElements(By.xpath(locator));
        if (elements.isEmpty()) return null;

        return elements.get(0);
    }

    /****************************************************************************************
     * Finds a specific header element in the grid and returns a GridHeaderCell object that
     * wraps that element.
     * @param headerColumnIndex - The index of the column header to retrieve.
     * @return The GridHeaderCell for that header
     ****************************************************************************************/
    @Override
    public GridHeaderCell getHeader(int headerColumnIndex)
    {
        // Headers are looked up again on every call rather than cached like the columns.
        List<WebElement> headers = m_searchContext.findElements(ByAngular.repeater(HEADER_REPEATER_VALUE));
        return new GridHeaderCell(headers.get(headerColumnIndex));
    }

    @Override
    public void clickHeader(Integer headerColumnIndex)
    {
        getHeader(headerColumnIndex).click();
        // The click can trigger a sort request, so the wait lets the grid settle before the next
        // read.
        waitForAxiosRequestToFinish();
    }

    /****************************************************************************************
     * ##THIS METHOD IS NOT IMPLEMENTED FOR ANGULAR GRIDS. USE clickHeader(Integer headerColumnIndex) INSTEAD.
     ****************************************************************************************/
    @Override
    public void clickHeader(Integer headerColumnIndex, final String expectedCellValue)
    {
        throw new NotImplementedException("This is not implemented for angular grids, use clickHeader(Integer headerColumnIndex) instead");
    }

    /****************************************************************************************
     * ##THIS METHOD IS NOT IMPLEMENTED FOR ANGULAR GRIDS. USE clickHeader(Integer headerColumnIndex) INSTEAD.
     ****************************************************************************************/
    @Override
    public void clickHeader(Integer headerColumnIndex, final int expectedRowIndex, final String expectedCellValue)
    {
        throw new NotImplementedException("This is not implemented for angular grids, use clickHeader(Integer headerColumnIndex) instead");
    }

    /****************************************************************************************
     * ##THIS METHOD IS NOT SUPPORTED FOR ANGULAR GRIDS.
     ****************************************************************************************/
    @Override
    public void switchColumnTo(final int headerColumnIndex, final String newColumnName, final String expectedCellValue)
    {
        throw new NotImplementedException("Angular grids do not support selectable header columns");
    }

    /****************************************************************************************
     * ##THIS METHOD IS NOT SUPPORTED FOR ANGULAR GRIDS.
     ****************************************************************************************/
    @Override
    public void switchColumnTo(final int headerColumnIndex, final String newColumnName, final int expectedRowIndex, final String expectedCellValue)
    {
        throw new NotImplementedException("Angular grids do not support selectable header columns");
    }

    /****************************************************************************************
     * Getting the row that has an occurrence of cellValue in the given columnIndex column
     * @param columnIndex the index of the column that should be searched
     * @param cellValue the value that should be occur in the given columnIndex column
     * @return a GridRow with the first row that has an occurrence of cellValue in it
     ****************************************************************************************/
     @Override
        public GridRow getRowByColumnValue(int columnIndex, String cellValue)
        {
            WebElement matchingCell = null;
            matchingCell = getFirstCellWithMatchingText(columnIndex, cellValue);

            if (matchingCell == null)
            {
                return null;
            }

            // The matched wrapper must carry data-row-index. Without it, parseInt receives null
            // and throws NumberFormatException.
            String rowNumber = matchingCell.getAttribute(ROW_IDENTIFIER_ATTRIBUTENAME);
            int rowIndex = Integer.parseInt(rowNumber);

            return getRowByRowIndex(rowIndex);
        }

    /****************************************************************************************
     * Retrieves GridCell objects from all the columns in the row (specified by rowIndex) and
     * returns those cells in a GridRow object. Each cell is created through its cell type's
     * (WebElement, int) constructor; any failure to do so is logged and rethrown as a
     * UILibException.
     * @param rowIndex The row from which to retrieve GridCell objects from.
     * @return A GridRow object with the results of the search. May be empty.
     ****************************************************************************************/
    @Override
    public GridRow getRowByRowIndex(int rowIndex)
    {
        GridRow row = new GridRow();

        List<WebElement> columns = getColumns();

        // Cells are built in the order the header fields are reflected, which the JVM does not
        // guarantee to be column order.
        for(ColumnHeader<?> header: m_columnHeaders.getHeaders(ColumnHeader.class))
        {
            try
            {
                // Every cell type must declare a (WebElement, int) constructor. The column is
                // chosen by the header's own index, not by its position in the loop.
                GridCell cell = header.getBodyCellType().getDeclaredConstructor(WebElement.class, int.class).newInstance(columns.get(header.getIndex()), rowIndex);
                row.addCell(cell);
            }
            catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException | NoSuchMethodException | SecurityException e)
            {
                m_logger.error("Failed to create body cell for header:" + header.toString(), e);
                throw new UILibException(e);
            }
        }

        return row;
    }

    /****************************************************************************************
     * Looks for a the first cell that matches the given search criteria and clicks it.
     * @param columnIndex the column to search for cellValue in.
     * @param cellValue the value to search for within a cell in the given columnIndex column
     ****************************************************************************************/
    @Override
    public void clickCellByColumnValue(int columnIndex, String cellValue)
    {
        // No null check is made here, so a value that is absent causes a NullPointerException on
        // the next line.
        WebElement matchingCell = getFirstCellWithMatchingText(columnIndex, cellValue);

        String rowNumber = matchingCell.getAttribute(ROW_IDENTIFIER_ATTRIBUTENAME);

        // The cell is looked up again by row index within the column rather than clicking the
        // matched element directly.
        new GridCell(getColumn(columnIndex), Integer.parseInt(rowNumber)).click();
        waitForAxiosRequestToFinish();
    }

    /****************************************************************************************
     * Gets the GridDataLinkCell from the specific row and column and clicks on the link
     * @param columnIndex the column to search for cellValue in
     * @param cellValue the value to search for within a cell in the given columnIndex column
     ****************************************************************************************/
    @Override
    public void clickLinkInCellByColumnValue(int columnIndex, String cellValue)
    {
        WebElement matchingCell = getFirstCellWithMatchingText(columnIndex, cellValue);

        String rowNumber = matchingCell.getAttribute(ROW_IDENTIFIER_ATTRIBUTENAME);

        GridDataLinkCell cell = new GridDataLinkCell(getColumn(columnIndex), Integer.parseInt(rowNumber));
        cell.click();
        waitForAxiosRequestToFinish();
    }

    /****************************************************************************************
     * Get all the text within the grid at columnIndex
     * @param columnIndex the column to get data from
     * @return a List<String> of the cell text
     ****************************************************************************************/
    @Override
    public List<String> getColumnInText(int columnIndex)
    {
        List<String> columnValues = new ArrayList<>();
        // This parses the whole grid on every call, so its cost grows with the grid size.
        for(List<String> row : getAllRowsInText())
        {
            columnValues.add(row.get(columnIndex));
        }

        return columnValues;
    }

    /****************************************************************************************
     * Gets the List<String> of cell text from the row that first contains cellValue in columnIndex
     * @param columnIndex the column to search for cellValue in
     * @param cellValue the value to search for
     * @return the cell text of the matching row
     ****************************************************************************************/
    @Override
    public List<String> getRowInTextByColumnValue(int columnIndex, String cellValue)
    {
        List<List<String>> rows = getAllRowsInText();

        for(List<String> row : rows)
        {
            // This is an exact, case-sensitive text match, unlike the XPath lookups, which may
            // match only part of the text for schedule cells.
            if(row.get(columnIndex).equals(cellValue))
            {
                return row;
            }
        }
        throw new IllegalStateException(String.format("Unable to find the row whose column %s has value of %s", columnIndex, cellValue));
    }

    /****************************************************************************************
     * Get all the text within the grid
     * @return the cell text of every row, one list per row
     ****************************************************************************************/
    @Override
    public List<List<String>> getAllRowsInText()
    {
        WebElement gridBody = m_searchContext.findElement(By.cssSelector(m_gridBodyCss));
        String contents = PageObjectUtilities.getRawHtml(gridBody);
        Document output = Jsoup.parse(contents);
        List<List<String>> rows = new ArrayList<>();

        // Columns are taken in document order and paired with headers by list position, which
        // assumes header reflection order matches the DOM.
        Elements columnElements = output.getElementsByAttributeValue(NG_REPEAT_NAME, GRID_REPEATER_VALUE);
        List<ColumnHeader> headers = m_columnHeaders.getHeaders(ColumnHeader.class);
        for(int columnIndex = 0; columnIndex < columnElements.size(); columnIndex++)
        {
            Elements cellElements = columnElements.get(columnIndex).getElementsByAttributeValue(NG_REPEAT_NAME, ROW_REPEATER_VALUE);

            for(int rowIndex = 0; rowIndex < cellElements.size(); rowIndex++)
            {
                // Rows are created only while reading the first column; a later column with more
                // cells than the first would throw IndexOutOfBoundsException.
                if(columnIndex == 0)
                {
                    rows.add(new ArrayList<String>());
                }
                // if this is a checkmark cell, return the checkbox state
                if (headers.get(columnIndex).getBodyCellType().equals(GridDataCheckMarkCell.class))
                {
                    rows.get(rowIndex).add(Boolean.toString(GridDataCheckMarkCell.isChecked(cellElements.get(rowIndex).toString())));
                }
                else
                {
                    rows.get(rowIndex).add(cellElements.get(rowIndex).text());
                }
            }
        }

        return rows;
    }

    /****************************************************************************************
     * Get the number of rows in the grid. Assumes cells are aligned in columns.
     ****************************************************************************************/
    @Override
    public int getNumberOfRows()
    {
        // This returns zero for an empty grid but throws if no columns were found at all.
        return getColumn(0).findElements(By.className(GRID_CELL_CLASSNAME)).size();
    }


    @Override
    public void selectRowByColumnValue(int clickableColumnIndex, int searchColumnIndex, String cellValue)
    {
        GridRow row = getRowByColumnValue(searchColumnIndex, cellValue);
        // This throws NullPointerException when no row matches, because getRowByColumnValue
        // returns null.
        row.getCell(clickableColumnIndex).click();
    }

    @Override
    public void selectRowByRowIndex(int clickableColumnIndex, int rowIndex)
    {
        GridRow row = getRowByRowIndex(rowIndex);
        row.getCell(clickableColumnIndex).click();
    }

    @Override
    public boolean hasRowWithColumnValue(int columnIndex, String cellValue)
    {
        return getFirstCellWithMatchingText(columnIndex, cellValue) != null;
    }

    @Override
    public IListGrid waitUntilGridAppears()
    {
        return waitUntilGridAppears(10);
    }

    @Override
    public IListGrid waitUntilGridAppears(int timeoutSeconds)
    {
        // findElements returns an empty list rather than throwing, so this condition waits until
        // at least one column has been found.
        ExpectedCondition<Boolean> condition =  driver -> {
            try
            {
                return !this.getColumns().isEmpty();
            }
            catch (NoSuchElementException ex)
            {
                return false;
            }
        };

        // The timeout is in seconds; the default overload uses 10.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(),timeoutSeconds);
        wait.until(condition);
        return this;
    }

    @Override
    public void waitForGridToLoadOrError(final int expectedRowIndex, int columnIndex, final String expectedCellValue, String errorMessageOnFailure)
    {
        //Override to use the default waitForGridToLoad behavior
        waitForGridToLoad(expectedRowIndex, columnIndex, expectedCellValue);
    }

    @Override
    public void waitForGridToLoad(int expectedRowIndex, int columnIndex, String expectedCellValue)
    {
        throw new org.apache.commons.lang.NotImplementedException();
    }
}
