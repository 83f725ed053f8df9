/*
 * Reads and operates the View Data window, which opens as a separate browser window with a Summary
 * tab, a Full Data tab and optional per-object tabs. Table reads go through getDataTable, which
 * checks which tab label is selected and returns the table from the matching panel, so they follow
 * the active tab. Window handling rests on the main window handle captured at construction:
 * isViewDataWindowOpen switches through the other windows, and switchToViewDataWindow and
 * closeViewDataWindow rely on that to land in the View Data window. Tabs are resolved by the
 * localized names from getTabName.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ViewData extends Control {
    
    /**
     * The localized window title, matched as a prefix of each candidate window's title in
     * isViewDataWindowOpen.
     */
    private static final String VIEW_DATA_WINDOW_TITLE = ResourceExtractor
                                                             .setSearchContext(ResourceType.RESX, "WEBCLIENTUI_RESX")
                                                             .extractId("ViewDataH1");
    public static final String SUMMARY_TAB_ID = "tab-view-summary-data";
    public static final String FULL_DATA_TAB_ID = "tab-view-data-Full Data";
    public static final String FULL_DATA_TAB_LABEL = "tab-view-full-data";
    public static final String SUMMARY_TAB_CONTENT_ID = "tabContent-panel-summary";
    public static final String FULL_DATA_TAB_CONTENT_ID = "tabContent-panel-underlying";
    public static final String TAB_LIST_ID = "[id^=tab-view-table-data-]";
    public static final String TOGGLE_SHOW_ALL_COLUMNS = "toggle-show-all-columns";
    public static final String SUMMARY_CSVLINK = "csvLink_summary";
    public static final String CSVLINK = "csvLink";
    public static final String TAB_VIEW_DATA = "tab-view-data-";
    public static final String VISUAL_PRES_MODEL = "visualIDContainer";
    @FindBy(id = "tab-view-underlying-data")
    private WebElement m_viewDataWindow;
    
    @FindBy(css = ".tab-tabLabel.selected")
    private WebElement m_activeDataTab;
    
    @FindBy(id = SUMMARY_TAB_ID)
    private WebElement m_summaryTab;

    @TabFindBy(dataTbTestId = FULL_DATA_TAB_ID)
    private WebElement m_fullDataTab;
        
    @FindBy(id = SUMMARY_TAB_CONTENT_ID)
    private ViewDataTabContent m_summaryTabContent;
    
    @FindBy(id = FULL_DATA_TAB_CONTENT_ID)
    private ViewDataTabContent m_fullDataTabContent;
    
    @TabFindBy(dataTbTestId = "toggle-show-all-columns-Label")
    private CheckBoxWidget m_showAllCheckBox;
    
    @FindBy(className = "csvLink_summary")
    private WebElement m_downloadCSVSummary;
    
    @FindBy(className = "csvLink")
    private WebElement m_downloadCSV;
    
    @FindBy(css = TAB_LIST_ID)
    private List<WebElement> m_objectTabs;
    
    @FindBy(id = "visualIDContainer")
    private WebElement m_visualPresModel;
       
    /**
     * Set when the object is built, so it must be constructed while the main window is current;
     * closeViewDataWindow returns here.
     */
    private String m_mainWindowId = getDriver().getWindowHandle();

    public enum TabType {
        SUMMARY, FULL_DATA, OBJECT_TAB;
    }

    /**
     * Maps a tab type to its localized label; OBJECT_TAB has no fixed label and gives null.
     */
    public String getTabName(final TabType tabName) {
        switch (tabName) {
        case SUMMARY:
            return StringConstants.ViewDataStrings.SUMMARY;
        case FULL_DATA:
            return StringConstants.ViewDataStrings.FULL_DATA;
        default:
            return null;

        }
    }
    
    public String getObjectTabName(int index) {
        return m_objectTabs.get(index).getText();
    }

    public ViewData waitForDataViewTableToAppear() {
        // The table is chosen once from the active tab before waiting, so a tab switch during the
        // wait is not followed.
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10)
                .ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.visibilityOf(getDataTable()));
        return this;
    }

    /**
     * Unlike getDataRows, this does not wait for the table first.
     */
    public List<String> getColumnHeaders() {
        return getDataTable().getHeaders();
    }

    public List<List<String>> getDataRows() {
        waitForDataViewTableToAppear();
        return getDataTable().getDataRows();
    }

    public List<List<String>> getDataRows(int numberOfRows) {
        waitForDataViewTableToAppear();
        return getDataTable().getDataRows(numberOfRows);
    }

    /**
     * Exact, case-sensitive comparison where the first match wins; e.g. headers [Region, Sales]
     * with 'Sales' give 1, and 'sales' gives -1.
     */
    public int getColumnIndexOfHeader(final String headerName) {
        List<String> headers = getColumnHeaders();

        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).equals(headerName)) {
                return i;
            }
        }

        return -1;
    }
    
    public String getPageLanguage() {
        return getDriver().findElement(By.tagName("html"))
                              .getAttribute("lang");
    }

    public boolean isViewDataWindowOpen() {
        // Removing the main handle leaves only the candidates. Each one is switched to in turn to
        // read its title, so the driver stays on the View Data window when true is returned, and
        // on the last window checked, if any, when false.
        Set<String> windows = getDriver().getWindowHandles();
        windows.remove(m_mainWindowId);
        Iterator<String> windowsIterator = windows.iterator();
        while (windowsIterator.hasNext()) {
            getDriver().switchTo().window(windowsIterator.next());
            if (getDriver().getTitle().startsWith(VIEW_DATA_WINDOW_TITLE)) {
                return true;
            }
        }
        return false;
    }

    public void closeViewDataWindow() {
        // Switching first makes close() act on the View Data window; the switch back is needed
        // because after closing, the driver still points at the closed window.
        switchToViewDataWindow();
        getDriver().close();
        getDriver().switchTo().window(m_mainWindowId);
    }

    public ViewData switchToViewDataWindow() {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10)
                .ignoring(StaleElementReferenceException.class);
        // Polls the window check for up to 10 seconds; because that check switches windows,
        // success leaves the driver in the View Data window.
        wait.until(d -> isViewDataWindowOpen());
        return this;
    }

    public boolean isKeyboardFocusOnSummaryTab() {
        return m_summaryTab.equals(getActiveElement());
    }

    public boolean isKeyboardFocusOnTopLink() {
        WebElement el = getActiveElement();
        // Each panel is paired with its own link class; e.g. with the summary panel shown, focus
        // on an element whose class contains csvLink_summary gives true.
        return (m_summaryTabContent.isDisplayed() && el.getAttribute("class").contains(SUMMARY_CSVLINK))
                || (m_fullDataTabContent.isDisplayed() && el.getAttribute("class").contains(CSVLINK));
    }

    public String getActiveTabName() {
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10)
        .ignoring(StaleElementReferenceException.class);
        // Waits up to 10 seconds for a selected tab label to be visible before reading its text.
        wait.until(ExpectedConditions.visibilityOf(m_activeDataTab));
        return m_activeDataTab.getText();
    }

    private boolean activeTabIsSummary() {
        return getActiveTabName().equals(StringConstants.ViewDataStrings.SUMMARY);
    }

    /*
     * Returns the data table of the active tab.
     */
    private ViewDataTable getDataTable() {
        // Any tab other than Summary, including object tabs, reads from the Full Data panel.
        if (activeTabIsSummary()) {
            return m_summaryTabContent.getDataTable();
        } else {
            return m_fullDataTabContent.getDataTable();
        }
    }

    public boolean isFullDataTabDisplayed() {
        return isElementDisplayed(m_fullDataTab);
    }

    public String getAriaRoleForTab(TabType tabName) {
        return getDataTab(tabName).getAttribute("role");
    }
    
    public String getAttributeForTabPanel(TabType tabName, String attribute) {
        // Only the two fixed panels are handled; OBJECT_TAB reaches the exception.
        if (TabType.SUMMARY.equals(tabName)) {
            return m_summaryTabContent.getAttribute(attribute);
        }
        else if (TabType.FULL_DATA.equals(tabName)) {
            return m_fullDataTabContent.getAttribute(attribute);
        }
        throw new IllegalArgumentException("View Data tab WebElement with name '" + getTabName(tabName) + "' does not exist.");
    }

    public String getAriaControlsForTab(TabType tabName) {
        return getDataTab(tabName).getAttribute("aria-controls");
    }

    public boolean isLinkExpectedFormat(String sheetId) {
        String viewDataWindowUrl = getDriver().getCurrentUrl();
        // The href comes from the summary CSV link, so that link must be present on the current
        // page.
        String downloadDataUrl = WebDriverInstance.getDriver().findElement(By.className(ViewData.SUMMARY_CSVLINK)).getAttribute("href");

        String[] windowUrlItems = viewDataWindowUrl.split("/vizql/");
        String[] fileUrlItems = downloadDataUrl.split("/vizql/");

        // Both urls must split into exactly two parts around "/vizql/"
        if (windowUrlItems.length != fileUrlItems.length || windowUrlItems.length != 2) {
            return false;
        }

        // The start of the urls must match, or the download url must include the sheet Id.
        if (!windowUrlItems[0].equals(fileUrlItems[0]) && !fileUrlItems[0].contains(sheetId)) {
            return false;
        }

        // Takes the text between 'sessions/' and the first '?': e.g.
        // 'w/v/sessions/S1/views?summary=true' gives ['S1/views', 'summary=true'], so both urls
        // must name the same session path.
        String[] windowUrlParts = windowUrlItems[1].split("sessions/")[1].split("\\?");
        String[] fileUrlParts = fileUrlItems[1].split("sessions/")[1].split("\\?");

        // Check the part after "sessions/" up to the query
        if (!windowUrlParts[0].equals(fileUrlParts[0])) {
            return false;
        }

        // Check the query asks for summary data
        return fileUrlParts[1].contains("summary=true");
    }

    public ViewData switchToTab(TabType tabName) {
        return switchToTab(getTabName(tabName));
    }

    /**
     * Waits for the target panel to lose its inline style, taken here as the sign that it is
     * shown. For the Summary tab it waits on the Summary panel; for any other tab it waits on the
     * Full Data panel.
     */
    public ViewData switchToTab(String tabName) {
        WebElement tab = getDataTab(tabName);
        clickOrTap(tab);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Matches the localized name returned by getTabName.
        if (getTabName(TabType.SUMMARY).equals(tabName)) {
            wait.until(d -> m_summaryTabContent.getAttribute("style").isEmpty());
        } else {
            wait.until(d -> m_fullDataTabContent.getAttribute("style").isEmpty());
        }
        return this;
    }

    private WebElement getDataTab(TabType tabName) {
        return getDataTab(getTabName(tabName));
    }

    /*
     * Returns WebElement for the data tab with the given name
     */
    private WebElement getDataTab(String tabName) {
        // Summary is matched by the tab's visible text and Full Data by its localized name; any
        // other name is looked up by the tab-view-data- test id prefix, e.g. 'Orders' finds
        // tab-view-data-Orders.
        if (m_summaryTab.getText().equals(tabName)) {
            return m_summaryTab;
        }

        if (getTabName(TabType.FULL_DATA).equals(tabName)) {
            return m_fullDataTab;
        }

        return getDriver().findElement(TabBy.dataTbTestId(TAB_VIEW_DATA + tabName));
    }

    /*
     * Toggles the Show All Columns check box.
     */
    public ViewData clickShowAll() {
        // toggle flips the current state, so the result depends on whether all columns were
        // already shown.
        m_showAllCheckBox.toggle();
        return this;
    }

    /* 
     * Clicks the download link of the active tab; the Summary tab and the Full Data
     * tab each have their own link element.
     */
    public ViewData clickDownloadAllRows() {
        if (activeTabIsSummary()) {
            clickOrTap(m_downloadCSVSummary);
        } else {
            clickOrTap(m_downloadCSV);
        }
        return this;
    }
    
    public int getNumberOfObjectTabs() {
        return m_objectTabs.size();
    }
    
    public boolean verifyVisualPresModel() {
        String dataText = m_visualPresModel.getAttribute("value");
        // True when the container's value attribute has any text; its content is not inspected.
        return !dataText.isEmpty();
    }
}
