/*
 * Declares what an authoring toolbar offers. State checks report whether buttons are disabled or
 * visible. Actions return either this toolbar for chaining, nothing, or the menu or dialog they
 * open, and wait methods block until the toolbar or document reaches a state.
 */
package com.elverel.test.server.webclientUILib.widgets.interfaces;

import com.elverel.test.server.webclientUILib.widgets.AuthoringToolbarButtonArea;
import com.elverel.test.server.webclientUILib.widgets.AutoUpdateContextMenu;
import com.elverel.test.server.webclientUILib.widgets.ContextMenu;
import com.elverel.test.server.webclientUILib.widgets.ExportCrosstabOptionsDialog;
import com.elverel.test.server.webclientUILib.widgets.ExportPdfOptionsDialog;
import com.elverel.test.server.webclientUILib.widgets.ExportPowerPointOptionsWebClientDialog;
import com.elverel.test.server.webclientUILib.widgets.HighlightContextMenu;
import com.elverel.test.server.webclientUILib.widgets.NewDataSourceDialog;
import com.elverel.test.server.webclientUILib.widgets.ViewData;
import com.elverel.test.server.webclientUILib.widgets.ViewDataHybridDialog;

import org.openqa.selenium.WebElement;

public interface IAuthoringToolbar
{
    public AuthoringToolbarButtonArea getButtonArea();
    public int getToolbarSpacerWidth();
    public boolean isUndoButtonDisabled();
    public boolean isRedoButtonDisabled();
    public boolean isAddDataSourceButtonDisabled();
    public boolean isClearSheetButtonDisabled();
    public boolean isSortAscendingButtonDisabled();
    public boolean isSortDescendingButtonDisabled();
    public String getSortAscendingButtonTooltip();
    public String getSortDescendingButtonTooltip();
    public boolean isShowLabelsButtonDisabled();
    public boolean isHideLabelsButtonDisabled();
    public boolean isFitButtonDisabled();
    public boolean isPauseButtonVisible();
    public boolean isResumeButtonVisible();

    public boolean doesShowMeHorizontallyAlign();
    public boolean doesShowMeVerticallyAlign();

    public NewDataSourceDialog clickNewDataSource();
    public void clickRefreshDataSource();
    /**
     * sortAscending returns the toolbar for chaining, while sortDescending returns void, so only
     * the first can be chained.
     */
    public IAuthoringToolbar sortAscending();
    public void sortDescending();
    public IAuthoringToolbar undo();
    public IAuthoringToolbar swap();
    public IAuthoringToolbar duplicateSheet();
    public ContextMenu expandMoreMenu();
    /**
     * Returns an IShowMeMenu for querying and clicking chart buttons, and collapseShowMeMenu
     * closes it again.
     */
    public IShowMeMenu expandShowMeMenu();
    public void collapseShowMeMenu();
    public ContextMenu expandFitMenu();
    public ContextMenu expandNewSheetMenu();
    public ContextMenu expandClearSheetMenu();
    public ContextMenu expandShowHideCardsMenu();
    public ContextMenu expandTotalsMenu();
    /**
     * There are two accessors for the highlight menu, one for its enabled state and one for its
     * disabled state, so a test asks for the state it expects.
     */
    public HighlightContextMenu getEnabledHighlightMenu();
    public HighlightContextMenu getDisabledHighlightMenu();
    public IAuthoringToolbar exportImage();
    public ViewData exportData();
    public ViewDataHybridDialog exportDataHybrid();

    /**
     * The dialog type is inferred from the caller's assignment target, which lets one method serve
     * the subtypes of ExportCrosstabOptionsDialog.
     */
    public <T extends ExportCrosstabOptionsDialog> T exportCrosstab();

    public ExportPdfOptionsDialog exportPDF();
    public ExportPowerPointOptionsWebClientDialog exportPowerPoint();
    /**
     * Pause and resume return the toolbar, and isPauseButtonVisible and isResumeButtonVisible tell
     * which of the two is offered now.
     */
    public IAuthoringToolbar pauseUpdates();
    public IAuthoringToolbar resumeUpdates();
    public IAuthoringToolbar redo();
    public void clickFormatWorkbookButton();
    /**
     * Blocks until the undo button is enabled (true) or disabled (false).
     */
    public IAuthoringToolbar waitForUndoButtonStateChange(boolean waitForEnabled);
    /**
     * Clicks a raw WebElement rather than a named button and returns the toolbar.
     */
    public IAuthoringToolbar clickButton(WebElement button);
    public AutoUpdateContextMenu getPauseResumeContextMenu();
    public void clickHideMarkLabels();
    public void clickShowMarkLabels();
    /**
     * Looks a button up by its AuthoringToolbarButtonArea.ButtonMap key.
     */
    public boolean isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap buttonName);
    public void waitForDocumentToBeReady();

    /*
     * Clicks the blank area of the toolbar, e.g. to close a menu that stays open.
     */
    public void clickOnToolbar();

    public boolean isToolbarVisible();

}
