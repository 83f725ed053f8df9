/*
 * Models the close-data-source warning dialog: binds its buttons, title and message by
 * page-factory injection, then gives its content element to the DialogBox base so inherited dialog
 * behavior acts on it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * The CloseDataSourceWarningDialog
 */
public class CloseDataSourceWarningDialog extends DialogBox {

    @TabFindBy(dataTbTestId = "tab-closeDataSourceErrorDialog-Dialog-Content")
    protected WebElement m_dialogBox;

    @TabFindBy(dataTbTestId = "tab-closeDataSourceErrorDialog-Dialog-CloseButton")
    private WebElement m_closeButton;


    /**
     * OK button
     */
    @TabFindBy(dataTbTestId = "OK-Button")
    private WebElement m_okButton;


    /**
     * title bar element
     */
    @FindBy(id = "SharedWidgetsDialogLabel0")
    private WebElement m_title;

    /**
     * content element
     */
    @FindBy(className = "tab-closeDataSourceErrorDialogContent")
    private WebElement m_content;

    public CloseDataSourceWarningDialog() {
        PageFactory.initElements(getDriver(), this);
        // This field hides the inherited one of the same name, so the injected element must be
        // copied up after initElements, or base-class code reading its own field would not see it.
        super.m_dialogBox = m_dialogBox;
    }

    /**
     * Click Ok button
     */
    public void clickOk() {
        clickOrTap(m_okButton);
    }


    /**
     * Get Message
     */
    public String getContent() {
        // A null content element yields an empty string rather than an exception.
        return m_content == null ? "" : m_content.getText();
    }
}
