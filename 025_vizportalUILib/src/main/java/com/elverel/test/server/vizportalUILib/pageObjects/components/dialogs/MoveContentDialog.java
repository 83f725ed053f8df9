/*
 * Chooses where content is moved: either a project row in the React data grid or the
 * personal-space cell, using the confirmation dialog it extends.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.DataGridWidget;

import java.util.List;

import org.openqa.selenium.NotFoundException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class MoveContentDialog extends ConfirmationDialogReact
{
	@FindBy(className="tb-react-data-grid")
	private DataGridWidget m_dataGrid;

	@TabFindBy(dataTbTestId="personal-space-cell")
	private WebElement m_personalSpaceDestionation;

	public void selectProjectByName(String name)
	{
		// Rows are compared by their full text with equals and the first exact match is clicked;
		// when nothing matches, NotFoundException is thrown.
		List<DataGridRowWidget> projects = m_dataGrid.getRows();

		for (DataGridRowWidget project : projects)
		{
			if (project.getText().equals(name))
			{
				project.click();
				return;
			}
		}

		throw new NotFoundException("Could not find project by name " + name);
	}

	public void selectPersonalSpace()
	{
		clickOrTap(m_personalSpaceDestionation);
	}
}
