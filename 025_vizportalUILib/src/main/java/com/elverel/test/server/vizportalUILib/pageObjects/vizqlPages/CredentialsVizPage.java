package com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages;

import java.util.NoSuchElementException;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * CredentialsVizPage is a version of the VizPage that displays a viz that
 * requires credentials in order to load.
 */
public class CredentialsVizPage extends VizPage {

    private static final String LOGIN_FORM = "tb-login-form-container";

    public CredentialsVizPage() {
        super(null, null, null, true);
    }

    public CredentialsVizPage(String siteName, String workbookName,
                              String viewName, boolean showToolbar) {
        super(siteName, workbookName, viewName, showToolbar);
    }

    /**
     * Checks if the login form is being displayed.
     */
    public boolean isLoginFormVisible()
    {
        try
        {
            // switch to defaultContext, so that inside frame element is visible and selectable
            getDriver().switchTo().defaultContent();

            // An embedded viz has no surrounding shell iframe, so the login form is searched for
            // directly in the page.
            if (!m_pageUrl.isEmbedFlag()) {
                new WebDriverWait(getDriver(), 25)
                    .until(ExpectedConditions.presenceOfAllElementsLocatedBy(By.tagName("iframe")));
                getDriver().switchTo().frame(getDriver().findElement(By.tagName("iframe")));
            }

            new WebDriverWait(getDriver(), 5).until(ExpectedConditions.presenceOfElementLocated(By.className(LOGIN_FORM)));
            return true;
        }
        catch (WebDriverException | NoSuchElementException ex)
        {
            return false;
        }
    }
}
