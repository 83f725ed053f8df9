package com.elverel.test.server.webclientPlatformlib.chaosAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * API definition for chaos tools.
 */
public interface IChaosAPI {

	/**
	 * 
	 * Allows the local browser to catch JS Errors. Errors can be retrieved with getErrors().
	 * 
	 * Note: This method must be called after loading a site, otherwise there would be no site to capture errors from.
	 */
	IChaosAPI beginJsErrorCapture();

	/**
	 * Sets the default form filler parameters.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setDefaultFormFillerParameters();

	/**
	 * Sets the form filler parameters.
	 * 
	 * @param cssLocatorsToIgnore A list of CSS locator strings for elements that the formfiller should ignore.
	 * @param customLogMessagePrefix A prefix to prepend to the output stating which element the formFiller interacts with.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setCustomFormFillerParameters(List<String> cssLocatorsToIgnore, String customLogMessagePrefix);

	/**
	 * Sets the default click parameters.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setDefaultClickParameters();

	/**
	 * Sets the Click parameters.
	 * 
	 * @param cssLocatorsToIgnore A list of CSS locator strings for elements that the clicker should ignore.
	 * @param performMouseOver true if the Clicker should also generate mouseover events, false otherwise.
	 * @param customLogMessagePrefix A prefix to prepend to the output stating which element the clicker interacts with.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setCustomClickParameters(List<String> cssLocatorsToIgnore, boolean performMouseOver, String customLogMessagePrefix);

	/**
	 * Sets the default for touch parameters.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setDefaultToucherParameters();

	/**
	 * Sets the custom touch parameters.
	 * 
	 * @param cssLocatorsToIgnore A list of CSS locator strings for elements that the toucher should ignore.
	 * @param customLogMessagePrefix A prefix to prepend to the output stating which element the toucher interacts with.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setCustomToucherParameters(List<String> cssLocatorsToIgnore, String customLogMessagePrefix);

	/**
	 * Adds desired interactors to the current horde. Callers MUST set the parameters of any interactor before it can be added.
	 * The parameters must be set using either its setDefault<InteractorName>Parameters() or
	 * setCustom<InteractorName>Parameters()
	 * 
	 * @param desiredInteractors A list containing the interactors to be added.
	 * @return The current chaosAPI object is returned.
	 * 
	 * @exception IllegalArgumentException
	 */
	IChaosAPI setDesiredInteractors(List<Interactor> desiredInteractors);

	/**
	 * Adds all available interactors to the current chaos horde and calls allGremlins(). When calling this function the underlying
	 * framework will handle any unset default parameters.
	 * 
	 * @return The current chaosAPI object is returned.
	 */
	IChaosAPI setAllOptionsToDefault();

	/**
	 * Executes the Chaos. This function is meant to be called after the Chaos has been properly configured. If the method is called
	 * without being configured an error will occur.
	 */
	void startChaos();

	/**
	 * Returns an array list containing all JavaScript errors that occurred during the Chaos.
	 * 
	 * @return An array list containing all JavaScript errors that occurred during the Chaos.
	 */
	ArrayList<String> getErrors();

	/**
	 * Lists all available interactors for the Chaos API.
	 */
	public enum Interactor {
		/**
		 * Order here does not set the order gremlins are added; setDesiredInteractors uses its own
		 * fixed order.
		 */
		FORM_FILLER,
		CLICKER,
		TOUCHER,
		SCROLLER,
		TYPER
	}
}
