/*
 * Models the server resource limits page, found at a relative URL that PageRequestWrapper joins to
 * the shared base path. Navigation and refresh come from that parent, which also waits for
 * requests to finish. The constructor initializes the annotated fields, after which the site job
 * limits learn-more link can be clicked.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.support.CacheLookup;

/**
 * Defines the server resource limits page
 */
public class ServerResourceLimitsPage extends PageRequestWrapper<ServerResourceLimitsPage>
{
    private static final String RELATIVE_URL = "server/resourceLimits";

    /**
     * With CacheLookup, the element found on first use is kept and reused, so it can go stale if
     * the page re-renders.
     */
    @CacheLookup
    @CustomByAnyTestId(value = "site-jobs-limits-learn-more-TextLink")
    private TextLinkWidget m_siteJobLimitsLearnMorelink;

    /**
     * Basic Constructor
     */
    public ServerResourceLimitsPage()
    {
        // Null means no query parameters are added to the target URL.
        super(RELATIVE_URL, null);
        // Runs after super, so the driver given to the locator factory comes from the parent.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Click &quot;Learn More&quot; link of the site job limits section.
     */
    public void clickSiteJobLimitsLearnMoreLink()
    {
        m_siteJobLimitsLearnMorelink.clickLink();
    }
}
