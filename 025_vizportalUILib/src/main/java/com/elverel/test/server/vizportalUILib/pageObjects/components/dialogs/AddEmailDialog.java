package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class AddEmailDialog extends VizportalPageObjectBase
{
    /*
     * Email Text Box Element
     */
    @FindBy(className = "tabSubscribeTextbox")
    private WebElement m_emailTextBox;

    /*
     * Next Button Element
     */
    @FindBy(className = "tabSubscribeNextButton")
    private WebElement m_nextButton;

    /*
     * Cancel Button Element
     */
    @FindBy(className = "tabSubscribeCancelButton")
    private WebElement m_cancelButton;

    /**
     * Elements bind when constructed, so create this only once the dialog is shown.
     */
    public AddEmailDialog()
    {
        // Initialize all member elements if they are defined with @FindBy
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /*
     * Input the email address in the text box
     */
    public void addEmail(String email)
    {
        // Clearing first stops the new address being appended to any earlier text.
        m_emailTextBox.clear();
        m_emailTextBox.sendKeys(email);
    }

    /*
     * Click the next button
     */
    public SubscribeDialog clickNext()
    {
        // The returned dialog binds its elements at once, so it is expected to be open right after
        // the click.
        click(m_nextButton);
        return new SubscribeDialog();
    }

    /*
     * Click the cancel button
     */
    public void clickCancel()
    {
        click(m_cancelButton);
    }
}
