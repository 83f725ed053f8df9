package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The cloud file chooser to choose an existing file from a cloud account.
 */
public class CloudFileChooser extends Control {

    @TabFindBy(dataTbTestId = "cancel-Button")
    private WebElement m_cancelButton;

    @TabFindBy(dataTbTestId = "connect-Button")
    private WebElement m_connectButton;

    @TabFindBy(dataTbTestId = "signed-in-as-Label")
    private WebElement m_signedInAsLabel;

    @TabFindBy(dataTbTestId = "sign-out")
    private WebElement m_signOutButton;

    @TabFindBy(dataTbTestId = "tabs-tab1-label")
    private WebElement m_browseTab;

    @TabFindBy(dataTbTestId = "tabs-tab2-label")
    private WebElement m_fileUrlTab;

    @TabFindBy(dataTbTestId = "endpoint-input-TextInput")
    private WebElement m_endpointInput;

    @TabFindBy(dataTbTestId = "url-input-TextInput")
    private WebElement m_urlInput;

    @TabFindBy(dataTbTestId = "search-bar-TextInput")
    private WebElement m_searchBar;

    /**
     * Uses the same test id as m_connectButton, so both fields resolve to the same button.
     */
    @TabFindBy(dataTbTestId = "connect-Button")
    private WebElement m_useEndpointButton;

    @FindBy(css = "[id^='gridRow_']")
    private List<CloudFileChooserRow> m_rows;

    @FindBy(css = "[data-tb-test-id^='breadcrumb-']")
    private List<CloudFileChooserBreadcrumb> m_breadcrumbs;

    @FindBy(id = "gridRow_0")
    private CloudFileChooserRow m_firstRow;

    @FindBy(className = "tabFilePickerContainer")
    private WebElement m_fileChooserArea;

    /**
     * Timeout in seconds for waitForContents to see the folder name appear in the last breadcrumb.
     */
    private static final int FOLDER_NAV_WAIT_IN_SECONDS = 3;

    /**
     * toString returns the visible header text, not the constant name.
     */
    private enum ColumnHeader {
        NAME("Name"),
        KIND("Kind"),
        LAST_MODIFIED("Last modified on");

        private String m_colHeader;

        private ColumnHeader(String header) {
            m_colHeader = header;
        }

        @Override
        public String toString() {
            return m_colHeader;
        }
    }

    public List<CloudFileChooserRow> getRows() {
        return m_rows;
    }

    /**
     * Waits until rows in cloud file chooser load.
     */
    public void waitUntilRowsLoad() {
        // Wait for section to load
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
            .withTimeout(Duration.ofSeconds(30))
            .pollingEvery(Duration.ofMillis(20));

        // Polls every 20 ms for up to 30 seconds. A folder that stays empty for that long ends
        // with a timeout.
        wait.until(d -> getRows().size() > 0);
    }

    /**
     * Returns the account which user signed in, taken as the last word of the signed-in label.
     *
     * @return The user account.
     */
    public String signedInAs() {
        waitForElementToLoad(m_signedInAsLabel);
        // Takes the last space-separated word. For example, "Signed in as user@x" yields "user@x".
        String[] labelWords = m_signedInAsLabel.getText().split(" ");
        return labelWords[labelWords.length - 1];
    }

