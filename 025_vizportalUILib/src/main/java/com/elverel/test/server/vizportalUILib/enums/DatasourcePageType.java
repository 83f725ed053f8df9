package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different contexts in which the datasources page can be displayed.
 */
public enum DatasourcePageType {
    /**
     * Plain constants with no label; callers compare them by identity.
     */
    DEFAULT,
    PROJECT
}
