/*
 * Facade for the authoring menu bar whose public methods each forward to an IAuthoringMenuBar
 * implementation and return its result unchanged. The implementation comes from
 * AuthoringMenuBarFactory once per instance and is kept for the object's lifetime, so every call
 * on one instance reaches the same implementation. Menu openers return page objects for the opened
 * menus. The exit variants differ in whether a save dialog is expected and returned.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.factories.AuthoringMenuBarFactory;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringMenuBar;

public class AuthoringMenuBar
{
    /**
     * Set by the field initializer when the facade is constructed and never reassigned in this
     * class.
     */
    private IAuthoringMenuBar m_authoringMenuBar = AuthoringMenuBarFactory.getAuthoringMenuBar();

    /**
     * Opens the optimize workbook menu.
     * @return The WorkbookOptimizerDialog that opens upon selecting 'Optimize Workbook'
     */
    public WorkbookOptimizerDialog clickOptimizeWorkbookDropdown()
    {
        return m_authoringMenuBar.clickOptimizeWorkbookDropdown();
    }

    public FileContextMenu openFileMenu()
    {
        return m_authoringMenuBar.openFileMenu();
    }

    public void closeFileMenu()
    {
        m_authoringMenuBar.closeFileMenu();
    }

    public DataContextMenu openDataMenu()
    {
        return m_authoringMenuBar.openDataMenu();
    }

    public AnalysisContextMenu openAnalysisMenu()
    {
        return m_authoringMenuBar.openAnalysisMenu();
    }

    public MapsContextMenu openMapMenu()
    {
        return m_authoringMenuBar.openMapMenu();
    }

    public DashboardContextMenu openDashboardMenu()
    {
        return m_authoringMenuBar.openDashboardMenu();
    }

    public WorksheetContextMenu openWorksheetMenu()
    {
        return m_authoringMenuBar.openWorksheetMenu();
    }

    public ContextMenu openFormatMenu()
    {
        return m_authoringMenuBar.openFormatMenu();
    }

    public MoreContextMenu openMoreItems()
    {
        return m_authoringMenuBar.openMoreItems();
    }

    public HelpContextMenu openHelpMenu()
    {
        return m_authoringMenuBar.openHelpMenu();
    }

    public UserContextMenu openUserMenu()
    {
        return m_authoringMenuBar.openUserMenu();
    }

    /**
     * exit, exitAndDontExpectSaveDialog and exitAndGetSaveDialog each forward to a different
     * implementation method; only exitAndGetSaveDialog returns the save dialog, and the other two
     * return a ViewModePage.
     */
    public ViewModePage exit()
    {
        return m_authoringMenuBar.exit();
    }

    public boolean isExitButtonDisplayed()
    {
        return m_authoringMenuBar.isExitButtonDisplayed();
    }

    public boolean isCollapsed()
    {
        return m_authoringMenuBar.isCollapsed();
    }

    public String getWorkbookName()
    {
        return m_authoringMenuBar.getWorkbookName();
    }

    public void clickOnWorkbookTitle()
    {
        m_authoringMenuBar.clickOnWorkbookTitle();
    }

    public DropTarget dropTarget()
    {
        return m_authoringMenuBar.dropTarget();
    }

    public boolean isMenuBarSeparatorPresent()
    {
        return m_authoringMenuBar.isMenuBarSeparatorPresent();
    }

    public ViewModePage exitAndDontExpectSaveDialog()
    {
        return m_authoringMenuBar.exitAndDontExpectSaveDialog();
    }

    public SaveWorkbookOnCloseDialogBox exitAndGetSaveDialog()
    {
        return m_authoringMenuBar.exitAndGetSaveDialog();
    }

    public boolean isElementDisplayed()
    {
        return m_authoringMenuBar.isElementDisplayed();
    }

    public boolean isDraftIndicatorDisplayed()
    {
        return m_authoringMenuBar.isDraftIndicatorDisplayed();
    }

    public boolean isAutosaveStatusDisplayed()
    {
        return m_authoringMenuBar.isAutosaveStatusDisplayed();
    }

    public String getSaveStatusMessage()
    {
        return m_authoringMenuBar.getSaveStatusMessage();
    }

    /**
     * Returns nothing, unlike clickPublishAsDropdown, which hands back the SaveWorkbookDialogBox
     * from the implementation.
     */
    public void clickPublishButton()
    {
        m_authoringMenuBar.clickPublishButton();
    }

    public SaveWorkbookDialogBox clickPublishAsDropdown()
    {
        return m_authoringMenuBar.clickPublishAsDropdown();
    }

    public void clickPublishAsButton()
    {
        m_authoringMenuBar.clickPublishAsButton();
    }

    public void clickWorkbookOptimizerButton()
    {
        // Uses the same implementation method as clickOptimizeWorkbookDropdown but discards the
        // WorkbookOptimizerDialog it returns, for callers that need only the click.
        m_authoringMenuBar.clickOptimizeWorkbookDropdown();
    }

    public boolean isPublishButtonDisplayed()
    {
        return m_authoringMenuBar.isPublishButtonDisplayed();
    }

    public String getPublishButtonLabel()
    {
        return m_authoringMenuBar.getPublishButtonLabel();
    }

    public boolean isPublishAsButtonDisplayed()
    {
        return m_authoringMenuBar.isPublishAsButtonDisplayed();
    }
}
