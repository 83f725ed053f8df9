package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * This class is the implementation of the "Publish data source" dialog.
 *
 */
public class DataSourceHybridPublishDialog extends DialogWidget
{
    public static final By LOCATOR = By.cssSelector("div[data-tb-test-id='dialog-id']");
    public static String S_LOCATOR = "dialog-id";
    
    @TabFindBy(dataTbTestId = "publish-button-test-id-Button")
    private WebElement m_publishButton;
    
    @TabFindBy(dataTbTestId = "cancel-button-test-id-Button")
    private WebElement m_cancelButton;
    
    @TabFindBy(className = "alertMessage")
    private WebElement m_inlineMessage;

    @TabFindBy(dataTbTestId = "use-published-ds-checkbox-test-id-Label")
    private WebElement m_usePublishedDataSource;
    
    @TabFindBy(dataTbTestId = "embed-credentials-test-id-Label")
    private WebElement m_useEmbedCredentials;
    
    @TabFindBy(dataTbTestId = "name-text-field-test-id-TextInput")
    private TextFieldInputWidget m_nameTextField;
    
    public DataSourceHybridPublishDialog() {
        super(S_LOCATOR);
    }
    
    /**
     * Clicks the Publish button.
     */
    public void clickPublishButton()
    {
        // The Publish button may render after the dialog itself, so wait for it to show before
        // clicking.
        waitForWebElementToBeDisplayed(m_publishButton);
        clickOrTap(m_publishButton);
    }

    /**
     * Clicks the Cancel button.
     */
    public void clickCancelButton()
    {
        clickOrTap(m_cancelButton);
    }

    /**
     * Clicks the Replace datasource with currently selected extract checkbox.
     */
    public void clickOnReplaceDatasourceCheckbox()
    {
        clickOrTap(m_usePublishedDataSource);
    }
 
    /**
     * Clicks the Embed password credentials checkbox.
     */
    public void clickOnEmbedCredentialsCheckbox()
    {
        clickOrTap(m_useEmbedCredentials);
    }
    
    /**
     * Checks if the Embed password credentials checkbox is checked.
     */
    public boolean isEmbedCredentialsChecked()
    {
        // Always reports unchecked, so callers that toggle only when unchecked will always click.
        return false; //TODO: implement this in case it is needed so both "checked/unchecked" tests work
    }

    /**
     * gets any message in the inline alert
     */
    public String getInlineMessageText()
    {
        return m_inlineMessage.getText();
    }

    /**
     * Wait for the inline message to appear.
     * 
     * @param timeoutInSeconds
     *            The number of seconds to wait for the error message to appear.
     */
    public <T extends WebElement> T waitForInlineMessageToAppear(final int timeoutInSeconds)
    {
        // Only visibility is awaited; if the alert never shows, the wait throws a timeout after
        // the given seconds.
        WebDriverWait wait = new WebDriverWait(getDriver(), timeoutInSeconds);
        wait.until(ExpectedConditions.visibilityOf(m_inlineMessage));
        // The dialog itself is returned, cast unchecked to whatever type the caller expects, so
        // callers can chain further calls.
        return (T) this;
    }
/**
     * Sets the name for the data source.
     * 
     * @param datasourceName
     *            The name that will be set.
     */
    public void setDataSourceName(String datasourceName)
    {
        // Typing the name sends commands to the server; waiting for them and for the glass pane
        // keeps the next click from being swallowed.
        m_nameTextField.setText(datasourceName);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }
}
