package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.WebElement;

/**
 * 
 * Sort refinement widget used to order the results in the Natural language bar
 *
 */
public class NLPSortRefinementWidget extends NLPRefinementWidgetBaseDialogBox {
	
	@TabFindBy(dataTbTestId = "NLP-SortWidget-Descending-IconButton")
	private WebElement m_descendingButton;
	
	@TabFindBy(dataTbTestId = "NLP-SortWidget-Ascending-IconButton")
	private WebElement m_ascendingButton;
	
	@TabFindBy(dataTbTestId = "NLP-SortWidget-Alphabetical-IconButton")
	private WebElement m_alphabeticalButton;
	
	/**
	 * Sets the sorting behavior to descending
	 */
	public void sortDescending(){
		// Waits for the server commands after the click so the sort has been applied before the
		// caller goes on.
		clickOrTap(m_descendingButton);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/**
	 * Sets the sorting behavior to ascending
	 */
	public void sortAscending(){
		clickOrTap(m_ascendingButton);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
	
	/**
	 * Sets the sorting behavior to alphabetical
	 */
	public void sortAlphabetically(){
		clickOrTap(m_alphabeticalButton);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
}
