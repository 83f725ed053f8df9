package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.ViewDataCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * DialogWidget class for the Custom SQL dialog.
 */
public class CustomSQLDialog extends DialogWidget
{
	public static final String LOCATOR = "custom-sql";
	public static final String CONVERT_TO_SQL_TITLE = "Convert to SQL";
	public static final String EDIT_CUSTOM_SQL_TITLE = "Edit Custom SQL";
	public static final String CREATE_NEW_PARAMETER_TEXT = "Create a New Parameter...";

	@TabFindBy (dataTbTestId = "custom-sql-pane-cancel-Button")
	private ButtonWidget m_cancel;

	@TabFindBy (dataTbTestId = "custom-sql-pane-ok-Button")
	private ButtonWidget m_okay;

	@TabFindBy (dataTbTestId = "custom-sql-preview-data-Button")
	private ButtonWidget m_previewResults;

	@TabFindBy (dataTbTestId = "parameter-options-Dropdown")
	private SingleSelectDropdownWidget m_insertParameter;

	@TabFindBy (dataTbTestId = "custom-sql-query")
	private WebElement m_textArea;

	@TabFindBy (dataTbTestId = "Dialog-Provider-Dialog-Floater")
	private List<WebElement> m_viewDialogProviderWindow;

	@TabFindBy (dataTbTestId = "Dialog-Provider-Dialog-Glass")
	private List<WebElement> m_viewDialogProviderGlassWindow;


	public CustomSQLDialog()
	{
		// The locator string here repeats LOCATOR; the two must stay equal for the dialog lookup
		// to match.
		super("custom-sql");
	}


	/**
	 * @return true if okay button is enabled, else false.
	 */
	public boolean isOkayEnabled()
	{
		return m_okay.isEnabled();
	}

	/**
	 * Clicks on the Cancel button in the CustomSQLDialog.
	 *
	 * @return The custom SQL dialog object
	 */
	public CustomSQLDialog clickCancel()
	{
		clickOrTap(m_cancel);
		waitForDialogToDisappear();
		return this;
	}

	/**
	 * Clicks on the OK button in the CustomSQLDialog.
	 *
	 * @return The custom SQL dialog object
	 */
	public CustomSQLDialog clickOkay()
	{
		// A null command means clicking OK waits only for the dialog to close.
		return clickOkay(null);
	}

	/**
	 * Clicks on the OK button in the CustomSQLDialog.
	 *
	 * @return The custom SQL dialog object
	 */
	public CustomSQLDialog clickOkay(DocCommands waitForCmd)
	{
		if(waitForCmd != null)
		{
			// With a command, the click is wrapped so its server command is seen, then all pending
			// commands and content are awaited before the dialog check, using up to 160 seconds.
			ServerCommandWrapper.runActionAndWaitForCommand(
						() -> clickOrTap(m_okay),
						waitForCmd,
						160);

			ServerCommandWrapper.waitForCommandsToComplete(160);
			ServerCommandWrapper.waitForAllContentReady();
		}
		else
		{
			clickOrTap(m_okay);
		}

		// This wait runs in both branches and also uses a 160 second limit.
		waitForDialogToDisappear(160);
		return this;
	}

	/**
	 * @return the custom SQL string currently in the dialog
	 */
	public String getCustomSQL()
	{
		// This reads the element text, which may differ from what was typed into a text area's
		// value.
		return m_textArea.getText();
	}

	/**
	 * Sets the custom SQL query in the dialog
	 *
	 * @param sql The SQL to type in the dialog
	 * @return The custom SQL dialog object
	 */
	public CustomSQLDialog setCustomSQL(String sql)
	{
		// Clearing first makes the call replace the query rather than append to it.
		m_textArea.clear();
		m_textArea.sendKeys(sql);
		return this;
	}

	/**
	 * @return the okay button object
	 */
	public ButtonWidget getOkayButton()
	{
		return m_okay;
	}

	/**
	 * @return the preview results button object
	 */
	public ButtonWidget getPreviewResultButton()
	{
		return m_previewResults;
	}

	/**
	 * Clicks the Preview Results button.
	 */
	public void clickPreviewResults()
	{
		clickOrTap(m_previewResults);
	}

	/**
	 * @return The show data object, after switching to its window
	 */
	public ViewDataHybridDialog getPreviewDataDialog()
	{
		// Clicks Preview Results and waits for the show data launch command, then for loading to
		// finish before switching to the data window.
		ServerCommandWrapper.runActionAndWaitForCommand(this::clickPreviewResults, ViewDataCommands.launchShowDataDialog);
		ServerCommandWrapper.waitForCommandsToComplete();
		ServerCommandWrapper.waitForAllContentReady();

		CommonVizContainer.waitForLoadingGlassPaneToDisappear();
		return new ViewDataHybridDialog().switchToViewDataWindow();
	}

	/**
	 * @return The show data object
	 */
	public ViewDataHybridDialog getPreviewDataHybridDialog()
	{
		// Same flow as getPreviewDataDialog, but it does not switch windows.
		ServerCommandWrapper.runActionAndWaitForCommand(() -> clickPreviewResults(), ViewDataCommands.launchShowDataDialog);

		ServerCommandWrapper.waitForCommandsToComplete();
		ServerCommandWrapper.waitForAllContentReady();

		ViewDataHybridDialog viewData = new ViewDataHybridDialog();

		// Wait for the loading glass pane over the data to go away.
		CommonVizContainer.waitForLoadingGlassPaneToDisappear();
		return viewData;
	}

	/**
	 * Returns a list of parameter names that appear in the "Insert Parameters" drop down
	 */
	public List<String> getInsertParameters()
	{
		// The dropdown is closed again so later steps are not blocked by an open list.
		List<String> values = m_insertParameter.open().getItemNames();
		m_insertParameter.close();
		return values;
	}

	/**
	 * Clicks on "Create a New Parameter..." command in the insert parameter command in the custom SQL dialog
	 * @return the Parameter Dialog object
	 */
	public ParameterDialog selectCreateNewParameter()
	{
		m_insertParameter.open().selectItem(CREATE_NEW_PARAMETER_TEXT);
		// The new parameter dialog is awaited before it is returned.
		return (ParameterDialog) new ParameterDialog().waitForDialogToAppear();
	}

	/**
	 * Wait for data provider viewer window and its glass pane to disappear
	 */
	public void waitForDataProviderWindowToDisappear(int timeout)
	{
		// The timeout is in seconds, as taken by WebDriverWait.
		WebDriverWait wait = new WebDriverWait(getDriver(), timeout);

		ExpectedCondition<Boolean> condition = d ->
		{
			// Both lists must be empty; either the floater or the glass still present keeps the
			// wait going.
			return ((this.m_viewDialogProviderWindow.size() == 0) && (m_viewDialogProviderGlassWindow.size() == 0));
		};

		wait.until(condition);
	}
}
