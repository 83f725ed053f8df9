/*
 * Page object for the web authoring menu bar, found under the element with class tabAuthMenuBar.
 * Menus are opened by name through an enum-to-element map: tapMenu waits for the menu element,
 * clicks it and waits for server commands. openMenu then builds the matching context-menu object
 * by reflection and waits until it lists items. Exit records the current URL and waits for either
 * navigation or a save prompt, which it declines. The publish dropdown actions open a menu button,
 * pick an item by label and wait for the resulting dialog. Most display checks report a missing
 * element as false instead of throwing.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringMenuBar;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import java.util.HashMap;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The Authoring Menu Bar.
 *
 */
public class WebAuthoringMenuBar extends AuthoringMenuBarBase implements IAuthoringMenuBar {
    /**
     * Root locator handed to the superclass constructor; the annotated fields below are elements
     * of this bar.
     */
    static final By S_LOCATOR = By.className("tabAuthMenuBar");

    /**
     * Only returned as-is by getSaveWorkbookDialogTitle, so callers can compare it with the dialog
     * the exit flow may raise.
     */
    private static final String EXPECTED_SAVE_ON_CLOSE_DIALOG_TITLE = "Save Workbook";

    // Fields corresponding to each enum value in the MenuItem enum:
    @FindBy(className = "fileMenu")
    private WebElement m_fileMenu;

    @FindBy(className = "dataMenu")
    private WebElement m_dataMenu;

    @FindBy(className = "analysisMenu")
    private WebElement m_analysisMenu;

    @FindBy(className = "mapMenu")
    private WebElement m_mapMenu;

    @FindBy(className = "moreMenu")
    private WebElement m_moreMenu;

    @FindBy(className = "formatMenu")
    private WebElement m_formatMenu;

    @FindBy(className = "worksheetMenu")
    private WebElement m_worksheetMenu;

    @FindBy(className = "dashboardMenu")
    private WebElement m_dashboardMenu;

    @FindBy(className = "helpMenu")
    private WebElement m_helpMenu;

    @FindBy(className = "userMenu")
    private WebElement m_userMenu;

    @FindBy(className = "tabAuthMenuBarExit")
    private WebElement m_webAuthMenuBarExit;

    @FindBy(className = "tabAuthMenuBarHeaderArea")
    private WebElement m_menuBarHeaderArea;

    @FindBy(className = "tabAuthMenuBarWorkbook")
    private WebElement m_menuBarWorkbook;

    @FindBy(className = "tabMenuContent")
    private WebElement m_menuBarContent;

    @FindBy(className = "tabMenuItemDivider")
    private WebElement m_menuBarSeparator;

    @FindBy(className = "tabAuthMenuBarDraftIndicator")
    private WebElement m_draftIndicator;

    /**
     * The same element serves as the visibility check in isAutosaveStatusDisplayed and as the text
     * source in getSaveStatusMessage.
     */
    @FindBy(className = "tabAuthMenuBarSavingStatusMessage")
    private WebElement m_autosaveStatus;

    /**
     * These widgets are located by data test id rather than class name; the menu button opens the
     * publish dropdown used by the two dropdown methods.
     */
    @TabFindBy(dataTbTestId = "authMenuBarPublishButtonSingle-Button")
    private ButtonWidget m_publishAsButton;

    @TabFindBy(dataTbTestId = "authMenuBarPublishButtonMainPart-Button")
    private ButtonWidget m_publishButton;

    @TabFindBy(dataTbTestId = "authMenuBarPublishButtonFlyout-Workbook Optimizer-Button")
    private ButtonWidget m_workbookOptimizerMenuButton;

    @TabFindBy(dataTbTestId = "authMenuBarPublishButtonMenuPart-MenuButton")
    private PublishAsMenuButton m_publishAsMenuButton;

    // Maps each menu item to the element of its menu in the menu bar.
    private final HashMap<MenuItem, WebElement> m_menuItemMap;

