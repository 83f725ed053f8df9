/*
 * Lists user roles as plain enum constants with no fields. User stores one of them, and several
 * older role names are marked deprecated.
 */
package com.elverel.test.server.configuration;

/**
 * Test-side copy of the server's user roles.
 */
public enum UserRole
{
    SystemAdmin,
    SiteAdmin,
    @Deprecated
    ProjectLeader,
    @Deprecated
    PublisherOnly,
    @Deprecated
    Author,
    User,
    @Deprecated
    BasicUser,
    SupportUser,
    Guest,
    Viewer,
    ServerAdministrator,
    SiteAdministratorExplorer,
    SiteAdministratorCreator,
    Creator,
    ExplorerCanPublish,
    Explorer,
    ReadOnly,
    Unlicensed
}
