/*
 * Page object for the server-level users action bar, adding a site-membership item and supplying
 * the delete item that the inherited user action-bar logic uses.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ServerUserPageActionBar  extends UserPageActionBarBase {

    @CacheLookup
    @CustomByTbTestId("action-siteMembership")
    private WebElement m_sites;

    @CacheLookup
    @CustomByTbTestId("action-delete")
    private WebElement m_delete;

    public ServerUserPageActionBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public void clickSites (){
        expandActionMenu();
        click(m_sites);
        waitForAngularRequestToFinish();
    }


    /**
     * Despite the name, this reports whether the sites item is displayed; it does not check an
     * enabled state.
     */
    public boolean isSitesEnabled() {
        expandActionMenu();
        return isElementDisplayed(m_sites);
    }

    /**
     * Expands the menu before handing back the delete item, so the caller gets an item it can act
     * on.
     */
    @Override
    protected WebElement getDeleteElement() {
        expandActionMenu();
        return m_delete;
    }

}
