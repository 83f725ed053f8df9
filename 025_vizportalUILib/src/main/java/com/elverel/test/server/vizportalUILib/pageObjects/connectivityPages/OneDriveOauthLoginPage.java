/*
 * Drives the OneDrive OAuth sign-in pages through Selenium PageFactory elements. enterCredentials
 * runs a loop that probes, with short visibility waits, for each screen the sign-in flow can show:
 * account picker, already-signed-in tile, email entry and password entry. It acts on whichever is
 * visible, and stops once the consent screen appears, the password has been typed, or an idle
 * budget runs out. login chains enterCredentials with respondToPermissionsRequest(true), which
 * first accepts an optional stay-signed-in prompt and then clicks approve or deny if the consent
 * screen shows up.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages;

import com.elverel.test.server.configuration.OauthUser;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Login page for OneDrive
 * 
 */
public class OneDriveOauthLoginPage extends OauthLoginPageBase {

    @FindBy(id = "i0116")
    private WebElement m_email;

    /**
     * The same id locates the next button on the email and password screens and the stay-signed-in
     * yes button. PageFactory proxies look the element up on each use, so each field hits
     * whichever of those screens is showing at that moment.
     */
    @FindBy(id = "idSIButton9")
    private WebElement m_emailScreenNextButton;

    @FindBy(id = "i0118")
    private WebElement m_password;

    @FindBy(id = "idSIButton9")
    private WebElement m_passwordScreenNextButton;

    @FindBy(css = "div[id='otherTileText']")
    private WebElement m_useAnotherAccount;

    @FindBy(css = "div[class='menu-dots']")
    private WebElement m_dots;

    @FindBy(id = "signout-and-forget")
    private WebElement m_signOutAndForget;

    @FindBy(css = "a[id='i1052']")
    private WebElement m_remainSignedIn;

    @FindBy(id = "idBtn_Accept")
    private WebElement m_approveAccessButton;

    @FindBy(id = "idBtn_Deny")
    private WebElement m_denyAccessButton;
    
    @FindBy(id = "idBtn_Back")
    private WebElement m_staySignedInNo;

    @FindBy(id = "idSIButton9")
    private WebElement m_staySignedInYes;
    
    /**
     * Budget for the sign-in loop, counted in units of the per-cycle decrement rather than
     * wall-clock time: 100 / 5 gives 20 consecutive idle cycles before giving up.
     */
    private static final int UI_WAIT_TIME_IN_SECONDS = 100;
    /**
     * Timeout of every screen probe and the amount an idle loop cycle takes off the budget. With
     * five probes in a cycle, an idle cycle can take up to 25 s.
     */
    private static final int SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS = 5;

    /**
     * Login page for OneDrive
     */
    public OneDriveOauthLoginPage (OauthUser oauthUser) {
        super(oauthUser);

        // Binds the @FindBy fields to lazy proxies, so no element has to exist yet when the page
        // object is built.
        PageFactory.initElements(getDriver(), this);
    }

    @Override
    public boolean isAt() {
        return isElementDisplayed(m_email);
    }

    /**
     * Login with data from the OauthUser data.
     */
    @Override
    public void login () {
        login(m_oauthUser.getUsername(), m_oauthUser.getPassword());
    }

    /**
     * Enter data into page and submit form to login.
     */
    @Override
    public void login (String userName, String password) {
        enterCredentials (userName, password);
        respondToPermissionsRequest(true);
    }

