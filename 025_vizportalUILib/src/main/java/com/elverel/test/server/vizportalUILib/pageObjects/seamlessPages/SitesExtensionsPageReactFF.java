/*
 * Page object for a site's extensions settings page that exposes two learn-more links, one for
 * dashboard extensions and one for prep extensions. The constructor builds the URL path from the
 * site name through a base helper. It then binds both link fields with a locator factory that
 * resolves custom test-id annotations. Navigation loads the page and waits for Axios requests to
 * finish, and each click method uses the base clickOrTap on its cached link.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.seamlessPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class SitesExtensionsPageReactFF extends PageRequestWrapper<SitesExtensionsPageReactFF> {
    private static final String RELATIVE_URL = "extensions";

    /**
     * Found by test id on first use and then cached, so a re-rendered page would leave it stale.
     */
    @CacheLookup
    @CustomByAnyTestId("site-extensions-learn-more-link-TextLink")
    private WebElement m_dashboardExtensionsLearnMoreLink;

    @CacheLookup
    @CustomByAnyTestId("prep-extensions-link-TextLink")
    private WebElement m_prepExtensionsLearnMoreLink;

    public SitesExtensionsPageReactFF(String siteName) {
        super(PageRequestWrapper.getUrlPath(siteName, SitesExtensionsPageReactFF.RELATIVE_URL), null);

        // Init fields decorated with @CacheLookup/@CustomByAnyTestId
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
    }

    public void siteExtensionsPageNavigate() {
        this.get();
        // Waits for Axios requests to finish so that the links are rendered before either click
        // method runs.
        this.waitForAxiosRequestToFinish();
    }

    public void clickDashboardExtensionsLearnMoreLink() {
        this.clickOrTap(this.m_dashboardExtensionsLearnMoreLink);
    }

    public void clickPrepExtensionsLearnMoreLink() {
        this.clickOrTap(this.m_prepExtensionsLearnMoreLink);
    }
}
