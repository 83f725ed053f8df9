/*
 * Reads a confirmation dialog whose body holds a dropdown and an input-style description. It uses
 * the base dialog's modal lookup, which takes the last element with the default modal class.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.DropdownControl;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ConfirmationDropdownDialog extends ConfirmationDialog {
    @CacheLookup
    @FindBy(className = "tb-dialog-body-input-description")
    private WebElement m_description;

    /**
     * The base constructor has already filled the inherited fields. This second pass fills this
     * class's own description field, which hides the parent's private one.
     */
    public ConfirmationDropdownDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    /**
     * Builds a new control on each call over the latest modal element.
     */
    public DropdownControl getDropdownControl() {
        return new DropdownControl(getModalElement());
    }

    @Override
    public String getDescription() {
        return m_description.getText();
    }
}
