/*
 * Flips the subscription dialog's empty-view checkbox once it can be clicked.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;

public class ChangeSubscriptionEmptyViewModeDialog extends ConfirmationDialogReact {
    @TabFindBy(dataTbTestId = "is-data-present-Label")
    private CheckBoxWidget m_checkboxElement;

    /**
     * Each call flips the current state rather than setting a value, so two calls leave the box as
     * it started.
     */
    public void toggleEmptyViewMode() {
        PageObjectUtilities.waitForElementClickable(m_checkboxElement);
        m_checkboxElement.click();
    }
}
