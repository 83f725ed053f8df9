/*
 * Lists tiered site roles, each backed by a localized entry from StringConstants.TieredSiteRoles
 * whose getString result toString returns, so the displayed text comes from that entry, not the
 * constant name.
 */
package com.elverel.test.server.vizportalUILib.enums;

import com.elverel.test.server.vizportalUILib.utils.LocEntry;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

/**
 * possible site roles for a user (NOTE: These are not in alphabetical order... see comments on StringContants.SiteRoles
 */
public enum TieredSiteRole {
    MIXED(StringConstants.TieredSiteRoles.MIXED),
    GUEST(StringConstants.TieredSiteRoles.GUEST),
    SERVER_ADMIN(StringConstants.TieredSiteRoles.SERVER_ADMIN),
    /**
     * Unlike SiteRole, this set has both SITE_ADMIN_CREATOR and SITE_ADMIN_EXPLORER, and uses
     * EXPLORER_WITH_PUBLISH in place of EXPLORER_CAN_PUBLISH.
     */
    SITE_ADMIN_CREATOR(StringConstants.TieredSiteRoles.SITE_ADMIN_CREATOR),
    SITE_ADMIN_EXPLORER(StringConstants.TieredSiteRoles.SITE_ADMIN_EXPLORER),
    EXPLORER_WITH_PUBLISH(StringConstants.TieredSiteRoles.EXPLORER_WITH_PUBLISH),
    EXPLORER(StringConstants.TieredSiteRoles.EXPLORER),
    CREATOR(StringConstants.TieredSiteRoles.CREATOR),
    VIEWER(StringConstants.TieredSiteRoles.VIEWER),
    UNLICENSED(StringConstants.TieredSiteRoles.UNLICENSED);

    TieredSiteRole(final LocEntry siteRole) {
        m_siteRole = siteRole;
    }

    public String toString() {
        return m_siteRole.getString();
    }

    private LocEntry m_siteRole;
}
