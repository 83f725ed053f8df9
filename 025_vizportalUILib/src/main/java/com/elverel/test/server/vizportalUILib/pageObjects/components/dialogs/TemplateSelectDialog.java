/*
 * Drives a dialog that creates a workbook from a template: it waits for the title and picks a
 * template option. It then follows the extract result in one of two ways: waiting for the redirect
 * button and switching to the new authoring window, or waiting for an info toast and clicking its
 * link. The constructor binds the fields once, and those marked CacheLookup keep the element found
 * on first use. The two extraction waits try fifteen times before rethrowing.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.utils.HostedUtilsException;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Toast;
import com.elverel.test.server.vizportalUILib.pageObjects.components.Toaster;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class TemplateSelectDialog extends VizportalPageObjectBase {

    @CacheLookup
    @CustomByAnyTestId(value = "template-select-template-modal")
    private WebElement m_templateSelectModal;

    @FindBy(className = "tb-workbook-thumbnail-type")
    private List<WebElement> m_templateOptions;

    @CacheLookup
    @CustomByAnyTestId(value = "template-select-result-modal")
    private WebElement m_creatingExtractDialog;

    @CacheLookup
    @CustomByAnyTestId(value = "template-select-template-modal-close")
    private WebElement m_selectTemplateDialogCloseButton;

    @CacheLookup
    @CustomByAnyTestId(value = "redirect-to-authoring-page")
    private WebElement m_redirectToAuthoringPageButton;

    @CacheLookup
    @CustomByAnyTestId(value = "Ok")
    private WebElement m_ok;

    @FindBy(className = "tb-dialog-title")
    private WebElement m_title;

    public TemplateSelectDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isTemplateSelectModalDisplayed() {
        waitForElementToLoad(m_templateSelectModal);
        return m_templateSelectModal.isDisplayed();
    }

    /**
     * Waits for the title, then for the first option, then clicks the last option in the list;
     * with three options found, index 2 is clicked. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void clickOnTemplateOption() {
        waitForTitleToBeLocated();
        waitForElementToLoad(m_templateOptions.get(0));
        int optionSize = m_templateOptions.size() - 1;
        m_templateOptions.get(optionSize).click();
    }

    public boolean isTemplateResultModalDisplayed() {
        waitForElementToLoad(m_creatingExtractDialog);
        return m_creatingExtractDialog.isDisplayed();
    }

    public void closeTemplateSelectDialog() {
        PageObjectUtilities.waitForElementClickable(m_selectTemplateDialogCloseButton);
        clickOrTap(m_selectTemplateDialogCloseButton);
        // Waiting for the modal to become invisible keeps callers from acting on a dialog that is
        // still closing.
        waitForInvisible(m_templateSelectModal);
    }

    public void clickOkay() {
        waitForWebElementToBeDisplayed(m_ok);
        clickOrTap(m_ok);
    }

    /**
     * Waits for the redirect to open a new window, then switches to a window other than the
     * current one.
     */
    public boolean clickTakeMeToMyWorkbookButton() {
        // The current handle is recorded so that removing it from the copied handle set leaves
        // only the new windows; with handles A (current) and B, the switch goes to B.
        String originalHandle = getDriver().getWindowHandle();
        clickOrTap(m_redirectToAuthoringPageButton);
        PageObjectUtilities.getHighResolutionWaitObject().until(driver -> driver.getWindowHandles().size() > 1);
        ArrayList<String> tabs = new ArrayList<>(getDriver().getWindowHandles());
        tabs.remove(originalHandle);
        getDriver().switchTo().window(tabs.get(0));
        return verifyAuthoringMode();
    }

    /**
     * True when the current URL contains "authoring" anywhere.
     */
    public boolean verifyAuthoringMode() {
        return getDriver().getCurrentUrl().contains("authoring");
    }

    /**
     * Each try waits through Toaster for an INFO toast with the given keyword text; on success it
     * logs the text, clicks the toast link and returns.
     */
    public void waitUntilExtracitonIsFinishedAtDefaultPage() {
        Toaster toaster = new Toaster();
        int retryCount = 15;
        while (retryCount > 0) {
            try {
                final Toast toast = toaster.waitForToastWithKeywords(Toast.ToastType.INFO, "Your extract is now ready.");
                m_logger.info("Toaster message is found: " + toast.getText());
                toast.clickToasterLink();
                return;
            } catch (HostedUtilsException e) {
                // The post-decrement logs the count before lowering it, so failures log 15 down to
                // 1 and the fifteenth failure rethrows; the loop only ends by return or throw.
                m_logger.warn(String.format("timeout waiting for toaster message, retry ... number %d", retryCount--), e);
                if (retryCount == 0) {
                    throw e;
                }
            }
        }
    }

    /**
     * Uses the same fifteen-try pattern as the toast wait, but succeeds once the redirect button
     * is clickable and retries only on Selenium TimeoutException.
     */
    public void waitUntilExtractionIsfinished() {
        int retryCount = 15;
        while (retryCount > 0) {
            try {
                PageObjectUtilities.waitForElementClickable(m_redirectToAuthoringPageButton);
                break;
            } catch (org.openqa.selenium.TimeoutException e) {
                m_logger.warn(String.format("timeout waiting for redirecting button, retry ... number %d", retryCount--), e);
                if (retryCount == 0) {
                    throw e;
                }
            }
        }
    }

    // Makes three attempts in all, whether or not an earlier one succeeded
    private void waitForTitleToBeLocated() {
        int retryCount = 3;
        while (retryCount > 0) {
            try {
                // Timeouts and stale references are logged and swallowed, so the method returns
                // normally even if the title never reads "New Workbook"; other exceptions
                // propagate.
                waitForWebElementToDisplayWithText(m_title, "New Workbook");
            } catch (org.openqa.selenium.TimeoutException e) {
                m_logger.warn("Timeout while locating the template dialog, retry ... ");
            } catch (StaleElementReferenceException e) {
                m_logger.warn("Stale Element Reference Exception is found, retry ... ");
            }
            retryCount--;
        }
    }
}
