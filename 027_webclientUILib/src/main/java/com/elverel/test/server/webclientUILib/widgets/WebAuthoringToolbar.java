package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringToolbar;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * AuthoringToolbar is a UI widget that contains buttons such as Undo, Connect to Data, Sort, etc
 */
public class WebAuthoringToolbar extends Control implements IAuthoringToolbar {

    static final By S_LOCATOR = By.className("tabAuthToolbar");

    private static Logger s_log = Logger.getLogger(AuthoringToolbar.class);

    @FindBy(className = "tabActive")
    private WebElement m_activeToolbarButton;

    @FindBy(className = "tabAuthToolbarButtonArea")
    private AuthoringToolbarButtonArea m_toolbarButtonArea;

    @FindBy(className = "undo")
    private WebElement m_undoButton;

    @FindBy(className = "redo")
    private WebElement m_redoButton;

    @FindBy(className = "tabAuthToolbar-new-connect")
    private WebElement m_newDataSourceButton;

    @FindBy(className = "tabAuthToolbar-refresh")
    private WebElement m_refreshDataSourceButton;

    @FindBy(className = "descending")
    private WebElement m_sortDescendingButton;

    @FindBy(className = "ascending")
    private WebElement m_sortAscendingButton;

    @FindBy(className = "new-sheet")
    private WebElement m_newSheetButton;

    @FindBy(className = "duplicate-sheet")
    private WebElement m_duplicateSheetButton;

    @FindBy(className = "clear-sheet")
    private WebElement m_clearSheetButton;

    @FindBy(className = "swap")
    private WebElement m_swapButton;

    @FindBy(className = "totals")
    private WebElement m_totalsButton;

    @FindBy(className = "tabAuthToolbar-highlight")
    private WebElement m_highlightButtonDisabled;

    @FindBy(className = "tabAuthToolbar-highlight-enable")
    private WebElement m_highlightButtonEnabled;

    @FindBy(className = "show-labels")
    private WebElement m_showLabelsButton;

    @FindBy(className = "hide-labels")
    private WebElement m_hideLabelsButton;

    @TabFindBy(dataTbTestId = "workbook-ToolbarButton")
    private WebElement m_formatWorkbookIcon;

    @FindBy(className = "viewsize")
    private WebElement m_fitButton;

    @FindBy(className = "tabAuthToolbar-window-options")
    private WebElement m_showHideCardsButton;

    @FindBy(className = "export")
    private WebElement m_exportButton;

    @FindBy(className = "open-on-desktop")
    private WebElement m_openOnDesktopButton;

    @FindBy(className = "tabAuthToolbarSpacerArea")
    private WebElement m_toolbarSpacer;

    @FindBy(className = "showme")
    private WebElement m_showMeButton;

    @FindBy(className = "tabAuthToolbar-showme-active")
    private WebElement m_showMeButtonActive;

    /*
    pixel tolerances used when checking the Show Me menu's alignment with its button
     */
    private final int m_pixelShowMeHorizontalAllowance = 8;
    private final int m_pixelShowMeVerticalAllowance = 3;

    /**
     * Constructor
     */
    public WebAuthoringToolbar() {
        super(S_LOCATOR);
    }

    @Override
    public AuthoringToolbarButtonArea getButtonArea() {
        return m_toolbarButtonArea;
    }

    @Override
    public int getToolbarSpacerWidth() {
        return m_toolbarSpacer.getSize().width;
    }

    @Override
    public boolean isUndoButtonDisabled() {
        return isButtonDisabled(m_undoButton);
    }

    @Override
    public boolean isRedoButtonDisabled() {
        return isButtonDisabled(m_redoButton);
    }

    @Override
    public boolean isAddDataSourceButtonDisabled() {
        return isButtonDisabled(m_newDataSourceButton);
    }

    @Override
    public boolean isClearSheetButtonDisabled() {
        return isButtonDisabled(m_clearSheetButton);
    }

    @Override
    public boolean isSortAscendingButtonDisabled() {
        return isButtonDisabled(m_sortAscendingButton);
    }

    @Override
    public boolean isSortDescendingButtonDisabled() {
        return isButtonDisabled(m_sortDescendingButton);
    }

    //Method Purpose : Used to get the sorting tooltip from the sorting button
    @Override
    public String getSortAscendingButtonTooltip(){
        return m_sortAscendingButton.getAttribute("title");
    }

