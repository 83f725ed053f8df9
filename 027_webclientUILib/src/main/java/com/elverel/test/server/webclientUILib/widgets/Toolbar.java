package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.DashboardAuthoringModePage;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.utils.FeatureFlagUtils;
import com.elverel.test.shared.sharedwidgets.FlyoutListMenuWidget;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.vizportal.test.helpers.VizportalApiLibConfig;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Contains the toolbar and associated widgets
 *
 * The feature flag ff_VizToolbarRedesign switches between the new and the legacy toolbar.
 * Legacy code is kept with name pattern m_legacyToolbarNameVar
 */
public class Toolbar extends Control {
    private static final Logger LOGGER = Logger.getLogger(MethodHandles.lookup().lookupClass());
    // feature flag that turns off ff_VizToolbarRedesign
    public static final String FF_OFF_VIZ_TOOLBAR_REDESIGN = ":ff_VizToolbarRedesign=f";

    private static final String DISABLED_CLASS = "disabled";
    private static final int TOOLBAR_CLICK_PAUSE_DURATION = 400;
    private static final int ELEMENT_LOAD_TIMEOUT = 10; // s

    private static final By S_LOCATOR = By.id("toolbar-container");

    @FindBy(className = "tab-fill-left")
    private WebElement m_toolbarContainerLeft;

    @FindBy(className = "tab-fill-right")
    private WebElement m_toolbarContainerRight;

    // New toolbar buttons UI

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-display")
    private FlyoutListMenuWidget m_displayMenu;

    private String m_enterFullscreenMenuItemTestId = "display-flyout-fullscreen";
    private String m_enterFullscreenOverflowMenuItemTestId = "toolbar-overflow-flyout-fullscreen";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-fullscreen")
    private WebElement m_enterFullScreenButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-fullscreen-exit")
    private WebElement m_exitFullScreenButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-download")
    private FlyoutListMenuWidget m_downloadMenu;

    private String m_downloadCrosstabMenuItemTestId = "download-flyout-download-crosstab";
    private String m_downloadDataMenuItemTestId = "download-flyout-download-data";
    private String m_downloadImageMenuItemTestId = "download-flyout-download-image";
    private String m_downloadPdfMenuItemTestId = "download-flyout-download-pdf";
    private String m_downloadPowerPointMenuItemTestId = "download-flyout-download-powerpoint";
    private String m_downloadWorkbookMenuItemTestId = "download-flyout-download-workbook";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-share")
    private WebElement m_shareButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-alert")
    private WebElement m_alertButton;

    private String m_alertMenuItemTestId = "watch-flyout-alert";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-watch")
    private FlyoutListMenuWidget m_watchFlyoutListMenu;

    private String m_metricsMenuItemTestId = "watch-flyout-metrics";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-metrics")
    private WebElement m_metricsButton;

    private String m_subscribeButtonTestId = "watch-flyout-subscribe";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-subscribe")
    private WebElement m_subscribeButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-commenting")
    private WebElement m_commentingButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-revert")
    private WebElement m_revertButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-pause-updates")
    private WebElement m_pauseUpdatesButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-resume-updates")
    private WebElement m_resumeUpdatesButton;

    @FindBy(className = "updates")
    private WebElement m_updatesButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-refresh")
    private WebElement m_refreshButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-edit")
    private WebElement m_editButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-customviews")
    private WebElement m_customViewsButton;

    // Shown instead of the custom views button when the viz view is modified
    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-customviews-modified")
    private WebElement m_customViewsModifiedButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-undo")
    private WebElement m_undoButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-redo")
    private WebElement m_redoButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-device-layout-desktop")
    private WebElement m_seeDesktopLayoutButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-device-layout-tablet")
    private WebElement m_seeTabletLayoutButton;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-device-layout-phone")
    private WebElement m_seePhoneLayoutButton;

    private String m_desktopLayoutDisplayMenuItemTestId =
            "display-flyout-device-layout-desktop";
    private String m_tabletLayoutDisplayMenuItemTestId = "display-flyout-device-layout-tablet";
    private String m_phoneLayoutDisplayMenuItemTestId = "display-flyout-device-layout-phone";

    private String m_desktopLayoutOverflowMenuItemTestId =
            "toolbar-overflow-flyout-device-layout-desktop";
    private String m_tabletLayoutOverflowMenuItemTestId =
            "toolbar-overflow-flyout-device-layout-tablet";
    private String m_phoneLayoutOverflowMenuItemTestId =
            "toolbar-overflow-flyout-device-layout-phone";

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-button-toolbar-overflow")
    private FlyoutListMenuWidget m_overflowMenu;

    @TabFindBy(dataTbTestId = "viz-viewer-toolbar-items-container")
    private WebElement m_toolbarReceiveFocusEl;

    @FindBy(className = "toolbar-item")
    private List<ToolbarButton> m_toolbarButtons;
    // End new toolbar UI

    // Legacy toolbar button WebElements

    @FindBy(className = "tab-toolbar")
    private WebElement m_legacyToolbarReceiveFocusEl;

    @FindBy(className = "undo")
    private WebElement m_legacyUndoButton;

    @FindBy(className = "redo")
    private WebElement m_legacyRedoButton;

    @FindBy(className = "customviews")
    private WebElement m_legacyCustomViewsButton;

