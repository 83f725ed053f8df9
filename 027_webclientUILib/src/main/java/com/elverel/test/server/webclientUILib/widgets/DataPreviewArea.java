package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Area holding the data grid, row count input and the update buttons.
 */
public class DataPreviewArea extends Control {

    // DataPreviewArea root element id
    public static final String LOCATOR = "dataPreviewArea";

    @TabFindBy(dataTbTestId = "dataPreviewArea-data-grid")
    private DataGrid m_dataGrid;

    @TabFindBy(dataTbTestId = "dataPreviewArea-meta-data-grid")
    private WebElement m_metaDataGrid;
    
    @FindBy(css = "div[class*=Embedded__updateOverlayButtonsContainer]")
    private WebElement m_buttonsContainer;

    @TabFindBy(dataTbTestId = "datagrid-update-now-Button")
    private WebElement m_updateNowButton;

    @TabFindBy(dataTbTestId = "datagrid-update-automatically-Button")
    private WebElement m_updateAutoButton;

    @TabFindBy(dataTbTestId = "set-row-count-input-TextInput")
    private TextFieldInputWidget m_rowCountTextBoxInput;

    @TabFindBy(dataTbTestId = "confirm-set-row-count-button-Button")
    private WebElement m_rowCountArrowIcon;

    @TabFindBy(dataTbTestId = "detailsPane-drawer-expand-button")
    private WebElement m_detailsPaneExpandCollapseButton;

    public DataPreviewArea(By locator) {
        super(locator);
    }

    public DataPreviewArea(WebElement webElement) {
        super(webElement);
    }

    public DataPreviewArea(By locator, WebDriver webDriver) {
        super(locator, webDriver);
    }

    /**
     * Populates the rowCountTextBox with the number specified, as if being
     * entered by the user
     *
     * @param rowCountUpdated
     */
    public void updateRowCountTextBox(String rowCountUpdated) {
        // Wait up to 160 seconds for the row count input, as validating a row count
        // change may take some time
        waitForElementToLoad(m_rowCountTextBoxInput, 160);
        // Waits for the input to be clickable after it has loaded, since it can exist before
        // accepting input.
        PageObjectUtilities.waitForElementClickable(m_rowCountTextBoxInput);
        enterValueForRowCount(rowCountUpdated);

        // Desktop skips the grid update wait after a row count change.
        if (!BrowserUtils.isDesktop()) {
            m_dataGrid.waitForDataGridUpdate();
        }
    }

    
    private void enterValueForRowCount(String rowCountUpdated) {
        // The field is focused first so the following input reaches it.
        m_rowCountTextBoxInput.click();        
        if (!BrowserUtils.isDesktop()) {
            m_rowCountTextBoxInput.setText(rowCountUpdated);
        } else {
            // On Desktop, clear the field and paste the value in
            clearHybridDialogText(m_rowCountTextBoxInput);
            // On Desktop the value is pasted after clearing rather than typed with setText.
            pasteStringInElement(m_rowCountTextBoxInput, rowCountUpdated);
        }
        // Confirming with the arrow applies the new row count.
        clickOrTap(m_rowCountArrowIcon);   
    }

    /**
     * Returns the DataGrid associated with this DataPreviewArea
     *
     * @return the DataGrid of this DataPreviewArea
     */
    public DataGrid getDataGrid() {
        return m_dataGrid;
    }

    /**
     * Retrieves the current row count in the DataPreviewPane in a text box
     * format, like "100 rows"
     *
     * @return String representation of the rows - "100 rows"
     */
    public String getRowCount() {
        // Waits up to 160 for pending commands so the value read is the updated count.
        ServerCommandWrapper.waitForCommandsToComplete(160);
        return m_rowCountTextBoxInput.getAttribute("value");
    }

    /**
     * Retrieves the current row count in the DataPreviewPane in a text box
     * format, like "100"
     *
     * @return String representation of the rows - "100"
     */
    public String getRowCountDesktop() {
        return m_rowCountTextBoxInput.getAttribute("value");
    }

