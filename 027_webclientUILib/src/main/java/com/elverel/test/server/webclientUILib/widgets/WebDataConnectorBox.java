/*
 * Wraps a web data connector panel as a Control, exposing its URL input, authorize and submit
 * buttons, recent connector entries and three footer links, each located through its @FindBy
 * annotation. Both buttons are clicked through clickOrTapWithRetry with the same retry count and
 * wait, while the footer links get a single clickOrTap.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class WebDataConnectorBox extends Control
{
    /**
     * Wait value passed to clickOrTapWithRetry together with MAX_RETRIES for both buttons; its
     * unit is set by that method.
     */
    private static final int SHORT_WAIT_TIME = 2;
    private static final int MAX_RETRIES = 3;

    @FindBy(id = "urlTextEdit")
    private TextFieldInputWidget m_urlTextInput;

    @FindBy(id = "authorizeButton")
    private ButtonWidget m_authorizeButton;

    @FindBy(id = "submitButton")
    private ButtonWidget m_submitButton;

    /**
     * The XPath starts with //, so it matches recent-connector entries anywhere in the page, not
     * only inside this box.
     */
    @FindBy(xpath = "//ul[@class='recentConnectorsList']/li")
    private List<WebElement> m_historyItems;

    /**
     * Footer links are matched by a marker inside their onclick handler, not by id or text, and
     * like the history list they search the whole page.
     */
    @FindBy(xpath = "//a[contains(@onclick, 'WHAT_IS_THIS')]")
    private WebElement m_footerWhatIsThis;

    @FindBy(xpath = "//a[contains(@onclick, 'DOCUMENTATION')]")
    private WebElement m_footerUseConnector;

    @FindBy(xpath = "//a[contains(@onclick, 'BUILD_A_CONNECTOR')]")
    private WebElement m_footerBuildConnector;

    public WebDataConnectorBox(By locator)
    {
        super(locator);
    }

    public WebDataConnectorBox(By locator, WebDriver driver)
    {
        super(locator, driver);
    }

    /**
     * Package-private, so only classes in this package can wrap an element they have already
     * found.
     */
    WebDataConnectorBox(WebElement element)
    {
        super(element);
    }

    public TextFieldInputWidget getUrlTextInput()
    {
        return m_urlTextInput;
    }

    public ButtonWidget getAuthorizeButton()
    {
        return m_authorizeButton;
    }

    public void clickAuthorizeButton()
    {
        clickOrTapWithRetry(m_authorizeButton, MAX_RETRIES, SHORT_WAIT_TIME);
    }

    public ButtonWidget getSubmitButton()
    {
        return m_submitButton;
    }

    public void clickSubmitButton()
    {
        clickOrTapWithRetry(m_submitButton, MAX_RETRIES, SHORT_WAIT_TIME);
    }

    /**
     * Reads each entry's visible text in list order; an empty list gives an empty result.
     */
    public List<String> getHistoryItems()
    {
        return m_historyItems.stream().map(h -> h.getText()).collect(Collectors.toList());
    }

    public WebElement getWhatIsThisFooter()
    {
        return m_footerWhatIsThis;
    }

    public void clickWhatIsThisFooter()
    {
        clickOrTap(m_footerWhatIsThis);
    }

    public WebElement getUseConnectorFooter()
    {
        return m_footerUseConnector;
    }

    public void clickUseConnectorFooter()
    {
        clickOrTap(m_footerUseConnector);
    }

    public WebElement getBuildConnectorFooter()
    {
        return m_footerBuildConnector;
    }

    public void clickBuildConnectorFooter()
    {
        clickOrTap(m_footerBuildConnector);
    }
}
