/*
 * Wraps one row of the actions grid and exposes the visible text of its name, run-on, source and
 * field cells, each found inside the row by test id.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;

import org.openqa.selenium.WebElement;

public class ActionsDataGridRow extends DataGridRowWidget {
	@TabFindBy(dataTbTestId="name-cell")
	private WebElement m_nameCell;

	@TabFindBy(dataTbTestId="runon-cell")
	private WebElement m_runOnCell;

	@TabFindBy(dataTbTestId="source-cell")
	private WebElement m_sourceCell;

	@TabFindBy(dataTbTestId="field-cell")
	private WebElement m_fieldsCell;

	/**
	 * Package-private constructor; rows are created only by code in this package.
	 */
	ActionsDataGridRow(WebElement root) {
		super(root);
	}

	public String getName() { return m_nameCell.getText(); }

	public String getRunOn() { return m_runOnCell.getText(); }

	public String getSource() { return m_sourceCell.getText(); }

	public String getFields() { return m_fieldsCell.getText(); }
}
