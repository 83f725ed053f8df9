/*
 * Models the confirmation dialog that appears when a workbook is closed before being saved. The
 * expected title is fixed at construction and defaults to "Save Workbook"; isDisplayed also
 * accepts the publish title. save, dontSave and publishAsOverride each record the browser URL,
 * click a button, then block for up to 15 seconds until the URL differs. save and dontSave then
 * build a dashboard view page from the new URL and wait for the page and its viz to load before
 * returning it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * class for confirmation dialog which pops up asking user to save workbook before it closes.
 *
 */
public class SaveWorkbookOnCloseDialogBox extends ConfirmationDialog {
    public static final String DEFAULT_TITLE = "Save Workbook";
    public static final String SAVE_TO_PUBLISH_TITLE = "Publish Workbook";

    /**
     * Heading text that isDisplayed matches against, set once by the constructor; any other
     * heading than this or SAVE_TO_PUBLISH_TITLE makes isDisplayed false.
     */
    private final String m_title;

    @FindBy(className = "tab-dialogTitle")
    private WebElement m_dialogTitle;

    @TabFindBy(dataTbTestId = "tab-confirmation-confirm-Button")
    private ButtonWidget m_confirmButton;

    @TabFindBy(dataTbTestId = "tab-confirmation-deny-Button")
    private ButtonWidget m_dontSaveButton;

    /**
     * Actions that can be taken on the dialog.
     *
     */
    public static enum SaveDialogOnCloseActions {
        SAVE,
        DONT_SAVE,
        CLOSE;
    }

    public SaveWorkbookOnCloseDialogBox() {
        this(DEFAULT_TITLE);
    }

    public SaveWorkbookOnCloseDialogBox(String title) {
        m_title = title;
    }

    /**
     * The conditions are checked left to right, so the title text is read only after the dialog
     * and its title element are shown. With the default constructor the two accepted headings are
     * "Save Workbook" and "Publish Workbook".
     */
    public boolean isDisplayed() {
        return isDialogBoxDisplayed()
                && isElementDisplayed(m_dialogTitle)
                && ((m_dialogTitle.getText().equals(m_title)
                    || (m_dialogTitle.getText().equals(SAVE_TO_PUBLISH_TITLE)))
                );
    }

    public ViewModePage save() {
        // The URL is captured before the click so that the wait can detect navigation; if the page
        // had already moved on before this read, the new URL would be compared with itself and the
        // wait would run out.
        String urlBeforeSaveDialog = WebDriverInstance.getDriver().getCurrentUrl();
        m_confirmButton.clickButton();
        waitForUrlToChange(urlBeforeSaveDialog);
        return getViewModePageAfterSaveDialog();
    }

    /**
     * Same click-and-wait sequence as save, but no view page is built or waited on.
     */
    public void publishAsOverride() {
        String urlBeforeSaveDialog = WebDriverInstance.getDriver().getCurrentUrl();
        m_confirmButton.clickButton();
        waitForUrlToChange(urlBeforeSaveDialog);
    }

    public ViewModePage dontSave() {
        String urlBeforeSaveDialog = WebDriverInstance.getDriver().getCurrentUrl();
        m_dontSaveButton.clickButton();
        waitForUrlToChange(urlBeforeSaveDialog);
        return getViewModePageAfterSaveDialog();
    }


    /**
     * Runs only after the URL has changed, so the page model is built from the post-dialog URL.
     * The page-load wait comes before the viz wait.
     */
    private ViewModePage getViewModePageAfterSaveDialog() {

        ViewModePage viewModePage = DashboardViewModePage.createDashboardViewModePage(new UrlModel(
                getDriver().getCurrentUrl()
                ));

        viewModePage.waitTillPageIsLoaded();
        viewModePage.waitForVizToLoad();

        return viewModePage;
    }

    /**
     * Wait for 15 seconds or until URL of page changes.
     *
     * @param urlBeforeSaveDialog
     */
    private void waitForUrlToChange(final String urlBeforeSaveDialog) {

        // The timeout is in seconds. Selenium re-checks the condition until it returns true, and
        // throws a TimeoutException if the URL is still unchanged after 15 seconds.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {
                return !driver.getCurrentUrl().equals(
                        urlBeforeSaveDialog);
            }
        });
    }
}
