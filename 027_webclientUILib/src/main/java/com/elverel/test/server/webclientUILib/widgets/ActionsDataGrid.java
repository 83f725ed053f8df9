/*
 * Reads the actions list grid: the header texts in order, and rows by zero-based index.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;

public class ActionsDataGrid extends AbstractDataGridWidget<ActionsDataGridRow> {

	ActionsDataGrid(WebElement root) {
		super(root);
	}

	public List<String> getHeaders() {
		return getHeaderCells().stream().map(x -> x.getText()).collect(Collectors.toList());
	}

	/**
	 * An index outside 0 to getRowCount() minus 1 throws from List.get.
	 */
	public ActionsDataGridRow getRow(int row) { return getRows().get(row); }

	public int getRowCount() { return getRows().size(); }
}
