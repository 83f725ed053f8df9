/*
 * Drives the dialog found by class connector, which holds a server URL input and a submit button
 * located by test id. enterServerURL clears the input and then pastes the given URL.
 * clickConnectBtn waits for the submit button to reach its connect class, then gives it focus and
 * clicks or taps it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an EsriWDCHybridDesktopDialog dialog
 */
public class EsriWDCHybridDesktopDialog extends DialogWidget {
    private static final By S_LOCATOR = By.className("connector");

    @TabFindBy(dataTbTestId = "esriWDC_txtServerURL-Input")
    private WebElement m_txtServerURL;

    @TabFindBy(dataTbTestId = "esriWDC_submitButton-Button")
    private WebElement m_btnSubmitButton;

	private static final Logger LOGGER = LoggerFactory.getLogger(EsriWDCHybridDesktopDialog.class);

	/**
     * Constructor.
     */
    public EsriWDCHybridDesktopDialog() {
        super(S_LOCATOR);
    }

    @Override
    public boolean isDisplayed() {
        return isDialogBoxDisplayed();
    }

    /**
     * Enters a server URL in txtServerURL input field
     *
     * @param sevUrl The server URL to enter
     */
    public void enterServerURL(String sevUrl) {
        LOGGER.info("Enter server URL.");
        // Clearing first stops any text already in the field from being joined to the pasted URL.
        m_txtServerURL.clear();
        pasteStringInElement(m_txtServerURL, sevUrl);
    }

	/**
	 * Click on Connect button
	 */
	public void clickConnectBtn() {
        LOGGER.info("Click Connect button.");
		FluentWait < WebDriver > wait = new FluentWait < > (getDriver())
				.withTimeout(Duration.ofSeconds(10))
				.pollingEvery(Duration.ofMillis(20));

		// Polls every 20 ms for up to 10 seconds until the class attribute is exactly "btn
		// btn-connect". Any extra or missing class keeps it waiting, and running out of time
		// throws Selenium's TimeoutException before any click happens.
		wait.until(ExpectedConditions.attributeToBe(m_btnSubmitButton, "class", "btn btn-connect"));
		sendFocusToElement(m_btnSubmitButton);
		clickOrTap(m_btnSubmitButton);
	}

}