    /**
     * Each constant gets an entry in m_menuItemMap in the constructor, so map lookups by constant
     * never return null from a missing key.
     */
    private enum MenuItem {FILE, DATA, ANALYSIS, MAP, FORMAT, WORKSHEET, DASHBOARD, MORE, HELP, USER};

    // ***** Constructor and Initialization Methods ********************************************
    public WebAuthoringMenuBar() {
        super(S_LOCATOR);

        // The map is filled after super returns, so it stores the field values as they stand once
        // the superclass constructor has run.
        m_menuItemMap = new HashMap<>();
        m_menuItemMap.put(MenuItem.FILE, m_fileMenu);
        m_menuItemMap.put(MenuItem.DATA, m_dataMenu);
        m_menuItemMap.put(MenuItem.ANALYSIS, m_analysisMenu);
        m_menuItemMap.put(MenuItem.MAP, m_mapMenu);
        m_menuItemMap.put(MenuItem.FORMAT, m_formatMenu);
        m_menuItemMap.put(MenuItem.WORKSHEET, m_worksheetMenu);
        m_menuItemMap.put(MenuItem.DASHBOARD, m_dashboardMenu);
        m_menuItemMap.put(MenuItem.MORE, m_moreMenu);
        m_menuItemMap.put(MenuItem.HELP, m_helpMenu);
        m_menuItemMap.put(MenuItem.USER, m_userMenu);
    }

    @Override
    public String getSaveWorkbookDialogTitle() {
        return EXPECTED_SAVE_ON_CLOSE_DIALOG_TITLE;
    }

    // ***** File Menu Methods ********************************************
    @Override
    public FileContextMenu openFileMenu() {
        return openMenu(MenuItem.FILE, FileContextMenu.class);
    }

    @Override
    public void closeFileMenu() {
        // Closing reuses tapMenu on the same File entry that opens the menu, and refuses to click
        // when that entry is not displayed.
        if (!m_fileMenu.isDisplayed()) {
            throw new IllegalStateException("The File menu must be open before closing it");
        }
        tapMenu(MenuItem.FILE);
    }

    // ***** Data Menu Methods ********************************************
    @Override
    public DataContextMenu openDataMenu() {
        return openMenu(MenuItem.DATA, DataContextMenu.class);
    }

    // ***** Analysis Menu Methods ********************************************
    @Override
    public AnalysisContextMenu openAnalysisMenu() {
        return openMenu(MenuItem.ANALYSIS, AnalysisContextMenu.class);
    }

    // ***** Map Menu Methods ********************************************
    @Override
    public MapsContextMenu openMapMenu() {
        return openMenu(MenuItem.MAP, MapsContextMenu.class);
    }

    // ***** Dashboard Menu Methods ********************************************
    @Override
    public DashboardContextMenu openDashboardMenu() {
        return openMenu(MenuItem.DASHBOARD, DashboardContextMenu.class);
    }

    // ***** Worksheet Menu Methods ********************************************
    @Override
    public WorksheetContextMenu openWorksheetMenu() {
        return openMenu(MenuItem.WORKSHEET, WorksheetContextMenu.class);
    }

    // ***** Format Menu Methods ********************************************
    @Override
    public ContextMenu openFormatMenu() {
        return openMenu(MenuItem.FORMAT, ContextMenu.class);
    }

    // ***** More Menu Methods ********************************************
    @Override
    public MoreContextMenu openMoreItems() {
        return openMenu(MenuItem.MORE, MoreContextMenu.class);
    }

