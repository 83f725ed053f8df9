package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * SwitchTabInteraction
 * <p>
 * Actions related to switching tabs in the viz
 * <p>
 * Not for public use.
 * <p>
 */
public abstract class SwitchTabInteraction extends Interaction {

	/**
	 * Package-private so that subclasses and tests in this package can read it.
	 */
	String m_sheetName;
	/**
	 * Declared but never assigned in this class.
	 */
	Optional<String> m_currentSheetName;

	/**
	 * Class constructor, lays out required features for this interaction
	 */
	public SwitchTabInteraction() {
		m_requiredFeatures.add(WorkbookFeature.class);
	}

	/**
	 * Sets the name of the sheet to switch to
	 * @param sheetName The caption for the tab to switch to
	 * @return A reference to this object
	 */
	public SwitchTabInteraction setSheetName(String sheetName) {
		// Returns this so calls can be chained.
		m_sheetName = sheetName;
		return this;
	}

	/**
	 * Executes the interaction coming from the IFlowInteractor. This switches to a different tab in the viz.
	 * @exception NoOpInteractionException -When there is no change to the viz so no need to revalidate viz, or sheets
	 *                info will be thrown by default. Users of interaction will ignore this exception. For e.g. an undo
	 *                or redo where nothing is in the queue.
	 */
	@Override
	protected void executeInteraction() throws NoOpInteractionException {
		// A null, empty or whitespace-only name throws before any command is built.
		if (StringUtils.isBlank(m_sheetName))
		{
			String errorMessage = "Invalid sheet name.";
			InteractionLogger.logDebugError(errorMessage, getClass());
			throw new IllegalStateException(errorMessage);
		}
		executePlatformSpecificCommand(getTabCommand());
	}

	/**
	 * Return the right command to be executed for this interaction, derived classes are responsible for providing the correct
	 * command corresponding to their platform.
	 * @return SwitchTabCommand|ServerSwitchTabCommand to be executed
	 */
	@Override
	public Command getTabCommand() {
		// Each platform subclass decides the concrete command.
		return getPlatformSpecificSwitchTabCommand(m_sheetName);
	}

	/**
	 * Return the platform specific command to be executed for this interaction
	 * @return platform specific command
	 */
	abstract protected Command getPlatformSpecificSwitchTabCommand(String sheetName);

}