    @TabFindBy(dataTbTestId = "edit-ToolbarButton")
    private WebElement m_legacyEditButton;

    @FindBy(className = "metrics")
    private WebElement m_legacyMetricsButton;

    @FindBy(className = "share")
    private WebElement m_legacyShareButton;

    @FindBy(className = "subscribe")
    private WebElement m_legacySubscribeButton;

    @FindBy(className = "commenting")
    private WebElement m_legacyCommentingButton;

    @FindBy(className = "revert")
    private WebElement m_legacyRevertButton;

    @TabFindBy(dataTbTestId = "refresh-ToolbarButton")
    private WebElement m_legacyRefreshButton;

    @FindBy(className = "alert")
    private WebElement m_legacyAlertButton;

    @FindBy(className = "exitFullscreen")
    private WebElement m_legacyExitFullScreenButton;

    @FindBy(className = "download")
    private WebElement m_legacyDownloadButton;

    @FindBy(className = "enterFullscreen")
    private WebElement m_legacyEnterFullScreenButton;

    @FindBy(className = "desktopLayout")
    private WebElement m_legacySeeDesktopLayoutButton;

    @FindBy(className = "tabletLayout")
    private WebElement m_legacySeeTabletLayoutButton;

    @FindBy(className = "phoneLayout")
    private WebElement m_legacySeePhoneLayoutButton;

    @FindBy(className = "tabToolbarButton")
    private List<ToolbarButton> m_legacyToolbarButtons;

    private By m_pauseIcon = By.className("tab-icon-pause-updates");
    private By m_resumeIcon = By.className("tab-icon-resume-updates");
    private By m_buttonText = By.className("tabToolbarButtonText");

    private boolean m_isVizToolbarRedesignFFOn = false;

    public Toolbar() {
        super(S_LOCATOR);
        // feature is on if enabled in config and not explicitly turned off in the URL
        m_isVizToolbarRedesignFFOn = VizportalApiLibConfig.getInstance()
                .getFeatureFlags().isVizToolbarResignEnabled
                && !FeatureFlagUtils.isFeatureFlagDisabledInUrl("ff_VizToolbarRedesign");

        // override webelements to point to correct buttons
        if (!m_isVizToolbarRedesignFFOn) {
            // With the legacy toolbar, the shared fields are repointed to their legacy elements,
            // so every method below can use one field for both layouts. Any new button field used
            // in shared code needs a matching line here, or it will locate the new-toolbar element
            // on a legacy page.
            m_undoButton = m_legacyUndoButton;
            m_redoButton = m_legacyRedoButton;
            m_revertButton = m_legacyRevertButton;
            m_customViewsButton = m_legacyCustomViewsButton;
            m_refreshButton = m_legacyRefreshButton;
            m_editButton = m_legacyEditButton;
            m_exitFullScreenButton = m_legacyExitFullScreenButton;
            m_shareButton = m_legacyShareButton;
            m_alertButton = m_legacyAlertButton;
            m_commentingButton = m_legacyCommentingButton;
            m_metricsButton = m_legacyMetricsButton;
            m_subscribeButton = m_legacySubscribeButton;
            m_seeDesktopLayoutButton = m_legacySeeDesktopLayoutButton;
            m_seeTabletLayoutButton = m_legacySeeTabletLayoutButton;
            m_seePhoneLayoutButton = m_legacySeePhoneLayoutButton;
            m_toolbarReceiveFocusEl = m_legacyToolbarReceiveFocusEl;
        }
    }

    /**
     * Gets the number of buttons present in the toolbar
     */
    public int getTotalNumberOfButtons() {
        if (!m_isVizToolbarRedesignFFOn) {
            return m_legacyToolbarButtons.size();
        }
        return m_toolbarButtons.size();
    }

    /** Click on the undo button */
    public <T extends ViewModePage> T undo() {
        if (isUndoButtonEnabled()) {
            clickOrTap(m_undoButton);

            ServerCommandWrapper.waitForCommandsToComplete();
            return getNewViewingPageObjectAndWaitForLoad();
        }
        throw new IllegalStateException("Undo button was not enabled.");
    }

    /** Click on the redo button */
    public <T extends ViewModePage> T redo() {
        if (isRedoButtonEnabled()) {
            clickOrTap(m_redoButton);

            ServerCommandWrapper.waitForCommandsToComplete();
            return getNewViewingPageObjectAndWaitForLoad();
        }
        throw new IllegalStateException("Redo button was not enabled.");
    }

    public <T extends ViewModePage> T revert() {
        if (isRevertButtonEnabled()) {
            clickOrTap(m_revertButton);

            ServerCommandWrapper.waitForCommandsToComplete();
            return getNewViewingPageObjectAndWaitForLoad();
        }
        throw new IllegalStateException("Revert button was not enabled.");
    }

    /** Click on the refresh button in a frame */
    public void refreshInFrame() {
        // The refresh button is looked up inside the first frame of the top-level document.
        // Switching to default content first makes the index 0 relative to the page, not to the
        // current frame.
        WebDriver driver = getDriver();
        driver.switchTo().defaultContent();
        driver.switchTo().frame(0);
        // Object.wait requires holding the driver's monitor, so the whole sequence runs inside
        // this block. The 8000 ms wait ends early only if another thread calls notify on the
        // driver.
        synchronized (driver) {
            if (!isRefreshButtonEnabled()) {
                throw new IllegalStateException("Refresh button was not enabled.");
            }
            clickOrTap(m_refreshButton);
            CommonVizContainer.waitForVizToLoad();

            // After the toolbar refresh and viz load, the browser page itself is also reloaded.
            driver.navigate().refresh();
            try {
                driver.wait(8000);
            } catch (Exception e) {
                m_logger.info("timer done for 8 second");
            }
        }
    }

