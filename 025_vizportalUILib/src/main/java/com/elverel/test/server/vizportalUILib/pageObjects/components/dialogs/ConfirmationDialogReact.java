/*
 * Handles the React confirmation dialog, which others such as the change-owner and empty-view
 * dialogs extend. It confirms or dismisses through button widgets and reads the button text, the
 * body text and a help link. confirm() keeps clicking until a spinner shows or the click fails,
 * then waits for the dialog to close. clickConfirm() instead waits only for outstanding requests
 * and does not wait for the dialog to close.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.utils.Waiter;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.openqa.selenium.WebElement;

public class ConfirmationDialogReact extends DialogWidget {
    @TabFindBy(dataTbTestId = "confirm-action-dialog-confirm-Button")
    private ButtonWidget m_confirm;

    @TabFindBy(dataTbTestId = "confirm-action-dialog-cancel-Button")
    private ButtonWidget m_dismiss;

    /**
     * Matches any element whose test id starts with this prefix, so spinners with different
     * suffixes all count.
     */
    @TabFindBy(dataTbTestId = "button-icon-spinner", matchType = CssMatchType.BEGINS_WITH)
    private WebElement m_confirmButtonSpinner;

    @TabFindBy(dataTbTestId = "confirmation-dialog-body")
    private WebElement m_description;

    @TabFindBy(css ="a[href^='https://']")
    private WebElement m_helpLink;

    public String getConfirmationButtonText() {
        return m_confirm.getText();
    }

    public String getDismissButtonText() {
        return m_dismiss.getText();
    }

    /**
     * Click confirm button and wait for pending requests to finish.
     */
    public void clickConfirm() {
        m_confirm.clickButton();
        // Static call, so the wait covers pending requests page-wide, not just this dialog's.
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    /**
     * Keep clicking the confirm button until the spinner shows up, then wait until dialog closed.
     */
    public void confirm() {
        BooleanSupplier spinnerIsShown = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    // Clicks again on every poll. A click that did not register is retried until
                    // the spinner appears or 20 seconds pass.
                    m_confirm.clickButton();
                    // With no spinner reference to check, the first click counts as done.
                    if (m_confirmButtonSpinner == null) {
                        return true;
                    }
                    return m_confirmButtonSpinner.isDisplayed();
                } catch (Exception e) {
                    return true;
                }
            }
        };
        Waiter keepClicking = new Waiter().withTimeout(Duration.ofSeconds(20));
        keepClicking.until(spinnerIsShown);
        waitForDialogToDisappear();
    }

    public void dismiss() {
        m_dismiss.clickButton();
        waitForDialogToDisappear();
    }

    public boolean isConfirmEnabled() {
        return m_confirm.isEnabled();
    }

    public String getDescription() {
        return m_description.getText();
    }

    public void clickHelpLink() {
        clickOrTap(m_helpLink);
    }
}
