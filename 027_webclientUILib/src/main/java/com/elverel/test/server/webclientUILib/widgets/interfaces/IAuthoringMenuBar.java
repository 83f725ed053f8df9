/*
 * Declares what an authoring menu bar offers. Open methods return a page object typed to the menu
 * they open, exit methods return either the page reached or the save dialog shown, and the other
 * members query visibility, the workbook name and save or publish status.
 */
package com.elverel.test.server.webclientUILib.widgets.interfaces;

import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.AnalysisContextMenu;
import com.elverel.test.server.webclientUILib.widgets.ContextMenu;
import com.elverel.test.server.webclientUILib.widgets.DashboardContextMenu;
import com.elverel.test.server.webclientUILib.widgets.DataContextMenu;
import com.elverel.test.server.webclientUILib.widgets.DropTarget;
import com.elverel.test.server.webclientUILib.widgets.FileContextMenu;
import com.elverel.test.server.webclientUILib.widgets.HelpContextMenu;
import com.elverel.test.server.webclientUILib.widgets.MapsContextMenu;
import com.elverel.test.server.webclientUILib.widgets.MoreContextMenu;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookDialogBox;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookOnCloseDialogBox;
import com.elverel.test.server.webclientUILib.widgets.UserContextMenu;
import com.elverel.test.server.webclientUILib.widgets.WorkbookOptimizerDialog;
import com.elverel.test.server.webclientUILib.widgets.WorksheetContextMenu;

/*
 * Interface to define the different versions of MenuBar.
 */
public interface IAuthoringMenuBar
{
    public FileContextMenu openFileMenu();
    public void closeFileMenu();
    public DataContextMenu openDataMenu();
    public AnalysisContextMenu openAnalysisMenu();
    public MapsContextMenu openMapMenu();
    public DashboardContextMenu openDashboardMenu();
    public WorksheetContextMenu openWorksheetMenu();
    /**
     * Unlike the other open methods, the format menu comes back as a plain ContextMenu.
     */
    public ContextMenu openFormatMenu();
    public MoreContextMenu openMoreItems();
    public HelpContextMenu openHelpMenu();
    public UserContextMenu openUserMenu();
    /**
     * The exit variants differ in return type; use exitAndGetSaveDialog when a save-on-close
     * prompt is expected and exitAndDontExpectSaveDialog when it is not.
     */
    public ViewModePage exit();
    public boolean isExitButtonDisplayed();
    public boolean isCollapsed();
    public String getWorkbookName();
    public void clickOnWorkbookTitle();
    public DropTarget dropTarget();
    public boolean isMenuBarSeparatorPresent();
    public ViewModePage exitAndDontExpectSaveDialog();
    public SaveWorkbookOnCloseDialogBox exitAndGetSaveDialog();

    /**
     * Checks if an element is visible.
     *
     * @return Boolean on whether or not the element is visible
     */
    public boolean isElementDisplayed();

    /**
     * These queries report the saving state shown in the bar, as a draft marker, an autosave
     * status and a status message.
     */
    public boolean isDraftIndicatorDisplayed();
    public boolean isAutosaveStatusDisplayed();
    public String getSaveStatusMessage();

    /**
     * Interface for menu bar Publish button.
     * Publish zone in the menu bar:  Publish, PublishAs dropdownButton
     */

    public void clickPublishButton();
    /**
     * The Publish As dropdown returns a SaveWorkbookDialogBox, while the Publish and Publish As
     * buttons return nothing.
     */
    public SaveWorkbookDialogBox clickPublishAsDropdown();
    public void clickPublishAsButton();
    public boolean isPublishButtonDisplayed();
    public String getPublishButtonLabel();

    public boolean isPublishAsButtonDisplayed();

    /**
     * Returns the optimizer dialog opened from its dropdown.
     */
    public WorkbookOptimizerDialog clickOptimizeWorkbookDropdown();
}
