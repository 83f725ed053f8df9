package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Holds the EmbeddedVizAuthenticationPage for modal Sign in/Cancel page in web client
 */
public class EmbeddedVizAuthenticationPage extends Control {

    /**
     * Root element of the modal; the annotated fields below are located relative to this container
     * through the Control base.
     */
    private static final By S_LOCATOR = By.className("tb-embedded-auth");

    /**
     * Button to enable Sign In when the page is initially loaded
     */
    @FindBy(className = "auth-btn")
    protected WebElement m_signInBtn;

    @FindBy(className = "auth-deny-btn")
    protected WebElement m_cancelBtn;

    /**
     * Matches the placeholder option whose text contains "Choose"; it is clicked to open the saved
     * credentials dropdown.
     */
    @FindBy(xpath = "//option[contains(text(), 'Choose')]")
    private WebElement m_chooseCredentials;

    /**
     * Any option whose title contains an at sign counts as a saved credential, so the title is
     * expected to carry the account name.
     */
    @FindBy(xpath = "//option[contains(@title, '@')]")
    private List<WebElement> m_credentials;

    /**
     * @return true if credentials list is not empty
     */
    public boolean hasCredentialsList() {
        // Guards against a null list as well as an empty one; an empty list means no saved
        // credentials are offered.
        return m_credentials != null && m_credentials.size() > 0;
    }

    /**
     * Selects credentials from saved credentials list
     */
    public void selectCredentials(String userName) {
        // Matching is case-insensitive and by substring, so the first option whose title contains
        // the user name wins, even if others also match.
        Actions action = new Actions(WebDriverInstance.getDriver());
        for (WebElement credentials : m_credentials) {
            if (credentials.getAttribute("title").toLowerCase().contains(userName.toLowerCase())) {
                waitForElementToLoad(m_chooseCredentials);
                // The dropdown is opened and Enter is sent before the matching option is clicked;
                // the option is waited on again because the list may re-render once opened.
                m_chooseCredentials.click();
                action.sendKeys("\n").perform();
                waitForElementToLoad(credentials);
                credentials.click();
                return;
            }
        }
        // A missing user is only logged, not thrown, so the caller continues with no credential
        // selected.
        m_logger.error(userName + " not found in saved credentials.");
    }

    /**
     * Completes Oauth login process for Salesforce with parameters
     *
     * @param username Salesforce account username
     * @param password Salesforce account password
     * @param isServer whether is Tableau Server. For Tableau Desktop users should sign in from SignInControl after browser opens
     */
    public void loginToSalesforceWith(String username, String password, boolean isServer) {
        // Save current window handle
        String currentWindowHandle = BrowserUtils.getCurrentWindowHandle();

        // Wait for login window to open
        java.util.Set < String > initialWindowHandles = BrowserUtils.getCurrentWindowHandles();
        // Desktop callers open the login window themselves, so the Sign In button is clicked only
        // for Server; the handle set is captured first so the new window can be told apart.
        if (isServer) clickSignInBtn();
        // Expects exactly one more window than before, within 10 seconds; any other window opening
        // or closing meanwhile makes this time out.
        String oauthWindowHandle = loginWindowAppeared(initialWindowHandles.size(), 10, initialWindowHandles);
        BrowserUtils.switchToWindowByHandle(oauthWindowHandle);

        OauthUser oauthUser = new OauthUser(OauthType.SALESFORCE, username, password);
        OauthLoginPageBase oauthLoginPage = OauthLoginPageFactory.instantiate(oauthUser);
        try {
            oauthLoginPage.login();
            // Verify the Oauth popup disappears
            new WebDriverWait(getDriver(), 10).until(d -> !d.getWindowHandles().contains(oauthWindowHandle));
        } catch (Exception ex) {
            // On any failure the popup is closed so later steps do not run in it; errors from
            // closing are ignored and the finally block still switches back.
            try {
                getDriver().switchTo().window(oauthWindowHandle);
                getDriver().close();
                return;
            } catch (Exception e) {
            }
        } finally {
            // Switch back to main Tableau Server window
            getDriver().switchTo().window(currentWindowHandle);

        }
    }

    public void clickSignInBtn() {
        clickOrTap(m_signInBtn);
    }

    public void clickCancelBtn() {
        clickOrTap(m_cancelBtn);
    }

    public EmbeddedVizAuthenticationPage() {
        super(S_LOCATOR);
    }

    /**
     * Wait for OAuth login page to fully load after clicking Sign In button.
     *
     * @param initialHandleCount the number of windows open before login window opens.
     * @param timeoutInSeconds   Maximum time to wait for login window to open.
     * @return Window handle of new OAuth window
     */
    private String loginWindowAppeared(int initialHandleCount, int timeoutInSeconds, java.util.Set<String> handles) {
        WebDriver driver = WebDriverInstance.getDriver();
        FluentWait < WebDriver > wait = new FluentWait < > (driver)
                .withTimeout(Duration.ofSeconds(timeoutInSeconds))
                .pollingEvery(Duration.ofMillis(500));
        try {
            wait.until(ExpectedConditions.numberOfWindowsToBe(initialHandleCount + 1));
        } catch (TimeoutException ex) {
            throw new WidgetException(String.format("Timed out after %s seconds waiting for login window to open", timeoutInSeconds));
        }
        // The new handle is the one absent from the set taken before Sign In was clicked.
        return BrowserUtils.getNewWindowHandle(handles);
    }
}
