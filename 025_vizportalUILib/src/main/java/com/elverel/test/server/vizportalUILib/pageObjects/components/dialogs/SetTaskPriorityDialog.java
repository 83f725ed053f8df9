package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.support.PageFactory;

/**
 * Defines the Set Task Priority Dialog
 */
public class SetTaskPriorityDialog extends ConfirmationInputDialog {

    /**
     * Fields are located inside the modal element, not the whole page.
     */
    public SetTaskPriorityDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    /**
     * Returns the priority text box's value. Uses an execute script for this, since
     * this field is a number field.
     * @return string representing priority
     */
    @Override
    public String getInputBoxText() {
        // The value is read with jQuery through a script, because the number input is read through
        // script here rather than getText. It takes the first input of type number on the page.
        return PageObjectUtilities.executeScript("return $(\"input[type='number']\").val();", null);
    }

    /**
     * Sets the priority in the text field.
     * @param priority priority to set to
     */
    public void setPriority(String priority) {
        this.enterTextToInputBox(priority);
    }

}
