/*
 * Drives a local HTML page that embeds a viz in an iframe, and the sign-in prompts that viz opens.
 * The constructor loads the file, saves the current window handle in a static field, switches into
 * the first frame and binds the element fields. The navigate methods click a sign-in button and,
 * for prompts that open a new window, wait for that window and switch to it. navigateToVizPage and
 * closePopupWindow go back to the saved window and its top-level document. Because the handle is
 * static, the most recently built instance decides which window every instance returns to.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class EmbeddedVizLoginPage
{
    private static String s_embeddedVizUrl;
    private static String s_currentWindow;

    @FindBy(id = "primary-auth")
    private WebElement m_primaryAuthentication;

    @FindBy(id = "secondary-auth")
    private WebElement m_secondaryAuthentication;

    @CustomByAnyTestId("tableau-server-logo")
    private WebElement m_serverLogo;

    public EmbeddedVizLoginPage(File file)
    {
        // Navigates straight to the file URL of the local HTML page that embeds the viz.
        s_embeddedVizUrl = file.toURI().toString();
        WebDriverInstance.getDriver().navigate().to(s_embeddedVizUrl);

        //switch to frame to interact with viz
        s_currentWindow = WebDriverInstance.getDriver().getWindowHandle();
        // Frame 0 is picked by index, so the viz has to be the first frame on the page; the
        // element fields are found in whichever frame the driver is in when they are used.
        WebDriverInstance.getDriver().switchTo().frame(0);

        PageFactory.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);

        try
        {
            // Fixed two-second pause before any interaction; an interrupt is only printed, and
            // construction carries on.
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void navigateToPrimaryAuthenticationDialog(Boolean isIframe)
    {
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        m_primaryAuthentication.click();

        // When isIframe is true the dialog opens inside the current page, so the driver stays
        // where it is; otherwise it waits for a second window and moves into it.
        if (!isIframe)
        {
            waitForWindowToLoad();
            switchToPopupWindow();
        }
    }

    public void navigateToVizPage()
    {
        WebDriverInstance.getDriver().switchTo().window(s_currentWindow);
        WebDriverInstance.getDriver().switchTo().defaultContent();
    }

    public void navigateToSecondaryAuthenticationDialog()
    {
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        m_secondaryAuthentication.click();
        waitForWindowToLoad();
        switchToPopupWindow();
    }

    public void waitForWindowToLoad()
    {
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        // Waits up to 10 seconds for the window count to differ from one; if it never does, a
        // TimeoutException leaves the method.
        wait.until((ExpectedCondition<Boolean>) driver -> driver.getWindowHandles().size() != 1);

    }

    private void switchToPopupWindow()
    {
        String subWindowHandler = null;

        Set<String> handles = WebDriverInstance.getDriver().getWindowHandles();
        Iterator<String> iterator = handles.iterator();

        // Keeps the last handle in the set's iteration order; with only one window open, this is
        // the current window.
        while (iterator.hasNext())
        {
            subWindowHandler = iterator.next();
        }
        WebDriverInstance.getDriver().switchTo().window(subWindowHandler);

    }

    public void closePopupWindow()
    {
        switchToPopupWindow();
        // close() shuts the popup that switchToPopupWindow just selected, so the driver must
        // switch back before anything else is done.
        WebDriverInstance.getDriver().close();

        navigateToVizPage();
    }

    public boolean isFocusOnPrimarySignInButton()
    {
        return WebDriverInstance.getDriver().switchTo().activeElement().equals(m_primaryAuthentication);
    }

    public String getRoleOfPrimarySignInButton()
    {
        return m_primaryAuthentication.getAttribute("role");
    }

    public String getAttributeOfLogo(String attr)
    {
        return m_serverLogo.getAttribute(attr);
    }
}