    /**
     *  Waits for the row count on desktop to update until
     *  the count is not 0
     */
    public void waitUntilRowCountIsUpdated() {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20));
        // Polls until the value is not "0"; throws after 30 seconds, for example with an empty
        // table.
        wait.until(d -> (!getRowCountDesktop().equalsIgnoreCase("0")));
    }

    /**
     * Populates the rowCountTextBox with the number specified, as if being
     * entered by the user, then returning the CancelDialog object.
     *
     * @param rowCountUpdated
     * @return CancelDialog object
     */
    public CancelDialog updateRowCountTextBoxAndGetCancelDialog(String rowCountUpdated) {
        enterValueForRowCount(rowCountUpdated);
        return CancelDialog.waitForCancelDialog();
    }
    
    /**
     * Verifies if the buttons container is displayed
     *
     * @return boolean
     */
    public boolean isButtonsContainerDisplayed() {
        return isElementDisplayed(m_buttonsContainer);
    }
    
    /**
     * Verifies if the update now button is displayed
     *
     * @return boolean
     */
    public boolean isUpdateNowButtonDisplayed() {
        return isElementDisplayed(m_updateNowButton);
    }
    
    /**
     * Verifies if the update now button is enabled
     *
     * @return boolean
     */
    public boolean isUpdateNowButtonEnabled() {
        // Checks displayed first, so a missing button returns false instead of throwing.
        return isUpdateNowButtonDisplayed()
            && m_updateNowButton.isEnabled();
    }

     /**
     *  Wait for Update Now button to be enabled
     */
    public void waitUntilUpdateNowButtonEnabled() {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20))
                .ignoring(NoSuchWindowException.class);
        wait.until(d -> isUpdateNowButtonEnabled());
    }
    
     /**
     *  Wait for Update automatically button to be enabled
     */
    public void waitUntilUpdateAutomaticallyButtonEnabled() {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(30))
                .pollingEvery(Duration.ofMillis(20));
        wait.until(d -> isUpdateAutomaticallyButtonEnabled());
    }
    
    /**
     * Verifies if the update automatically button is displayed
     *
     * @return boolean
     */
    public boolean isUpdateAutomaticallyButtonDisplayed() {
        return isElementDisplayed(m_updateAutoButton);
    }
    
    /**
     * Verifies if the update automatically button is enabled
     *
     * @return boolean
     */
    public boolean isUpdateAutomaticallyButtonEnabled() {
        return isUpdateAutomaticallyButtonDisplayed()
            && m_updateAutoButton.isEnabled();
    }
    
    /**
     * Gets the text of the Update Now button
     *
     * @return Text of the update now button
     */
    public String getUpdateNowButtonText() {
        return m_updateNowButton.getText();
    }
    
    /**
     * Clicks the Update Now button
     */
    public void clickUpdateNowButton(){
        // No click is made while a row group is displayed.
        if(!m_dataGrid.isRowGroupDisplayed()) {
            waitForElementToLoad(m_buttonsContainer);
            if(isUpdateNowButtonDisplayed()) {
                clickOrTap(m_updateNowButton);  
                m_dataGrid.waitForDataGridUpdate();
                // click again if the button is still displayed
                if(isUpdateNowButtonDisplayed()) {
                    clickOrTap(m_updateNowButton);
                    m_dataGrid.waitForDataGridUpdate();
                }
            }
        }
    }
    
    /**
     * Clicks the Update Now button (Desktop)
     */
    public void clickUpdateNowButtonDesktop(){
        // Waits up to 30 seconds for the button to be enabled; the button must appear in that
        // time.
        waitUntilUpdateNowButtonEnabled();
        if(isUpdateNowButtonDisplayed()) {
            clickOrTap(m_updateNowButton);
            // click again if the button is still displayed
            if(isUpdateNowButtonDisplayed()) {
                clickOrTap(m_updateNowButton);
            }
        }
    }
    
    /**
     * Clicks the Update Automatically button
     */
    public void clickUpdateAutomaticallyButton(){
        if(!m_dataGrid.isRowGroupDisplayed()) {
            waitForElementToLoad(m_buttonsContainer);
            if(isUpdateAutomaticallyButtonDisplayed()) {
                clickOrTap(m_updateAutoButton);
                m_dataGrid.waitForDataGridUpdate();
                // click again if the button is still displayed
                if(isUpdateAutomaticallyButtonDisplayed()) {
                    clickOrTap(m_updateAutoButton);
                    m_dataGrid.waitForDataGridUpdate();
                }
            }
        }
    }
    
    /**
     * Clicks the Update Automatically button (Desktop)
     */
    public void clickUpdateAutomaticallyButtonDesktop(){
        // Waits up to 30 seconds for the button to be enabled before clicking.
        waitUntilUpdateAutomaticallyButtonEnabled();
        if(isUpdateAutomaticallyButtonDisplayed()) {
            clickOrTap(m_updateAutoButton);
            // click again if the button is still displayed
            if(isUpdateAutomaticallyButtonDisplayed()) {
                clickOrTap(m_updateAutoButton);
            }
        }
    }
    
    /**
     * Expand or collapse the details pane
     */
    public void expandCollapseDetailsPane() {
        // A single toggle: the same click expands or collapses depending on the current state.
        m_detailsPaneExpandCollapseButton.click();
    }

    /**
     * Returns whether or not this widget is collapsed.
     *
     * @return always false
     */
    public boolean isDataGridAreaCollapsed() {
        // TODO: implement this method for desktop
        return false;
    }

    /**
     * Verifies whether the details pane is collapsed
     *
     * @return Boolean representing if the details pane is collapsed
     */
    public boolean isDetailsPaneCollapsed() {

        // TODO: implement this method for desktop
        return false;
    }


    /**
     * Verifies if the metadatagrid is displayed
     *
     * @return boolean
     */
    public boolean isMetaDataGridDisplayed() {
        return isElementDisplayed(m_metaDataGrid);
    }
}
