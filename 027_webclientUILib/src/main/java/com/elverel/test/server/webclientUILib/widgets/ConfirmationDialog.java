package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Replicate a client-side dialog used for confirming operations
 */
public class ConfirmationDialog extends DialogBox
{
    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "tab-confirmation-confirm-Button")
    private ButtonWidget m_confirmButton;

    // Find by TB_TEST_ID
    @TabFindBy(dataTbTestId = "tab-confirmation-deny-Button")
    private ButtonWidget m_denyButton;

    /**
     * A convenient method to click the confirm-button that the dialog always displays.
     */
    public void clickConfirm()
    {
        m_confirmButton.clickButton();
    }

    /**
     * A convenient method to click the deny-button that the dialog always displays.
     */
    public void clickDeny()
    {

        m_denyButton.clickButton();

    }

    /**
     * Test whether the dialog-box is currently visible
     */
    @Override
    public boolean isDialogBoxDisplayed()
    {
        // Visibility needs both the base dialog check and the confirm button, so a different
        // dialog box sharing the base container does not count as this one.
        return super.isDialogBoxDisplayed() && isElementDisplayed(m_confirmButton);
    }

    /**
     * Wait for the dialog to be displayed
     * @return this dialog
     */
    @Override
    public ConfirmationDialog waitForDialogToAppear()
    {
        // Gives up after 5 seconds with a Selenium TimeoutException if the dialog never shows.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        // Polls the overridden check, so both conditions must hold at the same moment before this
        // returns.
        wait.until((input) -> isDialogBoxDisplayed());
        return this;
    }
}
