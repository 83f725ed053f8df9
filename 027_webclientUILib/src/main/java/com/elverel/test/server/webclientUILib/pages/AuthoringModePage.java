/*
 * Drives a web authoring page in browser tests: it opens the page at a URL built from the site
 * name and from whether the workbook is new, then exposes the menu bar, toolbar, sheet tabs,
 * status bar and formatting panel widgets, which are resolved once per instance. Actions go either
 * through the UI, usually followed by waits for the viz or document to load, or as server commands
 * sent through ServerCommandWrapper and then awaited. Save As and publish fill in the Save As
 * dialog, handle an optional overwrite prompt and return a fresh page object from create for the
 * same sheet type; on the desktop SKU, revert and save as skip the server UI. Keyboard helpers
 * send single key events through Selenium Actions, and an injected page script counts unmatched
 * mousedown events so a test can tell whether a mouse button is held.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.commands.generatedObjs.Doc.DuplicateSheetCommand;
import com.elverel.commands.generatedObjs.Doc.NewDocDashboardCommand;
import com.elverel.commands.generatedObjs.Doc.NewDocWorksheetCommand;
import com.elverel.commands.generatedObjs.Story.NewDocStoryboardCommand;
import com.elverel.commands.generatedObjs.UI.SaveAsWorkbookCommand;
import com.elverel.commands.generatedObjs.Vizqlserver.RevertWorkbookServerCommand;
import com.elverel.presModel.generatedObjs.SheetPathPresModel;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.desktop.DesktopBasics;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.SkuType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper.CCUIBlocking;
import com.elverel.test.server.webclientUILib.utils.WebClientKeyboardShortcutManager;
import com.elverel.test.server.webclientUILib.widgets.AuthoringLeftView;
import com.elverel.test.server.webclientUILib.widgets.AuthoringMenuBar;
import com.elverel.test.server.webclientUILib.widgets.AuthoringStatusBar;
import com.elverel.test.server.webclientUILib.widgets.AuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.ConfirmationDialog;
import com.elverel.test.server.webclientUILib.widgets.ContextMenu;
import com.elverel.test.server.webclientUILib.widgets.Dashboard;
import com.elverel.test.server.webclientUILib.widgets.DashboardSpacer;
import com.elverel.test.server.webclientUILib.widgets.DropTarget;
import com.elverel.test.server.webclientUILib.widgets.ErrorDialog;
import com.elverel.test.server.webclientUILib.widgets.MobileAuthoringUnsupportedError;
import com.elverel.test.server.webclientUILib.widgets.RichTextEditingDialog;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookDialogBox;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookDialogBox.SaveToLocation;
import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookOnCloseDialogBox;
import com.elverel.test.server.webclientUILib.widgets.SheetTabs;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IAuthoringToolbar;
import com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane.FormatAuthoringLeftPanel;
import com.elverel.test.shared.commands.Command;

import java.time.Duration;
import java.time.Instant;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * This base class represents commons methods among web authoring pages.
 */
public abstract class AuthoringModePage<T> extends VizportalPageBase<T> implements IVizClientPage {

    /**
     * Put in front of the site name to form a site-scoped path; for example, site "sales" gives
     * "/t/sales".
     */
    private static final String SITE_PREFIX = "/t/";
    protected static final String RELATIVE_URL = "/authoring";
    /**
     * Path for a workbook started from scratch; setUrlForAuthoringPage adds a dash and the current
     * epoch seconds to it.
     */
    protected static final String RELATIVE_URL_WB_FROM_SCRATCH = "/newWorkbook/testNewWorkbook";
    protected static final String RELATIVE_URL_NEW_WORKBOOK = "/authoringNewWorkbook";
    /**
     * Id of the div that addMouseUpDownCounter injects into the page and that isMouseDown reads
     * back.
     */
    private static final String M_MOUSE_UP_DOWN_COUNTER_DIV_ID = "mouseUpDownCounter";

