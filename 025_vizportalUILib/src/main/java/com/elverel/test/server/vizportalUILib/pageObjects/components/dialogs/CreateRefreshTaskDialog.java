/*
 * Drives the create-refresh-task dialog through direct Selenium lookups. Most actions search the
 * whole page with data-tb-test-id CSS selectors or a text XPath and click the first or last match.
 * createExtractTask runs the full flow: filter and pick a schedule, choose full or incremental,
 * then confirm. The full and incremental click methods first switch to the first tab and then
 * click a button by its text. clickIncrementalRefreshRunNow instead clicks a fixed-position button
 * inside the dialog actions and waits for the pending Axios request. Each lookup indexes straight
 * into the result list, so a missing element throws IndexOutOfBoundsException rather than waiting.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class CreateRefreshTaskDialog extends ConfirmationDialog
{
    //======================================== FIELDS - WEB ELEMENTS ====================================================
    @FindBy(className = "tb-text-box-input")
    protected WebElement m_textboxInput;
    @FindBy(className = "tb-create-extract-refresh-mode-selector")
    protected WebElement m_refreshModeSelector;

    @CacheLookup
    @CustomByAnyTestId("create-extract-refresh-type-full*")
    private WebElement m_fullRefreshRadioButton;

    @CacheLookup
    @CustomByAnyTestId("create-extract-refresh-type-incremental*")
    private WebElement m_incrementalRefreshRadioButton;

    /**
     * Container of the dialog's action buttons; clickIncrementalRefreshRunNow searches only inside
     * it.
     */
    @FindBy(className = "tb-dialog-actions")
    private WebElement m_refreshNowDialog;

    //================================================= Fields - CONSTANTS ==============================================
    private static final String REFRESH_TABS = "tb-create-extract-refresh-mode-selector-button";
    private static final String REFRESH_NOW_BUTTONS = "tb-outline-button";

    //========================================= ACTIONS - REFRESH TASKS =================================================
    public void selectSchedule(String scheduleName)
    {
        // Typing into the filter narrows the schedule list, and the click below then relies on the
        // wanted schedule being the first entry.
        String inputSelector = "[data-tb-test-id=\"schedule-picker-filter-TextInput\"]";
        List<WebElement> inputBox = getDriver().findElements(By.cssSelector(inputSelector));
        inputBox.get(0).sendKeys(scheduleName);

        // Matches the first item of any list on the page. A name that matches several schedules
        // picks whichever comes first, and an empty result throws.
        String listItemSelector = "[aria-posinset=\"1\"]";
        List<WebElement> listItems = getDriver().findElements(By.cssSelector(listItemSelector));
        listItems.get(0).click();
    }

    public void clickFullRefresh()
    {
        // Switches to the first tab, with no wait, before searching the whole page for the button
        // text.
        selectRunNowTab();
        // Clicks the last element whose text matches
        String buttonSelector = "//*[contains(text(), 'Full Refresh')]";
        List<WebElement> confirmButtons = getDriver().findElements(By.xpath(buttonSelector));
        // With three matches the index is 3 - 1 = 2; with none it is -1 and get throws
        // IndexOutOfBoundsException.
        confirmButtons.get(confirmButtons.size() - 1).click();
    }

    public void clickIncrementalRefresh()
    {
        selectRunNowTab();
        // Clicks the last element whose text matches
        String buttonSelector = "//*[contains(text(), 'Incremental Refresh')]";
        List<WebElement> confirmButtons = getDriver().findElements(By.xpath(buttonSelector));
        confirmButtons.get(confirmButtons.size() - 1).click();
    }

    public void selectFullRefresh()
    {
        // Finds the full-refresh label fresh on each call and clicks the first match.
        String buttonSelector = "[data-tb-test-id=\"create-extract-refresh-type-full-Label\"]";
        List<WebElement> buttons = getDriver().findElements(By.cssSelector(buttonSelector));
        buttons.get(0).click();
    }

    public void selectIncrementalRefresh()
    {
        String buttonSelector = "[data-tb-test-id=\"create-extract-refresh-type-incremental-Label\"]";
        List<WebElement> buttons = getDriver().findElements(By.cssSelector(buttonSelector));
        buttons.get(0).click();
    }

    public void clickIncrementalRefreshRunNow()
    {
        List<WebElement> refreshNowButtons = m_refreshNowDialog.findElements(By.className(REFRESH_NOW_BUTTONS));
        // Index 2 is the third outline button inside the actions area, so fewer than three buttons
        // throws. The wait holds the caller until the pending Axios request finishes.
        refreshNowButtons.get(2).click();
        waitForAxiosRequestToFinish();
    }

    public void createExtractTask(String scheduleName, boolean isFullRefresh)
    {
        // Picks the schedule, then the refresh mode, then confirms; passing false for
        // isFullRefresh selects incremental.
        selectSchedule(scheduleName);
        if (isFullRefresh)
            selectFullRefresh();
        else
            selectIncrementalRefresh();
        clickConfirm();
    }

    @Override
    public void clickConfirm()
    {
        // Overrides the inherited confirm so that it finds the footer confirm button by its test
        // id on the whole page and clicks the first match.
        String buttonSelector = "[data-tb-test-id=\"footer-confirm-Button\"]";
        List<WebElement> confirmButtons = getDriver().findElements(By.cssSelector(buttonSelector));
        confirmButtons.get(0).click();
    }

    public void selectExtractRefreshTab()
    {
        // After clicking, this waits for the Axios request, unlike selectRunNowTab, which returns
        // at once.
        String tabSelector = "[data-tb-test-id=\"create-extract-task-tabs-tab2-label\"]";
        List<WebElement> confirmButtons = getDriver().findElements(By.cssSelector(tabSelector));
        confirmButtons.get(0).click();
        waitForAxiosRequestToFinish();
    }

    private void selectRunNowTab()
    {
        String tabSelector = "[data-tb-test-id=\"create-extract-task-tabs-tab1-label\"]";
        List<WebElement> confirmButtons = getDriver().findElements(By.cssSelector(tabSelector));
        confirmButtons.get(0).click();
    }
}
