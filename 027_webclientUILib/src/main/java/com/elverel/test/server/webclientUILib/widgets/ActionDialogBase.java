/*
 * Shared base class for action edit dialogs. It types the action name, picks a run-on radio option
 * by its label, and gives subclasses two completion helpers. One clicks a button, then waits for
 * the dialog to disappear and for the viz to load. The other runs an action, waits for a given
 * server command and for pending commands to finish, then waits for the viz.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

public class ActionDialogBase extends DialogWidget {
	@TabFindBy(dataTbTestId = "action-name-input-TextInput")
	private TextFieldInputWidget m_actionNameInput;

	@TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-")
	private RadioGroupWidget m_runOnRadioGroup;

	public ActionDialogBase() {
		super();
	}

	public ActionDialogBase(String dialogName) {
		super(dialogName);
	}

	public ActionDialogBase enterName(String actionName) {
		// Clearing first makes the new name replace the old text rather than add to it; the
		// document then gets up to 5 seconds to settle before typing.
		m_actionNameInput.clearText();
		VizPortalUIUtils.waitForDocumentReady(5);
		m_actionNameInput.setText(actionName);
		return this;
	}

	public void changeRunOnToHover() {
		// The string must match a radio item label exactly; Hover, Select and Menu are the labels
		// used here.
		m_runOnRadioGroup.selectItem("Hover");
	}

	public void changeRunOnToSelect() {
		m_runOnRadioGroup.selectItem("Select");
	}

	public void changeRunOnToMenu() {
		m_runOnRadioGroup.selectItem("Menu");
	}

	protected void clickButtonAndWaitForDialogToDisappear(ButtonWidget button) {
		button.clickButton();
		waitForDialogToDisappear();
		CommonVizContainer.waitForVizToLoad();
	}

	protected <E extends Enum<E>> void runActionAndWaitForDebouncedCommand(Runnable action, E command) {
		ServerCommandWrapper.runActionAndWaitForCommand(action, command);
		// After the awaited command, any further pending commands are drained before the viz
		// check.
		ServerCommandWrapper.waitForCommandsToComplete(5);
		CommonVizContainer.waitForVizToLoad();
	}
}
