/*
 * Gives tests a single entry point to the sheet or dashboard authoring toolbar by forwarding every
 * call to an IAuthoringToolbar taken from AuthoringToolbarFactory. The wrapper holds no other
 * state, so each query or action returns whatever the delegate returns. That includes how long it
 * waits, which element it clicks and which dialog or menu object it hands back. Action methods
 * typed as IAuthoringToolbar return the delegate's own result rather than this wrapper, so chained
 * calls continue on the interface and not on AuthoringToolbar.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.widgets.factories.AuthoringToolbarFactory;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IShowMeMenu;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * The authoring toolbar of a sheet or dashboard. Delegates to the toolbar
 * implementation provided by the factory.
 */
public class AuthoringToolbar {
  /**
   * Class name of the toolbar root element, kept package-visible for other widgets in this
   * package; nothing in this class reads it, since all element handling happens inside the
   * delegate.
   */
  static final By S_LOCATOR = By.className("tabAuthToolbar");

  /**
   * Obtained once per instance, when the field is initialised; later calls never consult the
   * factory again. The field is package-visible and not final, so code in this package can still
   * replace it after construction.
   */
  IAuthoringToolbar m_authoringToolbar = AuthoringToolbarFactory.getAuthoringToolbar();

  public AuthoringToolbarButtonArea getButtonArea() {
    return m_authoringToolbar.getButtonArea();
  }

  public int getToolbarSpacerWidth() {
    return m_authoringToolbar.getToolbarSpacerWidth();
  }

  public boolean isUndoButtonDisabled() {
    return m_authoringToolbar.isUndoButtonDisabled();
  }

  public boolean isRedoButtonDisabled() {
    return m_authoringToolbar.isRedoButtonDisabled();
  }

  public boolean isAddDataSourceButtonDisabled() {
    return m_authoringToolbar.isAddDataSourceButtonDisabled();
  }

  public boolean isClearSheetButtonDisabled() {
    return m_authoringToolbar.isClearSheetButtonDisabled();
  }

  public boolean isSortAscendingButtonDisabled() {
    return m_authoringToolbar.isSortAscendingButtonDisabled();
  }

  public boolean isSortDescendingButtonDisabled() {
    return m_authoringToolbar.isSortDescendingButtonDisabled();
  }

  public String getSortAscendingButtonTooltip() {
    return m_authoringToolbar.getSortAscendingButtonTooltip();
  }

  public String getSortDescendingButtonTooltip() {
    return m_authoringToolbar.getSortDescendingButtonTooltip();
  }

  public boolean isShowLabelsButtonDisabled() {
    return m_authoringToolbar.isShowLabelsButtonDisabled();
  }

  public boolean isHideLabelsButtonDisabled() {
    return m_authoringToolbar.isHideLabelsButtonDisabled();
  }

  public boolean isFitButtonDisabled() {
    return m_authoringToolbar.isFitButtonDisabled();
  }

  public boolean isPauseButtonVisible() {
    return m_authoringToolbar.isPauseButtonVisible();
  }

  public boolean isResumeButtonVisible() {
    return m_authoringToolbar.isResumeButtonVisible();
  }

  public boolean doesShowMeHorizontallyAlign() {
    return m_authoringToolbar.doesShowMeHorizontallyAlign();
  }

  public boolean doesShowMeVerticallyAlign() {
    return m_authoringToolbar.doesShowMeVerticallyAlign();
  }

  public NewDataSourceDialog clickNewDataSource() {
    return m_authoringToolbar.clickNewDataSource();
  }

  public void clickRefreshDataSource() {
    m_authoringToolbar.clickRefreshDataSource();
  }

  /**
   * Unlike sortDescending, which returns nothing, this returns the delegate's result so the next
   * toolbar call can be chained onto it.
   */
  public IAuthoringToolbar sortAscending() {
    return m_authoringToolbar.sortAscending();
  }

  public void sortDescending() {
    m_authoringToolbar.sortDescending();
  }

  public IAuthoringToolbar undo() {
    return m_authoringToolbar.undo();
  }

  public IAuthoringToolbar swap() {
    return m_authoringToolbar.swap();
  }

