package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.widgets.factories.FitOptionsFactory;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IFitOptions;

/**
 * Class to represent the Fit submenu component inside view mode wrapper.
 */
public class FitOptions 
{
	/**
	 * The implementation is chosen once, when this object is built, and every call below delegates
	 * to it.
	 */
	private IFitOptions m_fitOptions = FitOptionsFactory.getFitOptions();
	
	/**
	 * Determines if an option is selected in menu or not.
	 */	
	public boolean isItemSelected(AuthoringModePage container, ContextMenuStringResource.Fit expectedFit)
	{
		return m_fitOptions.isItemSelected(container, expectedFit);
	}
		
	/**
	 * Select menu item based on fit type. Returns true if the fit option was selected or false for 
	 * already selected.
	 */
	public boolean selectItem(AuthoringModePage container, ContextMenuStringResource.Fit desiredFit)
	{
		// The return value separates a real change from a no-op, so callers can tell whether the
		// fit was already applied.
		return m_fitOptions.selectItem(container, desiredFit);
	}
}
