/*
 * Assigns a user to sites through a membership panel identified by its React modal class name.
 * showAssigned and showAll each open the cached dropdown button, then find the chosen menu item by
 * CSS selector across the whole page and click it. Both return the dialog so calls chain.
 * getMembershipPicker builds a new SiteMembershipPicker on every call.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.SiteMembershipPicker;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Page object dialog for a assigning user to a site
 */
public class SiteMembershipDialog extends MembershipPanelBase<SiteMembershipPicker> {

    private static final String REACT_MODAL_CLASS_NAME = "tb-site-membership";

    @CacheLookup
    @CustomByAnyTestId("site-membership-select-DropdownButton")
    private WebElement m_siteMembershipDropdown;

    private String m_siteMembershipDropdownAssignedSitesSelector =
            "[data-tb-test-id=\"site-membership-select-siteMembershipAssignedSites-MenuItem\"";

    private String m_siteMembershipDropdownAllSitesSelector =
            "[data-tb-test-id=\"site-membership-select-siteMembershipAllSites-MenuItem\"";

    public SiteMembershipDialog() {
        super(REACT_MODAL_CLASS_NAME);
    }

    @Override
    public SiteMembershipPicker getMembershipPicker() {
        return new SiteMembershipPicker();
    }

    @Override
    public SiteMembershipDialog showAssigned() {
        // The menu is opened first so that its item can be found; the item lookup follows the
        // click with no explicit wait in between.
        m_siteMembershipDropdown.click();

        WebElement ddSelection = getDriver().findElement(By.cssSelector(m_siteMembershipDropdownAssignedSitesSelector));
        ddSelection.click();

        return this;
    }

    @Override
    public SiteMembershipDialog showAll() {
        m_siteMembershipDropdown.click();

        WebElement ddSelection = getDriver().findElement(By.cssSelector(m_siteMembershipDropdownAllSitesSelector));
        ddSelection.click();

        return this;
    }
}
