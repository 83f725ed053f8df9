/*
 * Declares the site role constants, each holding its exact string name, and picks one of two fixed
 * role lists by API version string.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.collect.ImmutableList;

import java.util.List;

public enum SiteRole
{
    SITE_ADMIN_CREATOR("SiteAdministratorCreator"),
    SITE_ADMIN_EXPLORER("SiteAdministratorExplorer"),
    SITE_ADMIN("SiteAdministrator"),
    CREATOR("Creator"),
    EXPLORER_CAN_PUBLISH("ExplorerCanPublish"),
    PUBLISHER("Publisher"),
    EXPLORER("Explorer"),
    INTERACTOR("Interactor"),
    VIEWER("Viewer"),
    UNLICENSED("Unlicensed"),
    INVALID("Invalid"),
    GUEST("Guest");
    
    private final String m_name;

    /**
     * The only version string that selects the 3.0 list.
     */
    private static final String API_VERSION_3_0 = "api/3.0";

    // Site roles per API version, in an order of their own rather than the enum declaration order
    private static final List<SiteRole> SITE_ROLE_LIST_API_3_0 = ImmutableList.of(
            SITE_ADMIN_CREATOR, 
            SITE_ADMIN_EXPLORER,
            CREATOR,
            EXPLORER_CAN_PUBLISH, 
            EXPLORER, 
            VIEWER, 
            UNLICENSED,
            INVALID,
            GUEST
            );
    
    
    /**
     * Returned for every version string other than "api/3.0". UNLICENSED, INVALID and GUEST appear
     * in both lists.
     */
    private static final List<SiteRole> SITE_ROLE_LIST_API_2_8 = ImmutableList.of(
            SITE_ADMIN,
            PUBLISHER,
            INTERACTOR,
            UNLICENSED,
            INVALID,
            GUEST
            );
    
    SiteRole(String name) 
    {
        m_name = name;
    }
    
    /**
     * Returns the stored string, for example "SiteAdministrator" for SITE_ADMIN, not the
     * constant's name().
     */
    public String getName()
    {
       return m_name;
    }

    /**
     * The match is case-insensitive, so "API/3.0" gets the 3.0 list, while "api/3.1" gets the 2.8
     * list. A null version throws NullPointerException. The Guava lists cannot be modified.
     */
    public static List<SiteRole> getSiteRoles(String apiVersion) {
        return apiVersion.equalsIgnoreCase(API_VERSION_3_0) ? SITE_ROLE_LIST_API_3_0 : SITE_ROLE_LIST_API_2_8;
    }

}
