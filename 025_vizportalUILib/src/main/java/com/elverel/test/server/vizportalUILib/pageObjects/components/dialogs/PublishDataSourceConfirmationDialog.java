/*
 * Checks the confirmation shown after publishing a data source: four success-dialog buttons, a
 * header name, and a toast whose text can be read. PageFactory fills every field in the
 * constructor through the custom locator factory, which searches from the driver. Each
 * is...Displayed method waits for one element and returns false with a warning on timeout. The two
 * text getters read without waiting, so calling the matching check first keeps a getter from
 * reading before its element appears.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class PublishDataSourceConfirmationDialog extends VizportalPageObjectBase {

    @CacheLookup
    @CustomByAnyTestId("publishDatasourceSuccessDialogButton_live")
    private WebElement m_publishDatasourceSuccessDialogButtonLive;

    @CacheLookup
    @CustomByAnyTestId("publishDatasourceSuccessDialogButton_server")
    private WebElement m_publishDatasourceSuccessDialogButtonServer;
    
    @CacheLookup
    @CustomByAnyTestId("publishDatasourceSuccessDialogButton_onlineSync")
    private WebElement m_publishDatasourceSuccessDialogButtonOnlineSync;
    
    @CacheLookup
    @CustomByAnyTestId("publishDatasourceSuccessDialogButton_onlineLQS")
    private WebElement m_publishDatasourceSuccessDialogButtonOnlineLQS;

    @CacheLookup
    @CustomByAnyTestId("space-header-name")
    private WebElement m_publishDatasourceHeaderName;

    @CacheLookup
    @FindBy(className = "tb-toast-text")
    private WebElement m_publishedDataSourceToast;

    /**
     * The annotated fields are only usable after this runs, because the annotations alone locate
     * nothing until PageFactory installs its proxies.
     */
    public PublishDataSourceConfirmationDialog() {

        // Initialize 'this' instance here.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isPublishDatasourceSuccessDialogButtonServerDisplayed() {
        try {
            // A TimeoutException from the wait maps to false; other exceptions are not caught.
            waitForWebElementToBeDisplayed(m_publishDatasourceSuccessDialogButtonServer);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("publishDatasourceSuccessDialogButtonServer is not displayed");
            return false;
        }
    }
    
    public boolean isPublishDatasourceSuccessDialogButtonLiveDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishDatasourceSuccessDialogButtonLive);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("publishDatasourceSuccessDialogButtonLive is not displayed");
            return false;
        }
    }
    
    public boolean isPublishDatasourceSuccessDialogButtonOnlineSyncDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishDatasourceSuccessDialogButtonOnlineSync);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("publishDatasourceSuccessDialogButtonOnlineSync is not displayed");
            return false;
        }
    }
    
    public boolean isPublishDatasourceSuccessDialogButtonOnlineLQSDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishDatasourceSuccessDialogButtonOnlineLQS);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("publishDatasourceSuccessDialogButtonOnlineLQS is not displayed");
            return false;
        }
    }

    public boolean isPublishedDataSourceToastDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishedDataSourceToast);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("Published datasource toast is not displayed");
            return false;
        }
    }

    /**
     * Reads the text immediately without any wait, so call isPublishedDataSourceToastDisplayed
     * first when the toast may still be appearing.
     */
    public String getPublishDatasourceToastMessage() {
        return m_publishedDataSourceToast.getText();
    }

    public boolean isPublishedDataSourceHeaderNameDisplayed() {
        try {
            waitForWebElementToBeDisplayed(m_publishDatasourceHeaderName);
            return true;
        } catch (TimeoutException ex) {
            m_logger.warn("Published datasource header name is not displayed");
            return false;
        }
    }

    /**
     * As with the toast getter, nothing waits here; the cached header element is read as it
     * stands.
     */
    public String getPublishDatasourceHeaderText() {
        return m_publishDatasourceHeaderName.getText();
    }
}
