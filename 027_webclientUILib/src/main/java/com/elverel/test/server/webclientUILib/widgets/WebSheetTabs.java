/*
 * Page object for the sheet tab strip of the web authoring client, rooted at the element with
 * class tabAuthTabArea. It reads tab labels, counts and the active tab from the page. It creates,
 * renames, duplicates and deletes sheets through the tab context menu and the create buttons, and
 * it switches between sheets and the Data Source tab. Each action that changes the document goes
 * through ServerCommandWrapper: it runs the UI action, waits for the matching server command, then
 * waits for the remaining commands. When the strip overflows, tabs are reached through the sheet
 * name menu or the left and right navigation buttons instead of being clicked directly.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.StoryCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.server.webclientUILib.widgets.interfaces.ISheetTabs;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WebSheetTabs extends Control implements ISheetTabs {

    /**
     * Width limit in CSS pixels used by isTabExceedMaxWidth; a tab must be strictly wider than 200
     * to count as exceeding it.
     */
    private static final int MAX_WIDTH = 200;

    private static final By S_LOCATOR = By.className("tabAuthTabArea");

    private static final String AUTH_TAB_NAV_LABEL_BY_CLASSNAME = "tabAuthTabNavTabs";

    private static final String AUTH_TAB_LABEL_BY_CLASSNAME = "tabAuthTabLabel";

    /**
     * CSS selector for a tab label by its exact title attribute; the tab name is inserted verbatim
     * in place of %s.
     */
    private static final String TAB_SELECTOR = ".tabAuthTabLabel[title='%s']";

    /**
     * Class names that mark a tab's sheet type; getTabCount counts tab elements that carry one of
     * them.
     */
    private static final String TAB_WORKSHEET = "tabWorksheet";
    private static final String TAB_DASHBOARD = "tabDashboard";
    private static final String TAB_STORY = "tabStory";

    /**
     * Chained lookup that finds label elements inside the navigation tab container, so the list
     * order is the on-screen order used by getTabIndex.
     */
    @FindBys({@FindBy(className = AUTH_TAB_NAV_LABEL_BY_CLASSNAME), @FindBy(className = AUTH_TAB_LABEL_BY_CLASSNAME)})
    private List<WebElement> m_tabLabelList;

    @FindBy(css = ".tabAuthTab.tabAuthTabChecked .tabAuthTabLabel")
    private WebElement m_activeTabLabel;

    @FindBy(className = "tabAuthTabNewWorksheetBtn")
    private WebElement m_newWorksheetButton;

    @FindBy(className = "tabAuthTabNewDashboardBtn")
    private WebElement m_newDashboardButton;

    @FindBy(className = "tabAuthTabNewStoryBtn")
    private WebElement m_newStoryButton;

    @FindBy(className = "tabAuthTabDSTab")
    private WebElement m_tabDataSource;

    /**
     * Every tab element, whatever its type; used for name lookup, type counts and width lookup.
     */
    @FindBy(className = "tabAuthTab")
    private List<SheetTab> m_allTabs;

    /**
     * Only tabs that also carry tab-widget, which getDraggableTabByName searches.
     */
    @FindBy(css = ".tabAuthTab.tab-widget")
    private List<SheetTab> m_draggableTabs;

    @FindBy(className = "tabAuthTabNavLeftButton")
    private WebElement m_tabNavLeftButton;

    @FindBy(className = "tabAuthTabNavRightButton")
    private WebElement m_tabNavRightButton;

    @FindBy(className = "tabAuthTabNavMenuButton")
    private WebElement m_tabNavSheetMenuButton;

    @FindBy(className = "tnMenuButton")
    private WebElement m_contextMenuButton;

    @FindBy(xpath = "//div[contains(@class, 'tabAuthSheetContextMenu')]")
    private WebElement m_contextMenuElement;

    public WebSheetTabs() {
        super(S_LOCATOR);
    }

    @Override
    public String getActiveTab() {
        return m_activeTabLabel.getText();
    }

    /**
     * @return # of Tabs in Web
     */
    @Override
    public int getTabsCount() {
        // ensure all the tabs are loaded before counting them.
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.presenceOfElementLocated(By.className(AUTH_TAB_LABEL_BY_CLASSNAME)));
        return m_tabLabelList.size();
    }

    @Override
    public int getWorksheetCount() {
        return getTabCount(TAB_WORKSHEET);
    }

    @Override
    public int getDashboardCount() {
        return getTabCount(TAB_DASHBOARD);
    }

    @Override
    public int getStoryCount() {
        return getTabCount(TAB_STORY);
    }

    @Override
    public Set<String> getTabsLabelSet() {
        return new HashSet<>(getTabsLabelList());
    }

    @Override
    public List<String> getTabsLabelList() {
        // Labels come from the title attribute, not the visible text, so truncated labels still
        // give the full name.
        List<String> res = new ArrayList<>();
        for (WebElement e : m_tabLabelList) {
            res.add(e.getAttribute("title"));
        }
        return res;
    }

    @Override
    public int getTabIndex(String tabName) {

        List<String> labelList = getTabsLabelList();

        // Returns the position of the first label equal to tabName, or -1 when none matches; with
        // duplicate titles the earlier one wins.
        for (int idx = 0; idx < labelList.size(); idx++) {
            String label = labelList.get(idx);
            if (label.equals(tabName)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Adds a new worksheet
     */
    @Override
    public void addWorksheet() {
        // The create button click counts as done only once the server reports newDocWorksheet,
        // here within 30 seconds; the second call then waits for any commands it triggered.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_newWorksheetButton), DocCommands.newDocWorksheet, 30);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Adds a new dashboard
     */
    @Override
    public void addDashboard() {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_newDashboardButton), DocCommands.newDocDashboard);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Adds a new story
     */
    @Override
    public void addStory() {
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_newStoryButton), StoryCommands.newDocStoryboard);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @Override
    public SheetTabs deleteSheet(String tabName) {
        // The context menu is opened outside the wrapped action, so only the menu item click is
        // tied to the deleteSheet command.
        ContextMenu contextMenu = rightClickOn(tabName);
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> contextMenu.clickMenuItem(ContextMenuStringResource.SheetTab.DELETE_SHEET.toString()),
                DocCommands.deleteSheet);
        ServerCommandWrapper.waitForCommandsToComplete();
        // After deleting, another sheet becomes active, so the viz is waited on before a fresh
        // SheetTabs is returned.
        CommonVizContainer.waitForVizToLoad();
        return new SheetTabs();
    }

    /**
     * Rename a sheet
     *
     * @param tabName tab name to rename
     * @param newName new name of the tab
     */
    @Override
    public SheetTabs renameSheet(String tabName, String newName) {
        // The rename menu item only opens the dialog; the server command is awaited around
        // entering the name and pressing OK.
        rightClickOn(tabName).clickMenuItem(ContextMenuStringResource.SheetTab.RENAME.toString());
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> new RenameSheetDialogBox().enterInput(newName).clickOK(), DocCommands.renameSheet);
        ServerCommandWrapper.waitForCommandsToComplete();
        return new SheetTabs();
    }

    @Override
    public String duplicateSheet(String tabName) {
        // The expected duplicate name is computed before the duplicate exists, from the tabs
        // present at that point.
        String newTabName = getNewDuplicateTabName(tabName);

        ContextMenu contextMenu = rightClickOn(tabName);
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> contextMenu.clickMenuItem(ContextMenuStringResource.SheetTab.DUPLICATE_SHEET.toString()),
                DocCommands.duplicateSheet);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return newTabName;
    }

    /**
     * Attempts to click the Data Source tab but expect it to be disabled.
     */
    @Override
    public void clickDataSourceTabExpectDisabled() {
        // Clicks only and waits for no server command, since a disabled tab is expected to produce
        // none.
        clickOrTap(m_tabDataSource);
    }

    @Override
    public DataTab switchToDataSourceTab() {
        return switchToDataSourceTab(false);
    }

    @Override
    public DataTabPublishedDataSource switchToPublishedDataSourceTab() {
        return switchToPublishedDataSourceTab(false);
    }

    /**
     * Click on Data Source tab
     *
     * @param isAuthRequired to indicate whether authentication is required or not.
     */
    @Override
    public DataTab switchToDataSourceTab(boolean isAuthRequired) {
        switchToDataSourceTabHelper();

        // When authentication is required, no document-ready wait is done and the caller gets null
        // instead of a DataTab.
        if (!isAuthRequired) {
            waitForDocumentReady();
            return new DataTab();
        } else {
            return null;
        }
    }

    @Override
    public DataTabPublishedDataSource switchToPublishedDataSourceTab(boolean isAuthRequired) {
        switchToDataSourceTabHelper();

        if (!isAuthRequired) {
            waitForDocumentReady();
            return new DataTabPublishedDataSource();
        } else {
            return null;
        }
    }

    @Override
    public SheetTab getDraggableTabByName(String name) {
        // Linear search over draggable tabs; returns the first match or null when no draggable tab
        // has that label.
        SheetTab matchingTab = null;
        for (SheetTab tab : m_draggableTabs) {
            if (tab.getTabLabel().equals(name)) {
                matchingTab = tab;
                break;
            }
        }
        return matchingTab;
    }

    private void switchToDataSourceTabHelper() {
        // Clicking the Data Source tab counts as done when changeWorkbookUIMode completes; the
        // other commands then get up to 30 seconds, followed by a wait for all content to be
        // ready.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> clickOrTap(m_tabDataSource), DocCommands.changeWorkbookUIMode);
        ServerCommandWrapper.waitForCommandsToComplete(30);
        ServerCommandWrapper.waitForAllContentReady();
    }

    /**
     * @return true if the Data Source tab is enabled; false otherwise.
     */
    @Override
    public boolean isDataSourceTabEnabled() {
        return !PageObjectUtilities.hasClass(m_tabDataSource, "tabAuthDisabledTab");
    }

    /**
     * @return true if the Data Source tab is on the UI; false otherwise.
     */
    @Override
    public boolean isDataSourceTabDisplayed() {
        return isElementDisplayed(m_tabDataSource);
    }

    private SheetTab getTab(final String tabName) {
        // Waits up to 10 seconds for the whole tab strip to be visible before scanning; returns
        // null when no tab label matches.
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.visibilityOf(this));
        return m_allTabs.stream()
                .filter(tab -> tab.getTabLabel().equals(tabName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Right clicks on a tab
     *
     * @param tabName the tab to click on
     * @return context menu we can use to interact with the tab
     */
    @Override
    public ContextMenu rightClickOn(final String tabName) {

        WebElement tab = getTab(tabName);

        // Make the contextMenu disappear if available, otherwise it may obstruct the view
        if (isElementDisplayed(m_contextMenuElement)) {
            clickOrTap(this);
            waitForInvisible(m_contextMenuElement);
        }

        // Wait until the tab can be clicked.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(tab));


        Actions builder = new Actions(getDriver());
        // Native context click through Actions; pending server commands are awaited before a
        // ContextMenu object is built for the now open menu.
        builder.contextClick(tab).perform();
        ServerCommandWrapper.waitForCommandsToComplete();

        return new ContextMenu();
    }

    @Override
    public boolean isContextMenuAvailable(final String tabName) {

        // Same right-click sequence as rightClickOn, but without closing an already open menu; the
        // result is whether the menu is displayed afterwards.
        WebElement tab = getTab(tabName);

        // Wait until the tab can be clicked.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(tab));


        Actions builder = new Actions(getDriver());
        builder.contextClick(tab).perform();
        ServerCommandWrapper.waitForCommandsToComplete();

        return isElementDisplayed(m_contextMenuElement);
    }

    @Override
    public void hoverOverSheetTab(String tabName) {
        final Actions action = new Actions(getDriver());
        // Moves the pointer to the tab's centre and then lets any hover-triggered server commands
        // finish.
        action.moveToElement(getTab(tabName)).perform();
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    @Override
    public void hoverOutSheetTab(String tabName) {
        final Actions action = new Actions(getDriver());
        WebElement tabElement = getTab(tabName);
        // Offset is relative to the pointer's current position, so the pointer ends two tab
        // heights above where it was; this expects the pointer to be over the tab, as
        // hoverOverSheetTab leaves it.
        action.moveByOffset(0, -2 * tabElement.getSize().getHeight()).perform();
    }

    /**
     * Click on a tab
     *
     * @param tabName the tab to click on
     */
    @Override
    public SheetTabs clickOn(final String tabName) {
        // Validates against title attributes first, so an unknown name fails quickly with
        // IllegalArgumentException instead of waiting on timeouts.
        if (!this.getTabsLabelSet().contains(tabName)) {
            throw new IllegalArgumentException("Workbook does not have " + tabName);
        }
        // When the sheet name menu button is shown, the tab is chosen from that menu, allowing up
        // to 60 seconds for the viz to load; otherwise the tab itself is clicked.
        if(isTabMenuButtonVisible()) {
            ContextMenu contextMenu = expandSheetTabNameMenu();
            contextMenu.setTimeoutForWaitForVizToLoad(60);
            contextMenu.clickMenuItem(tabName);
        } else {
            try {
                // One-second pause before looking up the tab; an interrupt during the sleep is
                // swallowed.
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
            SheetTab tab = getTab(tabName);
            clickOrTap(tab);
            // Waits up to 60 seconds here; loadSheet adds a second viz load wait on top of this.
            CommonVizContainer.waitForVizToLoad(60);
        }
        return new SheetTabs();
    }

    /**
     * Click on a tab and wait for the viz to load
     *
     * @param tabName the tab to click on
     */
    @Override
    public SheetTabs loadSheet(final String tabName) {
        clickOn(tabName);
        CommonVizContainer.waitForVizToLoad();
        return new SheetTabs();
    }

    @Override
    public DataTab loadDataTab() {
        // already on the data tab
        if (getActiveTab().equals(StringConstants.DataTabStrings.DATA_TAB_NAME)) {
            return new DataTab();
        }
        DataTab dataTab = switchToDataSourceTab();
        dataTab.waitForDataTabToLoad();
        return dataTab;
    }

    @Override
    public DataTabPublishedDataSource loadDataTabPublishedDataSource() {
        // already on the data tab
        if (getActiveTab().equals(StringConstants.DataTabStrings.DATA_TAB_NAME)) {
            return new DataTabPublishedDataSource();
        }
        DataTabPublishedDataSource dataTab = switchToPublishedDataSourceTab();
        dataTab.waitForDataTabToLoad();
        return dataTab;
    }

    @Override
    public boolean isTabDisplayed(final String tabName) {
        // Waits for the strip to be visible, then checks only the first element whose title
        // matches exactly; no match gives false.
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.visibilityOf(this));
        String locator = String.format(TAB_SELECTOR, tabName);
        List<WebElement> tabs = findElements(By.cssSelector(locator));
        if (tabs.size() > 0) {
            return isElementDisplayed(tabs.get(0));
        } else {
            return false;
        }
    }

    @Override
    public boolean isVisible() {
        return isVisible(this);
    }

    @Override
    public boolean isTabMenuButtonVisible() {
        // Each visibility probe waits at most one second, so a hidden button costs about a second
        // per call.
        return isVisible(m_tabNavSheetMenuButton);
    }

    @Override
    public boolean isPreviousTabNavButtonVisibleAndEnabled() {
        // Visibility is checked first so that isTabNavButtonEnabled, which waits up to 10 seconds
        // for visibility, only runs on a shown button.
        return isVisible(m_tabNavLeftButton) && isTabNavButtonEnabled(m_tabNavLeftButton);
    }

    @Override
    public boolean isNextTabNavButtonVisibleAndEnabled() {
        return isVisible(m_tabNavRightButton) && isTabNavButtonEnabled(m_tabNavRightButton);
    }

    @Override
    public boolean areCreateButtonsVisible() {
        return isVisible(m_newWorksheetButton) && isVisible(m_newDashboardButton) && isVisible(m_newStoryButton);
    }

    @Override
    public void clickPreviousTabNavButton() {
        if(!isPreviousTabNavButtonVisibleAndEnabled()) {
            // Both navigation buttons appear only when the tabs overflow the window, so a missing
            // button means the window is wide enough for all tabs.
            throw new IllegalStateException("Tab button to navigate to the left is unavailable. Check Window size");
        }

        clickOrTap(m_tabNavLeftButton);
    }

    @Override
    public void clickNextTabNavButton() {
        if(!isNextTabNavButtonVisibleAndEnabled()) {
            throw new IllegalStateException("Tab button to navigate to the right is unavailable. Check Window size");
        }

        clickOrTap(m_tabNavRightButton);
    }

    @Override
    public ContextMenu expandSheetTabNameMenu() {
        if(!isTabMenuButtonVisible()) {
            throw new IllegalStateException("Menu with tab names is unavailable. Check Window size");
        }

        clickOrTap(m_tabNavSheetMenuButton);
        // Waits for the menu button element again and for server commands before handing back the
        // menu that was opened.
        waitForElementToLoad(m_tabNavSheetMenuButton);
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }

    @Override
    public boolean isTabExceedMaxWidth(final String tabName) {
        double width = 0;
        // Keeps only digits and the decimal point of the CSS width, so "215.5px" becomes 215.5;
        // fails with a NullPointerException when no tab has this title.
        width = Double.parseDouble(getTabInfo(tabName).getCssValue("width").replaceAll("[^\\d.]+",""));
        // Exactly 200 returns false.
        return (width > MAX_WIDTH);
    }

    @Override
    public void shiftSheetTabToLeftMost() {
        // Clicks the right navigation button until it is hidden or disabled; every pass costs up
        // to a second for each visibility probe.
        while(isNextTabNavButtonVisibleAndEnabled()) {
            clickNextTabNavButton();
        }
    }

    private int getTabCount(String sheetTabType) {
        int totalNum = 0;
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.presenceOfElementLocated(By.className(AUTH_TAB_LABEL_BY_CLASSNAME)));
        for (WebElement tab : m_allTabs) {
            // A tab counts once if it carries the given type class, for example tabDashboard for
            // getDashboardCount.
            if (PageObjectUtilities.hasClass(tab, sheetTabType)) {
                totalNum++;
            }
        }
        return totalNum;
    }

    /**
     * Returns the whole tab element that contains a label with this exact title, not the label
     * itself, or null when none does.
     */
    private WebElement getTabInfo(final String tabName) {
        String locator = String.format(TAB_SELECTOR, tabName);
        for (WebElement e : m_allTabs) {
            if(e.findElements(By.cssSelector(locator)).size() > 0) {
                return e;
            }
        }
        return null;
    }

    private boolean isVisible(WebElement element) {
        // One-second wait; a timeout or a missing element yields false instead of an exception.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try {
            wait.until(ExpectedConditions.visibilityOf(element));
            return true;
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
    }

    private boolean isTabNavButtonEnabled(WebElement button) {
        new WebDriverWait(getDriver(), 10).until(ExpectedConditions.visibilityOf(button));
        // Enabled means visible and without the tabDisabled class.
        return !PageObjectUtilities.hasClass(button, "tabDisabled");
    }
}
