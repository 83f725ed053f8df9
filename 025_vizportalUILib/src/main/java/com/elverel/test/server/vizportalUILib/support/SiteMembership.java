/*
 * Holds one site membership row as a site name, a checkbox state and a role name kept as text. The
 * three constructors differ only in how the role arrives; the enum forms store the role through
 * its toString. Equality and hashing both use these same three values, so a membership built from
 * an enum role equals one built from the matching string.
 */
package com.elverel.test.server.vizportalUILib.support;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.enums.TieredSiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.CheckboxState;

/**
 * Membership information for a site: the site name, its checkbox state and the site role name.
 */
public class SiteMembership {

    private String m_siteName;
    private CheckboxState m_checkboxState;
    private String m_siteRoleName;

    public SiteMembership(String siteName, CheckboxState checkboxState, String siteRoleName) {
        m_siteName = siteName;
        m_checkboxState = checkboxState;
        m_siteRoleName = siteRoleName;
    }

    public SiteMembership(String siteName, CheckboxState checkboxState, SiteRole siteRole) {
        m_siteName = siteName;
        m_checkboxState = checkboxState;
        m_siteRoleName = siteRole.toString();
    }

    public SiteMembership(String siteName, CheckboxState checkboxState, TieredSiteRole siteRole) {
        m_siteName = siteName;
        m_checkboxState = checkboxState;
        m_siteRoleName = siteRole.toString();
    }

    public String getSiteName() {
        return m_siteName;
    }

    public CheckboxState getCheckboxState() {
        return m_checkboxState;
    }

    public String getSiteRole() {
        return m_siteRoleName;
    }

    @Override
    public boolean equals(Object aThat) {
        if (!(aThat instanceof SiteMembership)) {
            return false;
        }
        SiteMembership that = (SiteMembership) aThat;
        // Names are compared by character content and the checkbox state by reference; the
        // instanceof check above makes equals(null) return false.
        return this.m_siteName.contentEquals(that.getSiteName())
                && this.m_checkboxState == that.getCheckboxState()
                && this.m_siteRoleName.contentEquals(that.getSiteRole());
    }

    @Override
    public String toString() {
        return String.format("Site Name: %s; Checkbox State: %s; Site Role: %s", m_siteName, m_checkboxState, m_siteRoleName);
    }

    @Override
    public int hashCode() {
        // Hashing the formatted text keeps hashCode consistent with equals, since memberships with
        // equal fields format to the same string.
        return toString().hashCode();
    }
}