    // ***** Help Menu Methods ********************************************
    @Override
    public HelpContextMenu openHelpMenu() {
        // Open the context menu via a left click
        tapMenu(MenuItem.HELP);
        // Repeats the openMenu sequence inline for the Help menu rather than going through
        // reflection.
        final HelpContextMenu helpContextMenu = new HelpContextMenu();

        // Waits up to 10 seconds and treats stale element references as a retry, because the
        // menu's elements can be replaced while it renders.
        WebDriverWait wait = (WebDriverWait)new WebDriverWait(getDriver(), 10)
            .ignoring(StaleElementReferenceException.class);

        // Passes as soon as at least one item is present; otherwise the wait throws
        // TimeoutException after 10 seconds.
        wait.until(d -> helpContextMenu.getNumberOfMenuItems() > 0);

        return helpContextMenu;
    }

    // ***** User Menu Methods ********************************************
    @Override
    public UserContextMenu openUserMenu() {
        return openMenu(MenuItem.USER, UserContextMenu.class);
    }

    public boolean isWorksheetMenuDisplayed() {
        final WebElement el = m_menuItemMap.get(MenuItem.WORKSHEET);
        return isElementDisplayed(el);
    }

    public boolean isDashboardMenuDisplayed() {
        final WebElement el = m_menuItemMap.get(MenuItem.DASHBOARD);
        return isElementDisplayed(el);
    }

    public boolean isFormatMenuDisplayed() {
        final WebElement el = m_menuItemMap.get(MenuItem.FORMAT);
        return isElementDisplayed(el);
    }

    // ***** Exit Methods ********************************************
    @Override
    public ViewModePage exit() {
        // The URL is captured before the click so the wait below can detect navigation by
        // comparing against it.
        String urlBeforeExit = getDriver().getCurrentUrl();
        clickExit();

        SaveWorkbookOnCloseDialogBox saveDialog = new SaveWorkbookOnCloseDialogBox();
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        // Waits up to 15 seconds for either a URL change or the save dialog. If neither happens,
        // TimeoutException propagates to the caller.
        wait.until(driver -> !driver.getCurrentUrl().equals(urlBeforeExit) || saveDialog.isDisplayed());
        // When the save prompt appeared, it is declined via dontSave, and that call's page object
        // is returned instead of checking the URL.
        if (saveDialog.isDisplayed()) {
            return saveDialog.dontSave();
        }

        // No dialog means the URL already changed, so the page is resolved from the pre-exit URL.
        return getViewModePageAfterExit(urlBeforeExit);
    }

