/*
 * Drives a schedule dialog that offers full or incremental extract refresh through two radio
 * buttons and has a confirm footer button. Each widget field is bound by the test id in its
 * annotation. The two select methods click one radio button, and clickCreate presses the confirm
 * button and returns the same dialog so calls can be chained.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;

public class CreateExtractRefreshOnlineDialog extends DialogWidget
{
    /* =================================================================================================================
                                                CREATE EXTRACT REFRESH SCHEDULE DIALOG
    ================================================================================================================= */
    public static final String DIALOG_NAME = "edit-schedule-inner-outer";

    /* =================================================================================================================
                                        FIELDS - WEB ELEMENTS (Ordered top to bottom, left to right)
    ================================================================================================================= */
    @TabFindBy(dataTbTestId="radio-button-RefreshExtract-Label")
    private RadioButtonWidget m_fullRefreshRadioButton;

    /**
     * Paired with the full-refresh button above. Clicking either label is how the refresh mode is
     * picked, and the methods here only click; they never read which one is set.
     */
    @TabFindBy(dataTbTestId="radio-button-IncrementExtract-Label")
    private RadioButtonWidget m_incrementalRefreshRadioButton;

    /* =================================================================================================================
                                                        FIELDS - BUTTONS
    ================================================================================================================= */
    @TabFindBy(dataTbTestId="footer-cancel-Button")
    private ButtonWidget m_cancelButton;

    /**
     * Footer confirm button that clickCreate presses; in this dialog it creates the refresh.
     */
    @TabFindBy(dataTbTestId="footer-confirm-Button")
    private ButtonWidget m_createButton;

    /* =================================================================================================================
                                                    METHODS - INTERACTIONS
    ================================================================================================================= */
    public void selectFullRefresh()
    {
        // Clicks the radio element without reading its state first, so calling this when full
        // refresh is already chosen just clicks it again.
        m_fullRefreshRadioButton.clickRadioButtonElement();
    }

    public void selectIncrementalRefresh()
    {
        m_incrementalRefreshRadioButton.clickRadioButtonElement();
    }

    /**
     * Returns this rather than a new page object, so the caller keeps the same instance after the
     * click.
     */
    public CreateExtractRefreshOnlineDialog clickCreate()
    {
        m_createButton.clickButton();
        return this;
    }
}
