/*
 * Page object for the header of the sites page that exposes the create-new-site button. The
 * constructor binds @TabFindBy fields through the custom locator factory, and clickNewSite clicks
 * that button, waits for pending requests and hands back a dialog object.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.NewSiteCreateDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class SitesPageHeaderPanel extends VizportalPageObjectBase
{
    /** A page object containing the sites page specific header elements */

    @TabFindBy(dataTbTestId = "action-create-new-site-Button")
    private WebElement m_newSite;

    public SitesPageHeaderPanel(){
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Waits for pending requests before building the dialog object so that the dialog has loaded.
     */
    public NewSiteCreateDialog clickNewSite(){
        click(m_newSite);
        waitForAxiosRequestToFinish();
        return new NewSiteCreateDialog();
    }
}
