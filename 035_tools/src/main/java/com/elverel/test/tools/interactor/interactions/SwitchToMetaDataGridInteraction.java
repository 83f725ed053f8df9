package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * SwitchToMetaDataGridInteraction
 * <p>
 * Action class responsible for switching to the meta data grid of a doc tab or all tab
 * <p>
 * Not for public use.
 * <p>
 */
public abstract class SwitchToMetaDataGridInteraction extends Interaction {
	/**
	 * Class constructor, lays out required features for this interaction
	 */
    public SwitchToMetaDataGridInteraction()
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
