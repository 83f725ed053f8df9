package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different contexts in which the views page can be displayed.
 */
public enum ViewsPageType {
    /**
     * DEFAULT is the general listing; PROJECT is the same page shown inside a project.
     */
    DEFAULT,
    PROJECT
}
