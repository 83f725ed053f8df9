/*
 * Wraps the create-schedule dialog. getErrorMessage reads the text of the element with class
 * tb-dialog-error, and the schedule fields are reached through one ScheduleEditBox built in the
 * constructor and returned by every getScheduleEditBox call.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.ScheduleEditBox;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class CreateScheduleDialog extends ConfirmationDialog
{
    // =============================================== Fields - WEB ELEMENTS =============================================
    @FindBy(className = "tb-dialog-error")
    protected WebElement m_errorDialog;

    // ================================================ ATTRIBUTES ======================================================
    private ScheduleEditBox m_editBox;

    public CreateScheduleDialog()
    {
        // Built once per dialog, so all callers of getScheduleEditBox share this instance and any
        // state it keeps.
        m_editBox = new ScheduleEditBox();
    }
    
    // ============================================== ACTIONS - CREATE DIALOG OPTIONS ===================================

    public String getErrorMessage()
    {
        // Returns the error element's text as shown at the moment of the call.
        return m_errorDialog.getText();
    }
    
    // ================================================ ACTIONS - SCHEDULE TYPE =========================================

    public ScheduleEditBox getScheduleEditBox()
    {
        return m_editBox;
    }

}
