package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;

/**
 * SwitchToDataTabInteraction
 * <p>
 * Action class responsible for switching to the data tab of a doc tab or all tab
 * <p>
 * Not for public use.
 * <p>
 */
public abstract class SwitchToDataTabInteraction extends Interaction {
	/**
	 * Class constructor, lays out required features for this interaction
	 */
    public SwitchToDataTabInteraction()
	{
		// Requires the workbook feature.
		m_requiredFeatures.add(WorkbookFeature.class);
	}

	/**
	 * Executes the interaction coming from the IFlowInteractor.
	 * @exception NoOpInteractionException -When there is no change to the viz so no need to revalidate viz, or sheets
	 *                info will be thrown by default. Users of interaction will ignore this exception. For e.g. an undo
	 *                or redo where nothing is in the queue.
	 */
	@Override
	protected void executeInteraction() throws NoOpInteractionException {
		Command switchToDataTabCommand = getPlatformSpecificSwitchToDataTabCommand();
		// Any exception from execution propagates to the caller.
		executePlatformSpecificCommand(switchToDataTabCommand);
	}

	/**
	 * Return the right command to be executed for this interaction
	 * @return Switch to data view command
	 */
	@Override
	public Command getTabCommand()
	{
	    // Same command as the one used in executeInteraction.
	    return getPlatformSpecificSwitchToDataTabCommand();
	    
	}
	/**
	 * Return the switch to data tab command
	 * @return Switch to data view command specific to platform
	 * 
	 */
	protected abstract Command getPlatformSpecificSwitchToDataTabCommand();
    
}
