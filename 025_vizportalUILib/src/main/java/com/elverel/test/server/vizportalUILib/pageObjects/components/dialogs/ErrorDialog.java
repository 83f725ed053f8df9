/*
 * Page object for an error dialog. It reads the error box text and drives the back-to-content
 * button, with both elements bound by PageFactory in the constructor.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ErrorDialog extends VizportalPageObjectBase {
    @CacheLookup
    @FindBy(className = "tb-error-box")
    private WebElement m_errorBox;

    @CacheLookup
    @CustomByAnyTestId("button-back-to-content")
    private WebElement m_backToContentButton;

    public ErrorDialog() {
        super();

        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public String getError() {
        return m_errorBox.getText();
    }

    public void clickBackToContentButton() {
        click(m_backToContentButton);
    }

    /**
     * Reports whether the button is displayed, using isElementDisplayed, not merely whether it
     * exists in the page.
     */
    public boolean isBackToContentButtonExist() {
        return isElementDisplayed(m_backToContentButton);
    }
}
