/*
 * Drives the add-groups dialog, built on the React confirmation dialog base, through a filtering
 * list of groups and a license tier site role dropdown. Listing, searching and selecting each
 * build a fresh list widget rooted at the dialog's container element, so they see the page as it
 * is at that call, while the dropdown is created lazily once and then reused. Each action that
 * changes the dialog waits for pending Axios requests before returning, so callers can read the
 * result right away.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.LicenseTierSiteRoleDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AddADGroupUsersDialog extends ConfirmationDialogReact
{
    @CacheLookup
    @FindBy(className = "tb-add-groups-dialog-message")
    private WebElement m_message;

    private static String s_addAdGroupDialog = "tb-add-groups-dialog";

    private LicenseTierSiteRoleDropdown m_licenseTierDropdown;

    public AddADGroupUsersDialog()
    {
        super();
    }

    private LicenseTierSiteRoleDropdown getLicenseTierSiteRoleDropdown()
    {
        if (m_licenseTierDropdown == null)
        {
            m_licenseTierDropdown = new LicenseTierSiteRoleDropdown();
        }
        return m_licenseTierDropdown;
    }

    public List<String> getListOfGroups()
    {
        return getFilteringListWidget().getItemNames();
    }


    public void selectGroup(String groupName)
    {
        // -1 marks "not found"; matching ignores case and the first match wins, so with groups
        // [Sales, sales] and the name "SALES" the index becomes 0.
        int index = -1;

        List<String> groups = getListOfGroups();

        for (int i  = 0; i < groups.size(); i++)
        {
            if (groups.get(i).equalsIgnoreCase(groupName))
            {
                index = i;
                break;
            }
        }

        if (index == -1)
        {
            // A missing group fails the test here, so selectItemAtIndex is never reached with -1.
            Assert.fail(String.format("Unable to find group name %s in the list", groupName));
        }

        getFilteringListWidget().selectItemAtIndex(index);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void enterGroupName(String groupName)
    {
        getFilteringListWidget().search(groupName);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void setSiteRole(SiteRole role)
    {
        LicenseTierSiteRoleDropdown dropdown = getLicenseTierSiteRoleDropdown();
        dropdown.selectOptionInPanel(role);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
    }

    public void waitTillSelectGroupGridAppear()
    {
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>()
        {
            @Override
            public Boolean apply(WebDriver driver)
            {
                // The wait ends as soon as the list holds at least one group; an empty list keeps
                // polling until the 20 second timeout throws.
                return getFilteringListWidget().getItemNames().size() > 0;
            }
        };
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 20);
        wait.until(condition);
    }

    private FilteringListWidget getFilteringListWidget()
    {
        return new FilteringListWidget(getDriver().findElement(By.className(s_addAdGroupDialog)));
    }
}