    private static Logger s_logger = Logger.getLogger(AuthoringModePage.class);
    protected AuthoringLeftView<?> m_authoringLeftPanel;
    /**
     * The widget fields are looked up through the platform-specific widget lookup when the page
     * object is constructed, and every call on this instance reuses them.
     */
    private AuthoringMenuBar m_authoringMenuBar = PageObjectUtilities.getPlatformSpecificWidget(AuthoringMenuBar.class);
    private SheetTabs m_sheetTabs = PageObjectUtilities.getPlatformSpecificWidget(SheetTabs.class);
    private FormatAuthoringLeftPanel m_formatLeftPanel = PageObjectUtilities.getPlatformSpecificWidget(FormatAuthoringLeftPanel.class);
    private AuthoringToolbar m_authoringToolbar = PageObjectUtilities.getPlatformSpecificWidget(AuthoringToolbar.class);
    private AuthoringStatusBar m_authoringStatusBar = PageObjectUtilities.getPlatformSpecificWidget(AuthoringStatusBar.class);
    /**
     * Starts as null and is created on first use by getKeyboardShortcutManager.
     */
    private WebClientKeyboardShortcutManager m_keyPressManager;

    /**
     * Factory that maps a sheet type to its concrete page subclass; any type not listed gives
     * null, and saveWorkbookAs and publishWorkbookAs return that null as is.
     */
    public static AuthoringModePage<?> create(UrlModel pageUrl, SheetType sheetType) {
        switch (sheetType) {
        case dashboard:
            return DashboardAuthoringModePage.createDashboardAuthoringModePage(pageUrl);
        case story:
            return StoryAuthoringModePage.createStoryAuthoringModePage(pageUrl);
        case worksheet:
            return WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(pageUrl);
        default:
            return null;
        }
    }

    /**
     * Rewrites the relative URL on the given model and returns the same object; a null model is
     * returned unchanged. Example: site "sales" with an existing workbook gives
     * "/t/sales/authoring"; no site, a new workbook and epoch second 12345 give
     * "/newWorkbook/testNewWorkbook-12345".
     */
    protected static UrlModel setUrlForAuthoringPage(UrlModel pageUrl) {
        if (pageUrl != null) {
            String siteName = pageUrl.getSiteName();
            String prefix = "";
            // With no site name the prefix stays empty, so the path starts at the server root.
            if (siteName != null) {
                prefix = SITE_PREFIX + siteName;
            }
            if (pageUrl.isNewWorkbook()) {
                // new workbook URL gets a timestamp suffix to keep it unique
                pageUrl.setRelativeUrl(String.format("%s%s-%s", prefix,
                                                               RELATIVE_URL_WB_FROM_SCRATCH,
                                                               Instant.now().getEpochSecond()));
            } else {
                pageUrl.setRelativeUrl(prefix + RELATIVE_URL);
            }
        }
        return pageUrl;
    }

    protected AuthoringModePage(UrlModel pageUrl) {
        super(pageUrl);
    }

    public AuthoringMenuBar getAuthoringMenuBar() {
        return m_authoringMenuBar;
    }

    public abstract AuthoringLeftView<?> getLeftPanel();

    public AuthoringToolbar getAuthoringToolbar() {
        return m_authoringToolbar;
    }

    public AuthoringStatusBar getAuthoringStatusBar() {
        return m_authoringStatusBar;
    }

    /**
     * Returns this cast to T, the concrete page type, so that calls can be chained; the cast is
     * unchecked, and the other fluent methods here work the same way.
     */
    public T revert() {
        getAuthoringMenuBar().openFileMenu().revert();
        return (T) this;
    }

    /**
     * Waits for the viz and for the document to be ready after the toolbar undo, so the next step
     * sees the undone state; the browser-back variant below returns without these waits.
     */
    public T undoViaToolbarUndoButton() {
        m_authoringToolbar.undo();
        waitForVizToLoad();
        waitForDocumentReady();

        return (T) this;
    }

    public T undoViaBrowserBackButton() {
        getDriver().navigate().back();
        return (T) this;
    }

    public T redoViaToolbarRedoButton() {
        m_authoringToolbar.redo();
        waitForVizToLoad();
        waitForDocumentReady();

        return (T) this;
    }

    public T redoViaBrowserForwardButton() {
        getDriver().navigate().forward();
        return (T) this;
    }

    /**
     * Waits for the viz after the reload, so callers can act on the page as soon as this returns.
     */
    public void refreshAndWait() {
        refresh();
        waitForVizToLoad();
    }

    @Override
    public String getTargetUrl() {
        // The host comes from the shared test configuration; the UrlModel builds the rest of the
        // web authoring URL.
        return m_pageUrl.getWebAuthoringTargetUrl(ServerTestConfig.getInstance().getHostUri());
    }
    public String getTargetUrl(boolean queryParams){
        return getTargetUrl();
    }

    @Override
    public T get() {
        // Only navigates and logs; it does not wait for the viz, so callers wait on their own if
        // they need to.
        String targetUrl = getTargetUrl();
        s_logger.info("Navigating to url: " + targetUrl);
        getDriver().get(targetUrl);
        return (T) this;
    }

