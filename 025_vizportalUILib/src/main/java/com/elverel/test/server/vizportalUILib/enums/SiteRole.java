/*
 * Lists site roles, each tied to a localized entry from StringConstants.SiteRoles; toString reads
 * that entry's string, so the text comes from the entry rather than from the constant name.
 */
package com.elverel.test.server.vizportalUILib.enums;

import com.elverel.test.server.vizportalUILib.utils.LocEntry;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

/**
 * possible site roles for a user (NOTE: These are not in alphabetical order... see comments on StringContants.SiteRoles
 */
public enum SiteRole {
    MIXED(StringConstants.SiteRoles.MIXED),
    GUEST(StringConstants.SiteRoles.GUEST),
    SERVER_ADMIN(StringConstants.SiteRoles.SERVER_ADMIN),
    SITE_ADMIN_EXPLORER(StringConstants.SiteRoles.SITE_ADMIN_EXPLORER),
    CREATOR(StringConstants.SiteRoles.CREATOR),
    EXPLORER_CAN_PUBLISH(StringConstants.SiteRoles.EXPLORER_CAN_PUBLISH),
    EXPLORER(StringConstants.SiteRoles.EXPLORER),
    VIEWER(StringConstants.SiteRoles.VIEWER),
    UNLICENSED(StringConstants.SiteRoles.UNLICENSED);

    SiteRole(final LocEntry siteRole) {
        m_siteRole = siteRole;
    }

    public String toString() {
        // The entry's getString is called on each toString call, not cached in this enum.
        return m_siteRole.getString();
    }

    private LocEntry m_siteRole;
}