    /**
     * Signs out of the cloud file chooser.
     *
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser signOut() {
        waitForElementToLoad(m_signOutButton);
        clickOrTap(m_signOutButton);
        return this;
    }

    /**
     * Selects a workbook by name.
     *
     * @param itemName
     *            The name of the workbook to select.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser selectItemByName(String itemName) {
        // Matching is a substring match, so "Sales" also matches "Sales 2020". The first match in
        // grid order wins.
        List<CloudFileChooserRow> rows = getAllRowsContainingName(itemName);
        if (!rows.isEmpty()) {
            rows.get(0).select();
        } else {
            throw new WidgetException("No item named " + itemName + " was found in the current directory.");
        }
        return this;
    }

    /**
     * Opens a workbook by name.
     *
     * @param itemName
     *            The name of the workbook to open.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser openItemByName(String itemName) {
        Actions builder = new Actions(getDriver());
        List<CloudFileChooserRow> rows = getAllRowsContainingName(itemName);
        if (!rows.isEmpty()) {
            // A double-click is needed to open the item; select() performs only a single click.
            builder.doubleClick(rows.get(0)).release().perform();
        } else {
            throw new WidgetException("No item named " + itemName + " was found in the current directory.");
        }
        return this;
    }

    /**
     * Enters item name into search text box and initiates the search for that item.
     *
     * @param itemName
     *            The name of the item to search for.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser searchItemByName(String itemName) {
        waitForElementToLoad(m_searchBar);
        clickOrTap(m_searchBar);
        m_searchBar.clear();
        // The trailing newline submits the search, so no search button is clicked.
        m_searchBar.sendKeys(itemName + "\n");
        return this;
    }

    /**
     * Enters URL into the endpoint text box and connects to that endpoint.
     *
     * @param endpointUrl
     *            The URL of the endpoint to connect to.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser enterEndpoint(String endpointUrl) {
        waitForElementToLoad(m_endpointInput);
        clickOrTap(m_endpointInput);
        m_endpointInput.clear();
        m_endpointInput.sendKeys(endpointUrl);
        // The endpoint is confirmed through the shared connect button.
        clickOrTap(m_useEndpointButton);
        return this;
    }

    /**
     * Navigates into a folder.
     *
     * @param folderName
     *            The folder name to navigate into.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser openFolder(String folderName) {
        List<CloudFileChooserRow> rows = getAllRowsContainingName(folderName);

        if (!rows.isEmpty()) {
            try {
                // A TimeoutException from the row is rethrown as a WidgetException. A name that is
                // not a folder throws a WidgetException from the row itself.
                rows.get(0).openFolder();
            } catch (TimeoutException e) {
                throw new WidgetException("Folder " + folderName + " was not opened successfully");
            }
        } else {
            throw new WidgetException("No item named " + folderName + " was found in the current directory.");
        }

        return this;
    }

    /**
     * Navigates to a previous folder using the breadcrumb trail links.
     *
     * @param folderName
     *            The folder name to navigate into.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser openFolderInBreadcrumb(String folderName) {
        // The name match ignores case. An unknown name returns null, so the isFolder call then
        // throws a NullPointerException.
        CloudFileChooserBreadcrumb item = getBreadcrumbItemByName(folderName);

        // A crumb that is not a folder, such as the current location, is left unclicked and no
        // error is raised.
        if (item.isFolder()) {
            clickOrTap(item);
        }

        return this;
    }

    /**
     * Click on a single row in the grid.
     *
     * @param row
     *            A row element containing the file name and associated tds.
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser selectRow(CloudFileChooserRow row) {
        // A null row or a row missing from the current grid throws instead of clicking.
        if (row != null && m_rows.contains(row)) {
            row.select();
        } else {
            throw new WidgetException("Row not found in the current directory.");
        }
        return this;
    }

    /**
     * Returns the currently selected row.
     *
     * @return The CloudFileChooserRow object representing the selected row.
     */
    public CloudFileChooserRow getSelectedRow() {
        // Returns the first row whose style shows the selected background, or null if no row has
        // it.
        for (CloudFileChooserRow row : m_rows) {
            if (row.rowIsSelected()) {
                return row;
            }
        }

        return null;
    }

    /**
     * Return all rows that contain the specified name.
     *
     * @param name
     *            The name of the file.
     * @return A list of Row objects.
     */
    public List<CloudFileChooserRow> getAllRowsContainingName(String name) {
        return findRows(ColumnHeader.NAME, name);
    }

    /**
     * Return all rows that contain the specified file type.
     *
     * @param kind
     *            The file type.
     * @return A list of Row objects.
     */
    public List<CloudFileChooserRow> getAllRowsWithKind(String kind) {
        return findRows(ColumnHeader.KIND, kind);
    }

    /**
     * Return all rows that contain the specified date.
     *
     * @param dateString
     *            The date string in the form of "month day, year"
     * @return A list of Row objects.
     */
    public List<CloudFileChooserRow> getAllRowsWithDate(String dateString) {
        return findRows(ColumnHeader.LAST_MODIFIED, dateString);
    }

