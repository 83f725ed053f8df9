package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Site role picker backed by a single-select dropdown widget.
 */
public class LicenseTierSiteRoleDropdown extends VizportalPageObjectBase {

    @CacheLookup
    @TabFindBy(dataTbTestId = "site-role-picker")
    private SingleSelectDropdownWidget m_selectButton;

    /**
     * Instantiates a new user site role list.
     */
    public LicenseTierSiteRoleDropdown() {
        // Lookups search the whole page.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Instantiates a new user site role list.
     *
     * @param parent
     *            the parent
     */
    public LicenseTierSiteRoleDropdown(SearchContext parent) {
        // Lookups are scoped to parent, so a picker can be found inside a given dialog or row.
        Control.initElements(new CustomElementLocatorFactory(parent), this);
    }

    /**
     * Gets the selected site role.
     *
     * @return the selected site role
     */
    public String getSelectedSiteRole() {
        return m_selectButton.getText();
    }

    /**
     * select option in menu
     *
     * @param siteRoleToSelect
     *            the site role which should be selected
     */
    public void selectOptionInPanel(SiteRole siteRoleToSelect) {
        // Converts the enum to the data-itemvalue attribute that the list item carries.
        String option = getDataItemValue(siteRoleToSelect);
        m_selectButton.open().selectItemByDataItemValueAttribute(option);
        waitForListToDisappear();
    }

    /**
     * gets the list of available site roles
     *
     * @return the available site roles
     */
    public List<String> getSiteRoleOptions() {
        // Only enabled items are returned.
        List<String> itemNames = m_selectButton.open().getEnabledItemNames();
        // Item text may carry surrounding whitespace, so " Viewer " becomes "Viewer" before
        // callers compare it to role names.
        return itemNames.stream().map(e -> e.trim()).collect(Collectors.toList());
    }

    /**
     * gets the data-item-value from the enum
     *
     * @param siteRole
     *            the site role from the enum
     * @return the data item value
     */
    private String getDataItemValue(SiteRole siteRole) {
        // Each string must equal an item's data-itemvalue exactly. Roles not listed here map to
        // null.
        switch (siteRole) {
        case CREATOR:
            return "Creator";
        case EXPLORER:
            return "Explorer";
        case EXPLORER_CAN_PUBLISH:
            return "ExplorerCanPublish";
        case SERVER_ADMIN:
            return "ServerAdministrator";
        case SITE_ADMIN_EXPLORER:
            return "SiteAdministratorExplorer";
        case UNLICENSED:
            return "Unlicensed";
        case VIEWER:
            return "Viewer";
        default:
            return null;

        }
    }

    /**
     * Wait until the list is not expanded anymore
     */
    private void waitForListToDisappear() {
        final int TIMEOUT_IN_SECONDS = 5;
        // Waits up to 5 seconds; a TimeoutException is thrown if the list is still expanded after
        // that.
        WebDriverWait wait = new WebDriverWait(getDriver(), TIMEOUT_IN_SECONDS);
        wait.until(d -> !m_selectButton.isExpanded());
    }
}
