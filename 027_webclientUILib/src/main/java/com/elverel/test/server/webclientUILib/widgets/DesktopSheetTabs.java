package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.desktop.ContextMenuCommands;
import com.elverel.test.desktop.SheetTabsCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.ISheetTabs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Desktop specific implementation of SheetTabs
 */
public class DesktopSheetTabs implements ISheetTabs
{
	/**
	 * The object holds no state; every query goes through SheetTabsCommands.
	 */
	public DesktopSheetTabs()
	{

	}

	/**
	 * Returns the label of the selected tab in the sheet list.
	 *
	 * @return The label of the selected tab in the sheet list.
	 */
	@Override
	public String getActiveTab()
	{
		return SheetTabsCommands.getActiveTab();
	}

	/**
	 * Computes the total number of sheet tabs from the sheet list names.
	 *
	 * @return the total number of sheet tabs in the tab bar.
	 */
	@Override
	public int getTabsCount()
	{
		// The count is the size of the name list, so it matches what getTabsLabelList iterates
		// over.
		return SheetTabsCommands.getSheetListNames().size();
	}

	@Override
	public int getWorksheetCount()
	{
		return SheetTabsCommands.getWorksheetCount();
	}

	@Override
	public int getDashboardCount()
	{
		return SheetTabsCommands.getDashboardCount();
	}

	@Override
	public int getStoryCount()
	{
		return SheetTabsCommands.getStoryCount();
	}

	/**
	 * @return the label of the tabs set.
	 */
	@Override
	public Set<String> getTabsLabelSet()
	{
		// Converting to a set drops duplicate names and ordering; use getTabsLabelList when order
		// or duplicates matter.
		final List<String> tabs = SheetTabsCommands.getSheetListNames();
		return new HashSet<String>(tabs);
	}

	/**
	 * @return the label of the tabs list.
	 */
	@Override
	public List<String> getTabsLabelList()
	{
		final List<String> list = new ArrayList<String>();

		// The count is taken once, and each name is then fetched by index with its own command; if
		// tabs change during the loop, the list can mix states or hit an index that no longer
		// exists.
		final int count = SheetTabsCommands.getSheetListNames().size();
		for (int i = 0; i < count; i++)
		{
			list.add(SheetTabsCommands.getSheetName(i));
		}
		return list;
	}

	@Override
	public int getTabIndex(final String tabName)
	{
		return SheetTabsCommands.getSheetIndex(tabName);
	}

	/**
	 * Adds a new worksheet and switch to this new sheet.
	 */
	@Override
	public void addWorksheet()
	{
		// No wait follows the click; callers needing the new sheet loaded must wait themselves.
		SheetTabsCommands.clickOnAddNewWorksheetButton();
	}

	/**
	 * Adds a new dashboard and switch to this new sheet.
	 */
	@Override
	public void addDashboard()
	{
		SheetTabsCommands.clickOnAddNewDashboardButton();
	}

	/**
	 * Adds a new story and switch to this new story sheet.
	 */
	@Override
	public void addStory()
	{
		SheetTabsCommands.clickOnAddNewStoryButton();
	}

	/**
	 * Deletes a sheet from the current viz and return the new total number of sheets in the current workbook.
	 *
	 * @param tabName -- the tab name
	 */
	@Override
	public SheetTabs deleteSheet(final String tabName)
	{

		throw new NotImplementedException("DesktopSheetTabs.deleteSheet not yet implemented");

	}

	/**
	 * Changes the name of a sheet in the collection, to the desired name.
	 *
	 * @param oldName   -- the tab name
	 * @param desiredName -- the desired name of the sheet
	 * @return a SheetTabs object for the sheet tabs
	 */
	@Override
	public SheetTabs renameSheet(final String oldName, final String desiredName)
	{
		// The wait below keeps the rename from racing with the next command that reads the tab
		// names.
		SheetTabsCommands.renameSheet(oldName, desiredName);

		//makes sure that command has finished processing before returning
		ServerCommandWrapper.waitForCommandsToComplete();
		return new SheetTabs();
	}

