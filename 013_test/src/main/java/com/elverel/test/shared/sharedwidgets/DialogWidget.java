package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for a floating dialog located by a data-tb-test-id that ends with the dialog name
 * plus DIALOG_LOCATOR; the close button and title bar are found inside it by their test-id
 * suffixes.
 */
public class DialogWidget extends Control {

    /**
     * Locator suffix for all dialog UI elements, which is attached to the actual dialog name.
     */
    public static final String DIALOG_LOCATOR = "-Dialog-Floater";

    /**
     * Matched by suffix only, so any element whose test id ends in "-Dialog-Glass" counts, not
     * just the glass of this dialog.
     */
    private static final By GLASS_BY = TabBy.dataTbTestId("-Dialog-Glass", CssMatchType.ENDS_WITH);

    /** The close button (X) at the top right corner of the dialog. */
    @TabFindBy(dataTbTestId = "-Dialog-CloseButton", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_closeButton;

    /** The title bar of the dialog. */
    @TabFindBy(dataTbTestId = "-Dialog-TitleBar", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_title;

    @SuppressWarnings("unchecked")
    public DialogWidget() {
        // With an empty name the locator becomes a bare ends-with "-Dialog-Floater" match, so it
        // picks whichever dialog floater matches first.
        this("");
    }

    public DialogWidget(String dialogName) {
        // ENDS_WITH lets the page prefix the dialog name, e.g. name "Share" matches a test id of
        // "x-Share-Dialog-Floater".
        super(TabBy.dataTbTestId(dialogName + DIALOG_LOCATOR, CssMatchType.ENDS_WITH));
    }

    protected DialogWidget(final By locator) {
        super(locator);
    }

    protected DialogWidget(final By locator, final WebDriver driver) {
        super(locator, driver);
    }

    /*
     * Builds the dialog locator by formatting the dialog name into the given CSS selector format string.
     */
    public DialogWidget(String dialogName, String dialogFormatString) {
        // dialogFormatString must contain exactly one %s; the dialog name is substituted as the
        // whole selector input, so a format string without it yields a fixed selector.
        super(By.cssSelector(String.format(dialogFormatString, dialogName)));
    }

    /**
     * @return true if the dialog box is visible to the user, false otherwise.
     */
    public boolean isDialogBoxDisplayed() {
        return isElementDisplayed();
    }

    /**
     * Wait for the dialog to appear.
     *
     * @return the dialog.
     */
    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T waitForDialogToAppear() {
        // Default timeout of 10 seconds, the same default used by waitForDialogToDisappear and
        // close.
        return waitForDialogToAppear(10);
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T waitForDialogToAppear(final int timeout) {
        final WebDriverWait wait = new WebDriverWait(getDriver(), timeout);

        // Throws a timeout exception from WebDriverWait if the dialog is not visible within the
        // timeout; the wait is built from an int number of seconds.
        wait.until(ExpectedConditions.visibilityOf(this));

        // Unchecked cast: the caller chooses T, so asking for a subclass this instance is not will
        // fail with ClassCastException at the call site.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T waitForDialogToDisappear() {
        return waitForDialogToDisappear(10);
    }

    /**
     * Wait for the dialog to disappear.
     *
     * @param timeout how long to wait, in seconds, for the dialog to disappear before aborting
     * @return the dialog.
     */
    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T waitForDialogToDisappear(final int timeout) {
        final WebDriverWait wait = new WebDriverWait(getDriver(), timeout);

        // Uses the negated display check rather than invisibilityOf so that a dialog already gone,
        // or never shown, satisfies the wait at once.
        final ExpectedCondition<Boolean> condition = d -> !isDialogBoxDisplayed();
        wait.until(condition);

        return (T) this;
    }

    /**
     * Close the dialog by clicking the X (close) button in the top right corner.
     *
     * @return the dialog.
     */
    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T close() {
        return close(10);
    }

    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T close(final int waitTimeout) {
        // The wait follows the click so that callers never continue while the dialog is still on
        // screen; a timeout means the X did not dismiss it.
        clickOrTap(m_closeButton);
        waitForDialogToDisappear(waitTimeout);
        return (T) this;
    }

    /**
     * Close the dialog by clicking the cancel button.
     *
     * @return the dialog.
     */
    @SuppressWarnings("unchecked")
    public <T extends DialogWidget> T cancel(final ButtonWidget cancelButton) {
        // Any button can be passed; the method only assumes that clicking it dismisses the dialog,
        // and waits the default 10 seconds for that.
        cancelButton.clickButton();
        waitForDialogToDisappear();
        return (T) this;
    }

    /**
     * Verify the focus is on the close button in the top right corner
     *
     * @return boolean
     */
    public boolean isFocusOnCloseButton() {
        // Compares the close button with the document's active element, so it is false when focus
        // is on any other element inside the dialog.
        return m_closeButton.equals(getActiveElement());
    }

    public String getTitle() {
        return m_title.getText();
    }

    protected WebElement getCloseButton() {
        return m_closeButton;
    }

    /**
     * WARNING!!! Do not use this method on a dialog that's modeless. A modeless dialog implies that it can be dismissed
     * by clicking elsewhere on the page. In order to ensure the dialog disappears upon clicking "dialog glass", the
     * caller should do dialog's close/cancel/ok operation instead. In short, don't use method that's designed for
     * modeless dialog on a modal dialog. It hides the real bug.
     *
     * @return true if the dialog glass is visible to the user, false otherwise.
     */
    public boolean isDialogGlassDisplayed() {
        // Looks for the glass by its own locator rather than through this dialog's fields.
        return isElementDisplayed(GLASS_BY);
    }

    /**
     * See {@link #isDialogGlassDisplayed()}
     *
     * Clicks on the dialog glass, which should dismiss the dialog. Do not use unless you're sure the dialog box is
     * non-modal.
     */
    public void clickOnDialogGlass() {
        final Actions actions = new Actions(getDriver());
        // Clicks at an offset of (5, 5) from the glass element, a point near its corner that the
        // dialog itself is not expected to cover; a plain click would land at the centre, on the
        // dialog.
        actions.moveToElement(getDriver().findElement(GLASS_BY), 5, 5).click().perform();
    }

    public DialogWidget clickTitleBar() {
        // Clicking the title bar is a way to give the dialog focus without pressing any of its
        // controls.
        clickOrTap(m_title);
        return this;
    }
}
