/*
 * Page object for the logout page at a fixed relative path. It declares no element fields, so the
 * PageFactory call in the constructor binds nothing here. Its one private helper waits for the
 * browser to report being on a given logout page.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SamlLogoutPage extends VizportalPageBase<SamlLogoutPage> {
    /**
     * Static and shared, so setRelativeUrl changes the path for every SamlLogoutPage constructed
     * afterwards.
     */
    static String s_relativeUrl = "wg/saml/logout/index.html";


    public SamlLogoutPage() {
        super(getRelativeUrl(), null);
        PageFactory.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    public static String getRelativeUrl() {
        return s_relativeUrl;
    }

    public static void setRelativeUrl(String relativeUrl) {
        s_relativeUrl = relativeUrl;
    }

    /**
     * Polls page.isAt() for up to 10 seconds; it returns true, or WebDriverWait throws
     * TimeoutException with the message from toString.
     */
    private boolean isAtPage(final SamlLogoutPage page) {
        final ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                return page.isAt();
            }

            @Override
            public String toString() {
                return String.format("Landing page never loaded afer 10s of retries. Actual Page: %s; Expected Page %s.",
                        page.getCurrentUrl(), page.getTargetUrl());
            }
        };
        final WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        return wait.until(condition);
    }

}
