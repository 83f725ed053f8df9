package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

/**
 * For any operations on the Save Extract dialog
 */
public class CreateExtractSaveExtractDialog extends DialogWidget
{
	public final static String LOCATOR = "SaveExtractDialogTestId";

	/*
	 * Below fields correspond to the controls contained on the Save Extract dialog
	 */
	// Name textbox
	@TabFindBy(dataTbTestId = "SaveExtractDialogWorkbookNameTestId-TextInput")
	private TextFieldInputWidget m_name;

	// Cancel button
	@TabFindBy(dataTbTestId = "SaveExtractDialogcancelTestId-Button")
	private ButtonWidget m_cancel;

	/**
	 * The checkbox is located by its label test id rather than by an input id.
	 */
	@TabFindBy(dataTbTestId = "SaveExtractEmbedPasswordTestId-Label")
	private CheckBoxWidget m_embedPassword;

	// Set Save Location button
	@TabFindBy(dataTbTestId = "SaveExtractDialogokTestId-Button")
	private ButtonWidget m_setSaveLocation;

	public CreateExtractSaveExtractDialog()
	{
		// The locator string here repeats LOCATOR; the two must stay equal for the dialog lookup
		// to match.
		super("SaveExtractDialogTestId");
	}

	/**
	 * Click Cancel button
	 */
	public CreateExtractSaveExtractDialog clickCancel()
	{
		// Waiting for the dialog to close keeps the next step from acting on a dialog still being
		// dismissed.
		clickOrTap(m_cancel);
		waitForDialogToDisappear();
		return this;
	}

	/**
	 * Click "Set Save Location..." button
	 */
	public CreateExtractSaveExtractDialog clickSetSaveLocation()
	{
		// The dialog is expected to close after this button, so the wait follows the click before
		// returning.
		clickOrTap(m_setSaveLocation);
		waitForDialogToDisappear();
		return this;
	}

	/**
	 * Sets the workbook name in the Name textbox
	 */
	public void setWorkbookName(String name)
	{
		m_name.setText(name);
	}

	/**
	 * @return button for saving location
	 */
	public ButtonWidget getSetSaveLocationButton()
	{
		return m_setSaveLocation;
	}

	/**
	 * @return the cancel button
	 */
	public ButtonWidget getCancelButton()
	{
		return m_cancel;
	}

	/**
	 * @return Name textbox
	 */
	public TextFieldInputWidget getNameTextField()
	{
		return m_name;
	}

	/**
	 * @return the embed password checkbox
	 */
	public CheckBoxWidget getEmbedPasswordCheckBox()
	{
		return m_embedPassword;
	}

}