    /** Click on the refresh button */
    public Toolbar refresh() {
        if (isRefreshButtonEnabled()) {
            clickOrTap(m_refreshButton);
            CommonVizContainer.waitForVizToLoad();
            return this;
        }
        throw new IllegalStateException("Refresh button was not enabled.");
    }

    /** Click on the pause button */
    public Toolbar pause() {
        // Existence is checked before the enabled state. Each check swallows
        // NoSuchElementException or waits on visibility, so a missing button ends in
        // IllegalStateException rather than a Selenium exception.
        if (doesPauseButtonExist() && isPauseButtonEnabled()) {
            if (m_isVizToolbarRedesignFFOn) {
                clickOrTap(m_pauseUpdatesButton);
            }
            else {
                // The legacy toolbar uses one "updates" button for both pause and resume. Which
                // action it performs is told apart only by the icon inside it, see
                // doesPauseButtonExist.
                clickOrTap(m_updatesButton);
            }
            CommonVizContainer.waitForVizToLoad();
            return this;
        }
        throw new IllegalStateException("Pause button was not enabled.");
    }

    /** Click on the resume button */
    public Toolbar resume() {
        if (doesResumeButtonExist() && isResumeButtonEnabled()) {
            if (m_isVizToolbarRedesignFFOn) {
                clickOrTap(m_resumeUpdatesButton);
            }
            else {
                clickOrTap(m_updatesButton);
            }
            CommonVizContainer.waitForVizToLoad();
            return this;
        }
        throw new IllegalStateException("Resume button was not enabled.");
    }

    /** Click on the edit button */
    public <T extends AuthoringModePage> T edit() {

        // The button must be loaded before its enabled state is read, because isButtonEnabled
        // fails with a timeout if the button is not visible within 10 s.
        waitForElementToLoad(m_editButton);

        if (!isEditButtonEnabled()) {
            throw new WidgetException("Edit is not enabled on this viz");
        }

        clickOrTap(m_editButton);

        // On IE the edit context menu is not used, so nothing more is clicked there.
        if (!BrowserUtils.isIE()) {
            // A timeout while waiting for the context menu is logged and ignored. The method then
            // still waits for an authoring URL, which fails if the edit click did not navigate.
            try {
                ToolbarEditContextMenu menu = this.getMenu(ToolbarEditContextMenu.class);
                menu.clickMenuItem(
                        ToolbarEditContextMenu.ToolbarEditContextMenuItem.EDIT_ON_THE_WEB.toString());
            } catch (TimeoutException ex) {
                m_logger.warn("Unable to instantiate ToolbarEditContextMenu, CE SP2 FF might be off");
            }
        }

        return getNewAuthoringPageObject();
    }

    /**
     * Click on the alert toolbar button
     *
     * Returns data alert side panel that should be closed after use
     *
     */
    public DataAlertSidePanel alert() {
        runAndWaitForFullScreenResize(() -> selectItemByDropdownOrButton(
                m_alertMenuItemTestId,
                m_alertButton,
                m_watchFlyoutListMenu, null /*overflowMenuItemId*/));
        return new DataAlertSidePanel();
    }

    /**
     * Click on the metrics toolbar button
     *
     * Returns metrics side panel that should be closed after use
     *
     */
    public MetricsSidePanel metrics() {
        runAndWaitForFullScreenResize(() -> selectItemByDropdownOrButton(
                m_metricsMenuItemTestId,
                m_metricsButton,
                m_watchFlyoutListMenu, null /*overflowMenuItemId*/));
        return new MetricsSidePanel();
    }

    // If feature flag is turned on selects item from the corresponing dropdown menu
    // (or the overflow menu), if not clicks the button
    private void selectItemByDropdownOrButton(String menuItemId, WebElement buttonElem,
            FlyoutListMenuWidget menuElem, String overflowMenuItemId) {
        if (m_isVizToolbarRedesignFFOn) {
            // The redesign may hide a flyout menu when space is short. Its items then move into
            // the overflow menu, and failing that only the plain button is left. The order here is
            // menu, then overflow, then button.
            if (this.isElementDisplayed(menuElem)) {
                waitForElementToLoad(menuElem);
                menuElem.open().clickItem(menuItemId);
                return;
            }
            else if (overflowMenuItemId != null && this.isElementDisplayed(m_overflowMenu)) {
                waitForElementToLoad(m_overflowMenu);
                m_overflowMenu.open().clickItem(overflowMenuItemId);
                return;
            }
        }
        // This is reached for the legacy toolbar, and also for the redesign when neither the menu
        // nor the overflow path applied. The pause gives the toolbar time to react before the
        // caller continues.
        waitForElementToLoad(buttonElem);
        clickOrTap(buttonElem, TOOLBAR_CLICK_PAUSE_DURATION);
    }