    //Method Purpose : Used to get the sorting tooltip from the sorting button
    @Override
    public String getSortDescendingButtonTooltip(){
        return m_sortDescendingButton.getAttribute("title");
    }

    @Override
    public boolean isShowLabelsButtonDisabled() {
        return isButtonDisabled(m_showLabelsButton);
    }

    @Override
    public boolean isHideLabelsButtonDisabled() {
        return isButtonDisabled(m_hideLabelsButton);
    }

    @Override
    public boolean isFitButtonDisabled() {
        return isButtonDisabled(m_fitButton);
    }

    @Override
    public boolean isPauseButtonVisible() {
        return isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES)
                || isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES_DROPDOWN);
    }

    @Override
    public boolean isResumeButtonVisible() {
        return isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES)
                || isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES_DROPDOWN);
    }

    @Override
    public boolean doesShowMeHorizontallyAlign() {
        // Both alignment checks measure against the currently active toolbar button, so the Show
        // Me menu must already be open.
        return showMeMenuHorizontallyAlign(m_activeToolbarButton);
    }

    @Override
    public boolean doesShowMeVerticallyAlign() {
        return showMeMenuVerticallyAlign(m_activeToolbarButton);
    }

    //Method Purpose : Used to Click on New Datasource button from tab toolbar
    @Override
    public NewDataSourceDialog clickNewDataSource() {
        clickOrTap(m_newDataSourceButton);
        // The dialog is resolved for the current platform and waited on before it is returned.
        return (NewDataSourceDialog) PageObjectUtilities.getPlatformSpecificWidget(NewDataSourceDialog.class).waitForDialogToAppear();
    }

    @Override
    public void clickRefreshDataSource() {
        clickOrTap(m_refreshDataSourceButton);
        // Blocks until server commands finish so callers see the refreshed data.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    //Method Purpose : Used to click on open on desktop button
    public void clickOpenOnDesktop(){
        clickOrTap(m_openOnDesktopButton);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    //Method Purpose : Used to click the Sort Ascending button
    @Override
    public IAuthoringToolbar sortAscending() {
        clickOrTap(m_sortAscendingButton);
        // Sorting re-renders the viz, and the wait keeps the next step from reading the old
        // layout.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    //Method Purpose : Used to click the Sort Descending button
    @Override
    public void sortDescending() {
        clickOrTap(m_sortDescendingButton);
        CommonVizContainer.waitForVizToLoad();
    }

    @Override
    public IAuthoringToolbar undo() {
        getButtonArea().clickButton(AuthoringToolbarButtonArea.ButtonMap.UNDO);
        return this;
    }

    //Method Purpose  : Used to click Swap button
    @Override
    public IAuthoringToolbar swap() {
        clickButton(m_swapButton);
        return this;
    }

    //Method Purpose  : Used to click Duplicate button
    @Override
    public IAuthoringToolbar duplicateSheet() {
        clickButton(m_duplicateSheetButton);
        return this;
    }

    private ContextMenu expandExportMenu() {
        clickButton(m_exportButton);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the More menu
    @Override
    public ContextMenu expandMoreMenu() {
        // Fails fast with a clear message rather than letting the click fail on a hidden More
        // button.
        if (!getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.MORE)) {
            throw new WidgetException("More button is not displayed");
        }
        getButtonArea().clickButton(AuthoringToolbarButtonArea.ButtonMap.MORE);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the ShowMe menu
    @Override
    public WebShowMeMenu expandShowMeMenu() {
        clickButton(m_showMeButton);
        WebShowMeMenu showMeMenu = new WebShowMeMenu();
        showMeMenu.waitForVisible();
        return showMeMenu;
    }

    //Method Purpose: Collapses the showme menu.
    @Override
    public void collapseShowMeMenu() {
        // The active Show Me button class differs from the inactive one, so collapsing clicks the
        // active element and then waits for the menu to disappear.
        clickButton(m_showMeButtonActive);
        WebShowMeMenu showMeMenu = new WebShowMeMenu();
        showMeMenu.waitForInvisible();
    }

    //Method Purpose  : Used to open the Fit menu
    @Override
    public ContextMenu expandFitMenu() {
        clickButton(m_fitButton);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the New Sheet menu
    @Override
    public ContextMenu expandNewSheetMenu() {
        clickButton(m_newSheetButton);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the Clear Sheet menu
    @Override
    public ContextMenu expandClearSheetMenu() {
        clickButton(m_clearSheetButton);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the Show/Hide Cards menu
    @Override
    public ContextMenu expandShowHideCardsMenu() {
        clickButton(m_showHideCardsButton);
        return new ContextMenu();
    }

    //Method Purpose  : Used to open the Totals menu
    @Override
    public ContextMenu expandTotalsMenu() {
        clickButton(m_totalsButton);
        return new ContextMenu();
    }

    //Method Purpose : Used to open the highlight menu
    @Override
    public HighlightContextMenu getEnabledHighlightMenu() {
        // Any open menu or flyout is dismissed first so it cannot cover or intercept the highlight
        // button click.
        PageObjectUtilities.dismissContextMenuOrFlyout();
        clickButton(m_highlightButtonEnabled);
        return new HighlightContextMenu();
    }

    //Method Purpose : Used to open the highlight menu
    @Override
    public HighlightContextMenu getDisabledHighlightMenu() {
        // Dismissing first matches the enabled variant, so a leftover popup cannot block the
        // click.
        PageObjectUtilities.dismissContextMenuOrFlyout();
        clickButton(m_highlightButtonDisabled);
        return new HighlightContextMenu();
    }

    //Method Purpose : Used to export an image from the export button
    @Override
    public IAuthoringToolbar exportImage() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.IMAGE.toString());
        // The image export is a server command, so it is waited on before returning.
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }


    /**
     * expands the export menu and click export data, this may throw an exception if the item does not exist
     */
    @Override
    public ViewData exportData() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.DATA.toString());
        return new ViewData();
    }

    /**
     * expands the export menu and click export data, this may throw an exception if the item does not exist
     */
    @Override
    public ViewDataHybridDialog exportDataHybrid() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.DATA.toString());
        return new ViewDataHybridDialog();
    }

    @Override
    public ExportCrosstabOptionsWebClientDialog exportCrosstab() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.CROSSTAB.toString());
        return new ExportCrosstabOptionsWebClientDialog().waitForDialogToAppear();
    }

    @Override
    public ExportPdfOptionsDialog exportPDF() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.PDF.toString());
        return (ExportPdfOptionsDialog) new ExportPdfOptionsDialog().waitForDialogToAppear();
    }

    @Override
    public ExportPowerPointOptionsWebClientDialog exportPowerPoint() {
        ContextMenu myMenu = expandExportMenu();
        myMenu.clickMenuItem(ContextMenuStringResource.ExportTo.POWERPOINT.toString());
        return new ExportPowerPointOptionsWebClientDialog().waitForDialogToAppear();
    }

    //Method Purpose : Used to click pause updates button
    @Override
    public IAuthoringToolbar pauseUpdates() {
        // The wait afterwards confirms the toggle took effect, because pausing swaps the visible
        // control to Resume.
        pauseAllAutoUpdates();
        waitForResumeUpdatesButtonToAppear();
        return this;
    }

    //Method Purpose : Used to click resume updates button
    @Override
    public IAuthoringToolbar resumeUpdates() {
        // Resuming swaps the visible control back to Pause, and that swap is waited on here.
        resumeAllAutoUpdates();
        waitForPauseUpdatesButtonToAppear();
        return this;
    }

    // Method purpose : used to click redo button on the tabtoolbar
    @Override
    public IAuthoringToolbar redo() {
        clickButton(m_redoButton);
        return this;
    }

    @Override
    public void clickFormatWorkbookButton() {
        // Same stale-element retry as clickButton, for up to 5 seconds, but through clickOrTap on
        // the format workbook icon.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(5)).pollingEvery(Duration.ofMillis(20));
        wait.until(d -> {
            try {
                clickOrTap(m_formatWorkbookIcon);
                return true;
            } catch (StaleElementReferenceException e) {
                return false;
            }
        });
    }

    private void waitForResumeUpdatesButtonToAppear() {
        WebElement button = getButtonArea().buttonToWebElement(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES);
        // A null element here means the plain Resume button is absent, so the dropdown variant is
        // waited on instead.
        if (button == null) {
            // Try again with the dropdown version
            button = getButtonArea().buttonToWebElement(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES_DROPDOWN);
        }
        waitForButtonToAppear(button);
    }

    private void waitForPauseUpdatesButtonToAppear() {
        // If the plain Pause button is absent or never becomes visible within 10 seconds, the wait
        // falls back to the dropdown variant, which gets its own 10 seconds.
        try {
            WebElement button = getButtonArea().buttonToWebElement(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES);
            if (button == null) {
                throw new TimeoutException("Pause Updates button could not be found");
            }
            waitForButtonToAppear(button);
        } catch (TimeoutException ex) {
            waitForButtonToAppear(getButtonArea().buttonToWebElement(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES_DROPDOWN));
        }
    }

    // Method purpose : used to wait for the UNDO button on the tabtoolbar
    @Override
    public IAuthoringToolbar waitForUndoButtonStateChange(final boolean waitForEnabled) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Visibility is waited for before enabled state is polled, so a missing button fails with
        // a visibility timeout rather than the state message. Both waits share the same 10-second
        // WebDriverWait.
        wait.until(ExpectedConditions.visibilityOf(m_undoButton));
        wait.withMessage(String.format("Undo button was not %s", waitForEnabled ? "enabled" : "disabled")).until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver webDriver) {
                // Succeeds only when the enabled state equals the requested one, so the same wait
                // serves both directions.
                return m_undoButton.isEnabled() == waitForEnabled;
            }
        });
        return this;
    }

    // Method Purpose : Defining generic function for clicking the button
    @Override
    public IAuthoringToolbar clickButton(WebElement button) {

        // The toolbar can re-render under the click, which makes the proxied element stale. Each
        // stale failure is retried every 20 ms for up to 5 seconds, and other exceptions propagate
        // at once.
        FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(5)).pollingEvery(Duration.ofMillis(20));
        wait.until(d -> {
            try {
                getButtonArea().clickButton(button);
                return true;
            } catch (StaleElementReferenceException e) {
                return false;
            }
        });

        return this;
    }

    // Method Purpose: Used to wait for the button to appear on Tool tab
    private void waitForButtonToAppear(WebElement button) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(button));
    }

    // Method Purpose : Used to pause all auto update
    private void pauseAllAutoUpdates() {
        // The plain Pause button wins when shown. The dropdown path needs both dropdown variants
        // displayed, and anything else throws WidgetException.
        if (getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES)) {
            // Simply click on the button if it is present
            getButtonArea().clickButton(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES);
        } else if (getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES_DROPDOWN)
                && getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES_DROPDOWN)) {
            // We need to bring up the context menu and click appropriate menu options
            AutoUpdateContextMenu contextMenu = getPauseResumeContextMenu();

            // The menu closes after each check or uncheck, so it is reopened after every item;
            // otherwise the next item would be clicked on a closed menu. Items that throw
            // WidgetException are skipped, so a menu lacking some items still pauses what it can.
            for (AutoUpdateContextMenu.MenuItem item : AutoUpdateContextMenu.MenuItem.values()) {
                try {
                    contextMenu.uncheckMenuItem(item);
                    contextMenu = getPauseResumeContextMenu(); // Reopen the menu after each item
                } catch (WidgetException ex) {
                    // Will have to ignore items that cannot be clicked
                    s_log.debug(String.format("Unable to uncheck menu item '%s', item is not available: %s", item.toString(), ex.getMessage()));
                }
            }

            // The menu was reopened after the last successful item, so it is open here and must be
            // dismissed. If every item threw, it is still the first opened menu.
            contextMenu.dismissMenu();
        } else {
            throw new WidgetException("Neither Pause Updates button or Pause/Resume Updates button dropdown could be found");
        }
    }

    @Override
    public AutoUpdateContextMenu getPauseResumeContextMenu() {
        AutoUpdateContextMenu pauseResumeContext = getButtonArea().clickPauseResumeUpdatesButton();
        // The menu must be visible right after clicking, so callers never work with a closed menu.
        if (!pauseResumeContext.isVisible()) {
            throw new WidgetException("Context menu is not visible after clicking on toolbar button");
        }
        return pauseResumeContext;
    }

    // Method Purpose : Used to resume all auto update
    private void resumeAllAutoUpdates() {
        // The plain Resume button wins when shown. The dropdown path needs both dropdown variants
        // displayed, and anything else throws before any click.
        if (getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES)) {
            // Simply click on the button if it is present
            getButtonArea().clickButton(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES);
        } else if (!(getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.RESUME_UPDATES_DROPDOWN)
                && getButtonArea().isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap.PAUSE_UPDATES_DROPDOWN))) {
            throw new WidgetException("Neither Resume Updates button or Resume Updates button dropdown could be found");
        } else {
            // We need to bring up the context menu and click appropriate menu options
            AutoUpdateContextMenu contextMenu = getPauseResumeContextMenu();

            // Same reopen-after-each-item pattern as pausing, but checking items instead of
            // unchecking them to resume updates.
            for (AutoUpdateContextMenu.MenuItem item : AutoUpdateContextMenu.MenuItem.values()) {
                try {
                    contextMenu.checkMenuItem(item);
                    contextMenu = getPauseResumeContextMenu();  // Reopen the menu after each item
                } catch (WidgetException ex) {
                    // Will have to ignore items that cannot be clicked
                    s_log.debug(String.format("Unable to check menu item '%s', item is not available: %s", item.toString(), ex.getMessage()));
                }
            }
            contextMenu.dismissMenu();
        }
    }

    // Method Purpose: Used to click hide mark labels button on the tab toolbar
    @Override
    public void clickHideMarkLabels() {
        clickButton(m_hideLabelsButton);
    }

    // Method Purpose: Used to click show mark labels button on the tab toolbar
    @Override
    public void clickShowMarkLabels() {
        clickButton(m_showLabelsButton);
    }

    @Override
    public boolean isButtonDisplayed(AuthoringToolbarButtonArea.ButtonMap button) {
        return getButtonArea().isButtonDisplayed(button);
    }

    @Override
    public void waitForDocumentToBeReady() {
        waitForDocumentReady();
    }

    @Override
    public void clickOnToolbar() {
        click();
    }

    @Override
    public boolean isToolbarVisible() {
        return isElementDisplayed();
    }

    private boolean isButtonDisabled(WebElement button) {
        // The attribute name is read as "Class"; disabled state is a substring check on the class
        // list, so any class containing "disabled" counts.
        return button.getAttribute("Class").contains("disabled");
    }

    /*
    //Method Purpose: Compare ShowMe menu's X coordinate to show me button's X coordinates
     */
    private boolean showMeMenuHorizontallyAlign(WebElement showMeButton) {
        WebShowMeMenu showMeMenu = new WebShowMeMenu();

        Point showMeButtonLocation = showMeButton.getLocation();
        Point showMeMenuPopupLocation = showMeMenu.getLocation();

        Dimension showMeButtonDimension = showMeButton.getSize();
        Dimension showMeMenuPopupDimension = showMeMenu.getSize();

        int showMeButtonXCoordinate = showMeButtonLocation.x + showMeButtonDimension.width;
        int showMeMenuPopupXCoordinate = showMeMenuPopupLocation.x + showMeMenuPopupDimension.width;
        // Right-edge alignment: button right edge = x + width, menu right edge = x + width.
        // Example: button at x=100 width 40 gives 140; a menu at x=-50 width 186 gives 136, off by
        // 4, which passes because 4 < 8. A gap of exactly 8 fails since the comparison is strict.
        return Math.abs(showMeMenuPopupXCoordinate - showMeButtonXCoordinate) < m_pixelShowMeHorizontalAllowance;
    }

    /*
   //Method Purpose: Compare ShowMe menu's Y coordinate to show me button's Y coordinate
    */
    private boolean showMeMenuVerticallyAlign(WebElement showMeButton) {
        WebShowMeMenu showMeMenu = new WebShowMeMenu();

        Point showMeButtonLocation = showMeButton.getLocation();
        Point showMeMenuPopupLocation = showMeMenu.getLocation();

        Dimension showMeButtonDimension = showMeButton.getSize();

        int showMeButtonYCoordinate = showMeButtonLocation.y + showMeButtonDimension.height;
        int showMeMenuPopupYCoordinate = showMeMenuPopupLocation.y;
        // Vertical check compares the button's bottom edge with the menu's top edge, so the menu
        // is expected to open directly below. Example: button y=20 height 30 gives 50; menu top at
        // 52 passes (2 < 3), at 53 fails.
        return Math.abs(showMeMenuPopupYCoordinate - showMeButtonYCoordinate) < m_pixelShowMeVerticalAllowance;
    }
}
