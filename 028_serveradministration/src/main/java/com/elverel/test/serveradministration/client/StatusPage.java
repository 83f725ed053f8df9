/*
 * Page object for the status page at RELATIVE_URL. Its only element is a container that atPage and
 * waitForPageToLoad use to confirm the page is shown.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Container;

import org.openqa.selenium.support.PageFactory;

public final class StatusPage extends AdminPageBase<StatusPage> {

    public final static String RELATIVE_URL = "status";

    //  Page Constructors (and supporting methods/enums)
    //
    public StatusPage() {
        // The base constructor gets the relative path and null before the page's fields are bound
        // through PageFactory.
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutInSeconds) {
        waitForPageToLoad(pageContainer, Long.valueOf(timeoutInSeconds));
    }

    public final Container pageContainer = new Container("Status-Page");
}
