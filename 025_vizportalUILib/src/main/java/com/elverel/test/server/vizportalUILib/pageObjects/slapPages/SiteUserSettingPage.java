package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.UploadUserImageDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.DataTestIdElementLocator;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Settings page for a site user; tracks the original window handle so oauth pop-ups can be closed
 * and focus returned.
 */
public class SiteUserSettingPage extends UserSettingPageBase<SiteUserSettingPage>
{
    private WebDriver m_driver;
    private String m_parentHandle;

    @FindBy(xpath = "//table[contains(@class,'tb-root-table')]//td[contains(@class,'tb-clear-credentials-button')]//span[contains(@class,'tb-outline-button')]")
    private WebElement m_clearAllSavedCredentialsButton;

    @TabFindBy(dataTbTestId = "user-place-icon")
    private WebElement m_uploadProfilePicture;

    private static final String UPLOAD_USER_IMAGE_DIALOG_CLOSE_BUTTON_ID = "edit-user-photo-dialog-Dialog-CloseButton";

    public SiteUserSettingPage()
    {
        // All nulls give the URL "user/local/null/" plus the settings tab via prepareUrl.
        this(null, null, null);
    }

    public SiteUserSettingPage(String siteName, String userDomain, String userName)
    {
        super(siteName, userDomain, userName);
        m_driver = getDriver();
    }

    /**
     * Ensures that dynamic action authentication (specifically "Confirm Trust Alert") is bypassed.
     * Once bypassed, the page is reloaded; then the test can properly interact with the "Connect to" button.
     *
     * This method is used specifically for box and onedrive, but can be expanded upon for other oauth types if needed.
     * For dynamic action authentication, we need to access the connector domain and manually set a cookie in order
     * for the machine/remote test to bypass the Confirm Trust Alert. Once the URL is accessed, we need to wait for
     * the page to load. After that, the original site/user setting page is reloaded.
     *
     * @param xpathExpression     the xpath of the "Connect to" button. This xpath is used after reloading the page
     */
    private void ensureAuthCookieIsSetToBypassConfirmTrustAlert(String xpathExpression)
    {
        // hard-coded cookie name used by oauth
        final String cookieName = "wdc_approved_origins";

        // TODO expand the check of cookie with additional authentication and value data
        if (m_driver.manage().getCookieNamed(cookieName) == null)
        {
            String currentURL = m_driver.getCurrentUrl();
            // The cookie must be set while this domain is loaded, since the browser only accepts
            // cookies for the current domain.
            String domain = "oauth-gateway.example";

            // using "#" as the anchor symbol to extract the value
            String value = currentURL.substring(0, currentURL.indexOf('#') - 1);

            try
            {
                // a cookie can only be added for the domain that is currently loaded
                String urlToSetCookieFor = new URL("https", domain, "/").toString();
                // Navigating away loses the current page, which is why its URL is saved above and
                // reloaded afterwards.
                m_driver.get(urlToSetCookieFor);
                new WebDriverWait(m_driver, 10).until(ExpectedConditions.urlToBe(urlToSetCookieFor));
                Cookie cookieToAdd = new Cookie(cookieName, value, domain, "/", null);
                m_driver.manage().addCookie(cookieToAdd);
            }
            catch (MalformedURLException e)
            {
                m_logger.warn("urlToSetCookieFor is malformed with domain: " + domain);
            }

            // reload the site/user setting page and wait for the page to have loaded
            m_driver.get(currentURL);
            new WebDriverWait(m_driver, 10).until(ExpectedConditions.visibilityOfElementLocated(By.xpath(xpathExpression)));
        }
    }

