package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.MultiSelectFilteringDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**<description>
 * 	This class models the entire 'View Data Hybrid Dialog' that appears when the 
 * 	'View Data...' option is selected. It defines the main labels, the tabs,
 * 	interaction buttons, options and additional tools
 */

public class ViewDataHybridDialog extends DialogWidget {
	
	//Initial variables for important labels and identifiers
	public static final String SUMMARY_LABEL = "Summary table";
	/**
	 * These labels name the three grid kinds that the dialog can show.
	 */
	public static final String DATAGRID_LABEL = "View Data table";
	public static final String FULL_DATA_LABEL = "Full Data table";
	protected static final String ARIA_LABEL = "aria-label";
	/**
	 * The window title is loaded from resources so that the window match in isViewDataWindowOpen
	 * works in any language.
	 */
	private static final String VIEW_DATA_WINDOW_TITLE = ResourceExtractor.setSearchContext(ResourceType.RESX, "WEBCLIENTUI_RESX")
					.extractId("ViewDataH1");

	//Web elements of the View Data Dialog
	@FindBy(className = "tb-react-dg-hrow")
	private WebElement m_summaryTab;
	
	@TabFindBy(dataTbTestId = "view-data-tab-list")
	private ViewDataTabs m_tabs;

	@TabFindBy(dataTbTestId = "view-data-table-title")
	private WebElement m_dataGridTitle;
	
	@FindBy(css = "[id^=SharedWidgetsDialogLabel]")
	private WebElement m_dialogTitle;
	
	@TabFindBy(dataTbTestId = "dataPreviewArea-data-grid")
	private ViewDataGrid m_viewDataGrid;

	@TabFindBy(dataTbTestId = "settings-button-Button")
	private ButtonWidget m_settingsButton;

	@TabFindBy(dataTbTestId = "settings-button-menu-show-aliases-MenuItem")
	private CheckBoxWidget m_showAliasesButton;

	@TabFindBy(dataTbTestId = "show-fields-btn")
	private MultiSelectFilteringDropdownWidget m_showFieldsDropdown;

	//Button to download the View Data Dialog content
	@TabFindBy(dataTbTestId = "download-data-Button")
	private ButtonWidget m_downloadButton;

	//Reference to the row number text input field
	@TabFindBy(dataTbTestId = "row-count-text-field-TextInput")
	private TextFieldInputWidget m_rowsInput;
	
	//Reference to the Update row count button
	@TabFindBy(dataTbTestId = "update-row-count-Button")
	private ButtonWidget m_updateRowCountButton;

	@TabFindBy(dataTbTestId = "row-field-count-label")
	private WebElement m_rowCountLabel;
	
	private static final By LOCATOR = TabBy.dataTbTestId("view-data-dialog");

	private static final String ALL = "(All)";
	
	/**
	 * This holds the handle of the window that opened the dialog, so the driver can switch back to
	 * it. It is set only by the no-argument constructor.
	 */
	private String m_mainWindowId; 

	public ViewDataHybridDialog() {
		super(LOCATOR);
		m_mainWindowId = getDriver().getWindowHandle();
	}
	
	/**
	 * This constructor leaves m_mainWindowId as null, so the methods that switch back to the main
	 * window depend on the other constructor.
	 */
	public ViewDataHybridDialog(By locator, WebDriver driver) {
		super(locator, driver);
	}

	/**
	 * Retrieve the viewDataGrid title
	 * @return viewDataGrid title
	 */
	public String getDataGridTitle(){
		return m_dataGridTitle.getAttribute("title");
	}

	/**
	 * This method looks for an indexed tab and retrieves its name 
	 * @param index indicates the number of the specific tab to retrieve the name from
	 * @return tab name
	 */
	public String getTabName(int index) {
		return m_tabs.getTabName(index);
	}

	/**
	 * This method looks for all the tabs in the View Data Dialog and retrieves 
	 * their name
	 * @return all tab names
	 */	
	public List<String> getTabNames() {
		return m_tabs.getTabs();
	}

	/**
	 * This method clicks the download button
	 */
	public void clickDownload() {
		m_downloadButton.clickButton();
	}

	/**
	 * Get the dialog title window
	 * @return dialog window title
	 */
	public String getDialogTitle(){
		// Returns the browser window title, which is not the same as the dialog label.
		return getDriver().getTitle();
	}

	public List<String> getDataHeaders(){
		// The titles are gathered with arrow-key navigation, so focus moves around the grid while
		// this runs.
		List<String> headers = m_viewDataGrid.getDataGridColumnTitles();
		for (int i = 0; i < headers.size(); i++) {
			headers.set(i, headers.get(i));
		}
		return headers;
	}

	/**
	 * This method looks for a predetermined number of rows in the viewDataGrid
	 * @return viewDataGrid rows
	 */
	public List<List<String>> getDataGridRows(int numberOfRows) {
		return m_viewDataGrid.getdataGridRows(numberOfRows);
	}
	
	/**
	 * This method sets the focus by clicking on an indexed tab. It also waits for the dataGrid component to appear
	 * @param index
	 */
	public void switchToTab(int index) {
		m_tabs.switchToTab(index);
		waitForDatagridToAppear();
	}

	/**
	 * This method sets the focus by clicking on a named tab. It also waits for the dataGrid component to appear
	 * @param tabName
	 */
	public void switchToTab(String tabName) {
		m_tabs.switchToTab(tabName);
		waitForDatagridToAppear();
	}
	
