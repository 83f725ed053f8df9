package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.SiteMembershipPicker;

import java.util.HashMap;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Specialized Dialog that adds AD server users.
 */
public class AddADServerUserDialog extends ConfirmationDialog
{

    /**
     * The dialog is located by this modal class.
     */
    private static final String REACT_MODAL_CLASS_NAME = "tb-react-modal";

    @FindBy(className = "tb-multiline-text")
    private WebElement m_userNamesInput;

    public AddADServerUserDialog()
    {
        super(REACT_MODAL_CLASS_NAME);
    }

    public SiteMembershipPicker getMembershipPicker()
    {
        return new SiteMembershipPicker();
    }

    /**
     * Returns this so calls can be chained; waits for the request that typing the names triggers.
     */
    public AddADServerUserDialog fillUserName(String users)
    {
        m_userNamesInput.sendKeys(users);
        waitForAxiosRequestToFinish();
        return this;
    }
    /**
     * Fills in the user names and the site memberships.
     * It is the callers responsibility to click confirm.
     *
     * @param users     user name
     * @param siteRoleMap    map of site name and role when create using ServerUser page
     * @param asServerAdmin true when choosing to create a server admin
     * @return AddADServerUserDialog object
     */
    public AddADServerUserDialog fillForm(String users, HashMap<String, SiteRole> siteRoleMap, boolean asServerAdmin)
    {
        fillUserName(users);

        SiteMembershipPicker picker = getMembershipPicker();

        // A null map skips site membership entirely; entries are added in the map's iteration
        // order, which is not insertion order for a HashMap.
        if (siteRoleMap != null)
        {
            for (String siteName : siteRoleMap.keySet())
            {
                picker.addToSiteWithRole(siteName, siteRoleMap.get(siteName));
            }
        }

        // The checkbox is clicked, not set, so calling this on a dialog where it is already ticked
        // would untick it.
        if (asServerAdmin)
        {
            picker.clickServerAdminCheckbox();
        }

        return this;
    }
}
