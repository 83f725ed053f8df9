package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.IScrollable;

import java.util.List;

/**
 * Interface representing the common operations for an ListGrid.
 */
public interface IListGrid extends IScrollable {

    /**
     * get the header where the index starts from 0.
     * use getText() to get the text in the header
     * @param columnIndex
     * @return the header cell
     */
    public GridHeaderCell getHeader (int columnIndex);

    /**
     * Retrieves a row from the grid by finding a row where the data in the column at index
     * equals the provided value.
     *
     * @param columnIndex
     *        The index of the column to check.
     * @param data
     *        The value to compare in the column.
     *
     * @return A GridRow with all cells for the matching row.
     */
    public GridRow getRowByColumnValue(int columnIndex, String data);

    /**
     * Retrieves a row from the grid by its index.
     *
     * @param rowIndex
     *        The row index
     *
     * @return A GridRow with all cells for the matching row.
     */
    public GridRow getRowByRowIndex(int rowIndex);

    /**
     * Clicks a cell in the grid determined by a column index and value that the column should have.
     *
     * @param columnIndex
     * @param data
     */
    public void clickCellByColumnValue(int columnIndex, String data);

    /**
     * Clicks the first link in the cell in the grid determined by a column and value that the column should have.
     *
     * @param columnIndex
     * @param data
     */
    public void clickLinkInCellByColumnValue(int columnIndex, String data);

    /**
     * Waits until the grid has loaded with the expected content, or until the given error appears.
     */
    public void waitForGridToLoadOrError(final int columnIndex, int expectedRowCount, final String expectedName, String errorMsg);

    /**
     * Waits until the grid has loaded with the expected row count and a row matching
     * the given conditions in the given column.
     *
     * @param conditions
     *        The value(s) to search for in the given column, separated by commas.
     *        Can be an empty string.
     *
     */
    public void waitForGridToLoad(int columnIndex, int expectedRowCount, String conditions);

    /**
     * Sorts the grid by clicking the header column you want to sort on.
     * This method specifies the column you are trying to sort on by passing in an index. Index starting at 0.
     *
     * @param logger
     *        when given, logs the header name/id
     */
    public void clickHeader(Integer columnIndex);
    /**
     * In these overloads, the logger argument is a String used for logging the header name or id.
     */
    public void clickHeader(Integer column, final String logger);
    /**
     * The count argument, judging from the name only, gives the number of header clicks.
     */
    public void clickHeader(Integer column, int count, final String logger);

    /**
     * Method to switch the job in the grid where the column value is onName by checking the value of columnName to parameter onName and
     * switches it to the value of switchTo.
     *
     * @param columnIndex
     *        The index of the column to check.
     * @param onName
     *        The value of the column that will be compared to or the value of the column that will be switched to.
     * @param switchTo
     *        The value to switch the value of the column to.
     */
    public void switchColumnTo(int columnIndex, String onName, String switchTo);

    /**
     * Method to switch the use in the grid where the column value is onName by checking the value of columnName to parameter onName and
     * switches it to the value of switchTo.
     */
    public void switchColumnTo(int columnIndex, String onName, int conditionColIndex, String switchTo);

    /**
     * Retrieves the contents at column in index
     *
     * @param columnIndex
     *            The index of the column to check.
     *
     * @return List of strings for items in given column.
     */
    public List<String> getColumnInText(int columnIndex);

    /**
     * Retrieves all the contents of a row by finding a row where the data in the column at index
     * equals the provided values.
     *
     * @param columnIndex
     *        The index of the column to check.
     * @param data
     *        The value to compare in the column.
     *
     * @return A list of strings of data for the matching row.
     */
    public List<String> getRowInTextByColumnValue(int columnIndex, String data);

    /**
     * For use when you want to verify every row of a grid - this gets the whole table from the grid in a list of rows.
     * @return
     *     A list of rows, each row being a list of the string data for the cell at the corresponding position in that row.
     */
    public List<List<String>> getAllRowsInText();

    /**
     * Retrieves the number of rows in the grid.
     *
     * @return The number of rows in the grid.
     */
    public int getNumberOfRows();

    /**
     * Selects a row from the grid by finding a row where the data in the column at index
     * equals the provided value.
     *
     * @param target_column
     *        The index of the column to check.
     * @param data
     *        The value to compare in the column.
     */
    public void selectRowByColumnValue(int action_column, int target_column, String data);

    /**
     * Selects a row from the grid by its index.
     *
     * @param rowIndex
     *        The index of the row to select.
     */
    public void selectRowByRowIndex(int rowIndex, int colIndex);

    /**
     *  Sees if a row has the column with the given value
     */
    public boolean hasRowWithColumnValue(int columnIndex, String data);

    /**
     * Returns the grid itself so calls can be chained.
     */
    public IListGrid waitUntilGridAppears();

    public IListGrid waitUntilGridAppears(int seconds);
}
