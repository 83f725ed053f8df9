/*
 * Drives the desktop application's authoring toolbar for tests by forwarding IAuthoringToolbar
 * actions to the static AuthoringToolbarCommands helpers, keyed by the button identifier strings
 * in the constants. Queries ask whether a named button is enabled, visible or checked.
 * State-changing clicks such as undo, redo, swap, duplicate, pause/resume and the mark-label
 * toggles then call CommonVizContainer.waitForVizToLoad, so the next step sees the redrawn view.
 * Menu openers click or expand a button and return a wrapper for the menu that appears. The class
 * keeps no state beyond its constants, and the action methods return this so calls can be chained.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.desktop.AuthoringToolbarCommands;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IShowMeMenu;

import java.time.Duration;

import org.apache.commons.lang3.NotImplementedException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

public class DesktopAuthoringToolbar implements IAuthoringToolbar {

  // $NON-NLS-START:
  private static final String UNDO_BUTTON_NAME = "AffordanceId_Undo";
  private static final String REDO_BUTTON_NAME = "AffordanceId_Redo";
  private static final String ADD_DATASOURCE_BUTTON_NAME = "AffordanceId_ToggleConnectPane";
  private static final String NEW_SHEET_BUTTON_NAME = "AffordanceId_Worksheet_NewWorksheet";
  private static final String CLEAR_SHEET_BUTTON_NAME = "AffordanceId_Sheet_Clear";
  private static final String SORT_ASC_BUTTON_NAME = "AffordanceId_Quicksort_Ascending";
  private static final String SORT_DESC_BUTTON_NAME = "AffordanceId_Quicksort_Descending";
  /**
   * A single identifier serves both the show and hide label paths, because one toggle button
   * handles both. Its checked state is what tells the two apart.
   */
  private static final String SHOW_HIDE_LABELS_BUTTON_NAME = "AffordanceId_Analysis_ShowMarkLabels";
  /**
   * A single identifier covers pause and resume because one toolbar button toggles between them.
   * As a result, isPauseButtonVisible and isResumeButtonVisible query the same button and report
   * the same value.
   */
  private static final String PAUSE_RESUME_LABELS_BUTTON_NAME = "AffordanceId_AutoUpdate_Turn_On";
  /**
   * Opening and closing Show Me use different identifiers. expandShowMeMenu clicks the control
   * button, while collapseShowMeMenu clicks the element named by HIDE_SHOW_ME_BUTTON_NAME.
   */
  private static final String SHOW_SHOW_ME_CONTROL_BUTTON = "ShowMeControlButton";
  private static final String HIDE_SHOW_ME_BUTTON_NAME = "dropdown-pane-title";
  private static final String SHOW_HIDE_HIGHLIGHT_BUTTON_NAME = "AffordanceId_Brushing_On";
  private static final String SWAP_BUTTON_NAME =  "AffordanceId_Analysis_SwapRowsAndColumns";
  private static final String DUPLICATE_SHEET_BUTTON_NAME = "AffordanceId_Sheet_Duplicate";
  // $NON-NLS-END

  // polling settings for waiting on the undo button state
  private static final Duration DEFAULT_POLLING_INTERVAL = Duration.ofMillis(100);
  /**
   * With a 100 ms poll and a one-second timeout, waitForUndoButtonStateChange checks the undo
   * state about ten times before it gives up.
   */
  private static final Duration DEFAULT_TIMEOUT = Duration.ofSeconds(1);

  public DesktopAuthoringToolbar() {
  }

  @Override
  public AuthoringToolbarButtonArea getButtonArea() {
    throw new NotImplementedException("DesktopAuthoringToolbar.getButtonArea not yet implemented");
  }

  @Override
  public int getToolbarSpacerWidth() {
    throw new NotImplementedException("DesktopAuthoringToolbar.getToolbarSpacerWidth not yet implemented");
  }

  @Override
  public boolean isUndoButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(UNDO_BUTTON_NAME);
  }

  @Override
  public boolean isRedoButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(REDO_BUTTON_NAME);
  }

  @Override
  public boolean isAddDataSourceButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(ADD_DATASOURCE_BUTTON_NAME);
  }

  @Override
  public boolean isClearSheetButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(CLEAR_SHEET_BUTTON_NAME);
  }

  @Override
  public boolean isSortAscendingButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(SORT_ASC_BUTTON_NAME);
  }

  @Override
  public boolean isSortDescendingButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(SORT_DESC_BUTTON_NAME);
  }

  @Override
  public String getSortAscendingButtonTooltip() {
    throw new NotImplementedException("DesktopAuthoringToolbar.getSortAscendingButtonTooltip not yet implemented");
  }

  @Override
  public String getSortDescendingButtonTooltip() {
    throw new NotImplementedException("DesktopAuthoringToolbar.getSortDescendingButtonTooltip not yet implemented");
  }

  @Override
  public boolean isShowLabelsButtonDisabled() {
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(SHOW_HIDE_LABELS_BUTTON_NAME);
  }

  @Override
  public boolean isHideLabelsButtonDisabled() {
    // This checks the same toggle identifier as isShowLabelsButtonDisabled, so the two methods
    // always return the same value.
    return !AuthoringToolbarCommands.isToolbarButtonEnabled(SHOW_HIDE_LABELS_BUTTON_NAME);
  }

  @Override
  public boolean isFitButtonDisabled() {
    throw new NotImplementedException("DesktopAuthoringToolbar.isFitButtonDisabled not yet implemented");
  }

  @Override
  public boolean isPauseButtonVisible() {
    return AuthoringToolbarCommands.isToolbarButtonVisible(PAUSE_RESUME_LABELS_BUTTON_NAME);
  }

  @Override
  public boolean isResumeButtonVisible() {
    return AuthoringToolbarCommands.isToolbarButtonVisible(PAUSE_RESUME_LABELS_BUTTON_NAME);
  }

  @Override
  public boolean doesShowMeHorizontallyAlign() {
    throw new NotImplementedException("DesktopAuthoringToolbar.doesShowMeHorizontallyAlign not yet implemented");
  }

  @Override
  public boolean doesShowMeVerticallyAlign() {
    throw new NotImplementedException("DesktopAuthoringToolbar.doesShowMeVerticallyAlign not yet implemented");
  }

  @Override
  public NewDataSourceDialog clickNewDataSource() {
    throw new NotImplementedException("DesktopAuthoringToolbar.clickNewDataSource not yet implemented");
  }

  @Override
  public void clickRefreshDataSource() {
    throw new NotImplementedException("DesktopAuthoringToolbar.clickRefreshDataSource not yet implemented");
  }

  @Override
  public IAuthoringToolbar sortAscending() {
    throw new NotImplementedException("DesktopAuthoringToolbar.sortAscending not yet implemented");
  }

  @Override
  public void sortDescending() {
    throw new NotImplementedException("DesktopAuthoringToolbar.sortDescending not yet implemented");
  }

  @Override
  public IAuthoringToolbar undo() {
    AuthoringToolbarCommands.clickToolbarButton(UNDO_BUTTON_NAME);
    // Waiting for the view to finish loading before returning stops a following check from reading
    // the view as it was before the undo.
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  @Override
  public IAuthoringToolbar swap() {
    AuthoringToolbarCommands.clickToolbarButton(SWAP_BUTTON_NAME);
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  @Override
  public IAuthoringToolbar duplicateSheet() {
    AuthoringToolbarCommands.clickToolbarButton(DUPLICATE_SHEET_BUTTON_NAME);
    // Like undo and swap, the duplicate click is followed by a view-load wait, so a caller can use
    // the new sheet as soon as this returns.
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  @Override
  public ContextMenu expandMoreMenu() {
    throw new NotImplementedException("DesktopAuthoringToolbar.expandMoreMenu not yet implemented");
  }

  @Override
  public IShowMeMenu expandShowMeMenu() {
    // A single click on the control button opens the pane. The DesktopShowMeMenu returned is built
    // after that click and is the desktop implementation of IShowMeMenu.
    AuthoringToolbarCommands.clickToolbarButton(SHOW_SHOW_ME_CONTROL_BUTTON);
    return new DesktopShowMeMenu();
  }

  @Override
  public void collapseShowMeMenu() {
    AuthoringToolbarCommands.clickToolbarButton(HIDE_SHOW_ME_BUTTON_NAME);
  }

  @Override
  public ContextMenu expandFitMenu() {
    throw new NotImplementedException("DesktopAuthoringToolbar.expandFitMenu not yet implemented");
  }

  @Override
  public ContextMenu expandNewSheetMenu() {
    // The split-button helper opens the drop-down part of the New Sheet button and not its main
    // action. A generic ContextMenu wrapper is returned for the listed items.
    AuthoringToolbarCommands.splitButtonExpandDropDown(NEW_SHEET_BUTTON_NAME);
    return new ContextMenu();
  }

  @Override
  public ContextMenu expandClearSheetMenu() {
    AuthoringToolbarCommands.splitButtonExpandDropDown(CLEAR_SHEET_BUTTON_NAME);
    return new ContextMenu();
  }

  @Override
  public ContextMenu expandShowHideCardsMenu() {
    throw new NotImplementedException("DesktopAuthoringToolbar.expandShowHideCardsMenu not yet implemented");
  }

  @Override
  public ContextMenu expandTotalsMenu() {
    throw new NotImplementedException("DesktopAuthoringToolbar.expandTotalsMenu not yet implemented");
  }

  @Override
  public HighlightContextMenu getEnabledHighlightMenu() {
    // Close an open context menu if needed.
    new DesktopContextMenu().dismissMenu();

    // Any open context menu is dismissed first so this click lands on the toolbar and not on a
    // menu. The NoWait click variant is used and no view-load wait follows, unlike undo or swap.
    AuthoringToolbarCommands.clickToolbarButtonNoWait(SHOW_HIDE_HIGHLIGHT_BUTTON_NAME);

    return new HighlightContextMenu();
  }

  @Override
  public HighlightContextMenu getDisabledHighlightMenu() {
    // Close an open context menu if needed.
    new DesktopContextMenu().dismissMenu();

    // These are the same steps as getEnabledHighlightMenu, on the same toggle button. What the
    // returned HighlightContextMenu shows depends on the button's state before the call, not on
    // which of the two methods was used.
    AuthoringToolbarCommands.clickToolbarButtonNoWait(SHOW_HIDE_HIGHLIGHT_BUTTON_NAME);

    return new HighlightContextMenu();
  }

  @Override
  public IAuthoringToolbar exportImage() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportImage not yet implemented");
  }

  @Override
  public ViewData exportData() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportData not yet implemented");
  }

  @Override
  public ViewDataHybridDialog exportDataHybrid() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportDataHybrid not yet implemented");
  }

  @Override
  public <T extends ExportCrosstabOptionsDialog> T exportCrosstab() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportCrosstab not yet implemented");
  }

  @Override
  public ExportPdfOptionsDialog exportPDF() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportPDF not yet implemented");
  }

  @Override
  public ExportPowerPointOptionsWebClientDialog exportPowerPoint() {
    throw new NotImplementedException("DesktopAuthoringToolbar.exportPowerPoint not yet implemented");
  }

  @Override
  public IAuthoringToolbar pauseUpdates() {
    // this is a toggle button
    AuthoringToolbarCommands.clickToolbarButton(PAUSE_RESUME_LABELS_BUTTON_NAME);
    // The click toggles the button, so calling this while updates are already paused resumes them.
    // Unlike the mark-label methods, nothing checks the current state before the click.
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  @Override
  public IAuthoringToolbar resumeUpdates() {
    // this is a toggle button
    AuthoringToolbarCommands.clickToolbarButton(PAUSE_RESUME_LABELS_BUTTON_NAME);
    // This click is identical to pauseUpdates, so the outcome depends only on the button's state
    // before the click.
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  @Override
  public IAuthoringToolbar redo() {
    AuthoringToolbarCommands.clickToolbarButton(REDO_BUTTON_NAME);
    // Redo waits for the view to reload in the same way as undo before returning this for
    // chaining.
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  @Override
  public void clickFormatWorkbookButton() {
    throw new NotImplementedException("DesktopAuthoringToolbar.clickFormatWorkbookButton not yet implemented");
  }

  @Override
  public IAuthoringToolbar waitForUndoButtonStateChange(boolean waitForEnabled) {
    // The FluentWait is built over this toolbar instead of a WebDriver. The lambda's argument is
    // therefore the toolbar itself, and each poll simply reads isUndoButtonDisabled again.
    Wait<IAuthoringToolbar> wait = new FluentWait<IAuthoringToolbar>(
        this)
            .pollingEvery(DEFAULT_POLLING_INTERVAL)
            .withTimeout(DEFAULT_TIMEOUT);

    // When waitForEnabled is true, the wait lasts until isUndoButtonDisabled() returns false; when
    // it is false, the wait lasts until it returns true. If the state does not match within the
    // one-second timeout, FluentWait throws a TimeoutException.
    wait.until(driver -> isUndoButtonDisabled() == !waitForEnabled);

    return this;
  }

  @Override
  public IAuthoringToolbar clickButton(WebElement button) {
    throw new NotImplementedException("DesktopAuthoringToolbar.clickButton not yet implemented");
  }

  @Override
  public AutoUpdateContextMenu getPauseResumeContextMenu() {
    throw new NotImplementedException("DesktopAuthoringToolbar.getPauseResumeContextMenu not yet implemented");
  }

  @Override
  public void clickHideMarkLabels() {
    // Precondition: mark labels must currently be shown, meaning the toggle is checked. Otherwise
    // the method fails fast with an IllegalStateException instead of clicking, which would turn
    // labels on.
    if(!AuthoringToolbarCommands.isToolbarButtonChecked(SHOW_HIDE_LABELS_BUTTON_NAME)) {
      throw new IllegalStateException("Hide Mark button was not expected to be unchecked");
    }
    AuthoringToolbarCommands.clickToolbarButton(SHOW_HIDE_LABELS_BUTTON_NAME);
    CommonVizContainer.waitForVizToLoad();
  }

  @Override
  public void clickShowMarkLabels() {
    // This mirrors clickHideMarkLabels. The toggle must be unchecked, meaning labels are hidden,
    // or an IllegalStateException is thrown before any click.
    if(AuthoringToolbarCommands.isToolbarButtonChecked(SHOW_HIDE_LABELS_BUTTON_NAME)) {
      throw new IllegalStateException("Hide Mark button was not expected to be checked");
    }
    AuthoringToolbarCommands.clickToolbarButton(SHOW_HIDE_LABELS_BUTTON_NAME);
    // The view-load wait makes the newly shown labels part of the view before a test inspects it.
    CommonVizContainer.waitForVizToLoad();
  }

  @Override
  public boolean isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap button) {
    throw new NotImplementedException("DesktopAuthoringToolbar.isButtonDisplayed not yet implemented");
  }

  @Override
  public void waitForDocumentToBeReady() {
    throw new NotImplementedException("DesktopAuthoringToolbar.waitForDocumentToBeReady not yet implemented");
  }

  @Override
  public void clickOnToolbar() {
    throw new NotImplementedException("DesktopAuthoringToolbar.clickOnToolbar not yet implemented");
  }

  @Override
  public boolean isToolbarVisible() {
    throw new NotImplementedException("DesktopAuthoringToolbar.isToolbarVisible not yet implemented");
  }
}
