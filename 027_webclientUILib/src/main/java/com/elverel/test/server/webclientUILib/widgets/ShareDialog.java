/*
 * Reads the share dialog's link and embed-code inputs and reports whether the focus is on either
 * input or on the email button.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ShareDialog extends DialogWidget {

    @FindBy(xpath = "//div[@class='tab-shareLinkSection']//input")
    private WebElement m_link;
    @FindBy(xpath = "//div[@class='tab-shareEmbedSection']//input")
    private WebElement m_embedCode;
    @TabFindBy(dataTbTestId = "EmailButton-Button")
    private ButtonWidget m_emailLinkButton;

    /**
     * The value attribute holds the input's current contents, which getText would not return for
     * an input.
     */
    public String getLink() {
        return m_link.getAttribute("value");
    }

    public String getEmbedCode() {
        return m_embedCode.getAttribute("value");
    }

    public boolean isFocusOnEmbedLink() {
        return isFocusOn(m_link);
    }

    /**
     * Focus on the embed-code input is checked with the inherited isFocusOn, while the email
     * button checks its own focus.
     */
    public boolean isFocusOnEmbedCode() {
        return isFocusOn(m_embedCode);
    }

    public boolean isFocusOnEmailButton() {
        return m_emailLinkButton.isFocusOnButton();
    }

}