  public IAuthoringToolbar duplicateSheet() {
    return m_authoringToolbar.duplicateSheet();
  }

  public ContextMenu expandMoreMenu() {
    return m_authoringToolbar.expandMoreMenu();
  }

  public IShowMeMenu expandShowMeMenu() {
    return m_authoringToolbar.expandShowMeMenu();
  }

  public void collapseShowMeMenu() {
    m_authoringToolbar.collapseShowMeMenu();
  }

  public ContextMenu expandFitMenu() {
    return m_authoringToolbar.expandFitMenu();
  }

  public ContextMenu expandNewSheetMenu() {
    return m_authoringToolbar.expandNewSheetMenu();
  }

  public ContextMenu expandClearSheetMenu() {
    return m_authoringToolbar.expandClearSheetMenu();
  }

  public ContextMenu expandShowHideCardsMenu() {
    return m_authoringToolbar.expandShowHideCardsMenu();
  }

  public ContextMenu expandTotalsMenu() {
    return m_authoringToolbar.expandTotalsMenu();
  }

  public HighlightContextMenu getEnabledHighlightMenu() {
    return m_authoringToolbar.getEnabledHighlightMenu();
  }

  public HighlightContextMenu getDisabledHighlightMenu() {
    return m_authoringToolbar.getDisabledHighlightMenu();
  }

  public IAuthoringToolbar exportImage() {
    return m_authoringToolbar.exportImage();
  }

  public ViewData exportData() {
    return m_authoringToolbar.exportData();
  }

  public ViewDataHybridDialog exportDataHybrid() {
    return m_authoringToolbar.exportDataHybrid();
  }

  /**
   * The delegate declares a different return type for exportCrosstab, so the result is downcast
   * here. If the delegate hands back any other dialog class, the cast throws ClassCastException.
   */
  public ExportCrosstabOptionsWebClientDialog exportCrosstab() {
    return (ExportCrosstabOptionsWebClientDialog) m_authoringToolbar.exportCrosstab();
  }

  public ExportPdfOptionsDialog exportPDF() {
    return m_authoringToolbar.exportPDF();
  }

  public ExportPowerPointOptionsWebClientDialog exportPowerPoint() {
    return m_authoringToolbar.exportPowerPoint();
  }

  public IAuthoringToolbar pauseUpdates() {
    return m_authoringToolbar.pauseUpdates();
  }

  public IAuthoringToolbar resumeUpdates() {
    return m_authoringToolbar.resumeUpdates();
  }

  public IAuthoringToolbar redo() {
    return m_authoringToolbar.redo();
  }

  public void clickFormatWorkbookButton() {
    m_authoringToolbar.clickFormatWorkbookButton();
  }

  public IAuthoringToolbar waitForUndoButtonStateChange(boolean waitForEnabled) {
    return m_authoringToolbar.waitForUndoButtonStateChange(waitForEnabled);
  }

  /**
   * Protected so that subclasses can click an arbitrary element through the delegate's click
   * handling, with whatever waiting it adds, rather than clicking the element directly.
   */
  protected IAuthoringToolbar clickButton(WebElement button) {
    return m_authoringToolbar.clickButton(button);
  }

  public AutoUpdateContextMenu getPauseResumeContextMenu() {
    return m_authoringToolbar.getPauseResumeContextMenu();
  }

  public void clickHideMarkLabels() {
    m_authoringToolbar.clickHideMarkLabels();
  }

  public void clickShowMarkLabels() {
    m_authoringToolbar.clickShowMarkLabels();
  }

  /**
   * Buttons are identified by their ButtonMap constant, whose string form is a CSS class name.
   * Only buttons listed in that enum can be checked this way.
   */
  public boolean isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap button) {
    return m_authoringToolbar.isButtonDisplayed(button);
  }

  public void waitForDocumentToBeReady(){
    m_authoringToolbar.waitForDocumentToBeReady();
  }

  public void clickOnToolbar(){
    m_authoringToolbar.clickOnToolbar();
  }

  public boolean isToolbarVisible(){
    return m_authoringToolbar.isToolbarVisible();
  }
}