	/**
	 * This method returns the number of tabs available for this dialog
	 * @return Number of tabs to switch to
	 */
	public int getNumberOfTabs(){
		return m_tabs.getNumberOfTabs();
	}

	/**
	 * This method waits for the viewDataGrid component to appear. This happens
	 * when the datagrid contains a number of columns higher than 0
	 */
	public ViewDataHybridDialog waitForDatagridToAppear() {
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
				.withTimeout(Duration.ofSeconds(10))
				.pollingEvery(Duration.ofMillis(20));
		// The grid counts as loaded once aria-colcount is above zero.
		wait.until(ViewDataDatagridNotLoaded -> m_viewDataGrid.numColumns() > 0);
		return this;
	}

	/**
	 * This method waits for the viewDataGrid component to be updated.
	 * It first switches to the original window, waits for the update to finish,
	 * then switches back to the View Data Window
	 */
	public void waitForDatagridUpdate() {
		// The update wait runs in the main window; focus then goes back to the View Data window.
		getDriver().switchTo().window(m_mainWindowId);
		m_viewDataGrid.waitForDataGridUpdate();
		switchToViewDataWindow();
	}

	/**
	 * This method opens the settings menu
	 * @return the settings menu
	 */
	public ViewDataSettingsMenu getSettingsMenu() {
		m_settingsButton.clickButton();
		return new ViewDataSettingsMenu();
	}
	
	/**
	 * This method selects all the available fields to view
	 */
	public void showAllFields(){
		// The count of columns before the change is needed to tell when the grid has added the
		// newly shown fields.
		int currentNumColumns = m_viewDataGrid.getDataGridColumnTitles().size();
		FilteringListWidget list = m_showFieldsDropdown.open();
		list.selectItem(ALL);
		FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
				.withTimeout(Duration.ofSeconds(5))
				.pollingEvery(Duration.ofMillis(20));
		// Times out after 5 seconds if the number of columns does not grow, for instance when
		// every field was already shown.
		wait.until(ViewDataFieldsNotLoaded -> m_viewDataGrid.getDataGridColumnTitles().size() > currentNumColumns);
	}

	/**
	 * This method accesses the text field for n rows and updates its value
	 */
	public void changeNumberOfRows(int numberOfRows){
		m_rowsInput.setText(Integer.toString(numberOfRows));
		// The new row count takes effect only after the update button is clicked.
		m_updateRowCountButton.clickButton();
	}
	
	/**
	 * This method gets the number of rows to be loaded in the viewDataGrid
	 * @return the total number of rows from the applied filter
	 */
	public int getNumberOfRows(){
		String header = getRowsFieldsHeader();
		// The row count is taken to be the leading number in the label, ending at the first space.
		return Integer.parseInt(header.substring(0, header.indexOf(' ')));
	}
	
	/**
	 * This method gets the number of fields to be loaded in the viewDataGrid
	 * @return the total number of fields based on the possibilities
	 */
	public int getNumberOfFields(){
		String header = getRowsFieldsHeader();
		// The field count is read as the text between the first 's' and the first 'f' in the
		// label, with spaces trimmed.
		String number = header.substring(header.indexOf('s') + 1, header.indexOf('f'));
		return Integer.parseInt(number.trim());
	}
	
	/**
	 * This method gets the header that shows the number of columns and rows available for the 
	 * selected data in this dialog
	 * @return rows fields Header for current data
	 */
	private String getRowsFieldsHeader(){
		return m_rowCountLabel.getText();
	}	
	

	public ViewDataHybridDialog switchToViewDataWindow() {

		// Stale elements are ignored because switching windows can leave earlier element
		// references no longer valid.
		WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 10).ignoring(StaleElementReferenceException.class);
		wait.until(ViewDataHybridWindowOpen -> isViewDataWindowOpen());
		return this;
	}

	/**
	 * Finds out if the window that the test is waiting for to start or not
	 * @return confirmation of window opening
	 */

	public boolean isViewDataWindowOpen() {
		// Every window except the main one is checked; the driver stays switched to the last
		// window it tried.
		Set<String> windows = getDriver().getWindowHandles();
		windows.remove(m_mainWindowId);

		Iterator<String> windowsIterator= windows.iterator();
		while (windowsIterator.hasNext()) {
			getDriver().switchTo().window(windowsIterator.next());
			if(getDriver().getTitle().contains(VIEW_DATA_WINDOW_TITLE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes the View Data window and then gives focus back to the main window, so later calls act
	 * on the main page.
	 */
	public void closeViewDataWindow() {
		switchToViewDataWindow();
		getDriver().close();
		getDriver().switchTo().window(m_mainWindowId);
	}

    /**
     * This method will get the sortIndicator by clicking the column header
     * @param columnIndex
     * @return sortIndicator
     */
    public ViewDataGridSortIndicator getSortIndicator(int columnIndex){
        //Click the column so that its sort indicator is shown
        m_viewDataGrid.clickColumn(columnIndex);
        //Then the indicator can be obtained simply by generating a new sortIndicator object
        ViewDataGridSortIndicator sortIndicator = new ViewDataGridSortIndicator();
        sortIndicator.waitForVisibility();
        return sortIndicator;
    }

    /**
     * This method is used to get the aria-label of an indexed tab.
     * @param index
     * @return aria-label String
     */
	public String getTabAriaLabel(int index){
		return m_tabs.getAriaLabel(index);
	}

	/**
	 * This method is used to get the aria-label of the viewDataGrid.
	 * @return aria-label String
	 */
	public String getDatagridAriaLabel(){
		return m_viewDataGrid.getAttribute(ARIA_LABEL);
	}
}
