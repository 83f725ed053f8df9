package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * SwitchToDataGridInteraction
 * <p>
 * Action class responsible for switching to the data grid of a doc tab or all tab
 * <p>
 * Not for public use.
 * <p>
 */
public abstract class SwitchToDataGridInteraction extends Interaction {
	/**
	 * Class constructor, lays out required features for this interaction
	 */
    public SwitchToDataGridInteraction()
	{
		// Requires the workbook feature.
		m_requiredFeatures.add(WorkbookFeature.class);
	}

	/**
	 * Return the right command to be executed for this interaction
	 * @return null, no command is provided yet
	 */
	@Override
	public Command getTabCommand()
	{
		// Callers must handle a null command here.
		return null; //TODO: IMPLEMENT
	}
}
