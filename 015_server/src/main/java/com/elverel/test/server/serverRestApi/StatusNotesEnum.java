/*
 * Declares ten bare constants with no fields or methods; each one carries only its spelling,
 * through name().
 */
package com.elverel.test.server.serverRestApi;

public enum StatusNotesEnum
{
    CountOfUsersAddedToGroup,
    CountOfUsersInformationUpdated,
    CountOfUsersSiteRoleUpdated,
    CountOfUsersUnlicensed,
    CountOfUsersRemovedFromGroup,
    CountOfUsersInActiveDirectoryGroup,
    CountOfUsersWithInsufficientLicenses,
    CountOfUsersProcessed,
    CountOfUsersSkipped,
    CountOfUsersAddedToSite;
}