    /**
     * Clicks the connect button to connect to the service.
     *
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser connectToSelectedFile() {
        waitForElementToLoad(m_connectButton);
        CloudFileChooserRow row = getSelectedRow();
        // Folders cannot be connected to, so a selection is required and it must be a file.
        if (row == null || row.getKind().equals("folder")) {
            throw new WidgetException("No file selected for connection");
        }
        if (m_connectButton.isEnabled()) {
            clickOrTap(m_connectButton);
            // Waits for the server commands started by the connect to finish before returning.
            ServerCommandWrapper.waitForCommandsToComplete();
        } else {
            throw new WidgetException("Can't click Connection button because it is disabled");
        }
        return this;
    }

    /**
     * Clicks the cancel button.
     *
     * @return CloudFileChooser instance.
     */
    public CloudFileChooser cancelCloudFileChooser() {
        waitForElementToLoad(m_cancelButton);
        clickOrTap(m_cancelButton);
        return this;
    }

    /**
     * Returns the breadcrumb item with the given name, ignoring case.
     *
     * @param itemName
     *            The name of the breadcrumb item.
     * @return The element of the breadcrumb item, or null if none matches.
     */
    public CloudFileChooserBreadcrumb getBreadcrumbItemByName(String itemName) {
        for (CloudFileChooserBreadcrumb crumb : m_breadcrumbs) {
            if (crumb.getName().toLowerCase().equals(itemName.toLowerCase())) {
                return crumb;
            }
        }

        return null;
    }

    /**
     * Returns the element at a certain index in the breadcrumb trail.
     *
     * @param itemPos
     *            The position of the breadcrumb item.
     * @return The element of the breadcrumb item.
     */
    public CloudFileChooserBreadcrumb getBreadcrumbItemByPosition(int itemPos) {
        // Valid positions run from 0 to size - 1. Any other value throws.
        if (itemPos >= 0 && itemPos < m_breadcrumbs.size()) {
            return m_breadcrumbs.get(itemPos);
        }
        throw new WidgetException("Breadcrumb position out of range: " + itemPos);
    }

    /**
     * Returns a list of rows that match the input parameters.
     *
     * @param columnName
     *            The column header for the table.
     * @param itemValue
     *            the value to match in the rows.
     * @return A list of matching grid rows.
     */
    private List<CloudFileChooserRow> findRows(ColumnHeader columnName, String itemValue) {
        ArrayList<CloudFileChooserRow> itemList = new ArrayList<>();

        // Waits for the first row so that an empty grid is not read while it is still loading.
        waitForElementToLoad(m_firstRow);

        for (CloudFileChooserRow row : m_rows) {
            // Each match is wrapped in a new row object around the found element.
            CloudFileChooserRow currentRow = new CloudFileChooserRow(row);
            switch (columnName) {
                case NAME:
                    // Name matching is case-sensitive and partial. Kind and date matching are
                    // exact but ignore case.
                    if (currentRow.getName().contains(itemValue)) {
                        itemList.add(currentRow);
                    }
                    break;
                case KIND:
                    if (currentRow.getKind().toLowerCase().equals(itemValue.toLowerCase())) {
                        itemList.add(currentRow);
                    }
                    break;
                case LAST_MODIFIED:
                    if (currentRow.getLastModifiedOn().toLowerCase().equals(itemValue.toLowerCase())) {
                        itemList.add(currentRow);
                    }
                    break;
            }
        }

        return itemList;
    }

    /**
     * Waits for file list (within a newly navigated folder) to be refreshed and ready.
     *
     * @return CloudFileChooser instance.
     */
    private CloudFileChooser waitForContents(String folderName) {
        try {
            new WebDriverWait(getDriver(), FOLDER_NAV_WAIT_IN_SECONDS)
                .until(ExpectedConditions.textToBePresentInElement(m_breadcrumbs.get(m_breadcrumbs.size() - 1), folderName));
        } catch (Exception e) {
            throw new WidgetException("Timeout waiting to view contents of folder " + folderName);
        }
        return this;
    }
}
