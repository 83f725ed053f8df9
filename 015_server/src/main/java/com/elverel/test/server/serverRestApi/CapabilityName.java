package com.elverel.test.server.serverRestApi;

/**
 * An enum to represent all possible capability names in Tableau
 * The exception is project leader in which it has capital L because that is the way it is in TWB
 *
 */
public enum CapabilityName {
    ADD_COMMENT("AddComment"),
    CHANGE_HIERARCHY("ChangeHierarchy"),
    CHANGE_PERMISSIONS("ChangePermissions"),
    CONNECT("Connect"),
    CREATE_REFRESH_METRICS("CreateRefreshMetrics"),
    DELETE("Delete"),
    EXPLAIN_DATA("RunExplainData"),
    EXPORT_DATA("ExportData"),
    EXPORT_IMAGE("ExportImage"),
    EXPORT_XML("ExportXml"),
    FILTER("Filter"),
    PROJECT_LEADER("ProjectLeader"),
    READ("Read"),
    SHARE_VIEW("ShareView"),
    VIEW_COMMENTS("ViewComments"),
    /**
     * Several constants differ from their wire names, e.g. VUD is ViewUnderlyingData and
     * XML_SAVE_AS is SaveAs.
     */
    VUD("ViewUnderlyingData"),
    WEB_AUTHORING("WebAuthoring"),
    WEB_AUTHORING_FOR_FLOWS("WebAuthoringForFlows"),
    WRITE("Write"),
    XML_SAVE_AS("SaveAs");
    private final String m_name;

    private CapabilityName(String name) {
        this.m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Matches wire names case-sensitively, not constant names: "Read" is true, "READ" is false,
     * and null is false.
     */
    public static boolean contains(String capability) {
        for (CapabilityName choice: CapabilityName.values()) {
            if (choice.getName().equals(capability)) {
                return true;
            }
        }

        return false;
    }
}
