package com.elverel.test.serveradministration;

/**
 * Defines consts for tests to identify TCM  assets.
 */
public class ServerAdminTcmConstants
{
    /**
     * Team and owner names tests use to tag TCM assets.
     */
    public static final String SERVER_ADMIN_TEAM_NAME = "Server Administration";

    public static final String TSM_CORE_OWNER = "tsmcore";

    public static final String TSM_EDGE_OWNER = "tsmedge";
}
