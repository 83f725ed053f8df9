/*
 * Reads a data preview metadata grid through Selenium and can change a field's data type. It
 * returns the header column texts and the body row cell texts, and in each list the first element
 * is dropped. To change a type, it finds the field's row by name and clicks the type menu button
 * at the same index. Fields are bound by PageFactory in the constructor, so each use looks the
 * element up again in the current page. changeFieldDataType relies on getMetaDataGridRows listing
 * rows in the same order as the type menu buttons.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class MetaDataGrid extends VizportalPageObjectBase {

	public static final String LOCATOR = "dataPreviewArea-meta-data-grid";
	@FindBy(className = "tb-react-dg-hrow") private WebElement m_metaDataGridColsHead;
	public static final By COLS_LOCATE_BY = By.className("tb-react-dg-hcol");
	@FindBy(className = "tb-react-dg-body") private WebElement m_metaDataGridBody;
	public static final By ROWS_LOCATE_BY = By.className("tb-react-dg-brow");
	private By m_metaDataGridCells = By.className("tb-react-dg-bcell" );
	@FindBy(className = "metaDataGridButton") private WebElement m_metaDataGridButton;
	private By m_metaDataGridButtons = By.xpath("//*[@data-tb-test-id='details-pane-data-type-icon-MenuButton']");

	public MetaDataGrid() {
		PageFactory.initElements(getDriver(), this);
	}

	public String getMetaDataGridTitle() {
		return m_metaDataGridButton.getAttribute("title");
	}

	public List<String> getMetaDataGridCols() { 

		List<String> metaDataGridColumns = new ArrayList<String>(); 
		// The first header cell is skipped, so header cells [A, B, C] give [B, C]. Each kept cell
		// is scrolled into view before its text is read.
		List<WebElement> elements = m_metaDataGridColsHead
				.findElements(COLS_LOCATE_BY)
				.stream()
				.skip(1)
				.collect(Collectors.toList());
		for (WebElement element : elements) {
			PageObjectUtilities.scrollElementView(element);
			metaDataGridColumns.add(element.getText());
		}
		
		return metaDataGridColumns;
	}

	public List<List<String>> getMetaDataGridRows() { 

		List<List<String>> metaDataGridRows = new ArrayList<List<String>>(); 
		List<WebElement> elements = m_metaDataGridBody.findElements(ROWS_LOCATE_BY);
		for (WebElement element : elements) {
			PageObjectUtilities.scrollElementView(element);
			// Skipping the first cell makes index 0 of each row list the second cell on screen,
			// and that is the cell changeFieldDataType compares with the field name.
			List<WebElement> cellElements = element.findElements(m_metaDataGridCells)
					.stream()
					.skip(1)
					.collect(Collectors.toList());

			List<String> rowCells = new ArrayList<String>(); 

			for (WebElement cell : cellElements) {
				rowCells.add(cell.getText());
			}
			metaDataGridRows.add(rowCells);
		}
		return metaDataGridRows;
	}

	private List<WebElement> getMetaDataGridTypeMenuButtons() {
		 return m_metaDataGridBody.findElements(m_metaDataGridButtons);
	}
	
	public void changeFieldDataType(String fieldName, DataGridDataTypeMenu.Options typeName) {
		 int currentPosition = 0;
		 List<List<String>> fieldRows = getMetaDataGridRows();
		 for (List<String> fieldRow : fieldRows) {
			 // Rows are matched by exact, case-sensitive text. A row with no cells after the skip
			 // makes get(0) throw IndexOutOfBoundsException.
			 String currentField = fieldRow.get(0);
			 if (currentField.equals(fieldName)) {
				 // The row's position picks the button: if rows r0, r1 and r2 are shown and r1
				 // matches, the second type menu button is clicked. Fewer buttons than that
				 // position makes get throw IndexOutOfBoundsException.
				 WebElement element = getMetaDataGridTypeMenuButtons().get(currentPosition); 
				 element.click();
				 // The option is chosen only after the click above has opened the menu.
				 DataGridDataTypeMenu.getInstance().selectOption(typeName);
				 return;
			 }
			 currentPosition++;
		 }
		 // Reached only when no row matched, which includes an empty grid.
		 throw new IllegalArgumentException("field name not found in metadata grid");
	}
}
