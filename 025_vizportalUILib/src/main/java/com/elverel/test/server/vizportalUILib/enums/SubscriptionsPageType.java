package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different contexts in which the subscriptions page can be displayed.
 */
public enum SubscriptionsPageType {
    /**
     * UserDetailsPlace breaks the upper-case naming of the rest, so match it exactly.
     */
    SERVER,
    SITE,
    SCHEDULE,
    WORKBOOK,
    UserDetailsPlace
}
