package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.utils.Waiter;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ConfirmationDialog extends VizportalPageObjectBase {
    @CacheLookup
    @CustomByAnyTestId("confirm-action-dialog-confirm")
    private WebElement m_confirm;

    @CacheLookup
    @CustomByAnyTestId("confirm-action-dialog-submit-Button")
    private WebElement m_confirmReact;

    @CacheLookup
    @CustomByAnyTestId("confirm-action-dialog-cancel")
    private WebElement m_dismiss;

    @CacheLookup
    @FindBy(className = "tb-dialog-title")
    private WebElement m_title;

    @CacheLookup
    @FindBy(className = "tb-dialog-body-text")
    private WebElement m_description;

    @CacheLookup
    @FindBy(className = "tb-dialog-error")
    private WebElement m_errorMessage;

    @CacheLookup
    @FindBy(className = "tb-icon-spinner")
    private WebElement m_confirmButtonSpinner;

    /**
     * CSS class used to locate the modal; every field lookup is scoped to the last element with
     * this class.
     */
    protected String m_modalClass;

    public static final String ANGULAR_MODAL_DEFAULT = "tb-modal";
    public static final String REACT_MODAL_DEFAULT = "tb-react-modal";

    /**
     * Elements are bound inside the modal present at construction time, so the dialog must already
     * be open when this runs.
     */
    public ConfirmationDialog() {
        m_modalClass = ANGULAR_MODAL_DEFAULT;
        Control.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    public ConfirmationDialog(String modalClass) {
        m_modalClass = modalClass;
        Control.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    /**
     * @return True if the dialog is present.
     */
    public boolean isPresent() {
        // Re-queries the page each call, so it turns false once no element with the modal class
        // remains.
        return null != getModalElement();
    }

    public String getConfirmationButtonText() {
        return m_confirm.getText();
    }

    public String getConfirmationReactButtonText() {
        return m_confirmReact.getText();
    }

    public String getDismissButtonText() {
        return m_dismiss.getText();
    }

    public String getDialogTitle() {
        return m_title.getText();
    }

    public String getDescription() {
        return m_description.getText();
    }

    /**
     * Searches the whole page, not just the modal, so the first matching class anywhere wins.
     */
    public String getDescription(String className) {
        return getDriver().findElement(By.className(className)).getText();
    }

    public String getErrorText() {
        return m_errorMessage.getText();
    }

    /**
     * Click confirm button and wait for pending requests to finish.
     */
    public void clickConfirm() {
        click(m_confirm);
        waitForAxiosRequestToFinish();
    }

    /**
     * Click confirm button and wait for pending requests to finish.
     * @param retries the number of retries used while waiting for the requests
     */
    public void clickConfirm(Integer retries) {
        click(m_confirm);
        waitForAxiosRequestToFinish(retries);
    }

    /**
     * Keep clicking the confirm button until the spinner shows up, then wait until dialog closed.
     */
    public void confirm() {
        // Each poll clicks again until the spinner appears. A missing spinner field or a stale
        // element counts as success, since a stale element means the dialog re-rendered or closed.
        BooleanSupplier spinnerIsShown = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    click(m_confirm);
                    if (m_confirmButtonSpinner == null) {
                        return true;
                    }
                    return m_confirmButtonSpinner.isDisplayed();
                } catch (StaleElementReferenceException e) {
                    return true;
                }
            }
        };
        // Keeps clicking for up to 20 s, then waits another default 20 s for the modal to vanish.
        Waiter keepClicking = new Waiter().withTimeout(Duration.ofSeconds(20));
        keepClicking.until(spinnerIsShown);
        waitTillDialogDisappear();
    }

    /**
     * Click confirm button and wait until dialog closed with default timeout of 20 seconds
     */
    public void confirmReact() {
        // A stale confirm button means the dialog is already gone, so returning without waiting is
        // treated as done.
        try {
            click(m_confirmReact);
        } catch (StaleElementReferenceException e) {
            return;
        }
        waitTillDialogDisappear();
    }

    /**
     * Click confirm button and wait until dialog closed
     *
     * @param waitTimeSeconds Optional wait time
     */
    public void clickConfirmAndWait(int waitTimeSeconds) {
        click(m_confirm);
        waitTillDialogDisappear(waitTimeSeconds);
    }

    /**
     * Click dismiss button and wait until dialog closed.
     */
    public void dismiss() {
        click(m_dismiss);
        waitTillDialogDisappear();
    }

    public boolean isConfirmEnabled() {
        return isElementEnabled(m_confirm);
    }

    public boolean isDismissEnabled() {
        return isElementEnabled(m_dismiss);
    }

    /**
     * Waits until element disappears from the DOM. If element still present after timeout, throw exception.
     */
    protected void waitTillDialogDisappear() {
        waitTillDialogDisappear(20);
    }

    /**
     * Waits until element disappears from the DOM. If element still present after timeout, throw exception.
     * @param timeout Maximum number of seconds to wait
     */
    protected void waitTillDialogDisappear(int timeout) {
        // Polls until no element with the modal class exists; times out after the given number of
        // seconds.
        new Waiter().withTimeout(Duration.ofSeconds(timeout))
        .until(() -> !isPresent());
    }

    protected By getModalBy() {
        return By.className(m_modalClass);
    }

    /**
     * Returns null when no modal is open; constructors then get a null search context.
     */
    protected WebElement getModalElement() {
        List<WebElement> modalList = getDriver().findElements(getModalBy());
        if (modalList.size() > 0) {
            return modalList.get(modalList.size() -1); // the last matching modal is taken as the current dialog
        }
        return null;
    }

    /**
     * This method clears the input and sends string to the text box one character
     * at a time, then waits until the input holds the whole string.
     */
    protected static void sendKeys(WebElement input, String text) {
        // Typing one character per call lets key handlers see each keystroke; the final wait, up
        // to 15 s, confirms the value equals the full text. An empty string just clears the input.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 15);
        wait.until(ExpectedConditions.elementToBeClickable(input));
        input.click();
        input.clear();

        for (int i = 0; i < text.length(); i++) {
            input.sendKeys(String.valueOf(text.charAt(i)));
        }

        VizPortalUIUtils.waitForDocumentReady(5);
        // Assumes the value attribute is non-null; a null value would throw inside the wait.
        ExpectedCondition<Boolean> expectedCondition = (WebDriver driver) -> input.getAttribute("value").equals(text);
        wait.until(expectedCondition);
  }

}
