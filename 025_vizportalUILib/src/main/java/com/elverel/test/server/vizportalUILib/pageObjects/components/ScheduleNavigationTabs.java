/*
 * Opens a schedule's details tab: it clicks the details tab icon, waits for pending axios
 * requests, then returns a new ScheduleDetailsPage.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages.ScheduleDetailsPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class ScheduleNavigationTabs extends VizportalPageObjectBase {

    public ScheduleNavigationTabs() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @CustomByAnyTestId("schedule-space-tabs-tab2-icon")
    private WebElement m_detailsButton;

    /** Clicks on the details button and waits for the axios request to finish */
    public ScheduleDetailsPage selectDetails() {
        click(m_detailsButton);
        // Waiting here means the returned page object is built only after the request set off by
        // the click has finished.
        waitForAxiosRequestToFinish();
        return new ScheduleDetailsPage();
    }
}
