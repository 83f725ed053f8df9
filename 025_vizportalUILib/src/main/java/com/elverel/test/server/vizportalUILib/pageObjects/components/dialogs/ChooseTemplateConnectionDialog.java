/*
 * Opens an OAuth sign-in from the template connection dialog and returns to the starting window
 * afterwards. Clicking a provider link waits for pending requests and then switches the driver to
 * the sign-in window. loginToOAuthProvider signs in there and switches back to the handle saved by
 * navigateToOauthDialog, so navigateToOauthDialog must run first. That handle is static, so every
 * instance shares it, and the last window that was switched from wins.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.configuration.OauthUser;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.OauthLoginPageBase;
import com.elverel.test.server.vizportalUILib.pageObjects.connectivityPages.QuickBooksOAuthLoginPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.OauthLoginPageFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ChooseTemplateConnectionDialog extends VizportalPageObjectBase {
    @CacheLookup
    @CustomByAnyTestId("template-select-connection-type-modal")
    private WebElement m_templateDialog;

    @CacheLookup
    @CustomByAnyTestId("tb-credential-webdata-direct:intuit-quickbooks-add")
    private WebElement m_quickBooksLink;

    @CacheLookup
    @CustomByAnyTestId("template-select-connection-type-modal-close")
    private WebElement m_dialogCloseButton;

    private static QuickBooksOAuthLoginPage s_quickBooksOAuthLoginPage;

    /**
     * Window that navigateToOauthDialog left, to which loginToOAuthProvider returns.
     */
    private static String s_currentWindowHandle;

    public ChooseTemplateConnectionDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public boolean isDialogVisible() {
        return m_templateDialog.isDisplayed();
    }

    public void waitForInvisible() {
        waitForInvisible(m_templateDialog);
    }

    /**
     * Only QUICKBOOKS clicks a link. Any other type skips the click but still waits and switches
     * windows.
     */
    public void clickOnOAuthLink(OauthType oauthType) {
        if (oauthType == OauthType.QUICKBOOKS) {
            PageObjectUtilities.waitForElementClickable(m_quickBooksLink);
            clickOrTap(m_quickBooksLink);
        }

        waitForAxiosRequestToFinish();
        navigateToOauthDialog();
    }

    public void navigateToOauthDialog() {
        // Treats the last handle in the set's iteration order as the sign-in window. The current
        // handle is saved before switching so it can be restored later.
        Object[] openWindows = getDriver().getWindowHandles().toArray();
        s_currentWindowHandle = getDriver().getWindowHandle();
        getDriver().switchTo().window(openWindows[openWindows.length - 1].toString());
    }

    public void loginToOAuthProvider(OauthUser oauthUser) {
        OauthLoginPageBase oAuthLoginPage = OauthLoginPageFactory.instantiate(oauthUser);
        try {
            oAuthLoginPage.login();
        } catch (NoSuchElementException e) {
            // If the sign-in page lacks an expected element, the sign-in window is closed. The
            // switch below then returns to the saved window either way.
            getDriver().close();
        }

        getDriver().switchTo().window(s_currentWindowHandle);
    }

    /**
     * Returns only after the dialog has gone, so the next step sees the page behind it.
     */
    public void closeConnectionModalDialog() {
        PageObjectUtilities.waitForElementClickable(m_dialogCloseButton);
        clickOrTap(m_dialogCloseButton);
        waitForInvisible(m_templateDialog);
    }
}
