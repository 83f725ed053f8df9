package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.enums.TieredSiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.LicenseTierSiteRoleDropdown;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * Specialized Dialog that can add a local site user.
 */
public class AddLocalSiteUserDialog extends ConfirmationDialogReact
{
    /**
     * Proceed button, this is available when adding a server user from a site
     * and there is an existing user
     */
    @FindBy(className = "tb-proceed-button")
    private WebElement m_proceedButton;

    /**
     * Username input field
     */
    @CacheLookup
    @TabFindBy(dataTbTestId = "username-TextInput")
    private WebElement m_userNameInput;

    /**
     * Available Text
     */
    @FindBy(className = "tb-available-text")
    private WebElement m_userNameAvailable;

    /**
     * this span is labeled 'tb-warning-text' however it appears
     * as an error, so its included in this list of errors
     */
    @FindBy(className = "tb-warning-text")
    private WebElement m_userNameExistsOnAnotherSite;

    /**
     * Unavailable for Use Text
     */
    @FindBy(className = "tb-error-text")
    private WebElement m_userNameUnavailableForUse;

    /**
     * Display name input field
     */
    @TabFindBy(dataTbTestId = "display-name-input-TextInput")
    private WebElement m_displayNameInput;

    /**
     * Password Input field
     */
    @TabFindBy(dataTbTestId = "add-local-user-password-TextInput")
    private WebElement m_passwordInput;

    /**
     * Confirm Password Input field
     */
    @TabFindBy(dataTbTestId = "add-local-user-confirm-password-TextInput")
    private WebElement m_confirmPasswordInput;

    @TabFindBy(dataTbTestId = "add-local-user-email-TextInput")
    private WebElement m_emailInput;

    /**
     * Built lazily on first use and then reused.
     */
    private LicenseTierSiteRoleDropdown m_licenseTierDropdown;

    private LicenseTierSiteRoleDropdown getlicenseTierSiteRoleDropdown()
    {
        if (m_licenseTierDropdown == null)
        {
            m_licenseTierDropdown = new LicenseTierSiteRoleDropdown();
        }
        return m_licenseTierDropdown;
    }

    /**
     * Fills out the entire form, asserts that the user name is available.
     * It is the callers responsibility to click confirm.
     *
     * @param user          user name
     * @param display       display name
     * @param password      password
     * @param confirmPassword   confirm password
     * @param email         email
     * @param siteRole      site role (Optional)
     * @return AddLocalSiteUserDialog object
     */
    public AddLocalSiteUserDialog fillForm(String user, String display, String password, String confirmPassword, String email, SiteRole siteRole)
    {
        // The base fill asserts the user name is available before typing the other fields.
        fillForm(user, display, password, confirmPassword, email);

        // select site role if provided
        if (siteRole != null)
        {
            selectSiteRole(siteRole);
        }

        return this;
    }

    /**
     * @param user user name
     * @return AddLocalSiteUserDialog object
     */
    public AddLocalSiteUserDialog fillUserName(String user)
    {
        // The pasted value is checked after entry, and the wait lets the availability check finish
        // before a caller reads its message.
        pasteStringInElementAndVerify(m_userNameInput, user);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();
        return this;
    }

    /**
     * Adds an existing server user to a site
     *
     * @param user     user to add
     * @param siteRole site role (Optional)
     */
    public void addExistingServerUserToSite(String user, SiteRole siteRole)
    {
        // Expects the name to already exist on another site; the proceed button is clicked only
        // after that warning is asserted.
        fillUserName(user);
        Assert.assertTrue(String.format("%s %s Notification is not displayed", user, "is a user on another site"), isElementDisplayed(m_userNameExistsOnAnotherSite));
        click(m_proceedButton);
        VizportalPageObjectBase.waitForAxiosRequestToFinish();

        if (siteRole != null)
        {
            selectSiteRole(siteRole);
        }

        // Unlike fillForm, this method confirms the dialog itself.
        confirm();
    }

    /**
     * checks if the available site roles are listed in the dropdown, excluding guest and mixed
     *
     * @return True if all roles are correct
     */
    public boolean siteRoleDropdownListsCorrectRoles()
    {
        // This list is changed in place as matched roles are removed, so only extra roles are left
        // in it afterwards.
        List<String> listedSiteRoles = getlicenseTierSiteRoleDropdown().getSiteRoleOptions();
        List<String> missingRoles = new ArrayList<String>();

        // Captured before the loop, while the list still holds every listed role.
        String debugMessage = String.format("site role dropdown contains roles: %s", listedSiteRoles);

        for (TieredSiteRole role : TieredSiteRole.values())
        {
            switch (role)
            {
                // Guest and mixed are neither required nor removed, so if listed they count as
                // extra roles and make the check fail.
                case GUEST:
                case MIXED:
                    break;
                default:
                    if (listedSiteRoles.contains(role.toString()))
                    {
                        listedSiteRoles.remove(role.toString());
                    }
                    else
                    {
                        missingRoles.add(role.toString());
                    }
            }
        }
        // True only if every expected role is listed and nothing else is; for example four
        // expected and five listed leaves one extra and gives false.
        boolean hasCorrectContents = missingRoles.size() == 0 && listedSiteRoles.size() == 0;

        if (!hasCorrectContents)
        {
            m_logger.debug(debugMessage);
            m_logger.debug(String.format("site role dropdown missing these roles: %s", missingRoles));
            m_logger.debug(String.format("site role dropdown has these extra roles: %s", listedSiteRoles));
        }

        return hasCorrectContents;
    }

    public boolean isUserNameAvailable()
    {
        // True whenever the error text is not shown, including before any name has been typed.
        return !isElementDisplayed(m_userNameUnavailableForUse);
    }

    protected void fillForm(String user, String display, String password, String confirmPassword, String email)
    {
        fillUserName(user);

        // verify that the username is available
        Assert.assertTrue(String.format("%s Notification is not displayed", "Username Available"), isElementDisplayed(m_userNameAvailable));

        pasteStringInElementAndVerify(m_displayNameInput, display);
        pasteStringInElementAndVerify(m_passwordInput, password);
        pasteStringInElementAndVerify(m_confirmPasswordInput, confirmPassword);

        // A null email leaves the field untouched; the other fields are always filled.
        if (null != email)
        {
            pasteStringInElementAndVerify(m_emailInput, email);
        }
    }

    private void selectSiteRole(SiteRole role)
    {
        LicenseTierSiteRoleDropdown dropdown = getlicenseTierSiteRoleDropdown();
        dropdown.selectOptionInPanel(role);
    }
}
