package com.elverel.test.server.vizportalUILib.enums;

/**
 * GWT PlaceHistory Places that a page maybe. A Null or empty string means None
 */
public enum PagePlace {
    /**
     * None stands for a null or empty place; the other names match the place class names exactly.
     */
    None,
    ProjectPlace, // Project
    WorkbookPlace, // Workbook
    DataSourcePlace, // DataSource
    UserDetailsPlace, // User Details (Favorites)
    TaskPlace // Task
}
