/*
 * Page object for a site's connected applications settings page. The constructor builds the URL
 * path from the site name through a base helper, then binds the description field with a locator
 * factory that resolves custom test-id annotations. The navigate method loads the page and waits
 * for Axios requests to finish. The link click finds the first anchor inside the description.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class SitesConnectedAppsPage extends PageRequestWrapper<SitesConnectedAppsPage> {
    private static final String RELATIVE_URL = "connectedApplications";

    /**
     * Found by test id on first use and then cached.
     */
    @CacheLookup
    @CustomByAnyTestId("connectedApplicationsDescription-body")
    private WebElement m_connectedAppsDescription;

    public SitesConnectedAppsPage(String siteName) {
        super(PageRequestWrapper.getUrlPath(siteName, SitesConnectedAppsPage.RELATIVE_URL), null);

        // Init fields decorated with @CacheLookup/@CustomByAnyTestId
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    public void siteConnectedAppsPageNavigate() {
        this.get();
        // Waits for Axios requests to end so that the description has loaded before it is used.
        this.waitForAxiosRequestToFinish();
    }

    public void clickConnectedAppsLearnMoreLink() {
        // Clicks the first anchor inside the description and throws NoSuchElementException if
        // there is none.
        this.clickOrTap(this.m_connectedAppsDescription.findElement(By.cssSelector("a")));
    }
}
