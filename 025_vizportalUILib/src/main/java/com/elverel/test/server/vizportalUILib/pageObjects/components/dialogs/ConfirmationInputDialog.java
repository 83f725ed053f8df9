/*
 * Reads and fills the text box in a confirmation dialog, and checks its error message for expected
 * words. It works within the same last-matching modal the base class picks.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ConfirmationInputDialog extends ConfirmationDialog {
    @CacheLookup
    @FindBy(className = "tb-dialog-body-input-description")
    private WebElement m_description;

    /**
     * Not cached, so each read looks the element up again and finds an error that appeared after
     * the dialog opened.
     */
    @FindBy(className = "tb-dialog-error")
    private WebElement m_errorMessage;

    @CacheLookup
    @FindBy(className = "tb-text-box-input")
    private WebElement m_inputBox;

    public ConfirmationInputDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getModalElement()), this);
    }

    @Override
    public String getDescription() {
        return m_description.getText();
    }

    @Override
    public String getErrorText() {
        return m_errorMessage.getText();
    }


    public ConfirmationInputDialog enterTextToInputBox(String message) {
        // An empty string clears the box. Any other text is appended without clearing, so a box
        // holding "ab" becomes "abc" after entering "c". A null message throws.
        if (message.contentEquals("")) { m_inputBox.clear(); }
        else { m_inputBox.sendKeys(message); }
        return this;
    }

    public String getInputBoxText() {
        return m_inputBox.getAttribute("value");
    }

    /**
     * Every keyword must be a substring of the error text, which is read again for each keyword.
     * With no keywords the result is true.
     */
    public boolean areKeywordsInMessage(String... keywords) {
        for (String keyword : keywords) {
            if (!getErrorText().contains(keyword)) {
                return false;
            }
        }
        return true;
    }

}
