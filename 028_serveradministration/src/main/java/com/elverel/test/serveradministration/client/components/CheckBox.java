/*
 * Checkbox found by test id. toggle clicks the label when a label id was given and the box itself
 * otherwise. setSelected clicks only when the current state differs from the wanted one.
 */
package com.elverel.test.serveradministration.client.components;

public class CheckBox extends AdminComponentBase
{
	public CheckBox(String dataTestId)
	{
		super(dataTestId);
	}
	
	public CheckBox(String dataTestId, String labelTestId)
	{
		super(dataTestId,labelTestId);
	}
	
	public boolean isChecked()
	{
		return getElement().isSelected();
	}
	
	public CheckBox toggle()
	{
        // The state is read before and after the click only for the log line. The outcome is not
        // asserted.
        boolean beforeState = isChecked();
        if (m_labelTestId != null) {
        	getElementLabel().click();
        } else {
        	getElement().click();
        }
        boolean afterState = isChecked();
        m_logger.info(String.format("%s was initially %schecked, after click is %schecked",
                m_dataTestId, (beforeState ? "" : "un"), (afterState ? "" : "un")));
        return this;
	}
	
	public CheckBox setSelected(boolean shouldCheck)
	{
	    boolean beforeState = isChecked();
	    // Example: checked and shouldCheck true gives no click, while unchecked and true calls
	    // toggle once.
	    if (beforeState == shouldCheck) {
	        m_logger.info(String.format("%s initial state %schecked matches desired state %schecked, no click made",
	                m_dataTestId, (beforeState ? "" : "un"), (shouldCheck ? "" : "un")));
	    } else {
	        toggle();
	    }
        return this;
	}
}
