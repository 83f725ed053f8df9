/*
 * Treats every anchor inside the search context as one row of a React dropdown. Row count, indexed
 * access and text extraction each re-query that anchor list on every call. Clicking first checks
 * for anchors: if any exist, it clicks the bold text matching the value's last word; otherwise, or
 * if that lookup fails, it clicks the element whose text equals the whole value.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Grid object for React search dropdowns.
 * 
 * 
 */
public class ReactDropdownGrid extends ReactListGrid {
    private static final String SEARCH_RESULT_XPATH = ".//a";

    public ReactDropdownGrid(WebElement searchContext, ColumnHeaders headers) {
        super(searchContext, headers);
    }

    @Override
    public int getNumberOfRows() {
        // Counts the anchors directly instead of using the inherited row logic.
        return getRowElements().size();
    }

    @Override
    public GridRow getRowByRowIndex(int rowIndex) {
        List<WebElement> rowElements = getRowElements();
        if (rowElements == null || rowElements.isEmpty()) {
            throw new NoSuchElementException(
                    "There are no rows in the dropdown, cannot return row " + rowIndex);
        }

        // An index equal to the size is out of range; with 3 rows, index 3 throws.
        if (rowElements.size() <= rowIndex) {
            throw new NoSuchElementException(
                    "There are only " + rowElements.size() + " rows in the dropdown, cannot return row " + rowIndex);
        }

        // The row is built from the single anchor at that index.
        return createGridRowFromElements(Arrays.asList(rowElements.get(rowIndex)));
    }

    @Override
    public List<List<String>> getAllRowsInText() {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (WebElement rowElement : getRowElements()) {
            // Each line of rendered text becomes a cell, so "Sales\nProject A" gives ["Sales",
            // "Project A"]; empty text gives one empty cell.
            String[] elements = rowElement.getText().split("\\n");
            if (elements.length > 1) {
                List<String> listOfElements = new ArrayList<String>();
                for (String element : elements) {
                    listOfElements.add(element);
                }
                rows.add(listOfElements);
            } else {
                rows.add(Arrays.asList(elements[0]));
            }
        }

        return rows;
    }

    @Override
    public void clickCellByColumnValue(int columnIndex, String cellValue) {
        // Only negative indexes are rejected; the index plays no further part in locating the
        // cell.
        if (columnIndex < 0) {
            throw new IndexOutOfBoundsException();
        }

        // A NoSuchElementException from either lookup path falls back to the exact-text click.
        try {
            // check if it is search dropdown
            if (m_searchContext.findElements(By.xpath(SEARCH_RESULT_XPATH)).size() > 0) {
                String xpathExpression;
                // Splits on single spaces, so "Jane Doe" searches for bold text 'Doe' and
                // "Finance" for 'Finance' itself.
                String[] keyValues = cellValue.split(" ");
                int numKeys = keyValues.length;
                if (numKeys > 1) {
                    // match the bold text against the last word of the cell value
                    xpathExpression = String.format(".//strong[text()='%s']", keyValues[numKeys - 1]);
                } else {
                    xpathExpression = String.format(".//strong[text()='%s']", keyValues[0]);
                }
    
                // Clicks the first matching bold element anywhere in the context.
                m_searchContext.findElement(By.xpath(xpathExpression)).click();
            } else {
                // Without anchors the dropdown is a plain list, so the full value is matched
                // exactly.
                clickNonSearchResultCell(cellValue);
            }
        } catch (NoSuchElementException e) {
            clickNonSearchResultCell(cellValue);
        }
    }

    @Override
    protected WebElement getScrollContentArea() {
        // The list box is found by its data-tb-test-id attribute and returned as the scroll
        // content area.
        return m_searchContext.findElement(By.cssSelector("[data-tb-test-id='tb-filtering-list-box']"));
    }

    private List<WebElement> getRowElements() {
        // Finds all descendant anchors, the same set SEARCH_RESULT_XPATH selects.
        return m_searchContext.findElements(By.tagName("a"));
    }

    private void clickNonSearchResultCell(String cellValue) {
        // Matches any element whose own text equals the full value exactly.
        String xpathExpression = String.format(".//*[text()='%s']", cellValue);
        m_searchContext.findElement(By.xpath(xpathExpression)).click();
    }
}
