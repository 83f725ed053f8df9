/*
 * Drives a React-rendered data grid through Selenium. It finds header, row and cell elements by
 * fixed CSS class names under the search context, and builds typed GridRow objects from the column
 * headers supplied at construction. Lookups by value either poll the live DOM inside a
 * WebDriverWait or scan it once. Bulk text reads parse one Jsoup snapshot of the body's HTML
 * instead. Header clicks and column switches wait for the grid to re-render before returning, so
 * tests can read rows right after them.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.google.common.base.Function;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ReactMenuControl;
import com.elverel.test.server.vizportalUILib.utils.UILibException;
import com.elverel.test.server.vizportalUILib.utils.WaitHolder;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ReactListGrid extends Grid implements IListGrid
{
  /**
   * Column metadata fixed at construction; each header supplies the DOM index of its column and
   * the GridCell subclass used to wrap body cells.
   */
  private final ColumnHeaders m_columnHeaders;

  /**
   * Class names matched within the search context for the header row, a header cell, a body row, a
   * body cell and the scrollable body.
   */
  private static final String COLUMN_HEADERS_CLASS = "tb-react-dg-hcols";
  private static final String COLUMN_HEADER_CLASS = "tb-react-dg-hcol";
  private static final String GRID_ROW_CLASS = "tb-react-dg-brow";
  private static final String GRID_CELL_CLASS = "tb-react-dg-bcell";
  private static final String GRID_BODY_CLASS = "tb-react-dg-body";

  public ReactListGrid(WebElement searchContext, ColumnHeaders headers) {
    super(searchContext);
    m_columnHeaders = headers;
  }

  @Override
  protected WebElement getScrollContentArea()
  {
    return m_searchContext.findElement(By.className(GRID_BODY_CLASS));
  }

  /**
   * Returns the rows currently in the DOM; the list is empty, not an exception, when none match.
   */
  private List<WebElement> getRowElements()
  {
    return m_searchContext.findElements(By.className(GRID_ROW_CLASS));
  }

  /**
   * For each header, reflectively calls the cell type's (WebElement) constructor on the cell at
   * the header's index. A header whose index is past the end of the cells is logged and skipped,
   * so the row can hold fewer cells than there are headers. Any reflection failure is rethrown as
   * UILibException.
   */
  @SuppressWarnings("unchecked")
  protected GridRow createGridRowFromElements(List<WebElement> cells)
  {
    GridRow row = new GridRow();
    for (ColumnHeader header : m_columnHeaders.getHeaders(ColumnHeader.class))
    {
      try
      {
        GridCell cell = ((Class<GridCell>) (header.getBodyCellType()))
            .getDeclaredConstructor(WebElement.class).newInstance(cells.get(header.getIndex()));
        row.addCell(cell);
      }
      catch (IndexOutOfBoundsException e)
      {
        // This will occur when the column headers index yields a column that is not displayed
        m_logger.info(String.format("Column header: %s is not displayed and may be hidden", header));
      }
      catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e)
      {
        m_logger.error("Failed to create body cell for header:" + header.toString(), e);
        throw new UILibException(e);
      }
    }
    return row;
  }
  
  @Override
  public GridHeaderCell getHeader(int headerColumnIndex)
  {
    // Indexes the header cells in DOM order; an index past the last header throws
    // IndexOutOfBoundsException.
    List<WebElement> headers = m_searchContext.findElement(By.className(COLUMN_HEADERS_CLASS)).findElements(By.className(COLUMN_HEADER_CLASS));
    return new GridHeaderCell(headers.get(headerColumnIndex));
  }

  @Override
  public void clickHeader(Integer headerColumnIndex)
  {
    getHeader(headerColumnIndex).click();
    // Waits for rows so that callers read the grid after the click's re-render, not before it.
    waitUntilGridAppears();
  }

  @Override
  public void clickHeader(Integer headerColumnIndex, final String expectedCellValue)
  {
    clickHeader(headerColumnIndex, 0, expectedCellValue);
  }

  @Override
  public void clickHeader(Integer headerColumnIndex, final int expectedRowIndex, final String expectedCellValue)
  {
    clickHeader(headerColumnIndex);
    // Now wait for the grid to load with the expected value
    waitForGridToLoad(expectedRowIndex, headerColumnIndex, expectedCellValue);
  }

  @Override
  public void waitForGridToLoadOrError(final int expectedRowIndex, int columnIndex, final String expectedCellValue, String errorMessageOnFailure)
  {
    try
    {
      waitForGridToLoad(expectedRowIndex, columnIndex, expectedCellValue);
    }
    catch (Exception e)
    {
      Assert.fail(errorMessageOnFailure);
    }
  }

  @Override
  public void waitForGridToLoad(final int expectedRowIndex, int columnIndex, final String expectedCellValue)
  {
    // Index, missing element and stale element errors are ignored so the wait keeps polling while
    // rows are still rendering, up to 5 seconds.
    FluentWait<Integer> waitForReactGrid = new FluentWait<Integer>(columnIndex).ignoreAll(Arrays.asList(IndexOutOfBoundsException.class, NoSuchElementException.class, StaleElementReferenceException.class));
    waitForReactGrid.withTimeout(Duration.ofSeconds(5)).until(new Function<Integer, Boolean>() {
      public Boolean apply(Integer columnIndex) {
        // Prefix comparison: with expected "Ab", an actual "Abc" passes. A shorter actual such as
        // "A" makes substring throw StringIndexOutOfBoundsException, a subclass of
        // IndexOutOfBoundsException, so polling continues instead of failing.
        String actualCellValue = getRowByRowIndex(expectedRowIndex).getCell(columnIndex).getText();
        return actualCellValue.substring(0, expectedCellValue.length()).contentEquals(expectedCellValue);
      }
    });
  }

  @Override
  public void switchColumnTo(final int headerColumnIndex, final String newColumnName, final String expectedFirstCellValue)
  {
    // Opens the header's dropdown and picks the new column. The WaitHolder carries this grid and a
    // check that row 0, at the same column index, now holds exactly the expected text.
    ReactMenuControl<String> menu = getHeader(headerColumnIndex).getHeaderDropdown();
    
    final Function<IListGrid, Boolean> checkFirstCell = new Function<IListGrid, Boolean>(){
      @Override
      public Boolean apply(IListGrid lg) {
        return checkRowCellHasExpectedValue(lg.getRowByRowIndex(0), headerColumnIndex, expectedFirstCellValue);
      }
    };

    menu.selectOptionByName(newColumnName, true, new WaitHolder<>(this, checkFirstCell));
  }

  /**
   * Same as the overload above, but the check reads the given row instead of row 0.
   */
  @Override
  public void switchColumnTo(final int headerColumnIndex, final String newColumnName, final int expectedRowIndex, final String expectedCellValue)
  {
    ReactMenuControl<String> menu = getHeader(headerColumnIndex).getHeaderDropdown();
    
    final Function<IListGrid, Boolean> checkCell = new Function<IListGrid, Boolean>(){
      @Override
      public Boolean apply(IListGrid lg) {
        return checkRowCellHasExpectedValue(lg.getRowByRowIndex(expectedRowIndex), headerColumnIndex, expectedCellValue);
      }
    };
    
    menu.selectOptionByName(newColumnName, true, new WaitHolder<>(this, checkCell));
  }

  /**
   * Exact, case-sensitive comparison, unlike the prefix match used by waitForGridToLoad and
   * getRowByColumnValue.
   */
  private Boolean checkRowCellHasExpectedValue(GridRow row, int colIndex, String expectedValue)
  {
    String actualCellValue = row.getCell(colIndex).getText();
    return actualCellValue.contentEquals(expectedValue);
  }

  @Override
  public GridRow getRowByColumnValue(int columnIndex, String cellValue)
  {
    if (cellValue == null)
    {
      throw new InvalidParameterException("Cannot search for row by a null value");
    }

    WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    wait.ignoring(NoSuchElementException.class, StaleElementReferenceException.class);
    try {
      // Returning null makes the wait poll again, and a stale or missing element mid-scan restarts
      // the scan on the next poll.
      return wait.until((WebDriver driver) -> {
        for (WebElement row : getRowElements())
        {
          List<WebElement> cells = row.findElements(By.className(GRID_CELL_CLASS));
          String cellText = getCellTextForColumnInRow(columnIndex, cells);
          // The length guard stops substring from throwing when the cell text is shorter than the
          // search value.
          if (cellText.length() >= cellValue.length() && cellText.substring(0, cellValue.length()).equalsIgnoreCase(cellValue))
          {
            return createGridRowFromElements(cells);
          }
        }
        return null;
        });
      }
    catch (TimeoutException e) {
      return null;
    }
  }

  /**
   * Single scan without waiting: returns the first row whose cell text equals cellValue exactly
   * and case-sensitively, or null when no row does.
   */
  public GridRow getRowByExactColumnValue(int columnIndex, String cellValue)
  {
    if (cellValue == null)
    {
      throw new InvalidParameterException("Cannot search for row by a null value");
    }

    for (WebElement row : getRowElements())
    {
      List<WebElement> cells = row.findElements(By.className(GRID_CELL_CLASS));
      
      String cellText = getCellTextForColumnInRow(columnIndex, cells);
      
      if (cellText.equals(cellValue))
      {
        return createGridRowFromElements(cells);
      }
    }
    return null;
  }
  
  private String getCellTextForColumnInRow(int columnIndex, List<WebElement> cells)
  {
    // Prefer the text of a nonempty link within the cell over the text of the cell itself.
    String cellText = null;
    try
    {
      WebElement webElement = cells.get(columnIndex).findElement(By.tagName("a"));
      if (!webElement.getText().equals(""))
      {
        cellText = cells.get(columnIndex).findElement(By.tagName("a")).getText();
      }
    }
    catch (NoSuchElementException e)
    {
      // This is not an error, just move on
    }
    
    if (cellText == null)
    {
      cellText = cells.get(columnIndex).getText();
    }
    
    return cellText;
  }
  

  @Override
  public GridRow getRowByRowIndex(int rowIndex)
  {
    // Throws IndexOutOfBoundsException if rowIndex is at or past the number of rendered rows.
    return createGridRowFromElements(getRowElements().get(rowIndex).findElements(By.className(GRID_CELL_CLASS)));
  }

  @Override
  public void clickCellByColumnValue(int columnIndex, String cellValue)
  {
    // Requires a row matching by prefix to appear within getRowByColumnValue's wait; the row's
    // cells are then indexed by their position in the GridRow.
    GridRow row = getRowByColumnValue(columnIndex, cellValue);
    row.getCells().get(columnIndex).click();
  }

  @Override
  public void clickLinkInCellByColumnValue(int columnIndex, String cellValue)
  {
    GridRow row = getRowByColumnValue(columnIndex, cellValue);

    GridCell completeCell = row.getCells().get(columnIndex);
    // The cell's configured type must be GridDataImageLinkCell for this cast to succeed.
    GridDataImageLinkCell linkCell = (GridDataImageLinkCell) completeCell;

    linkCell.click();
  }

  /**
   * Click a cell in the grid
   * 
   * @param rowIndex
   *          The 0 based row index.
   * @param columnIndex
   *          The 0 based column index.
   */
  public void clickCellByGridPosition(int rowIndex, int columnIndex)
  {
    // Works on raw DOM cells, so hidden headers have no effect on the column index here.
    WebElement row = getRowElements().get(rowIndex);
    List<WebElement> cells = row.findElements(By.className(GRID_CELL_CLASS));
    cells.get(columnIndex).click();
  }

  @Override
  public List<String> getColumnInText(int columnIndex)
  {
    List<String> columnValues = new ArrayList<String>();

    for (List<String> row : getAllRowsInText())
    {
      columnValues.add(row.get(columnIndex));
    }

    return columnValues;
  }

  @Override
  public List<String> getRowInTextByColumnValue(int columnIndex, String cellValue)
  {
    List<List<String>> rows = getAllRowsInText();

    for (List<String> row : rows)
    {
      if (row.get(columnIndex).equals(cellValue))
      {
        return row;
      }
    }

    throw new IllegalStateException(String.format("Unable to find the row whose column %s has value of %s", columnIndex, cellValue));
  }

  @Override
  public List<List<String>> getAllRowsInText()
  {
    // Reads the body's HTML once and parses it offline with Jsoup, so no further browser round
    // trips happen per cell.
    WebElement gridBody = m_searchContext.findElement(By.className(GRID_BODY_CLASS));
    String contents = PageObjectUtilities.getRawHtml(gridBody);
    Document output = Jsoup.parse(contents);
    List<List<String>> rows = new ArrayList<List<String>>();
    Element[] rowElements = output.getElementsByClass(GRID_ROW_CLASS).toArray(new Element[0]);
    List<ColumnHeader> headers = m_columnHeaders.getHeaders(ColumnHeader.class);
    for (int rowIndex = 0; rowIndex < rowElements.length; rowIndex++)
    {
        Element[] cellElements = rowElements[rowIndex].getElementsByClass(GRID_CELL_CLASS).toArray(new Element[0]);
        List<String> newRow = new ArrayList<String>();
  
        for (int columnIndex = 0; columnIndex < cellElements.length; columnIndex++)
        {
        // Pairs header and cell by position, so the header list must be at least as long as any
        // row's cells.
        if (headers.get(columnIndex).getBodyCellType().equals(GridDataCheckMarkCell.class))
        {
          // Check-mark cells are reported as "true" or "false" instead of their text.
          newRow.add(Boolean.toString(GridDataCheckMarkCell.isChecked(cellElements[columnIndex].toString())));
        }
        else if (!cellElements[columnIndex].select("a").text().equals(""))
        {
          newRow.add(cellElements[columnIndex].select("a").text());
        }
        else
        {
          newRow.add(cellElements[columnIndex].text());
          }
        }
        rows.add(newRow);
      }
    return rows;
  }

  @Override
  public int getNumberOfRows()
  {
    return getRowElements().size();
  }

  @Override
  public void selectRowByColumnValue(int clickableColumnIndex, int searchColumnIndex, String cellValue)
  {
    // The search's own 10-second wait runs first, then the grid wait, before the click.
    GridRow row = getRowByColumnValue(searchColumnIndex, cellValue);

    waitUntilGridAppears();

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
    // When no row matches, this returns false only after getRowByColumnValue's 10-second wait has
    // run out.
    return null != getRowByColumnValue(columnIndex, cellValue);
  }

  /*
   * The getRowByColumnValue function does a startsWith comparison. This API does
   * an exact comparison
   */
  public boolean doesNameExistInColumn(int columnIndex, String cellValue)
  {
    GridRow row = getRowByExactColumnValue(columnIndex, cellValue);
    if (row != null)
    {
      // Repeats the comparison on the cell read through GridRow, whose text can differ from the
      // link text used by the lookup.
      return row.getCell(columnIndex).getText().equals(cellValue);
    }
    return false;
  }

  @Override
  public IListGrid waitUntilGridAppears()
  {
    return waitUntilGridAppears(10);
  }

  @Override
  public IListGrid waitUntilGridAppears(int timeoutSeconds)
  {
    // findElements yields a list, empty when nothing matches, so the condition holds on the first
    // poll in which the search context can be queried.
    ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
      @Override
      public Boolean apply(WebDriver driver) {
        try
        {
          getRowElements();
          return true;
        }
        catch (NoSuchElementException ex)
        {
          return false;
        }
      }
    };

    WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), timeoutSeconds);
    wait.ignoring(NoSuchElementException.class);
    wait.until(condition);

    return this;
  }
}
