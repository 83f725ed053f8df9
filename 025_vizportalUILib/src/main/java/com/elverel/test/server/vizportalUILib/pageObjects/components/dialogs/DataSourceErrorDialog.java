/*
 * Reads the error panel shown when a data source fails to load. The constructor waits for pending
 * requests and finds the iframe titled "data visualization" in the driver's current context. It
 * then switches from the top document into that iframe and binds the fields, so every lookup
 * afterwards resolves inside the iframe. The getters each wait for their element to be displayed
 * before returning its text.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class DataSourceErrorDialog extends VizportalPageObjectBase {
    // Text Label
    @FindBy(className = "tb-data-source-error")
    private WebElement m_datasourceErrorTitle;

    @FindBy(className = "tb-data-source-error-sub")
    private WebElement m_datasourceErrorTitleSub;
    // Button
    @FindBy(className = "tb-data-source-button-retry")
    private WebElement m_datasourceButtonRetryButton;

    // Text Label
    @FindBy(className = "tb-data-source-error-message")
    private WebElement m_datasourceErrorMessage;

    // Panel
    @FindBy(id = "centeringContainer")
    private WebElement m_centeringContainer;

    /**
     * Holds the iframe the constructor switches into. The reference is taken before switching to
     * the top document, so the iframe must be findable from whatever frame was active.
     */
    private WebElement m_iframeError;


    public DataSourceErrorDialog() {
        try {
            getDriver().wait(5000);
        } catch (Exception e) {
        }
        waitForAxiosRequestToFinish();
        m_iframeError = getDriver().findElement(By.cssSelector("iframe[title='data visualization']"));
        getDriver().switchTo().defaultContent();
        getDriver().switchTo().frame(m_iframeError);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Counts the panel as shown when the title, subtitle, retry button and message can all be
     * found. Any exception yields false.
     */
    public boolean isPageDisplayed() {
        try {
            m_datasourceErrorTitle.isDisplayed();
            m_datasourceErrorTitleSub.isDisplayed();
            m_datasourceButtonRetryButton.isDisplayed();
            m_datasourceErrorMessage.isDisplayed();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String getErrorDialogTitle() {
        waitForWebElementToBeDisplayed(m_datasourceErrorTitle);
        return m_datasourceErrorTitle.getText();
    }

    public String getErrorDialogSubTitle() {
        waitForWebElementToBeDisplayed(m_datasourceErrorTitleSub);
        return m_datasourceErrorTitleSub.getText();
    }

    public String getErrorDialogMessage() {
        waitForWebElementToBeDisplayed(m_datasourceErrorMessage);
        return m_datasourceErrorMessage.getText();
    }
}