    @Override
    public boolean isExitButtonDisplayed() {
        // A missing exit element yields false instead of a NoSuchElementException.
        try {
            return m_webAuthMenuBarExit.isDisplayed();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    // ***** Predicate Methods ********************************************
    @Override
    public boolean isCollapsed() {
        try {
            // The bar counts as collapsed when the More menu becomes visible within the
            // high-resolution wait; a timeout is turned into false.
            PageObjectUtilities.getHighResolutionWaitObject()
                          .until(ExpectedConditions.visibilityOf(m_moreMenu));
            return true;
        } catch (TimeoutException e) {
            return false;
        }
    }

    // ***** Helper Methods ********************************************
    private <T extends ContextMenu> T openMenu(MenuItem menuItem, Class<T> contextMenuType) {
        try {
            // Open the context menu via a left click
            tapMenu(menuItem);
            // Reflection needs an accessible no-argument constructor on the context-menu class;
            // failures are caught below and rethrown.
            final T contextMenu = contextMenuType.newInstance();

            // Same 10-second wait, ignoring stale references, that openHelpMenu uses.
            WebDriverWait wait = (WebDriverWait)new WebDriverWait(getDriver(), 10)
                .ignoring(StaleElementReferenceException.class);

            // The menu is returned only after it reports at least one item, so callers can read
            // items immediately.
            wait.until(d -> contextMenu.getNumberOfMenuItems() > 0);

            return contextMenu;
        } catch (InstantiationException | IllegalAccessException e) {
            // The message carries the enum constant name, for example "...context menu: DATA.", to
            // show which menu failed.
            throw new WidgetException(String.format("Something went wrong opening the web authoring context menu: %s.", menuItem.name()));
        }
    }

    private void tapMenu(MenuItem menuItem) {
        // Looks up the element stored for this constant when the object was built.
        WebElement el = m_menuItemMap.get(menuItem);

        WebDriverWait wait = (WebDriverWait)new WebDriverWait(getDriver(), 10)
            .ignoring(StaleElementReferenceException.class);

        // The click is attempted only after the element is visible. If it never becomes visible,
        // TimeoutException is thrown after 10 seconds.
        wait.until(ExpectedConditions.visibilityOf(el));

        clickOrTap(el);
        // Blocks until pending server commands finish, so the menu content triggered by the click
        // has been processed before callers continue.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @Override
    public String getWorkbookName() {
        return m_menuBarWorkbook.getText();
    }

    @Override
    public void clickOnWorkbookTitle() {
        final Actions actions = new Actions(getDriver());
        // Clicks through the Actions API, which moves to the element before clicking, rather than
        // calling click on the element.
        actions.click(m_menuBarWorkbook).build().perform();
    }

    @Override
    public DropTarget dropTarget() {
        // The header area is the element wrapped as the drop target.
        return new DropTarget(m_menuBarHeaderArea);
    }

    @Override
    public boolean isMenuBarSeparatorPresent() {
        return isElementDisplayed(m_menuBarSeparator);
    }

    @Override
    public boolean isDraftIndicatorDisplayed() {
        try {
            // A missing indicator element is reported as not displayed.
            return m_draftIndicator.isDisplayed();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    @Override
    public boolean isAutosaveStatusDisplayed() {
        try {
            return m_autosaveStatus.isDisplayed();
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    @Override
    public String getSaveStatusMessage() {
        return m_autosaveStatus.getText();
    }

    @Override
    public void clickPublishButton() {
        m_publishButton.click();
    }

    @Override
    public WorkbookOptimizerDialog clickOptimizeWorkbookDropdown() {
        // The item label comes from the TABSTRINGS resource table, so the dropdown entry is
        // matched by its localized text.
        String runOptimizerLocalizedText = ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS")
           .extractId("IDS_AUTHORING_PUBLISH_MENU_WB_OPTIMIZER");

        // Opens the dropdown part of the publish button, then clicks the entry whose text equals
        // the looked-up label.
        m_publishAsMenuButton.open().clickItem(runOptimizerLocalizedText);
        final WorkbookOptimizerDialog workbookOptimizerDialog = new WorkbookOptimizerDialog();
        // Allows up to 30 seconds for the optimizer dialog before returning it.
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        wait.until(driver -> workbookOptimizerDialog.isDialogBoxDisplayed());
        return workbookOptimizerDialog;
    }

    @Override
    public SaveWorkbookDialogBox clickPublishAsDropdown() {
        // This entry is matched by a fixed English label instead of a resource lookup.
        m_publishAsMenuButton.open().clickItem("Publish As...");
        final SaveWorkbookDialogBox saveWorkbookDialogBox = new SaveWorkbookDialogBox();
        // Same 30-second wait, here for the save dialog to appear.
        WebDriverWait wait = new WebDriverWait(getDriver(), 30);
        wait.until(driver -> saveWorkbookDialogBox.isDialogBoxDisplayed());
        return saveWorkbookDialogBox;
    }

    @Override
    public void clickPublishAsButton() {
        m_publishAsButton.click();
    }

    @Override
    public boolean isPublishButtonDisplayed() {
        return m_publishButton.isDisplayed();
    }

    @Override
    public String getPublishButtonLabel() {
        // Returns null when the publish button is hidden, so its text is read only while it is
        // displayed.
        if (!isPublishButtonDisplayed())
            return null;
        return m_publishButton.getText();
    }

    @Override
    public boolean isPublishAsButtonDisplayed() {
        try {
            // A missing element falls through to the false return below.
            return m_publishAsButton.isDisplayed();
        } catch (NoSuchElementException ex) {
            // Button not present
        }
        return false;
    }

}
