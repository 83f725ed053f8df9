/*
 * Reads an HTML data table as text: the header cells of the underlying-data-table-header row, and
 * the body rows as lists of cell texts, optionally capped at a row count.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ViewDataTable extends Control {

	@FindBy(css = ".underlying-data-table-header th")
	private List<WebElement> m_headerElements;
	
	@FindBy(css = "tbody tr")
	private List<WebElement> m_dataTableRows;
	
	public ViewDataTable(WebElement root) { super (root); }
	
	public List<String> getHeaders() {
		List<String> headerText = new ArrayList<String>();
		
		for(WebElement header : m_headerElements) {
			headerText.add(header.getText());
		}
		
		return headerText;
	}
	
	public List<List<String>> getDataRows(int rowsToGet) {
		List<List<String>> rows = new ArrayList<List<String>>();
		
		for(WebElement row : m_dataTableRows) {
			
			// The cap is checked before each row is read. A rowsToGet of 0 returns an empty list,
			// a value above the row count returns every row, and a negative value never matches,
			// so all rows are returned.
			if(rows.size() == rowsToGet) break;
			
			List<String> rowDataStrings = new ArrayList<String>();
			
			List<WebElement> rowDataElements = row.findElements(By.cssSelector("td"));
			
			for(WebElement dataElement : rowDataElements) {
				rowDataStrings.add(dataElement.getText());
			}
			
			rows.add(rowDataStrings);
		}
		
		return rows;
	}
	
	public List<List<String>> getDataRows() {
		
		// Passing the current row count as the cap reads every body row.
		return getDataRows(m_dataTableRows.size());
	}
}
