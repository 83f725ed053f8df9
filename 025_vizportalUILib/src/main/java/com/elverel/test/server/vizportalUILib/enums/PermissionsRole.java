/*
 * Attaches a display label to each permission role; toString returns that label.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * Possible permission roles.
 */
public enum PermissionsRole {
    PROJECT_LEADER("Project Leader"),
    /**
     * DATASOURCE_EDITOR and EDITOR both print as Editor, so compare constants, not toString
     * output.
     */
    DATASOURCE_EDITOR("Editor"),
    DATASOURCE_CONNECTOR("Connector"),
    EDITOR("Editor"),
    PUBLISHER("Publisher"),
    INTERACTOR("Interactor"),
    VIEWER("Viewer"),
    DENIED("Denied"),
    NONE("None"),
    CUSTOM("Custom");

    PermissionsRole(final String permissionsRole) {
        m_permissionsRole = permissionsRole;
    }

    public String toString() {
        return m_permissionsRole;
    }

    private String m_permissionsRole;
}
