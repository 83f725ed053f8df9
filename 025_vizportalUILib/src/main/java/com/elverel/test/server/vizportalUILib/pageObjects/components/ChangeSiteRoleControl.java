package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Control that allows changing the site role of a user or a group of users.
 */
public class ChangeSiteRoleControl extends VizportalPageObjectBase
{
    /**
     * Matches the Angular block rendered only while the minimum site role control is shown.
     */
    private static final String CONTAINER_SELECTOR="[ng-if=\"allowMinimumSiteRole\"]";

    WebElement m_container;

    /**
     * Save button that is simply css selected as element
     */
    @FindBy(css = "[tb-button-click^='saveSiteRole']")
    WebElement m_save;

    /**
     * Cancel button
     */
    @CustomByAnyTestId("group-details-default-site-role-cancel")
    WebElement m_cancel;

    /**
     * Default constructor
     */
    public ChangeSiteRoleControl()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        // Looked up once at construction, so the control must already be on screen when this
        // object is created.
        m_container = getDriver().findElement(By.cssSelector(CONTAINER_SELECTOR));
    }

    /**
     * Selects a site role from the dropdown but does not submit it.
     * @param newMinimumRole - the role to select.
     */
    public void selectSiteRole(SiteRole newMinimumRole)
    {
        DropdownControl siteRoleDropdown = getSiteRoleDropdown();
        // The role's toString() must match the option text shown in the dropdown.
        siteRoleDropdown.selectOptionByName(newMinimumRole.toString(), true);
    }

    private DropdownControl getSiteRoleDropdown()
    {
        // A new dropdown is built on each call, scoped to the container so other dropdowns on the
        // page are not matched.
        return new DropdownControl(m_container);
    }

    /**
     * Clicks the save button and waits for axios requests to finish.  This will submit the site role changes.
     */
    public void clickSave()
    {
        click(m_save);
        waitForAxiosRequestToFinish();
    }

    public void clickCancel()
    {
        click(m_cancel);
        waitForAxiosRequestToFinish();
    }
}
