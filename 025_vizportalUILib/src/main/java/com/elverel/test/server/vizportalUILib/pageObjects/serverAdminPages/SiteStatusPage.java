/*
 * Page object for a site's status page, whose URL getUrlPath builds from the site name and
 * "status". It exposes one action, a click or tap on the admin insights learn-more link.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.serverAdminPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

public class SiteStatusPage extends PageRequestWrapper<SiteStatusPage>
{
    public static final String RELATIVE_URL = "status";

    @CustomByAnyTestId("admin-insights-learn-more-link")
    @CacheLookup
    private WebElement m_adminInsightsLearnMoreLink;

    public SiteStatusPage(String siteName)
    {
        super(getUrlPath(siteName, RELATIVE_URL), null);
        // Binds the annotated link field through the custom locator factory; without this call the
        // field stays null.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void clickAdminInsightsLearnMoreLink()
    {
        clickOrTap(m_adminInsightsLearnMoreLink);
    }
}