    /**
     * On the desktop SKU no server revert is sent and the method reports success. Otherwise the
     * revert command goes out with immediate UI blocking, and the method waits for pending
     * commands with a limit of 60 before it sets the result.
     */
    public boolean revertViaCommand() {
        if(ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString())){
            return true;
        }
        boolean commandSucceeded = false;
        ServerCommandWrapper.executeServerCommand(new RevertWorkbookServerCommand(), CCUIBlocking.immediately);

        ServerCommandWrapper.waitForCommandsToComplete(60);

        commandSucceeded = true;

        return commandSucceeded;
    }

    /**
     * does the duplicateSheet operation via Command mode
     */
    public void duplicateSheetViaCommand(String sheetName) {
        // The presentation model names only the sheet to copy; the duplicate itself is made by the
        // server command.
        SheetPathPresModel presmodel = new SheetPathPresModel();
        presmodel.sheetName = sheetName;
        this.sheetOpsViaCommand(new DuplicateSheetCommand().setSheet(presmodel));
    }

    /**
     * does the new Dashboard operations via Command mode
     */
    public void newDashboardViaCommand(String sheetName) {
        this.sheetOpsViaCommand(new NewDocDashboardCommand().setNewSheet(sheetName));
    }

    /**
     * does the new Worksheet opertions via Command mode
     */
    public void newWorksheetViaCommand(String sheetName) {
        this.sheetOpsViaCommand(new NewDocWorksheetCommand().setNewSheet(sheetName));
    }

    /**
     * does the new Storyboard operations via Command mode
     */
    public void newStoryboardViaCommand(String sheetName) {
        this.sheetOpsViaCommand(new NewDocStoryboardCommand().setNewSheet(sheetName));
    }

    /**
     * Shared by the four sheet commands: it sends the command without UI blocking and then waits,
     * with the wrapper's default limit, for all commands to finish, so the new or copied sheet
     * exists once the call returns.
     */
    private void sheetOpsViaCommand(Command cmd) {
        ServerCommandWrapper.executeServerCommand(cmd, CCUIBlocking.none);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public FormatAuthoringLeftPanel getFormatLeftAuthoringPanel() {
        return m_formatLeftPanel;
    }

    public SheetTabs getSheetTabs() {
        return m_sheetTabs;
    }

    /**
     * Makes a new DashboardSpacer on each call, so nothing is cached between calls.
     */
    public Dashboard getDashboard() {
        return new DashboardSpacer().getDashboard();
    }
    
    /**
     * Get the current selected sheet's sheet name
     */
    public String getSheetName() {
        // Label of the active tab; switchTab compares it with the requested tab name.
        return m_sheetTabs.getActiveTab();
    }

    /**
     * Get the type of this sheet
     */
    protected abstract SheetType getSheetType();

    /**
     * Passing false waits until the undo button turns disabled; the next method passes true to
     * wait until it turns enabled.
     */
    public IAuthoringToolbar waitForUndoButtonToBeDisabled() {
        return m_authoringToolbar.waitForUndoButtonStateChange(false);
    }

    public IAuthoringToolbar waitForUndoButtonToBeEnabled() {
        return m_authoringToolbar.waitForUndoButtonStateChange(true);
    }

    public ErrorDialog getErrorDialog() {
        return new ErrorDialog();
    }

    public RichTextEditingDialog getRichTextEditingDialog() {
        // Blocks until the dialog has appeared before returning it.
        final RichTextEditingDialog editor = new RichTextEditingDialog();
        return editor.waitForDialogToAppear();
    }

    /**
     * Saves a workbook with the given name to the project location
     * 
     * @param saveAsName the name of the workbook on the server
     */
    public AuthoringModePage<?> saveWorkbookAs(String saveAsName) {

        // Saves to PROJECT by default; publishWorkbookAs defaults to DEFAULT_PROJECT instead.
        return saveWorkbookAs(saveAsName, SaveToLocation.PROJECT);
    }

    /**
     * Saves the workbook via command, bypassing the UI dialog
     */
    private AuthoringModePage<?> saveWorkbookAsViaCommand(String saveAsName) {
        // Sends SaveAs to the desktop command dispatcher and blocks on get() until it completes,
        // so no dialog is opened. It returns a new page object with a null URL.
        final SaveAsWorkbookCommand command =
                new SaveAsWorkbookCommand().setOutputFile(saveAsName);
        command.invoke(DesktopBasics.getCommandDispatcher()).get();
        m_logger.info("SaveAs was done via command so bypassing UI dialog...");
        return create(null, getSheetType());
    }

    public AuthoringModePage<?> saveWorkbookAs(String saveAsName, SaveToLocation location) {

        // The desktop SKU always takes the command path and skips every dialog and wait below.
        if(ServerTestConfig.getInstance().getEnvSku().equals(SkuType.DESKTOP.toString())){
            return saveWorkbookAsViaCommand(saveAsName);
        }

        SaveWorkbookDialogBox saveDialog = getSaveWorkbookDialogBox();

        setWorkbookNameAndLocation(saveDialog, saveAsName, location);

        // Content readiness is reset before Save is clicked, so the wait after the redirect sees
        // readiness reached after the save rather than state left over from earlier.
        ServerCommandWrapper.resetAllContentReady();

        saveDialog.clickSave();

        // Returns whether or not an overwrite prompt appeared, so saving under a new name and
        // overwriting an old one both go through here.
        confirmOverwrite();

        // Wait for a redirect
        getWait().until(isURLRedirected(saveAsName));

        // Wait for all content to be ready after the redirect
        ServerCommandWrapper.waitForAllContentReady();

        // Wait for the page title to show the new name
        waitForPageTitle(saveAsName);
        // The returned page object is built from a null URL and the current sheet type; this
        // object stays as it was.
        return AuthoringModePage.create(null, getSheetType());
    }

    ///////////////////////////////////////////////////////////////////////////

    public AuthoringModePage<?> publishWorkbookAs(String saveAsName) {
        return publishWorkbookAs(saveAsName, SaveToLocation.DEFAULT_PROJECT);
    }

    public AuthoringModePage<?> publishWorkbookAs(String saveAsName, SaveToLocation location) {

        // Opens Save As from the File menu and waits for the dialog before the name and location
        // are filled in.
        final SaveWorkbookDialogBox publishAsDialog = getAuthoringMenuBar().openFileMenu().saveAs();
        publishAsDialog.waitForDialogToAppear();
        
        setWorkbookNameAndLocation(publishAsDialog, saveAsName, location);
        publishAsDialog.clickSave();
        // After Save, waits for an override dialog. If it appears, the method confirms it and
        // pauses 4 seconds. A timeout, a missing element or an interrupt is taken to mean no
        // prompt, and both paths return the same new page object.
        SaveWorkbookOnCloseDialogBox overrideDialog = new SaveWorkbookOnCloseDialogBox();
        // Click to confirm override if a dialog popped up
        try
        {
            overrideDialog.waitForDialogToAppear();
            s_logger.info("A workbook with same name exists; about to click the override-confirmation button.");
            overrideDialog.publishAsOverride();
            s_logger.info("Confirmed");
            Thread.sleep(4000);
            return AuthoringModePage.create(null, getSheetType());
        }
        catch (TimeoutException | NoSuchElementException | InterruptedException ex) {
            s_logger.debug("a new workbook is saved");
            return AuthoringModePage.create(null, getSheetType());
        }
    }

///////////////////////////////////////////////////////////////////////////

    private SaveWorkbookDialogBox getSaveWorkbookDialogBox() {
        // Throws if the Save button is disabled, so callers never type into a dialog that cannot
        // save.
        SaveWorkbookDialogBox saveDialog = getAuthoringMenuBar().openFileMenu().saveAs();
        saveDialog.waitForDialogToAppear();
        if (saveDialog.isSaveDisabled()) {
            throw new IllegalStateException("Save is disabled");
        }
        return saveDialog;
    }

    private void setWorkbookNameAndLocation(final SaveWorkbookDialogBox saveDialog, final String saveAsName, final SaveToLocation location) {
        // Both checks run before anything is typed: the dialog must be shown, and the name must
        // not be null or empty, or an exception is thrown.
        if (!saveDialog.isDialogBoxDisplayed()) {
            throw new IllegalStateException("Save As dialog box did not display");
        }

        if (StringUtils.isEmpty(saveAsName)) {
            throw new IllegalArgumentException("No name input was provided");
        }
        m_logger.info("Setting workbook name and location");
        saveDialog.setWorkbookName(saveAsName);
        saveDialog.selectWebSaveAsLocation(location);

    }

    private void confirmOverwrite() {
        // Confirm overwrite
        final ConfirmationDialog overwriteDialog = new ConfirmationDialog();

        m_logger.info("Waiting for Overwrite confirmation dialog to appear");

        try {
            // Polls with getWait, which allows 15 seconds at 500 ms and ignores missing elements.
            // Any exception, including a timeout, is logged and treated as no prompt. The
            // assertion below then fails the test if the dialog is still visible either way.
            getWait().ignoring(NoSuchElementException.class).until(input -> overwriteDialog.isDialogBoxDisplayed());
            m_logger.info("Clicking to confirm overwrite");
            overwriteDialog.clickConfirm();
        }
        catch (Exception e) {
            m_logger.info("The overwrite confirmation dialog did not appear. This is expected if this publish does not overwrite an existing workbook.", e);
        }

        Assert.assertFalse(overwriteDialog.isDialogBoxDisplayed());
    }

    /**
     * True once the current URL contains the workbook name as a substring; any exception while
     * reading the URL counts as not yet, so polling goes on until the timeout.
     */
    private ExpectedCondition<Boolean> isURLRedirected(final String saveAsName) {
        return input -> {
            try {
                return getCurrentURL().contains(saveAsName);
            }
            catch (Exception e) {
                // Exception - the workbook name hasn't changed yet or
                // any other general web driver exception.
                return false;
            }
        };
    }

    private void waitForPageTitle(final String workbookName) {
        // Matches when the browser title contains the workbook name; an error while reading the
        // title counts as not yet and polling continues.
        getWait().ignoring(NoSuchElementException.class).until((ExpectedCondition<Boolean>) input -> {
            try {
                return input.getTitle().contains(workbookName);
            }
            catch (Exception e) {
                return false;
            }
        });
    }

    private FluentWait<WebDriver> getWait() {
        // Builds a new wait on each call: 15 seconds of timeout with a check every 500 ms, so
        // about 30 checks before a TimeoutException.
        return new FluentWait<>(getDriver()).withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(500));
    }

    public void saveWorkbook() {
        getAuthoringMenuBar().openFileMenu().save();
    }

    public void publishWorkbook() {
        getAuthoringMenuBar().openFileMenu().publish();
    }

    public ConfirmationDialog saveWorkbookExpectingError() {
        return getAuthoringMenuBar().openFileMenu().saveExpectingError();
    }

    public ViewModePage doneAuthoring() {
        return getAuthoringMenuBar().exit();
    }

    public ViewModePage doneAuthoringAfterSave() {
        return getAuthoringMenuBar().exitAndDontExpectSaveDialog();
    }

    /**
     * Saves, waits for the viz, exits authoring, and then confirms a dialog only if one is showing
     * at that moment; the check runs once and does not wait for a dialog to appear.
     */
    public void saveAndSwitchToViewMode(){
        saveWorkbook();
        waitForVizToLoad();
        this.doneAuthoring();
        ConfirmationDialog dialog = new ConfirmationDialog();
        if(dialog.isDialogBoxDisplayed()){
            dialog.clickConfirm();
        }
    }

    @Override
    public IVizClientPage switchToFrame() {
        // Switches the driver back to the top-level document and returns this page.
        getDriver().switchTo().defaultContent();
        return this;
    }

    /**
     * Get key press manager on top of selenium
     */
    public WebClientKeyboardShortcutManager getKeyboardShortcutManager() {
        // Created on the first call with the current driver and reused afterward.
        if (m_keyPressManager == null) {
            m_keyPressManager = new WebClientKeyboardShortcutManager(getDriver());
        }
        return m_keyPressManager;
    }

    /**
     * ctrl key down
     */
    public void controlDown() {
        keyDown(Keys.CONTROL);
    }

    /**
     * ctrl key up
     */
    public void controlUp() {
        keyUp(Keys.CONTROL);
    }

    /**
     * shift key down
     */
    public void shiftDown() {
        keyDown(Keys.SHIFT);
    }

    /**
     * shift key up
     */
    public void shiftUp() {
        keyUp(Keys.SHIFT);
    }

    /**
     * Alt key down
     */
    public void altDown() {
        keyDown(Keys.ALT);
    }

    /**
     * Alt key up
     */
    public void altUp() {
        keyUp(Keys.ALT);
    }

    /**
     * Keyboard press enter
     */
    public void pressEnter() {
        pressKey(Keys.ENTER);
    }

    /**
     * Escape key
     */
    public void pressEsc() {
        pressKey(Keys.ESCAPE);
    }

    public void pressBackspace() {
        pressKey(Keys.BACK_SPACE);
    }

    /**
     * Up Arrow key
     */
    public void pressUp() {
        pressKey(Keys.UP);
    }

    /**
     * Down Arrow key
     */
    public void pressDown() {
        pressKey(Keys.DOWN);
    }

    /**
     * Left Arrow key
     */
    public void pressLeft() {
        pressKey(Keys.LEFT);
    }

    /**
     * Right Arrow key
     */
    public void pressRight() {
        pressKey(Keys.RIGHT);
    }

    /**
     * Each key helper builds a new Actions object. A keyDown holds the key until a matching keyUp
     * is sent, so controlDown, shiftDown and altDown must be followed by their Up partners.
     */
    private void keyDown(Keys theKey) {
        final Actions action = new Actions(getDriver());
        action.keyDown(theKey).perform();
    }

    private void keyUp(Keys theKey) {
        final Actions action = new Actions(getDriver());
        action.keyUp(theKey).perform();
    }

    /**
     * sendKeys presses and releases the key in one action, unlike the separate down and up helpers
     * above.
     */
    private void pressKey(Keys theKey) {
        final Actions action = new Actions(getDriver());
        action.sendKeys(theKey).perform();
    }
    /**
     * switch sheet tab
     * @param tabName
     * @return AuthoringModePage
     */
    public AuthoringModePage<T> switchTab(String tabName) {
        // Clicks the tab, waits for the viz, then fails the test unless the active tab now has the
        // requested name.
        m_sheetTabs.clickOn(tabName);
        waitForVizToLoad();
        Assert.assertEquals("Failed to switch tabs", getSheetName(), tabName);
        return this;
    }

    private String getCurrentURL() {
        // Reads the URL from the driver held by WebDriverInstance rather than from getDriver.
        return WebDriverInstance.getDriver().getCurrentUrl();
    }

    public ContextMenu getTabContextMenu(String tabName) {
        return getSheetTabs().rightClickOn(tabName);
    }

    /**
     * add mouse up and down counter
     */
    public void addMouseUpDownCounter() {
        // The injected div starts at 0. Each mousedown on the body adds 1 and each mouseup
        // subtracts 1, so the div holds the number of presses not yet released.
        String javaScriptToBeExecuted = "var newdiv = document.createElement('div');"
                // creates a new DIV with an ID of mouseUpDownCounter, which holds mousedown events minus mouseup events
                // empty DIV it starts with zero value
                + "var divIdName = '" + M_MOUSE_UP_DOWN_COUNTER_DIV_ID + "';"
                + "newdiv.setAttribute('id', divIdName);"
                + "newdiv.innerHTML = 0;"
                + "document.body.appendChild(newdiv);"

                // method counts up by 1
                + "function countUp(){"
                + "    var el = document.getElementById('" + M_MOUSE_UP_DOWN_COUNTER_DIV_ID + "');"
                + "    var count = Number(el.innerText);"
                + "    count += 1;"
                + "    el.innerHTML = count;"
                + "}"

                // method counts down by 1
                + "function countDown(){"
                + "    var el = document.getElementById('" + M_MOUSE_UP_DOWN_COUNTER_DIV_ID + "');"
                + "    var count = Number(el.innerText);"
                + "    count -= 1;"
                + "    el.innerHTML = count;"
                + "}"

                // add event listener on mouse down
                + "document.body.addEventListener(\"mousedown\", countUp);"
                // add event listener on mouse up
                + "document.body.addEventListener(\"mouseup\", countDown);";
        executeScript(javaScriptToBeExecuted);
    }

    public boolean isMouseDown() {
        // Parses the counter text and reports a button held when it is above zero. For example,
        // down, down, up leaves 1 and gives true, while a balanced down and up leaves 0 and gives
        // false.
        String count  = executeScript("return document.getElementById('" + M_MOUSE_UP_DOWN_COUNTER_DIV_ID + "').innerText;");
        return Integer.parseInt(count) > 0;
    }

    /**
     * Get drop target area
     */
    public DropTarget getLayerDropTarget() {
        // Makes a new DashboardSpacer on each call and returns its layer drop target.
        return new DashboardSpacer().getLayerDropTarget();
    }

    public boolean isMobileAuthoringErrorMessageDisplayed() {
        // Checks a new MobileAuthoringUnsupportedError widget each time, so the result reflects
        // the page at the moment of the call.
        final MobileAuthoringUnsupportedError message = new MobileAuthoringUnsupportedError();
        return message.isDisplayed();
    }

}
