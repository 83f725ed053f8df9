/*
 * Drives the dialog for editing a data source connection: server name, port, username and password
 * inputs, the prompt or embed credential choice, a test-connection button, and save and cancel
 * buttons. All fields are bound by test id through PageFactory when the object is constructed. The
 * add and clear methods clear with clear() and wait for Axios requests after each step.
 * addServerPort, addServerName, changePassword and addUsername instead clear with backspaces and
 * do not wait. Button clicks that end an action block on a FluentWait: testing a connection waits
 * for the result text to appear, and save and cancel wait for their button to disappear.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.FluentWait;

public class DatasourceEditBox extends VizportalPageObjectBase
{
    @CustomByAnyTestId("edit-conn-server-name")
    private WebElement m_serverNameInput;

    @CustomByAnyTestId("edit-conn-server-port")
    private WebElement m_serverPortInput;

    @CustomByAnyTestId("edit-conn-username")
    private WebElement m_serverUsernameInput;

    @CustomByAnyTestId("edit-conn-password")
    private WebElement m_serverPasswordInput;

    /**
     * The prompt and embed radio buttons and their labels are separate elements; selectPrompt and
     * selectEmbed click the buttons, while selectPromptLabel and selectEmbedLabel click the
     * labels.
     */
    @CustomByAnyTestId("edit-conn-prompt-RadioButton")
    private WebElement m_serverPrompt;

    @CustomByAnyTestId("edit-conn-embed-RadioButton")
    private WebElement m_serverEmbed;

    @CustomByAnyTestId("edit-conn-prompt-Label")
    private WebElement m_serverPromptLabel;

    @CustomByAnyTestId("edit-conn-embed-Label")
    private WebElement m_serverEmbedLabel;

    @CustomByAnyTestId("radio-account")
    private WebElement m_oauthEmbed;

    @CustomByAnyTestId("edit-conn-button-signin")
    private WebElement m_testConnection;

    @CustomByAnyTestId("edit-conn-text")
    private WebElement m_testConnectionResult;

    @CustomByAnyTestId("confirm-action-dialog-confirm-Button")
    private WebElement m_testSaveButton;

    @CustomByAnyTestId("confirm-action-dialog-cancel-Button")
    private WebElement m_testCancelButton;

    public DatasourceEditBox()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * The backspace-clearing setters type immediately and do not wait for Axios requests, unlike
     * addPort and addName.
     */
    public void addServerPort(final String servername)
    {
        clearTextWithBackspace(m_serverPortInput);
        m_serverPortInput.sendKeys(servername);
    }

    public void addServerName(final String servername)
    {
        clearTextWithBackspace(m_serverNameInput);
        m_serverNameInput.sendKeys(servername);
    }

    public void changePassword(final String name)
    {
        clearTextWithBackspace(m_serverPasswordInput);
        m_serverPasswordInput.sendKeys(name);
    }

    public void addUsername(final String username)
    {
        clearTextWithBackspace(m_serverUsernameInput);
        m_serverUsernameInput.sendKeys(username);
    }

    public void clearUsername()
    {
        m_serverUsernameInput.clear();
        waitForAxiosRequestToFinish();
    }

    /**
     * Clears, types, then waits for Axios requests; clearPort already waits once after clearing.
     */
    public void addPort(final String port)
    {
        clearPort();
        m_serverPortInput.sendKeys(port);
        waitForAxiosRequestToFinish();
    }

    public void clearPort()
    {
        m_serverPortInput.clear();
        waitForAxiosRequestToFinish();
    }

    public void addName(final String name)
    {
        clearName();
        m_serverNameInput.sendKeys(name);
        waitForAxiosRequestToFinish();
    }

    /**
     * When the change-password link is displayed it is clicked first; then the password input is
     * cleared and filled, with an Axios wait after each step.
     */
    public void addPassword(final String name)
    {
        WebElement changeLink = getDriver().findElement(
                By.cssSelector("[tb-test-id='connection-change-password']"));

        if ((changeLink != null) && changeLink.isDisplayed())
        {
            changeLink.click();
            waitForAxiosRequestToFinish();
        }

        m_serverPasswordInput.clear();
        waitForAxiosRequestToFinish();
        m_serverPasswordInput.sendKeys(name);
        waitForAxiosRequestToFinish();
    }

    public void clearName()
    {
        m_serverNameInput.clear();
        waitForAxiosRequestToFinish();
    }

    public void selectPrompt()
    {
        click(m_serverPrompt);
        waitForAxiosRequestToFinish();
    }

    public void selectEmbed()
    {
        click(m_serverEmbed);
        waitForAxiosRequestToFinish();
    }

    /**
     * The embedded state is read from the tb-selected class on the account radio element, not from
     * a checked property.
     */
    public boolean isOauthEmbedded()
    {
        return m_oauthEmbed.getAttribute("class").contains("tb-selected");
    }

    public void selectPromptLabel()
    {
        click(m_serverPromptLabel);
        waitForAxiosRequestToFinish();
    }

    public void selectEmbedLabel()
    {
        click(m_serverEmbedLabel);
        waitForAxiosRequestToFinish();
    }

    /**
     * Blocks until the connection result text appears, for up to 120 seconds.
     */
    public void clickTestConnection()
    {
        click(m_testConnection);
        waitForConnectionResultToAppear(120);
    }

    /**
     * Waits up to 120 seconds for the save button to disappear, which marks the dialog as closed;
     * clickCancel does the same for the cancel button.
     */
    public void clickSave()
    {
        click(m_testSaveButton);
        waitForSaveButtonDisappear(120);
    }

    public void clickCancel()
    {
        click(m_testCancelButton);
        waitForCancelButtonDisappear(120);
    }

    private String getFieldValue(final WebElement element)
    {
        return element.getAttribute("Value");
    }

    public String getPortValue()
    {
        return getFieldValue(m_serverPortInput);
    }

    public String getUsernameValue()
    {
        return getFieldValue(m_serverUsernameInput);
    }

    public String getSevernameValue()
    {
        return getFieldValue(m_serverNameInput);
    }

    /**
     * Meant to be read after clickTestConnection, which has already waited for this element to
     * appear.
     */
    public String getTestConnectionMessage()
    {
        return m_testConnectionResult.getText();
    }

    public void waitForConnectionResultToAppear(final long waitTime)
    {
        // Polls every 20 ms and ignores stale element references, so a re-rendered element does
        // not end the wait. With waitTime 120 that is up to 6000 polls before FluentWait throws a
        // timeout.
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .ignoring(StaleElementReferenceException.class)
                .pollingEvery(Duration.ofMillis(20));

        wait.until(d -> isConnectionResultDisplayed());
    }

    /**
     * Uses the same wait settings as above; the condition succeeds once the save button is no
     * longer displayed.
     */
    public void waitForSaveButtonDisappear(final long waitTime)
    {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .ignoring(StaleElementReferenceException.class)
                .pollingEvery(Duration.ofMillis(20));

        wait.until(d -> !isSaveButtonDisplayed());
    }

    public void waitForSaveButtonAppear(final long waitTime)
    {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .ignoring(StaleElementReferenceException.class)
                .pollingEvery(Duration.ofMillis(20));

        wait.until(d -> isSaveButtonDisplayed());
    }

    public void waitForServerNameAppear(final long waitTime)
    {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .ignoring(StaleElementReferenceException.class)
                .pollingEvery(Duration.ofMillis(20));

        wait.until(d -> isServerNameDisplayed());
    }

    public void waitForCancelButtonDisappear(final long waitTime)
    {
        final FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(waitTime))
                .ignoring(StaleElementReferenceException.class)
                .pollingEvery(Duration.ofMillis(20));

        wait.until(d -> !isCancelButtonDisplayed());
    }

    /**
     * The display checks delegate to the base class's isElementDisplayed; the wait methods above
     * poll them.
     */
    public boolean isConnectionResultDisplayed()
    {
        return isElementDisplayed(m_testConnectionResult);
    }

    public boolean isSaveButtonDisplayed()
    {
        return isElementDisplayed(m_testSaveButton);
    }

    public boolean isServerNameDisplayed()
    {
        return isElementDisplayed(m_serverNameInput);
    }

    public boolean isCancelButtonDisplayed()
    {
        return isElementDisplayed(m_testCancelButton);
    }
}
