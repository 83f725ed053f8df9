/*
 * Drives the desktop application's top menu bar for tests through the IAuthoringMenuBar contract.
 * Each menu-opening method passes one of the menu-name constants to
 * ContextMenuCommands.expandTopMenuItem and then returns a new wrapper object for the menu that
 * should now be open, so a test can go straight on to that menu's items. The class holds no state
 * of its own: which menu is open lives in the application. A caller must therefore open a menu
 * through this class before it uses the wrapper that comes back.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.desktop.ContextMenuCommands;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringMenuBar;

import org.apache.commons.lang3.NotImplementedException;

public class DesktopAuthoringMenuBar implements IAuthoringMenuBar {

  /**
   * Top-level menu captions passed to expandTopMenuItem. Each string is the only argument that
   * picks the menu, so it has to match the caption in the menu bar exactly, including case.
   */
  private static final String FILE_MENU_NAME = "File";
  private static final String DATA_MENU_NAME = "Data";
  private static final String WORKSHEET_MENU_NAME = "Worksheet";
  private static final String DASHBOARD_MENU_NAME = "Dashboard";
  private static final String ANALYSIS_MENU_NAME = "Analysis";
  private static final String MAP_MENU_NAME = "Map";
  private static final String FORMAT_MENU_NAME = "Format";
  private static final String HELP_MENU_NAME = "Help";

  /**
   * Opens the File menu.
   */
  @Override
  public FileContextMenu openFileMenu() {
    // The menu is expanded first and the wrapper is created afterwards, so the returned
    // FileContextMenu refers to a menu that has just been asked to open.
    ContextMenuCommands.expandTopMenuItem(FILE_MENU_NAME);
    return new FileContextMenu();
  }

  @Override
  public void closeFileMenu() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.closeFileMenu not yet implemented");
  }


  @Override
  public DataContextMenu openDataMenu() {
    // The same two steps as openFileMenu: expand by caption, then wrap. This method closes nothing
    // first, so handling a menu that is already expanded is left to expandTopMenuItem.
    ContextMenuCommands.expandTopMenuItem(DATA_MENU_NAME);
    return new DataContextMenu();
  }

  @Override
  public AnalysisContextMenu openAnalysisMenu() {
    ContextMenuCommands.expandTopMenuItem(ANALYSIS_MENU_NAME);
    return new AnalysisContextMenu();
  }

  @Override
  public MapsContextMenu openMapMenu() {
    // The caption passed is the singular "Map", while the wrapper type returned is
    // MapsContextMenu. Keep the constant in line with the menu caption and not with the class
    // name.
    ContextMenuCommands.expandTopMenuItem(MAP_MENU_NAME);
    return new MapsContextMenu();
  }

  @Override
  public DashboardContextMenu openDashboardMenu() {
    ContextMenuCommands.expandTopMenuItem(DASHBOARD_MENU_NAME);
    // Dashboard and Worksheet each have their own wrapper type. Their items are reached through
    // the returned object and not through this menu bar class.
    return new DashboardContextMenu();
  }

  @Override
  public WorksheetContextMenu openWorksheetMenu() {
    ContextMenuCommands.expandTopMenuItem(WORKSHEET_MENU_NAME);
    return new WorksheetContextMenu();
  }

  @Override
  public ContextMenu openFormatMenu() {
    // Format has no dedicated wrapper type here, so a plain ContextMenu is returned and callers
    // get only what that base menu type offers.
    ContextMenuCommands.expandTopMenuItem(FORMAT_MENU_NAME);
    return new ContextMenu();
  }

  @Override
  public MoreContextMenu openMoreItems() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.openMoreItems not yet implemented");
  }

  @Override
  public HelpContextMenu openHelpMenu() {
    // Help follows the same pattern. HELP_MENU_NAME is passed to the expand call and a new
    // HelpContextMenu is returned for the opened menu.
    ContextMenuCommands.expandTopMenuItem(HELP_MENU_NAME);
    return new HelpContextMenu();
  }

  @Override
  public UserContextMenu openUserMenu() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.openUserMenu not yet implemented");
  }

  @Override
  public ViewModePage exit() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.exit not yet implemented");
  }

  @Override
  public boolean isExitButtonDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isExitButtonDisplayed not yet implemented");
  }

  @Override
  public boolean isCollapsed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isCollapsed not yet implemented");
  }

  @Override
  public String getWorkbookName() {
    throw new NotImplementedException("getWorkbookName not yet implemented");
  }

  @Override
  public void clickOnWorkbookTitle() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.clickOnWorkbookTitle not yet implemented");
  }

  @Override
  public DropTarget dropTarget() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.dropTarget not yet implemented");
  }

  @Override
  public boolean isMenuBarSeparatorPresent() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isMenuBarSeparatorPresent not yet implemented");
  }

  @Override
  public ViewModePage exitAndDontExpectSaveDialog() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.exitAndDontExpectSaveDialog not yet implemented");
  }

  @Override
  public SaveWorkbookOnCloseDialogBox exitAndGetSaveDialog() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.exitAndGetSaveDialog not yet implemented");
  }

  @Override
  public boolean isElementDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isElementDisplayed not yet implemented");
  }

  @Override
  public boolean isDraftIndicatorDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isDraftIndicatorDisplayed not yet implemented");
  }

  @Override
  public boolean isAutosaveStatusDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isAutosaveStatusDisplayed not yet implemented");
  }

  @Override
  public String getSaveStatusMessage() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.getSaveStatusString not yet implemented");
  }

  @Override
  public void clickPublishButton() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.clickPublishButton not yet implemented");
  }

  @Override
  public SaveWorkbookDialogBox clickPublishAsDropdown() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.clickPublishAsDropdown not yet implemented");
  }

  @Override
  public WorkbookOptimizerDialog clickOptimizeWorkbookDropdown() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.clickWorkbookOptimizerButton not yet implemented");
  }

  @Override
  public void clickPublishAsButton() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.clickPublishAsButton not yet implemented");
  }

  @Override
  public boolean isPublishButtonDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isPublishButtonDisplayed not yet implemented");
  }

  @Override
  public String getPublishButtonLabel() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.getPublishedButtonLabel is not yet implemented");
  }

  @Override
  public boolean isPublishAsButtonDisplayed() {
    throw new NotImplementedException("DesktopAuthoringMenuBar.isPublishAsButtonDisplayed not yet implemented");
  }
}