    /**
     * Enters credentials on MS Login page
     */
    public void enterCredentials (String userName, String password) {
        
        boolean signedIn = false;

        int uiWaitTimeleftInSeconds = UI_WAIT_TIME_IN_SECONDS;
        
        boolean reachedANewScreen = false;
        
        boolean emailEntered = false;
        
        // permissionGuiExists is evaluated first in each cycle, so the loop ends as soon as the
        // consent screen is visible, even if the password was never typed (for example, when the
        // account is remembered).
        while ((!permissionGuiExists() && !signedIn) && (0 < uiWaitTimeleftInSeconds)) {

            if (accountPickerGuiExists()) {
                selectUseAnotherAccountInAccountPicker();
                reachedANewScreen = true;
            }
           
            if (alreadySignedInGuiExists()) {
                signOutAndSignInWithADifferentAccount();
                reachedANewScreen = true;
            }
            
            if (loginGuiExists()) {
                enterEmailIntoLoginGui(userName);
                // The email screen can stay visible across cycles and the address is retyped each
                // time, but only its first appearance counts as a new screen. A stuck email screen
                // therefore drains the budget instead of looping forever.
                if (!emailEntered) {
                    emailEntered = true;
                    reachedANewScreen = true;
                }
            }
            
            if (enterPasswordGuiExists()) {
                enterPasswordIntoLoginGui(password);
                // Typing and submitting the password ends the loop. Nothing here checks whether
                // the credentials were accepted.
                signedIn = true;
            }
            
            // Any newly reached screen refills the budget to 100; otherwise 5 is subtracted. For
            // example, after the account picker the flow gets another full 20 idle cycles.
            if (reachedANewScreen) {
                uiWaitTimeleftInSeconds = UI_WAIT_TIME_IN_SECONDS;
                reachedANewScreen = false;
            } else {
                uiWaitTimeleftInSeconds -= SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS;
            }
            
        }
        
    }
    
    /**
     * allowAccess must not be null, because unboxing null throws. Both steps are optional: each
     * waits up to 5 s and treats any failure as the screen not being present.
     */
    public void respondToPermissionsRequest(Boolean allowAccess) {
        
        WebElement buttonToClick;
        if(allowAccess) {
            buttonToClick = m_approveAccessButton;
        }
        else {
            buttonToClick = m_denyAccessButton;
        }
       
       try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_staySignedInYes));
            clickOrTap(m_staySignedInYes);
        }
        catch (Exception e) {
            // Stay signed in dialogue not required
            m_logger.warn("already signed-in");
        }
        
        // Set a short timeout and if still not found then the consent form must already have been accepted, so skip clicking the permission button
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(buttonToClick));
            clickOrTap(buttonToClick);
        }
        catch (Exception e) {
            // consent form not required
            m_logger.warn("consent form was not required");
        }
      
    }
    
    private void enterEmailIntoLoginGui(String userName) {
        waitForElementToLoad(m_email);
        // Clearing first keeps a retyped address from being appended to the previous text.
        m_email.clear();
        m_email.sendKeys(userName);
        clickOrTap(m_emailScreenNextButton);
    }
    
    private void enterPasswordIntoLoginGui(String password) {
        waitForElementToLoad(m_password);
        m_password.sendKeys(password);
        clickOrTap(m_passwordScreenNextButton);    
    }
    
    private void selectUseAnotherAccountInAccountPicker() {
        waitForElementToLoad(m_useAnotherAccount);
        clickOrTap(m_useAnotherAccount);
    }
    
    private void signOutAndSignInWithADifferentAccount() {
        waitForElementToLoad(m_dots);
        clickOrTap(m_dots);
        waitForElementToLoad(m_signOutAndForget);
        clickOrTap(m_signOutAndForget);        
    }
    
    private boolean accountPickerGuiExists() {
        
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_useAnotherAccount));        
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    private boolean alreadySignedInGuiExists() {
        
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_remainSignedIn));        
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    private boolean loginGuiExists() {
        
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_email));
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
    private boolean enterPasswordGuiExists() {
        
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_password));
            return true;
        }
        catch (Exception e) {
            return false;
        }
        
    }
    
    private boolean permissionGuiExists() {
                  
        try {
            new WebDriverWait(getDriver(), SHORT_TIMEOUT_FOR_CYCLE_WAIT_IN_SECONDS).until(ExpectedConditions.visibilityOf(m_approveAccessButton));
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    
}
