/*
 * Sheet-tab strip facade: the constructor asks SheetTabsFactory once for an ISheetTabs
 * implementation. Every public method logs a "Calling SheetTabs..." line at info level and then
 * forwards its arguments unchanged to that implementation. It keeps no other state, so results,
 * waits and failures all come from whichever implementation the factory chose. Methods that return
 * SheetTabs, ContextMenu, DataTab or DataTabPublishedDataSource pass on exactly the object the
 * delegate returns, which lets callers chain further actions.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.webclientUILib.widgets.factories.SheetTabsFactory;
import com.elverel.test.server.webclientUILib.widgets.interfaces.ISheetTabs;

import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SheetTabs{

    /**
     * This is assigned only in the constructor. Every method forwards to it, so the concrete
     * implementation is fixed when the object is built.
     */
    private ISheetTabs m_sheetTabs;

    /**
     * The logger is static and shared by all instances. Because it is requested for
     * TestBase.class, these messages appear under TestBase's logger name, not this class's.
     */
    protected static Logger s_logger = Logger.getLogger(TestBase.class);

    /**
     * The factory is consulted only here. A later change in what it returns affects only SheetTabs
     * objects built after that change.
     */
    public SheetTabs() {
        m_sheetTabs = SheetTabsFactory.getSheetTabs();
    }

    public String getActiveTab() {
        s_logger.info("Calling SheetTabs.getActiveTab...");
        return m_sheetTabs.getActiveTab();
    }

    /**
     * Each count, total or per kind, is a separate delegate call; nothing here caches the counts
     * or checks them against each other.
     */
    public int getTabsCount() {
        s_logger.info("Calling SheetTabs.getTabsCount...");
        return m_sheetTabs.getTabsCount();
    }

    public int getWorksheetCount() {
        s_logger.info("Calling SheetTabs.getWorksheetCount...");
        return m_sheetTabs.getWorksheetCount();
    }

    public int getDashboardCount() {
        s_logger.info("Calling SheetTabs.getDashboardCount...");
        return m_sheetTabs.getDashboardCount();
    }

    public int getStoryCount() {
        s_logger.info("Calling SheetTabs.getStoryCount...");
        return m_sheetTabs.getStoryCount();
    }

    /**
     * This and duplicateSheet both take the source tab name and return a String produced by the
     * delegate.
     */
    public String getNewDuplicateTabName(String tabName) {
        s_logger.info("Calling SheetTabs.getNewDuplicateTabName...");
        return m_sheetTabs.getNewDuplicateTabName(tabName);
    }

    /**
     * Each default-name getter returns the delegate's value unchanged, with no formatting here.
     */
    public String getNewWorksheetDefaultName() {
        s_logger.info("Calling SheetTabs.getNewWorksheetDefaultName...");
        return m_sheetTabs.getNewWorksheetDefaultName();
    }

    public String getNewDashboardDefaultName() {
        s_logger.info("Calling SheetTabs.getNewDashboardDefaultName...");
        return m_sheetTabs.getNewDashboardDefaultName();
    }

    public String getNewStoryDefaultName() {
        s_logger.info("Calling SheetTabs.getNewStoryDefaultName...");
        return m_sheetTabs.getNewStoryDefaultName();
    }

    /**
     * A Set holds each label once, so two tabs with the same label give one entry.
     * getTabsLabelList keeps every entry in the order the delegate returns them.
     */
    public Set<String> getTabsLabelSet() {
        s_logger.info("Calling SheetTabs.getTabsLabelSet...");
        return m_sheetTabs.getTabsLabelSet();
    }

    public List<String> getTabsLabelList() {
        s_logger.info("Calling SheetTabs.getTabsLabelList...");
        return m_sheetTabs.getTabsLabelList();
    }

    /**
     * The index numbering and the result for an unknown name both come from the delegate.
     */
    public int getTabIndex(String tabName) {
        s_logger.info("Calling SheetTabs.getTabIndex...");
        return m_sheetTabs.getTabIndex(tabName);
    }

    public boolean containsTab(String tabName) {
        s_logger.info("Calling SheetTabs.containsTab...");
        return m_sheetTabs.containsTab(tabName);
    }

    /**
     * The three add methods return nothing, so callers query counts or labels afterwards to see
     * the effect.
     */
    public void addWorksheet() {
        s_logger.info("Calling SheetTabs.addWorksheet...");
        m_sheetTabs.addWorksheet();
    }

    public void addDashboard() {
        s_logger.info("Calling SheetTabs.addDashboard...");
        m_sheetTabs.addDashboard();
    }

    public void addStory() {
        s_logger.info("Calling SheetTabs.addStory...");
        m_sheetTabs.addStory();
    }

    /**
     * deleteSheet and renameSheet pass back the SheetTabs the delegate returns, so calls can be
     * chained.
     */
    public SheetTabs deleteSheet(String tabName) {
        s_logger.info("Calling SheetTabs.deleteSheet...");
        return m_sheetTabs.deleteSheet(tabName);
    }

    public SheetTabs renameSheet(String tabName, String newName) {
        s_logger.info("Calling SheetTabs.renameSheet...");
        return m_sheetTabs.renameSheet(tabName, newName);
    }

    public String duplicateSheet(String tabName) {
        s_logger.info("Calling SheetTabs.duplicateSheet...");
        return m_sheetTabs.duplicateSheet(tabName);
    }

    public void clickDataSourceTabExpectDisabled() {
        s_logger.info("Calling SheetTabs.clickDataSourceTabExpectDisabled...");
        m_sheetTabs.clickDataSourceTabExpectDisabled();
    }

    /**
     * The overloads without isAuthRequired forward to the delegate's no-argument versions, not to
     * the boolean ones. Any default for authentication is therefore set in the implementation.
     */
    public DataTab switchToDataSourceTab() {
        s_logger.info("Calling SheetTabs.switchToDataSourceTab...");
        return m_sheetTabs.switchToDataSourceTab();
    }

    public DataTabPublishedDataSource switchToPublishedDataSourceTab() {
        s_logger.info("Calling SheetTabs.switchToPublishedDataSourceTab...");
        return m_sheetTabs.switchToPublishedDataSourceTab();
    }

    public DataTab switchToDataSourceTab(boolean isAuthRequired) {
        s_logger.info("Calling SheetTabs.switchToDataSourceTab...");
        return m_sheetTabs.switchToDataSourceTab(isAuthRequired);
    }

    public DataTabPublishedDataSource switchToPublishedDataSourceTab(boolean isAuthRequired) {
        s_logger.info("Calling SheetTabs.switchToPublishedDataSourceTab...");
        return m_sheetTabs.switchToPublishedDataSourceTab(isAuthRequired);
    }

    /**
     * The returned SheetTab implements IDraggable, so it can be used directly as a drag source.
     */
    public SheetTab getDraggableTabByName(String name) {
        s_logger.info("Calling SheetTabs.getDraggableTabByName...");
        return m_sheetTabs.getDraggableTabByName(name);
    }

    public boolean isDataSourceTabEnabled() {
        s_logger.info("Calling SheetTabs.isDataSourceTabEnabled...");
        return m_sheetTabs.isDataSourceTabEnabled();
    }

    public boolean isDataSourceTabDisplayed() {
        s_logger.info("Calling SheetTabs.isDataSourceDisplayed...");
        return m_sheetTabs.isDataSourceTabDisplayed();
    }

    /**
     * This returns the ContextMenu the delegate produces for that tab. isContextMenuAvailable asks
     * the same question without returning the menu.
     */
    public ContextMenu rightClickOn(final String tabName) {
        s_logger.info("Calling SheetTabs.rightClickOn...");
        return m_sheetTabs.rightClickOn(tabName);
    }

    public boolean isContextMenuAvailable(final String tabName) {
        s_logger.info("Calling SheetTabs.isContextMenuAvailable...");
        return m_sheetTabs.isContextMenuAvailable(tabName);
    }

    /**
     * The hover-in and hover-out methods are separate calls; hovering out is not done
     * automatically after hovering.
     */
    public void hoverOverSheetTab(String tabName) {
        s_logger.info("Calling SheetTabs.hoverOverSheetTab...");
        m_sheetTabs.hoverOverSheetTab(tabName);
    }

    public void hoverOutSheetTab(String tabName) {
        s_logger.info("Calling SheetTabs.hoverOutSheetTab...");
        m_sheetTabs.hoverOutSheetTab(tabName);
    }

    /**
     * clickOn and loadSheet both take a tab name and return SheetTabs from the delegate. Any
     * difference in how long each waits lives in the implementation.
     */
    public SheetTabs clickOn(final String tabName) {
        s_logger.info("Calling SheetTabs.clickOn...");
        return m_sheetTabs.clickOn(tabName);
    }

    public SheetTabs loadSheet(final String tabName) {
        s_logger.info("Calling SheetTabs.loadSheet...");
        return m_sheetTabs.loadSheet(tabName);
    }

    /**
     * These return the same types as the switchTo methods above but call different delegate
     * methods.
     */
    public DataTab loadDataTab() {
        s_logger.info("Calling SheetTabs.loadDataTab...");
        return m_sheetTabs.loadDataTab();
    }

    public DataTabPublishedDataSource loadDataTabPublishedDataSource() {
        s_logger.info("Calling SheetTabs.loadDataTabPublishedDataSource...");
        return m_sheetTabs.loadDataTabPublishedDataSource();
    }

    public boolean isTabDisplayed(final String tabName) {
        s_logger.info("Calling SheetTabs.isTabDisplayed...");
        return m_sheetTabs.isTabDisplayed(tabName);
    }

    public boolean isVisible() {
        s_logger.info("Calling SheetTabs.isVisible...");
        return m_sheetTabs.isVisible();
    }

    public boolean isTabMenuButtonVisible() {
        s_logger.info("Calling SheetTabs.isTabMenuButtonVisible...");
        return m_sheetTabs.isTabMenuButtonVisible();
    }

    /**
     * Each check covers both visibility and enabled state in one delegate call.
     */
    public boolean isPreviousTabNavButtonVisibleAndEnabled() {
        s_logger.info("Calling SheetTabs.isPreviousTabNavButtonVisibleAndEnabled...");
        return m_sheetTabs.isPreviousTabNavButtonVisibleAndEnabled();
    }

    public boolean isNextTabNavButtonVisibleAndEnabled() {
        s_logger.info("Calling SheetTabs.isNextTabNavButtonVisibleAndEnabled...");
        return m_sheetTabs.isNextTabNavButtonVisibleAndEnabled();
    }

    public boolean areCreateButtonsVisible() {
        s_logger.info("Calling SheetTabs.areCreateButtonsVisible...");
        return m_sheetTabs.areCreateButtonsVisible();
    }

    /**
     * The previous and next navigation clicks return nothing, so callers read the state
     * afterwards.
     */
    public void clickPreviousTabNavButton() {
        s_logger.info("Calling SheetTabs.clickPreviousTabNavButton...");
        m_sheetTabs.clickPreviousTabNavButton();
    }

    public void clickNextTabNavButton() {
        s_logger.info("Calling SheetTabs.clickNextTabNavButton...");
        m_sheetTabs.clickNextTabNavButton();
    }

    public ContextMenu expandSheetTabNameMenu() {
        s_logger.info("Calling SheetTabs.expandSheetTabNameMenu...");
        return m_sheetTabs.expandSheetTabNameMenu();
    }

    /**
     * The width limit used for this check is defined in the implementation.
     */
    public boolean isTabExceedMaxWidth(final String tabName) {
        s_logger.info("Calling SheetTabs.isTabExceedMaxWidth...");
        return m_sheetTabs.isTabExceedMaxWidth(tabName);
    }

    public void shiftSheetTabToLeftMost() {
        s_logger.info("Calling SheetTabs.shiftSheetTabToLeftMost...");
        m_sheetTabs.shiftSheetTabToLeftMost();
    }

}
