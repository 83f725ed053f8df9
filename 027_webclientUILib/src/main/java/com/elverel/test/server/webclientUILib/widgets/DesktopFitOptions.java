/*
 * Reads and sets the zoom fit choice through a desktop combo box, found by its window and combo
 * box names and driven through the desktop command dispatcher. Each call builds a fresh combo box
 * wrapper, so no state is kept between calls, and each fit is matched by its name.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.desktop.DesktopBasics;
import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IFitOptions;

/**
 * Desktop specific implementation of FitOptions
 */
public class DesktopFitOptions implements IFitOptions
{

	private static final String WINDOW_NAME = "TMainWindow";
	private static final String COMBO_BOX_NAME = "ToolbarZoomComboBox";

	@Override
	public boolean isItemSelected(AuthoringModePage page, ContextMenuStringResource.Fit desiredFit)
	{
		com.elverel.test.desktop.desktopUILib.widgets.ComboBox platformWrapper = new com.elverel.test.desktop.desktopUILib.widgets.ComboBox(WINDOW_NAME, COMBO_BOX_NAME, DesktopBasics.getCommandDispatcher());
		String selectedItem = platformWrapper.getSelectedItem();

		// The match is an exact, case-sensitive string comparison against the fit's name.
		return selectedItem.equals(desiredFit.getName());
	}

	@Override
	public boolean selectItem(AuthoringModePage page, ContextMenuStringResource.Fit desiredFit)
	{
		com.elverel.test.desktop.desktopUILib.widgets.ComboBox platformWrapper = new com.elverel.test.desktop.desktopUILib.widgets.ComboBox(WINDOW_NAME, COMBO_BOX_NAME, DesktopBasics.getCommandDispatcher());
		// Returns the wrapper's own report of whether the selection worked.
		return platformWrapper.selectItem(desiredFit.getName());
	}
}
