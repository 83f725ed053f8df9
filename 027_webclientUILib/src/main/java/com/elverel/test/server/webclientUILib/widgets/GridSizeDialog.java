/*
 * Wraps the dashboard grid size dialog and exposes its integer stepper for the grid size.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.IntegerStepperWidget;

public class GridSizeDialog extends DialogWidget {
	public static final String DIALOG_NAME = "dashboardGridDialog";
	
	@TabFindBy(dataTbTestId = "gridSize-IntegerStepperWidget-TextInput")
	private IntegerStepperWidget m_integerStepper;
	
	/**
	 * The constructor waits for the dialog to appear, so creating one blocks until the dialog is
	 * shown.
	 */
	public GridSizeDialog() {
		super(DIALOG_NAME);
		waitForDialogToAppear();
	}

    public IntegerStepperWidget getSizeStepper() {
    	return m_integerStepper;
    }
}
