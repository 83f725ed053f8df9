/*
 * Reads the body text of an unpublish confirmation modal, built on ConfirmationDialog.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class UnpublishConfirmationDialog extends ConfirmationDialog {

    @CacheLookup
    @FindBy(className = "tb-dialog-body-template")
    private WebElement m_description;

    public UnpublishConfirmationDialog() {
        // Binds fields with the modal element as search root, so the class-name lookup only finds
        // the body inside this modal.
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    @Override
    public String getDescription() {
        return m_description.getText();
    }
}