	/**
	 * Duplicates a sheet from the current viz and return the new duplicated sheet name.
	 *
	 * @param oldName -- the tab name
	 * @return newName -- duplicate tab name
	 */
	@Override
	public String duplicateSheet(final String oldName)
	{
		throw new NotImplementedException("DesktopSheetTabs.duplicateSheet not yet implemented");
	}

	/**
	 * Clicks on the tab and expects it to be disabled, which implies it cannot be clicked..
	 */
	@Override
	public void clickDataSourceTabExpectDisabled()
	{
		throw new NotImplementedException("DesktopSheetTabs.clickDataSourceTabExpectDisabled not yet implemented");
	}

	/**
	 * Switches to the data tab by clicking on the tab. No need to handle the case of multiple connections.
	 *
	 * @return A {@link DataTab} object for the data tab
	 */
	@Override
	public DataTab switchToDataSourceTab()
	{
		throw new NotImplementedException("DesktopSheetTabs.switchToDataSourceTab not yet implemented");
	}

	/**
	 * Switches to the data tab by clicking on the published data source context menu.
	 *
	 * @return A {@link DataTabPublishedDataSource} object for the data tab
	 */
	@Override
	public DataTabPublishedDataSource switchToPublishedDataSourceTab()
	{
		throw new NotImplementedException("DesktopSheetTabs.switchToPublishedDataSourceTab not yet implemented");
	}

	/**
	 * Switches to the data tab by clicking on the tab (where necessary) and authenticate the
	 * switch by handling the AuthenticationDialog.  No need to handle the case of multiple connections.
	 *
	 * @param isAuthRequired
	 * @return A {@link DataTab} object for the data tab
	 */
	@Override
	public DataTab switchToDataSourceTab(final boolean isAuthRequired)
	{
		throw new NotImplementedException("DesktopSheetTabs.switchToDataSourceTab not yet implemented");
	}

	/**
	 * Switches to the data tab by clicking on the tab (where necessary) and authenticate the
	 * switch by handling the AuthenticationDialog.  No need to handle the case of multiple connections.
	 *
	 * @param isAuthRequired
	 * @return A {@link DataTabPublishedDataSource} object for the data tab
	 */
	@Override
	public DataTabPublishedDataSource switchToPublishedDataSourceTab(final boolean isAuthRequired)
	{
		throw new NotImplementedException("DesktopSheetTabs.switchToPublishedDataSourceTab not yet implemented");
	}

	/**
	 * @param tabWindowName the tab window name of the tab you are trying to drag from
	 * @return an instance of 'SheetTab' with all the action methods in it.
	 */
	@Override
	public SheetTab getDraggableTabByName(final String tabWindowName)
	{
		throw new NotImplementedException("DesktopSheetTabs.getDraggableTabByName not yet implemented");
	}

	/**
	 * @return true if the data tab button is enabled. False otherwise.
	 */
	@Override
	public boolean isDataSourceTabEnabled()
	{
		throw new NotImplementedException("DesktopSheetTabs.isDataSourceTabEnabled not yet implemented");
	}

	@Override
	public boolean isDataSourceTabDisplayed()
	{
		throw new NotImplementedException("DesktopSheetTabs.isDataSourceTabDisplayed not yet implemented");
	}

	/**
	 * @param tabName the tab name that the context menu pops up from
	 * @return the current viz context menu.
	 */
	@Override
	public ContextMenu rightClickOn(final String tabName)
	{
		// The returned menu is a new ContextMenu bound to whatever menu is currently open, not to
		// this tab specifically.
		SheetTabsCommands.rightClickOn(tabName);

		return new ContextMenu();
	}

	@Override
	public boolean isContextMenuAvailable(final String tabName)
	{
		throw new NotImplementedException("DesktopSheetTabs.isContextMenuAvailable not yet implemented");
	}

	@Override
	public void hoverOverSheetTab(final String tabName)
	{
		throw new NotImplementedException("DesktopSheetTabs.hoverOverSheetTab not yet implemented");
	}

	@Override
	public void hoverOutSheetTab(final String tabName)
	{
		throw new NotImplementedException("DesktopSheetTabs.hoverOutSheetTab not yet implemented");
	}