    private void clickAddButtonFor(OauthType oauthType, boolean deleteCookies)
    {
        // Saved before clicking so the pop-up can be told apart from the parent and focus can
        // return later.
        m_parentHandle = m_driver.getWindowHandle();

        String xpathExpression = "//div[contains(@class,'tb-oauth-table')]//span[text()='%s']/following-sibling::a";
        // The oauth type's toString must match the visible label text exactly, otherwise no button
        // is found.
        xpathExpression = String.format(xpathExpression, oauthType);

        switch (oauthType)
        {
            case BOX:
            case ONEDRIVE:
                ensureAuthCookieIsSetToBypassConfirmTrustAlert(xpathExpression);
                break;
            default:
                // do nothing for other oauth types
        }

        WebElement addButton = m_driver.findElement(By.xpath(xpathExpression));

        // Opens a pop-up; with more than one other window, the loop below ends on the last one
        // returned.
        click(addButton);

        // Switch to the popup window
        for(String winHandle : m_driver.getWindowHandles())
        {
            if(!winHandle.equals(m_parentHandle))
            {
                m_driver.switchTo().window(winHandle);
            }
        }

        // Fails the test unless exactly the parent and one pop-up are open.
        Assert.assertEquals(m_driver.getWindowHandles().size(), 2);

        /*
        Cookies are deleted before sign-in to make sure oauth account provider prompts for login every time
        Also refreshes the page so the cookies aren't still used
        If you are reusing the page for multiple tests, you will need to delete cookies if you previously logged in
        and want to use second oath account otherwise the same cookies will be used for login
        */
        if(deleteCookies)
        {
            m_driver.manage().deleteAllCookies();
            m_driver.navigate().refresh();
        }
    }

    public void clearAllSavedCredentials()
    {
        click(m_clearAllSavedCredentialsButton);
        waitForAxiosRequestToFinish();

        new ConfirmationDialog().confirm();
        waitForAxiosRequestToFinish();
    }

    public boolean isOauthConfiguredFor(OauthType oauthType)
    {
        // Click add button for specified oauth type
        // Delete cookies if multiple logins are needed in the same test without any deletes
        clickAddButtonFor(oauthType, true);

        // Only checks that the provider login page appears; no credentials are entered.
        OauthLoginPageBase oauthLoginPage = OauthLoginPageFactory.instantiate(new OauthUser(oauthType));
        boolean isAt = oauthLoginPage.isAt();

        // Close the pop up window and switch focus back to the page that spawned it
        m_driver.close();
        // Closing the pop-up leaves the driver without a current window until this switch.
        m_driver.switchTo().window(m_parentHandle);

        return isAt;
    }

    public boolean isOathUserAttached(OauthUser oauthUser)
    {
        String xpathExpression = "//div[contains(@class,'tb-oauth-table')]//span[text()='%s']/../..//span[text()='%s']";
        xpathExpression = String.format(xpathExpression, oauthUser.getOauthType(), oauthUser.getUsername());
        // True only if a row with both the oauth type label and the username exists.
        return !m_driver.findElements(By.xpath(xpathExpression)).isEmpty();
    }

    public boolean attachOauthUser(OauthUser oauthUser)
    {
        // Click the add button for the type of attaching oauth user
        // Delete cookies if multiple logins are needed in the same test without any deletes
        clickAddButtonFor(oauthUser.getOauthType(), true);

        OauthLoginPageBase oauthLoginPage = OauthLoginPageFactory.instantiate(oauthUser);
        try
        {
            oauthLoginPage.login();
        }
        catch (NoSuchElementException ex)
        {
            // On a failed login the pop-up is closed so the wait below for a single window can
            // succeed.
            m_driver.close();
            Logger.getLogger(SiteUserSettingPage.class).error("Logging in failed:", ex);
        }

        // Switch the focus back to the page that we originally started at
        m_driver.switchTo().window(m_parentHandle);

        // waits for the page to load and the oauth account to be attached
        new WebDriverWait(m_driver, 10).until(ExpectedConditions.numberOfWindowsToBe(1));
        waitForAxiosRequestToFinish();

        // Returns true as the user successfully logged and was attached to the account
        // Returns false if an error occurred and the user wasn't attached
        return isOathUserAttached(oauthUser);
    }