    public Toolbar enterFullScreen() {
        if (!m_isVizToolbarRedesignFFOn) {
            if (!doesEnterFullScreenButtonExist() || !isFullScreenButtonEnabled()) {
                throw new IllegalStateException("Enter Full Screen button was not enabled.");
            }
            runAndWaitForFullScreenResize(() -> click(m_legacyEnterFullScreenButton));
        }
        else {
            runAndWaitForFullScreenResize(() -> selectItemByDropdownOrButton(
                    m_enterFullscreenMenuItemTestId,
                    m_enterFullScreenButton,
                    m_displayMenu,
                    m_enterFullscreenOverflowMenuItemTestId));
        }
        return this;
    }

    public Toolbar exitFullScreen() {
        if (m_isVizToolbarRedesignFFOn && doesExitFullScreenButtonExist() ||
                !m_isVizToolbarRedesignFFOn && doesExitFullScreenButtonExist() &&
                isFullScreenButtonEnabled()) {
            runAndWaitForFullScreenResize(() -> clickOrTap(m_exitFullScreenButton));
        }
        else {
            throw new IllegalStateException("Exit Full Screen button was not enabled.");
        }
        return this;
    }

    /** Returns true if alert toolbar button is enabled, false otherwise */
    public boolean isAlertButtonEnabled() {
        return checkIsDropdownButtonEnabled(m_alertButton,
                m_alertMenuItemTestId, m_watchFlyoutListMenu);
    }

    // Check if dropdown button is enabled by either checking the dropdown menu or the button
    // depdending on if feature flag is enabled
    private boolean checkIsDropdownButtonEnabled(WebElement button,
            String buttonMenuItemId, FlyoutListMenuWidget menu) {
        // legacy
        if (!m_isVizToolbarRedesignFFOn) {
            // A timeout of 0 checks the legacy button once, without waiting for it to appear.
            return isElementDisplayedWithinTimeout(button, 0);
        }
        // no dropdown menu shown, check the button instead
        if (!isElementDisplayed(menu)) {
            return isElementDisplayed(button);
        }
        // menu must be open to check its items
        if (!menu.isMenuOpen()) {
            // This opens the menu as a side effect and leaves it open after returning. Callers
            // that then click elsewhere may need to close it first.
            menu.open();
        }
        ListMenuWidget menuItems = menu.getContent();
        // An item that is not displayed is reported as disabled rather than raising an error.
        if (!menuItems.isItemDisplayed(buttonMenuItemId)) {
            return false;
        }
        return menuItems.isItemEnabled(buttonMenuItemId);
    }

    /** Returns true if subscribe toolbar button is enabled, false otherwise */
    public boolean isSubscribeButtonEnabled() {
        return checkIsDropdownButtonEnabled(m_subscribeButton,
                m_subscribeButtonTestId, m_watchFlyoutListMenu);
    }

    /** Checks if download item is present */
    public boolean isDownloadItemPresent() {
        if (!m_isVizToolbarRedesignFFOn) {
            return isElementDisplayedWithinTimeout(m_legacyDownloadButton,
                    ELEMENT_LOAD_TIMEOUT);
        }
        return isElementDisplayedWithinTimeout(m_downloadMenu, ELEMENT_LOAD_TIMEOUT);
    }

