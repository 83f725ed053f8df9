/*
 * Drives the dialog for editing a map service through its text fields and buttons. Each setter
 * clicks its field, gives it focus, pastes the value, then removes focus. The style name and URL
 * setters also wait up to 2 seconds for that field's placeholder to become invisible before
 * pasting; the WMS URL setter has no such wait. The OK and Cancel methods only click and do not
 * wait for the dialog to close.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * Dialog to edit a hybrid map service
 */
public class HybridMapServiceEditDialog  extends DialogWidget {
    private static final By S_LOCATOR = By.className("map-service-edit-dialog");
    private static final By S_NAMEPLACEHOLDER = By.className("mb-style-name-field-Placeholder");
    /**
     * The two placeholder locators are used only to wait until a focused field's hint is no longer
     * visible.
     */
    private static final By S_URLPLACEHOLDER = By.className("mb-url-field-Placeholder");

    @TabFindBy(dataTbTestId = "wms-url-field-TextInput")
    private WebElement m_txtWmsUrl;
    @TabFindBy(dataTbTestId = "mb-style-name-field-TextInput")
    private WebElement m_txtStyleName;
    @TabFindBy(dataTbTestId = "mb-url-field-TextInput")
    private WebElement m_txtUrl;
    @TabFindBy(dataTbTestId = "cancel-button-Button")
    private WebElement m_btnCancel;
    @TabFindBy(dataTbTestId = "ok-button-Button")
    private WebElement m_btnOk;
    @TabFindBy(dataTbTestId = "help-link-TextLink")
    private WebElement m_lnkLearnMore;

    /*
     * Constructor used to differentiate from Dialog Widget
     */
    public HybridMapServiceEditDialog() {
        super(S_LOCATOR);
    }

    /**
     * Polls every 20 ms for up to timeout seconds until the located element is invisible or
     * absent. If it is still visible when time runs out, the wait throws a timeout exception.
     */
    private void waitForElementDisappear(final By by, final int timeout) {
        final Wait<WebDriver> wait = new FluentWait<>(getDriver())
            .withTimeout(timeout, TimeUnit.SECONDS)
            .pollingEvery(20, TimeUnit.MILLISECONDS)
            .ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.invisibilityOfElementLocated(by));
    }

    // Text Methods

    public void clickStyleName() {
        clickOrTap(m_txtStyleName);
        sendFocusToElement(m_txtStyleName);

        // Pasting starts only after the placeholder has gone, or the call fails after 2 seconds.
        waitForElementDisappear(S_NAMEPLACEHOLDER, 2);
    }

    public void setStyleName(final String styleName) {
        clickStyleName();
        // Relies on clickStyleName having focused the field first; focus is removed afterwards.
        pasteStringInElement(m_txtStyleName, styleName);
        removeFocusFromElement(m_txtStyleName);
    }

    public void clickUrl() {
        clickOrTap(m_txtUrl);
        sendFocusToElement(m_txtUrl);

        waitForElementDisappear(S_URLPLACEHOLDER, 2);
    }

    public void setUrl(final String url) {
        clickUrl();
        pasteStringInElement(m_txtUrl, url);
        removeFocusFromElement(m_txtUrl);
    }

    // Button Methods

    public void clickOK() {
        clickOrTap(m_btnOk);
    }

    public void clickCancel() {
        clickOrTap(m_btnCancel);
    }

    public void clickWmsUrl() {
        clickOrTap(m_txtWmsUrl);
        sendFocusToElement(m_txtWmsUrl);
    }

    public void setWmsUrl(final String url) {
        // No placeholder wait runs here before pasting, unlike setStyleName and setUrl.
        clickWmsUrl();
        pasteStringInElement(m_txtWmsUrl, url);
        removeFocusFromElement(m_txtWmsUrl);
    }

    public void clickLearnMore() {
        clickOrTap(m_lnkLearnMore);
    }
}
