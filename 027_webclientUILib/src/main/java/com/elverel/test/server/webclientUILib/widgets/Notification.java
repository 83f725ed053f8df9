package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.ByAll;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * An object representing a notification.
 */
public class Notification extends Control {

    private static final By[] S_LOCATORS = { By.cssSelector("[data-tb-test-id$='-toast-widget']") };
    private static final By S_ROOT_LOCATOR = new ByAll(S_LOCATORS);

    public static final int S_PAUSE_DURATION_MILLISECONDS = 500;

    @FindBy(css="[data-tb-test-id$='-toast-message']")
    private WebElement m_message;

    @FindBy(css="[data-tb-test-id='toast-close-Button']")
    private WebElement m_closeButton;

    public Notification() {
        super(S_ROOT_LOCATOR);
    }

    /**
     * Gets the current text of the notification without the prefix that precedes ": ".
     *
     * @return the current text of the notification.
     */
    public String getNotificationText() {
        final String message = getNotificationTextWithPrefix();

        // Only the first ": " is the split point; for "Error: a: b" the result is "a: b". With no
        // ": " the whole text is returned.
        final int colonIndex = message.indexOf(": ");
        if (colonIndex < 0) {
            return message;
        }
        // Skips the two characters of ": ".
        return message.substring(colonIndex + 2);
    }

    /**
     * Gets the current text in the notification. Unlike the getNotificationText method
     * this method returns the message with the prefix.
     *
     * @return the current text of the notification.
     */
    public String getNotificationTextWithPrefix() {
        return m_message.getText();
    }

    /**
     * Waits until the toast notification is displayed on the page.
     *
     * @return the current instance of the Notification
     */
    public Notification waitForToastNotificationToAppear() {
        // Missing or hidden elements are ignored while polling, so the wait runs the full 15
        // seconds before a TimeoutException.
        WebDriverWait wait = (WebDriverWait)new WebDriverWait(getDriver(), 15)
                .ignoring(ElementNotVisibleException.class, NoSuchElementException.class);

        wait.until(ExpectedConditions.visibilityOf(getWrappedElement()));

        return this;
    }

    /**
     * Clicks with no pause.
     */
    public Boolean close() {
        return close(0);
    }

    /**
     * Closes the toast notification.
     *
     * @return true if the notification was closed or false if the close failed for any reason or if not currently open.
     */
    public Boolean close(int pauseDurationInMilliseconds) {
        // Returns false when the toast is not shown, and also when the close click throws a
        // timeout or stale reference or the toast is still shown after 5 seconds.
        if (isElementDisplayed(this)) {
            try {
                clickOrTap(m_closeButton, pauseDurationInMilliseconds);

                WebDriverWait waitDriver = new WebDriverWait(getDriver(), 5);
                // Passes once the toast is no longer displayed, which covers its removal from the
                // page.
                waitDriver.until(driver -> !isElementDisplayed(Notification.this));
            } catch (TimeoutException | StaleElementReferenceException e) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }
}