    public CustomViewsDialog customViews(boolean isRemoveUsernamesFromCVURLEnabled) {

        // If active custom view exists, the icon will be "modified", otherwise it is default.
        WebElement customViewsButton =
                this.isElementDisplayed(m_customViewsModifiedButton) ?
                        m_customViewsModifiedButton : m_customViewsButton;
        // The custom views button can be re-rendered between lookup and click. Retrying on a stale
        // reference every 20 ms for up to 5 s absorbs that. Any other exception ends the wait at
        // once.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> {
            try {
                clickOrTap(customViewsButton);
                return true;
            } catch (StaleElementReferenceException e) {
                return false;
            }
        });
        return (CustomViewsDialog) new CustomViewsDialog(isRemoveUsernamesFromCVURLEnabled)
                .waitForDialogToAppear();
    }

    public SubscribeDialog subscribe() {
        selectItemByDropdownOrButton(m_subscribeButtonTestId,
                m_subscribeButton, m_watchFlyoutListMenu, null);
        return (SubscribeDialog) new SubscribeDialog()
                .waitForDialogToAppear();
    }

    public CommentingPanel clickCommenting() {
        waitForElementToLoad(m_commentingButton, 30);
        runAndWaitForFullScreenResize(() -> clickOrTap(m_commentingButton,
                TOOLBAR_CLICK_PAUSE_DURATION));
        return new CommentingPanel();
    }

    public ShareDialog share() {
        waitForElementToLoad(m_shareButton);

        clickOrTap(m_shareButton);
        return (ShareDialog) new ShareDialog()
                .waitForDialogToAppear();
    }

    public NewShareDialog openReactShareDialog() {
        waitForElementToLoad(m_shareButton);


        clickOrTap(m_shareButton);
        return (NewShareDialog) new NewShareDialog()
                .waitForDialogToAppear(15);
    }

    /**
     * This makes only one retry on TimeoutException. A second timeout propagates to the caller.
     */
    public DownloadDialog download() {
        try {
            return downloadInternal();
        } catch (TimeoutException e) {
            // The download dialog may fail to appear; retry launching it once more.
            LOGGER.info("Attempting to retry launching the download dialog");
            return downloadInternal();
        }
    }

    private DownloadDialog downloadInternal() {
        // This always uses the legacy download button. The redesign's download paths go through
        // openDownloadMenu instead, and only the legacy branches call download().
        waitForElementToLoad(m_legacyDownloadButton);
        try {
            clickOrTap(m_legacyDownloadButton);
        } catch (StaleElementReferenceException se) {
            // retry the click once
            LOGGER.info("Encountered StaleElementReferenceException when clicking the "
                    + "download toolbar icon");
            waitForElementToLoad(m_legacyDownloadButton);
            clickOrTap(m_legacyDownloadButton);
        }

        return (DownloadDialog) new DownloadDialog()
            .waitForDialogToAppear();
    }

    // if viz_toolbar_redesign feature flag is on, open new download menu panel to pick the
    // download option
    public ListMenuWidget openDownloadMenu() {
        waitForElementToLoad(m_downloadMenu);
        return m_downloadMenu.open();
    }

    public ExportPdfOptionsDialog openDownloadPdfDialog() {
        // With the legacy toolbar this opens the whole download dialog and then picks PDF. With
        // the new toolbar it picks from the flyout menu. The same pattern is used in the other
        // openDownload methods below.
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download pdf
            return download().clickDownloadPdf();
        }

        // This waits for the viz before opening the menu, so the menu items reflect a loaded viz.
        // It waits again afterwards, so the export dialog is not polled while the viz is still
        // busy.
        CommonVizContainer.waitForVizToLoad();
        openDownloadMenu().clickItem(m_downloadPdfMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return (ExportPdfOptionsDialog) new ExportPdfOptionsDialog()
                .waitForDialogToAppear();
    }

    public
    ExportPowerPointOptionsWebClientDialog openDownloadPowerPointDialog() {
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download powerpoint
            return download().clickDownloadPowerPoint();
        }
        CommonVizContainer.waitForVizToLoad();
        openDownloadMenu().clickItem(m_downloadPowerPointMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return new ExportPowerPointOptionsWebClientDialog()
                .waitForDialogToAppear();
    }

    public DownloadTableauWorkbookDialog openDownloadWorkbookDialog() {
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download Tableau Workbook
            return download().clickDownloadTableauWorkbook();
        }
        CommonVizContainer.waitForVizToLoad();
        openDownloadMenu().clickItem(m_downloadWorkbookMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return (DownloadTableauWorkbookDialog) new DownloadTableauWorkbookDialog()
                .waitForDialogToAppear();
    }

    public ViewData openDownloadDataWindow() {
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download data
            return download().clickDownloadData();
        }
        CommonVizContainer.waitForVizToLoad();
        openDownloadMenu().clickItem(m_downloadDataMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return new ViewData();
    }

    public ViewDataHybridDialog openDownloadDataWindowHybrid() {
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download data
            return download().clickDownloadDataHybrid();
        }
        // Unlike the sibling methods, this one does not wait for the viz to load before opening
        // the menu.
        openDownloadMenu().clickItem(m_downloadDataMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return new ViewDataHybridDialog();
    }

    public ExportCrosstabOptionsWebClientDialog openDownloadCrosstabDialog() {
        if (!m_isVizToolbarRedesignFFOn) {
            // use the legacy download dialog to download crosstab
            return download().clickDownloadCrosstab();
        }
        CommonVizContainer.waitForVizToLoad();
        openDownloadMenu().clickItem(m_downloadCrosstabMenuItemTestId);
        CommonVizContainer.waitForVizToLoad();
        return new ExportCrosstabOptionsWebClientDialog()
                .waitForDialogToAppear();
    }

    public boolean isDownloadImageEnabled() {
        if (!m_isVizToolbarRedesignFFOn) {
            // On the legacy path this opens the download dialog just to read a state, and leaves
            // that dialog open.
            return download().isDownloadImageEnabled();
        }
        return openDownloadMenu().isItemEnabled(m_downloadImageMenuItemTestId);
    }

    public void downloadImage() {
        if (!m_isVizToolbarRedesignFFOn) {
            this.download().clickDownloadImage();
            return;
        }
        ListMenuWidget menu = this.openDownloadMenu();
        menu.clickItem(m_downloadImageMenuItemTestId);
        CommonVizContainer.waitForVizToLoad(30); // 30s timeout
    }

    /** Click on the See Desktop Layout button */
    public ChangeDeviceLayoutDialog seeDesktopLayout() {
        selectItemByDropdownOrButton(m_desktopLayoutDisplayMenuItemTestId,
                m_seeDesktopLayoutButton, m_displayMenu, m_desktopLayoutOverflowMenuItemTestId);
        return (ChangeDeviceLayoutDialog) new ChangeDeviceLayoutDialog()
                .waitForDialogToAppear();
    }

    /** Click on the See Tablet Layout button */
    public ChangeDeviceLayoutDialog seeTabletLayout() {
        selectItemByDropdownOrButton(m_tabletLayoutDisplayMenuItemTestId, m_seeTabletLayoutButton,
                m_displayMenu, m_tabletLayoutOverflowMenuItemTestId);
        return (ChangeDeviceLayoutDialog) new ChangeDeviceLayoutDialog()
                .waitForDialogToAppear();
    }

    /** Click on the See Phone Layout button */
    public ChangeDeviceLayoutDialog seePhoneLayout() {
        selectItemByDropdownOrButton(m_phoneLayoutDisplayMenuItemTestId, m_seePhoneLayoutButton,
                m_displayMenu, m_phoneLayoutOverflowMenuItemTestId);
        return (ChangeDeviceLayoutDialog) new ChangeDeviceLayoutDialog()
                .waitForDialogToAppear();
    }

    /**
     * Returns true if undo toolbar button is enabled, false otherwise
     */
    public boolean isUndoButtonEnabled() {
        return this.isButtonEnabled(m_undoButton);
    }

    /**
     * Returns true if redo toolbar button is enabled, false otherwise
     */
    public boolean isRedoButtonEnabled() {
        return this.isButtonEnabled(m_redoButton);
    }

    /**
     * Returns true if revert toolbar button is enabled, false otherwise
     */
    public boolean isRevertButtonEnabled() {
        return this.isButtonEnabled(m_revertButton);
    }

    /**
     * Returns true if refresh toolbar button is enabled, false otherwise
     */
    public boolean isRefreshButtonEnabled() {
        return this.isButtonEnabled(m_refreshButton);
    }

    /**
     * Returns true if pause toolbar button is enabled, false otherwise
     */
    public boolean isPauseButtonEnabled() {
        if (!m_isVizToolbarRedesignFFOn) {
            // In the legacy toolbar, this looks up the first element with class "updates" anywhere
            // in the page, not only within this toolbar.
            return this.isButtonEnabled("updates");
        }
        // The redesign reports enabled through the element's enabled state, while the legacy
        // toolbar uses a "disabled" CSS class, see isButtonEnabled(WebElement).
        return m_pauseUpdatesButton.isEnabled();
    }

    /**
     * Returns true if resume toolbar button is enabled, false otherwise
     */
    public boolean isResumeButtonEnabled() {
        if (!m_isVizToolbarRedesignFFOn) {
            return this.isButtonEnabled("updates");
        }
        return m_resumeUpdatesButton.isEnabled();
    }

    /**
     * Returns true if edit toolbar button is enabled, false otherwise
     */
    public boolean isEditButtonEnabled() {
        return this.isButtonEnabled(m_editButton);
    }

    /**
     * Returns true if the screen can be made full screen
     */
    public boolean isFullScreenButtonEnabled() {
        // This checks the legacy enter element even under the redesign. When that element is not
        // displayed, the state of the exit button decides.
        if (this.doesEnterFullScreenButtonExist()) {
            return this.isButtonEnabled(m_legacyEnterFullScreenButton);
        }
        return this.isButtonEnabled(m_exitFullScreenButton);
    }

    /**
     * Returns true if the page is ready for web driver
     */
    public boolean isToolbarReady() {
        // Readiness here means the undo button shows up within ELEMENT_LOAD_TIMEOUT (10 s). A viz
        // without undo therefore never counts as ready.
        return this.doesUndoButtonExist();
    }

    /**
     * Returns true if undo toolbar button exists, false otherwise
     */
    public boolean doesUndoButtonExist() {
        return this.isElementDisplayedWithinTimeout(m_undoButton, ELEMENT_LOAD_TIMEOUT);
    }

    /**
     * Returns true if redo toolbar button exists, false otherwise
     */
    public boolean doesRedoButtonExist() {
        return this.isElementDisplayed(m_redoButton);
    }

    /**
     * Returns true if revert toolbar button exists, false otherwise
     */
    public boolean doesRevertButtonExist() {
        return this.isElementDisplayed(m_revertButton);
    }

    /**
     * Returns true if refresh toolbar button exists, false otherwise
     */
    public boolean doesRefreshButtonExist() {
        return this.isElementDisplayed(m_refreshButton);
    }

    /**
     * Returns true if pause toolbar button exists, false otherwise
     */
    public boolean doesPauseButtonExist() {
        try {
            if (!m_isVizToolbarRedesignFFOn) {
                // In the legacy toolbar, pause is present only when the shared updates button
                // shows the pause icon. findElement throws when that icon is absent, and this is
                // reported as false.
                return this.isElementDisplayed(m_updatesButton)
                    && this.isElementDisplayed(m_updatesButton.findElement(m_pauseIcon));
            }
            return this.isElementDisplayed(m_pauseUpdatesButton);
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * Returns true if resume toolbar button exists, false otherwise
     */
    public boolean doesResumeButtonExist() {
        try {
            if (!m_isVizToolbarRedesignFFOn) {
                return this.isElementDisplayed(m_updatesButton)
                    && this.isElementDisplayed(m_updatesButton.findElement(m_resumeIcon));
            }
            return this.isElementDisplayed(m_resumeUpdatesButton);
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * Returns true if edit toolbar button exists, false otherwise
     */
    public boolean doesEditButtonExist() {
        return this.isElementDisplayed(m_editButton);
    }

    /**
     * Returns true if custom views toolbar button exists, false otherwise
     */
    public boolean doesCustomViewsButtonExist() {
        return this.isElementDisplayed(m_customViewsButton) ||
                this.isElementDisplayed(m_customViewsModifiedButton);
    }

    /**
     * Returns true if alert toolbar button exists, false otherwise
     */
    public boolean doesAlertButtonExist() {
        return this.isElementDisplayed(m_alertButton);
    }

    /**
     * Returns true if share toolbar button exists, false otherwise
     */
    public boolean doesShareButtonExist() {
        return this.isElementDisplayed(m_shareButton);
    }

    /**
     * Returns true if the download item(dropdown or button) exists, false otherwise
     */
    public boolean doesDownloadItemExist() {
        if (!m_isVizToolbarRedesignFFOn) {
            return this.isElementDisplayed(m_legacyDownloadButton);
        }
        return this.isElementDisplayed(m_downloadMenu);
    }

    /**
     * Returns true if enter full screen button exists, false otherwise
     */
    public boolean doesEnterFullScreenButtonExist() {
        return this.isElementDisplayed(m_legacyEnterFullScreenButton);
    }

    /**
     * Returns true if exit full screen button exists, false otherwise
     */
    public boolean doesExitFullScreenButtonExist() {
        return this.isElementDisplayed(m_exitFullScreenButton);
    }

    /**
     * For web element with tabindex, send keyboard focus to the
     * element
     */
    public void sendKeyboardFocusToToolbar() {
        sendFocusToElement(m_toolbarReceiveFocusEl);
    }

    /**
     * Returns true if the focus is currently on the undo button, false
     * otherwise.
     */
    public boolean isFocusOnUndo() {
        return this.isFocusOn(m_undoButton);
    }

    /**
     * Returns true if the focus is currently on the redo button, false
     * otherwise.
     */
    public boolean isFocusOnRedo() {
        return this.isFocusOn(m_redoButton);
    }

    /**
     * Returns true if the focus is currently on the revert button, false
     * otherwise.
     */
    public boolean isFocusOnRevert() {
        return this.isFocusOn(m_revertButton);
    }

    /**
     * Returns true if the focus is currently on the refresh button, false
     * otherwise.
     */
    public boolean isFocusOnRefresh() {
        return this.isFocusOn(m_refreshButton);
    }

    /**
     * Returns true if the focus is currently on the pause/resume button, false
     * otherwise.
     */
    public boolean isFocusOnPauseResume() {
        if (!m_isVizToolbarRedesignFFOn) {
            return this.isFocusOn(m_updatesButton);
        }
        return this.isFocusOn(m_pauseUpdatesButton) ||
                this.isFocusOn(m_resumeUpdatesButton);
    }

    /**
     * Returns true if the focus is currently on the customViews button, false
     * otherwise.
     */
    public boolean isFocusOnCustomViews() {
        return this.isFocusOn(m_customViewsButton) || this.isFocusOn(m_customViewsModifiedButton);
    }

    /**
     * Returns true if the focus is currently on the alert button, false
     * otherwise.
     */
    public boolean isFocusOnAlert() {
        return this.isFocusOn(m_alertButton);
    }

    /**
     * Returns true if the focus is currently on the edit button, false
     * otherwise.
     */
    public boolean isFocusOnEdit() {
        return this.isFocusOn(m_editButton);
    }

    /**
     * Returns true if the focus is currently on the share button, false
     * otherwise.
     */
    public boolean isFocusOnShare() {
        return this.isFocusOn(m_shareButton);
    }

    /**
     * Returns true if the focus is currently on the download item(dropdown or button), false
     * otherwise.
     */
    public boolean isFocusOnDownload() {
        if (!m_isVizToolbarRedesignFFOn) {
            return this.isFocusOn(m_legacyDownloadButton);
        }
        // The redesign download menu is a widget, not a WebElement. Focus is compared through its
        // data-tb-test-id attribute against the active element's attribute.
        String expectedTestId = m_downloadMenu.getAttribute("data-tb-test-id");
        return expectedTestId.equals(getActiveElementDataTbTestId());
    }

    /**
     * Returns true if the focus is currently on the comments button, false
     * otherwise.
     */
    public boolean isFocusOnComments() {
        return this.isFocusOn(m_commentingButton);
    }

    /**
     * Returns the aria-expanded attribute value of the comments button.
     */
    public String getCommentsButtonAriaExpanded() {
        return m_commentingButton.getAttribute("aria-expanded");
    }

    /** Returns true if comment toolbar button is enabled, false otherwise */
    public boolean isCommentsButtonEnabled() {
        return this.isButtonEnabled(m_commentingButton);
    }

    /** Returns true, if view is modifed, false otherwise */
    public boolean isViewModified() {
        if (!m_isVizToolbarRedesignFFOn) {
            // The legacy toolbar marks a modified view by a class on the same button. The redesign
            // swaps in a separate button.
            String buttonClassName = m_customViewsButton.getAttribute("class");
            return buttonClassName.contains("tab-customviews-modified");
        }
        return this.isElementDisplayed(m_customViewsModifiedButton);
    }

    /*
     * The toolbar takes up 100% of the page and is split into two side-by-side
     * fill containers.
     * On a large sized browser the buttons render evenly spread out. For smaller and
     * mobile sizes, the buttons will be compressed to make space for other buttons
     * If there is not enough space for all the toolbar buttons, the left side will invade
     * the right side.
     */
    public boolean doFillContainersHorizontallyOverlap() {
        // Example: the left container at x=0 with width 600, and the right container at x=600,
        // counts as overlapping, because touching edges satisfy >=.
        return (m_toolbarContainerLeft.getLocation().getX() + m_toolbarContainerLeft.getSize().width) >=
        m_toolbarContainerRight.getLocation().getX();
    }

    /**
     * Waits until the toolbar is visible within thw browser window
     */
    public void waitForToolbarResize() {
        WebDriver driver = WebDriverInstance.getDriver();
        FluentWait<WebDriver> wait = new FluentWait<>(driver)
        .withTimeout(Duration.ofSeconds(5))
        .pollingEvery(Duration.ofMillis(20));
        // This polls every 20 ms for up to 5 s. NoSuchElementException is read as not yet in view,
        // and it throws TimeoutException when time runs out.
        wait.until(d -> {
            try {
                return isToolbarInView();
            } catch (NoSuchElementException e) {
                return false;
            }
        });
    }

    /**
     * Runs the specified action and waits for the setPortSize command to finish.
     */
    public Toolbar runAndWaitForFullScreenResize(Runnable action) {
        // Full-screen and side-panel actions resize the viz port. Waiting for the setPortSize
        // command, then for the viz, keeps later steps from acting on a half-resized layout.
        ServerCommandWrapper.runActionAndWaitForCommand(action, VizqlserverCommands.setPortSize);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Returns true if the browser window is at least as wide as the toolbar
     */
    private boolean isToolbarInView() {
        org.openqa.selenium.Dimension windowSize = getDriver().manage().window().getSize();
        // This compares the outer window width, browser chrome included, with the toolbar's
        // rendered width. Equal widths count as in view.
        if (windowSize.getWidth() >= this.getSize().getWidth()) {
            return true;
        }
        return false;
    }

    private boolean isButtonEnabled(WebElement button) {
        // This waits up to 10 s for visibility and throws TimeoutException if the button never
        // shows. It does not return false in that case.
        new org.openqa.selenium.support.ui.WebDriverWait(getDriver(), ELEMENT_LOAD_TIMEOUT).until(
                org.openqa.selenium.support.ui.ExpectedConditions.visibilityOf(button));
        try {
            if (!m_isVizToolbarRedesignFFOn) {
                // Legacy buttons stay enabled at the DOM level and signal disabled only through
                // the "disabled" class.
                return !PageObjectUtilities.hasClass(button, DISABLED_CLASS);
            }
            return button.isEnabled();
        } catch (StaleElementReferenceException e) {
            // A stale element is treated as not enabled
            return false;
        }
    }

    private boolean isButtonEnabled(String classId) {
        waitForVisibility(classId);
        return !PageObjectUtilities.hasClass(this.getDriver().findElement(By.className(classId)), DISABLED_CLASS);
    }

    private void waitForVisibility(String classId) {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(5))
            .pollingEvery(Duration.ofMillis(20))
            .ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.visibilityOfElementLocated(By.className(classId)));
    }

    private int cssPixelStringToInt(WebElement element, String cssType) {
        String cssValue = element.getCssValue(cssType);
        if (!cssValue.endsWith("px")) {
            throw new IllegalStateException("The css value is not in pixels: " + cssValue);
        }
        // All characters other than digits and dots are stripped. Example: "12px" gives 12. A
        // fractional value such as "12.5px" keeps its dot, and parseInt then throws
        // NumberFormatException.
        return Integer.parseInt(cssValue.replaceAll("[^\\d.]", ""));
    }

    /**
     * Clicks revert and waits for the command to complete.
     */
    public void revertAndWaitForCommandToComplete() {
        // This waits for the specific server command triggered by the click, then for any
        // remaining commands. It does not check that the button is enabled first.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_revertButton),
                VizqlserverCommands.revertWorkbookServer);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Clicks undo and waits for the command to complete.
     */
    public void undoAndWaitForCommandToComplete() {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_undoButton),
                DocCommands.undo);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Clicks redo and waits for the command to complete.
     */
    public void redoAndWaitForCommandToComplete() {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(m_redoButton),
                DocCommands.redo);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    private <T extends AuthoringModePage> T getNewAuthoringPageObject() {
        // Returning before the URL switches to authoring mode would build the page object from the
        // viewing URL.
        PageObjectUtilities.getHighResolutionWaitObject().until(
                d -> UrlModel.isAuthoringModeUrl(getDriver().getCurrentUrl())
        );
        UrlModel url =
                new UrlModel().setOrganicUrlAndIgnoreAllParameters(getDriver().getCurrentUrl());
        // The page object always comes from the dashboard factory, whatever T the caller asked
        // for. A caller expecting an unrelated subtype gets a ClassCastException at the
        // assignment.
        return (T) DashboardAuthoringModePage.createDashboardAuthoringModePage(url);
    }
    private <T extends ViewModePage> T getNewViewingPageObjectAndWaitForLoad() {
        ViewModePage page = DashboardViewModePage.getPageObjectFromCurrentUrl();
        page.waitTillPageIsLoaded();
        return (T)page;
    }

    public Toolbar scrollIntoView() {
        PageObjectUtilities.scrollElementView(this);
        return this;
    }

    private <T extends ContextMenu> T getMenu(Class<T> contextMenuType){
        try {
            // newInstance needs an accessible no-argument constructor, and failures there become a
            // WidgetException. The menu counts as open once it lists at least one item within 10
            // s. Stale references while it renders are ignored.
            T contextMenu = contextMenuType.newInstance();
            WebDriverWait wait = (WebDriverWait) new WebDriverWait(this.getDriver(), 10)
                    .ignoring(StaleElementReferenceException.class);
            wait.until((WebDriver d) -> {
                return contextMenu.getNumberOfMenuItems() > 0;
            });
            return contextMenu;
        } catch (InstantiationException | IllegalAccessException e) {
            // The cause is not attached to this exception, so the original reflection error is
            // lost.
            throw new WidgetException("Something went wrong opening the toolbar context menu");
        }
    }
}