	/**
	 * Used to click on the button of the tab labeled with <sheetName>.  If the sheet is a story, then it will load the story.
	 *
	 * @param newTabName the label that appears on the tab
	 * @return a SheetTabs object that represents the newly loaded sheet
	 */
	@Override
	public SheetTabs clickOn(final String newTabName)
	{
		// The click is sent as a command rather than a mouse event, and the viz load wait keeps
		// callers from reading the previous sheet.
		SheetTabsCommands.clickOnTabViaCommand(newTabName);
		CommonVizContainer.waitForVizToLoad();

		return new SheetTabs();
	}

	/**
	 * Used to load the sheet labeled with <sheetName>.  This is generally used on the single viz dashboards where we dont want to click a button
	 * but is needed to get the viz loaded.
	 *
	 * @param sheetName the name of the sheet being loaded
	 * @return a SheetTabs object that represents the newly loaded sheet
	 */
	@Override
	public SheetTabs loadSheet(final String sheetName)
	{
		throw new NotImplementedException("DesktopSheetTabs.loadSheet not yet implemented");
	}

	/**
	 * Used to load the data tab
	 *
	 * @return a DataTab object that represents the newly loaded datatab
	 */
	@Override
	public DataTab loadDataTab()
	{
		throw new NotImplementedException("DesktopSheetTabs.loadDataTab not yet implemented");
	}

	/**
	 * Used to load the published data source tab
	 *
	 * @return a DataTabPublishedDataSource object that represents the newly loaded datatab
	 */
	@Override
	public DataTabPublishedDataSource loadDataTabPublishedDataSource()
	{
		throw new NotImplementedException("DesktopSheetTabs.loadDataTabPublishedDataSource not yet implemented");
	}

	@Override
	public boolean isTabDisplayed(final String tabName)
	{
		// This asks the desktop whether the named tab is displayed, unlike isVisible, which does
		// not query the desktop.
		return SheetTabsCommands.isTabDisplayed(tabName);

	}

	/**
	 * @return always true; the tab component is treated as visible on desktop
	 */
	@Override
	public boolean isVisible()
	{
		// There is no query; this returns true even if the tab bar is hidden.
		return true;
	}

	@Override
	public boolean isTabMenuButtonVisible()
	{
		throw new NotImplementedException("DesktopSheetTabs.isTabMenuButtonVisible not yet implemented");
	}

	@Override
	public boolean isPreviousTabNavButtonVisibleAndEnabled()
	{
		throw new NotImplementedException("DesktopSheetTabs.isPreviousTabNavButtonVisibleAndEnabled not yet implemented");
	}

	@Override
	public boolean isNextTabNavButtonVisibleAndEnabled()
	{
		throw new NotImplementedException("DesktopSheetTabs.isNextTabNavButtonVisibleAndEnabled not yet implemented");
	}

	@Override
	public boolean areCreateButtonsVisible()
	{
		throw new NotImplementedException("DesktopSheetTabs.areCreateButtonsVisible not yet implemented");
	}

	@Override
	public void clickPreviousTabNavButton()
	{
		throw new NotImplementedException("DesktopSheetTabs.clickPreviousTabNavButton not yet implemented");
	}

	@Override
	public void clickNextTabNavButton()
	{
		throw new NotImplementedException("DesktopSheetTabs.clickNextTabNavButton not yet implemented");
	}

	/**
	 * Expands the tabs menu (i.e. "Window" menu) and returns a reference to the expanded menu
	 *
	 * @return the expanded menu
	 */
	@Override
	public ContextMenu expandSheetTabNameMenu()
	{
		// On desktop the tab-name menu is the top-level "Window" menu, so it is expanded by that
		// label.
		ContextMenuCommands.expandTopMenuItem("Window");
		return new ContextMenu();
	}

	@Override
	public boolean isTabExceedMaxWidth(final String tabName)
	{
		return SheetTabsCommands.isTabExceedMaxWidth(tabName);
	}

	@Override
	public void shiftSheetTabToLeftMost()
	{
		throw new NotImplementedException("DesktopSheetTabs.shiftSheetTabToLeftMost not yet implemented");

	}
}
