package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for the About Server dialog; elements are bound by the constructor, so build one
 * only once the dialog is open.
 */
public class AboutServerDialog extends VizportalPageObjectBase
{
    /**
     * Cached after the first lookup, so a reopened dialog needs a new instance rather than a
     * reused one.
     */
    @CacheLookup
    @CustomByAnyTestId("modal-Dialog-TitleBar")
    private WebElement m_title;

    @CacheLookup
    @CustomByAnyTestId("about-dialog-button-Button")
    private WebElement m_closeButton;

    @CacheLookup
    @FindBy(className = "tb-copyright")
    private WebElement m_copyright;

    public AboutServerDialog()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Check if the About Server dialog is present by checking the presence of an element that's specific to that dialog
     * @return boolean reflecting an 'active element'
     */
    public boolean isPresent()
    {
        return isElementDisplayed(m_closeButton);
    }

    /**
     * Returns the title bar text as rendered.
     */
    public String getDialogTitle()
    {
        return m_title.getText();
    }

    public String getCopyright()
    {
        return m_copyright.getText();
    }

    public void clickClose()
    {
        this.click(m_closeButton);
    }

}
