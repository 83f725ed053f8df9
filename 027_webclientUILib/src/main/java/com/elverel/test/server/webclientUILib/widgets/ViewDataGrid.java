package com.elverel.test.server.webclientUILib.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Page object for the View Data grid, read with arrow-key navigation because only the cells
 * scrolled into view are present in the page at once.
 */
public class ViewDataGrid extends DataGrid {

	@FindBy(className = "tb-react-dg-hcol")
	private List<WebElement> m_dataGridColumnHeaders;
	
	// Constant defining an attribute of the dataGrid webelement representing the number of columns
	private static final String COLUMN_COUNT_ATTRIBUTE = "aria-colcount";

	// Locator for the text editing label used in the data grid
	private By m_dataGridTextColumn = By.className("tabAuthTextEditingLabel");
	
	/**
	 * Constructor with the desired parameters
	 * @param root
	 */
	public ViewDataGrid(WebElement root) { super(root); }
	
	/**
	 * Method that extracts the number of columns of the dataGrid
	 * @return number of columns
	 */
	public int numColumns() {
		// Throws NumberFormatException if the aria-colcount attribute is missing or not an
		// integer.
		return Integer.parseInt(getAttribute(COLUMN_COUNT_ATTRIBUTE));
	}

    /**
     * This method generates a click event on the column.
     * @param index
     */
    protected void clickColumn(int index) {
        // The index counts only header cells currently rendered, so a column scrolled out of view
        // may hold a different index or be out of range.
        m_dataGridColumnHeaders.get(index).click();
    }

	@Override
    // The getdataGridRows method will use key action classes to navigate through the data grid
	public List<List<String>> getdataGridRows(int numberOfRows) {
		
		// List initialization
		List<List<String>> dataGridRows = new ArrayList<List<String>>();

		// Iterate to extract the elements of the entire grid
		for (int row = 2; row < numberOfRows+2; row++) {
			
			// Define an empty list
			List<String> rowData = new ArrayList<String>();
			
			// Define a CSS selector where the div row index attribute will be dynamic
			String locator = String.format("div[aria-rowindex='%d']", row);
			// Data rows start at aria-rowindex 2 because index 1 is the header row; asking for 3
			// rows reads aria-rowindex 2, 3 and 4.
			By elementsFindByRow = By.cssSelector(locator);
			
			// Define a list where we can store the information of the row in each iteration
			List<WebElement> rowElements = m_dataGridBody.findElements(elementsFindByRow);
			
			// Define an index initial value to start the iteration
			int index = 1;
			
			// Iterate over all computed columns
			for (int columnRange = 1; columnRange <= numColumns(); columnRange++) {
				
				// Add row elements' text to list of row elements
				rowData.add(rowElements.get(index).getText());
				// Send a keys action to move to the next column to the right (index incrementing by 1) in each iteration
				sendKeys(Keys.ARROW_RIGHT);
				
				// Compute the distance between the total number of columns in the row and the current column
				int distanceFromEnd = rowElements.size() - index;
				// Define again list of row elements for the next column
				rowElements = m_dataGridBody.findElements(elementsFindByRow);
									
				// If the current column hasn't reached the end, increment the column index by 1
				if (index < (rowElements.size()-1)) {
					// After a right-arrow the grid may scroll and render a new set of cells, so
					// the cell list is fetched again and the index is worked out against the new
					// list. For example, with 5 cells and the index at 4, the distance from the
					// end is 1; if the next fetch still has 5 cells, the index becomes 5 - 1 + 1 =
					// 5.
					index++;
					} else {
				// If the current column has reached the end (next columns not available until user scrolls to the right),
				// index value should be updated to compensate for the number of columns not available, and incremented by 1 
				// to point to the next available column in the same row.
						index = rowElements.size() - distanceFromEnd + 1;
					}			
				}
			// Add the row data list to the data grid rows list
			dataGridRows.add(rowData);
			// Move to the left based on the computed number of columns
			for (int i = 0; i <= numColumns(); i++) 
			{ sendKeys(Keys.ARROW_LEFT); };
			//Move down to the next row
			sendKeys(Keys.ARROW_DOWN);
			}
		// Each row ends with one more left-arrow than there are columns, then a down-arrow, so the
		// next row is read starting from its first column.
		return dataGridRows;
		}
	
	@Override
    // The getDataGridColumnTitles method will use key action classes to navigate through the data grid
	public List<String> getDataGridColumnTitles() {

		// The column count is read once here, unlike in getdataGridRows, which reads it again on
		// every pass of the loop.
		int total = numColumns();
		int index = 0;
		
		// Define a list where we can store the info of the first row
		List<WebElement> headerCells = getHeaderCells().stream().collect(Collectors.toList());
		// Define an empty list
		List<String> headers = new ArrayList<String>();
		
		// Here the right-arrow is sent before the cell is read, the opposite order to
		// getdataGridRows, so the cell read is the one at the index worked out on the previous
		// pass.
		for (int i = 0; i < total; i++) {

            // Send a keys action to move to the next column to the right (index incrementing by 1) in each iteration
			sendKeys(Keys.ARROW_RIGHT);
			
			// Extract the title for each header and add it to the headers list defined previously
			headers.add(headerCells.get(index).getAttribute("textContent"));

			// Compute the distance between the total number of columns and the current column
			int distanceFromEnd = headerCells.size() - index;
			// Define again list of headerCells for the next column
			headerCells = getHeaderCells().stream().collect(Collectors.toList());

			// If the current column hasn't reached the end, increment the column index by 1
			if (index < (headerCells.size() - 1)) {
				index++;
			//  If the current column has reached the end (next columns not available until user scrolls to the right),
			// index value should be updated to compensate for the number of columns not available, and incremented by 1 
			// to point to the next available column in the same row. 
			} else {
				// This is the same rule for re-fetching after a scroll that getdataGridRows uses,
				// applied to the header cells.
				index = headerCells.size() - distanceFromEnd + 1;
			}
		}
		// Move to the left based on the computed number of columns
		for (int i=0; i <= total; i++) 
		{ sendKeys(Keys.ARROW_LEFT); };
		
		// Returns a view over the whole list, backed by headers, so changes made through it also
		// change headers.
		return headers.subList(0, headers.size());
		}
}
