package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different contexts in which the workbooks page can be displayed.
 */
public enum WorkbooksPageType {
    /**
     * Same two contexts as the views and datasources page types.
     */
    DEFAULT,
    PROJECT
}