    public boolean deleteOauthUser(OauthUser oauthUser)
    {
        String xpathExpression = "//div[contains(@class,'tb-oauth-table')]//span[text()='%s']/../..//span[text()='%s']/following-sibling::a[contains(@class,'tb-oauth-type-delete')]";
        xpathExpression = String.format(xpathExpression, oauthUser.getOauthType(), oauthUser.getUsername());

        // Throws NoSuchElementException if the user is not attached.
        WebElement deleteIcon = m_driver.findElement(By.xpath(xpathExpression));
        click(deleteIcon);

        waitForAxiosRequestToFinish();

        new ConfirmationDialog().confirm();

        waitForAxiosRequestToFinish();

        // Return that it was deleted properly
        return !isOathUserAttached(oauthUser);
    }

    public boolean testOauthConnection(OauthUser oauthUser)
    {
        String testButton = "//div[contains(@class,'tb-oauth-table')]//span[text()='%s']/../..//span[text()='%s']/following-sibling::a[contains(@class,'tb-oauth-type-test')]";
        testButton = String.format(testButton, oauthUser.getOauthType(), oauthUser.getUsername());

        click(m_driver.findElement(By.xpath(testButton)));
        waitForAxiosRequestToFinish();

        // Only the first message span in the row is checked for display; its text is not examined.
        String successMessage = "//div[contains(@class,'tb-oauth-table')]//span[text()='%s']/../..//span[text()='%s']/../..//span[contains(@class,'tb-oauth-test-message')][1]";
        successMessage = String.format(successMessage, oauthUser.getOauthType(), oauthUser.getUsername());

        // Make sure the success message is being shown
        return isElementDisplayed(By.xpath(successMessage));
    }

    public void switchToParentWindow()
    {
        m_driver.switchTo().window(m_parentHandle);
    }

    /**
     * Clicking on the profile picture will take the user to the upload picture dialog.
     */
    public UploadUserImageDialog uploadProfilePicture()
    {
        click(m_uploadProfilePicture);

        DataTestIdElementLocator uploadPictureDialogLocator =
            new DataTestIdElementLocator(getDriver(), UPLOAD_USER_IMAGE_DIALOG_CLOSE_BUTTON_ID);
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        try
        {
            // A timeout is only logged, so the dialog object is returned even if the dialog never
            // appeared.
            wait.until(ExpectedConditions.visibilityOfElementLocated(uploadPictureDialogLocator.getSelector()));
        }
        catch (TimeoutException e)
        {
            m_logger.warn("Failed to confirm Upload User Image Dialog showed up after clicking profile picture");
        }

        return new UploadUserImageDialog();
    }

    /**
     * Retrieves the text on the user settings tab.
     *
     * @return the user settings tab's text
     */
    public String userSettingsTabText()
    {
        WebElement settingsTab = findSettingsTab();
        return settingsTab.getText().trim();
    }

    /**
     * Probes tabs 1 through 9 and returns the last one found, assuming the settings tab is the
     * last tab.
     */
    private WebElement findSettingsTab()
    {
        // Finds the user settings tab by traversing through all the tabs
        m_logger.info("Attempting to find user settings tab by traversing all tabs");
        WebElement prevWebElement = null;
        // The loop keeps going after a missing tab, so a later tab after a gap would still replace
        // the earlier one.
        for (int tabIndex = 1; tabIndex < 10; tabIndex++)
        {
            try {
                WebElement element =
                    PageObjectUtilities.findByDataTestId(getDriver(), String.format("siteuser-space-tabs-tab%s-icon", tabIndex));

                // Making this element available to the latest
                prevWebElement = element;
            }
            catch(NoSuchElementException ex) {
                // Since user settings should be last tab on the page
                // This should prevent the case of NoSuchElementException actually occurring,
                // provided that user settings tab is being displayed on the user page.
                if (prevWebElement != null) {
                    m_logger.info("Using " + prevWebElement.getAttribute("data-tb-test-id")
                        + " tab as the user settings tab"
                    );
                } else {
                    // Rethrown only when tab 1 itself is missing, meaning there are no tabs at
                    // all.
                    throw ex;
                }
            }

        }

        return prevWebElement;
    }
}
