package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different contexts in which the tasks page can be displayed.
 */
public enum TasksPageType {
    /**
     * Each constant names a context the tasks page can be opened in.
     */
    SERVER,
    SITE,
    WORKBOOK,
    WORKBOOK_NO_PERMISSIONS,
    DATASOURCE,
    SERVER_SCHEDULE_PLACE,
    SITE_SCHEDULE_PLACE,
}
