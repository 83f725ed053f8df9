/*
 * Finds toast elements on the current page by test id, wraps each one as a Toast, and can poll
 * until a toast of a given type containing given keywords appears, or close every visible toast.
 * getToasts is the single source used by both the wait and clearToasts. The wait timeout lives in
 * an instance field that the overload taking seconds overwrites, so it carries over to later waits
 * on the same Toaster.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.utils.Waiter;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class Toaster extends VizportalPageObjectBase
{
    /**
     * Default timeout of 5 seconds for waitForToastWithKeywords; changed only by the overload that
     * takes a wait time.
     */
    private int m_waitTimeInSeconds = 5;

    private static Logger s_logger;

    private static final String TOAST_TEST_ID = "tb-toast-toast-widget";

    public Toaster() {
        PageFactory.initElements(getDriver(), this);
        // Static logger under TestBase's name, reassigned each time a Toaster is constructed.
        s_logger = Logger.getLogger(TestBase.class);
    }

    /**
     * Returns all of the toaster widgets on the page.
     *
     * @throws NoSuchElementException if no toast is found
     */
    public List<Toast> getToasts() {
        List<WebElement> toastElements = new ArrayList<>();
        try {
            // the toast test id will either be legacy or shared widget
            toastElements.addAll(WebDriverInstance.getDriver().findElements(By.cssSelector(String.format("[data-tb-test-id=%s]", TOAST_TEST_ID))));
        }
        catch (NoSuchElementException e)
        {
            s_logger.warn(String.format("could not find any elements by test id  %s" +
                    "this might be expected as this is the shared widgets toast. Exception: %s", TOAST_TEST_ID, e.getMessage()));
        }

        // An empty result becomes NoSuchElementException, which the wait ignores while polling and
        // clearToasts catches.
        if (toastElements.isEmpty()) throw new NoSuchElementException("Could not find the legacy or shared widgets toast");

        List<Toast> toasts = new ArrayList<>();
        for (WebElement element: toastElements) {
            // Each Toast constructor asserts that its element classifies as a toast, so one
            // unmatched element fails the whole call.
            toasts.add(new Toast(element));
        }

        return toasts;
    }

    public Toast waitForToastWithKeywords(int waitTimeInSeconds, Toast.ToastType toastType, String... keywords)
    {
        // Overwrites the instance timeout, so later calls without a time also use this value.
        m_waitTimeInSeconds = waitTimeInSeconds;
        return waitForToastWithKeywords(toastType, keywords);
    }

    /**
     * Wait for a toast with given keywords to display.
     */
    public Toast waitForToastWithKeywords(final Toast.ToastType toastType, final String...keywords)
    {
        final List<Toast> toasts = new ArrayList<>();

        BooleanSupplier condition = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Toasts are fetched again on every poll, so toasts that appear between polls are
                // seen.
                for (Toast toast : getToasts())
                {
                    if (toast.isToastOfType(toastType) && toast.areKeywordsInMessage(keywords))
                    {
                        // The first matching toast is stored and the poll returns true at once, so
                        // the list holds exactly one toast when the wait succeeds.
                        toasts.add(toast);
                        return true;
                    }
                }
                return false;
            }
            @Override
            public String toString(){
                StringBuilder builder = new StringBuilder();
                builder.append(String.format("page to display %s toast with keywords:", toastType));
                for (String keyword : keywords) {
                    builder.append("\n\t" + keyword);
                }
                return builder.toString();
            }
        };

        // Ignoring NoSuchElementException keeps the wait polling while no toast is on the page
        // yet.
        Waiter wait = new Waiter().withTimeout(Duration.ofSeconds(m_waitTimeInSeconds)).ignoring(NoSuchElementException.class);
        wait.until(condition);

        ScreenshotTestRule.captureLocalizationScreenshot();
        // Index 0 is the single toast added by the poll that succeeded.
        return toasts.get(0);
    }

    /**
     * Sometimes toasts may appear on top of a UI element we're interacting with, so we need to ignore any exceptions
     * and just remove all toasts on the page.
     */
    public void clearToasts() {
        // Toasts closed before one of the caught exceptions is thrown stay closed; the rest are
        // left open and the exception is only logged at debug level.
        try {
            List<Toast> toasts = getToasts();
            for (Toast toast : toasts) {
                toast.closeToast();
            }
        } catch (NoSuchElementException e) {
            s_logger.debug("No toasts found");
        } catch (StaleElementReferenceException e) {
            s_logger.debug("Stale toast element");
        } catch (ElementNotVisibleException e) {
            s_logger.debug("Not visible toast element");
        }
    }
}
