/*
 * Reads and sets the site role in the set-site-role dialog, identified by a React modal class name
 * passed to the base dialog. Both setting and reading the role go through a
 * LicenseTierSiteRoleDropdown made new on each call. The description and dismiss-button text come
 * from cached elements that override the base dialog's getters.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.LicenseTierSiteRoleDropdown;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

/**
 * Class for Set Site Role Dialog
 */
public class SetSiteRoleDialog extends ConfirmationDialog {

    private static final String REACT_MODAL_CLASS_NAME = "tb-set-site-users-role-modal";

    @CacheLookup
    @FindBy(className = "tb-dialog-body-input-description")
    private WebElement m_description;

    @CacheLookup
    @CustomByAnyTestId("confirm-action-dialog-cancel-Button")
    private WebElement m_dismissReact;

    public SetSiteRoleDialog() {
        super(REACT_MODAL_CLASS_NAME);
    }

    public void setSiteRole(final SiteRole role) {
        // No dropdown is kept as a field; each call builds a new one, just as getDropdown does.
        LicenseTierSiteRoleDropdown dropdown = new LicenseTierSiteRoleDropdown();
        dropdown.selectOptionInPanel(role);

    }

    public String getCurrentSiteRole() {
        return getDropdown().getSelectedSiteRole();
    }

    @Override
   public String getDescription() {
        return m_description.getText();
    }

    @Override
    public String getDismissButtonText() {
        return m_dismissReact.getText();
    }

    private LicenseTierSiteRoleDropdown getDropdown() {
        return new LicenseTierSiteRoleDropdown();
    }

}
