/*
 * Page object for the request-access error page shown at a workbook's views URL. Its actions
 * submit an access request or follow the explore link, each waiting for network requests to
 * finish. The result is read from the first error-box message.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class encompassing the Unauthorized Access page
 */
public class RequestAccessErrorPage extends PageRequestWrapper<RequestAccessErrorPage> {

    @CustomByAnyTestId("request-access-submit-btn-Button")
    private WebElement m_requestAccessSubmitButton;

    @CustomByAnyTestId("request-access-explore-link-TextLink")
    private WebElement m_exploreLink;

    @CacheLookup
    @FindBy(className = "tb-error-box-message-first")
    private WebElement m_errorMessage;

    static final String REQUEST_ACCESS_SUCCESSFUL_ERROR_MESSAGE = "Request submitted";
    static final String REQUEST_ACCESS_FAILED_ERROR_MESSAGE = "Error requesting access.";

    public RequestAccessErrorPage(String siteName, String workbookId) {
        // For example, site "a" and workbook "w1" give "site/a/workbooks/w1/views".
        super(String.format("site/%s/workbooks/%s/views", siteName, workbookId), null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void clickSubmitButton() {
        m_requestAccessSubmitButton.click();
        // Waiting here lets isRequestSubmissionSuccessful read the message after the request
        // completes.
        waitForAxiosRequestToFinish();
    }

    public void clickExploreLink() {
        m_exploreLink.click();
        waitForAxiosRequestToFinish();
    }

    public boolean isRequestSubmissionSuccessful() {
        try {
            // Only the exact text "Request submitted" counts as success. If the element is absent,
            // the method returns false instead of throwing.
            return m_errorMessage.getText().equals(REQUEST_ACCESS_SUCCESSFUL_ERROR_MESSAGE);
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    public void waitForPageToLoad(WebDriverWait wait) {
        // The page counts as loaded once an element with class tb-error-box is visible.
        By selector = By.className("tb-error-box");
        wait.until(ExpectedConditions.visibilityOfElementLocated(selector));
    }
}
