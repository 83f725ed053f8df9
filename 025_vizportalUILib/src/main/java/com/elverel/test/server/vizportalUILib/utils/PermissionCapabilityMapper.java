package com.elverel.test.server.vizportalUILib.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the capability names shown in the UI to the capability strings, so that test cases can use the visible name of a capability.
 */
public class PermissionCapabilityMapper
{
    /**
     * This is a mutable HashMap, so a caller that puts or removes an entry changes it for all
     * tests in the JVM.
     */
    public final static Map<String, String> MAP;

    static
    {
        MAP = new HashMap<String, String>();

        MAP.put("Add Comments", "add_comment");
        MAP.put("Move", "change_hierarchy");
        MAP.put("Set Permissions", "change_permissions");
        MAP.put("Connect", "connect");
        MAP.put("Delete", "delete");
        MAP.put("Download Summary Data", "export_data");
        MAP.put("Download Image/PDF", "export_image");
        // Two display names map to "export_xml", so this map can't be inverted without losing one
        // of them.
        MAP.put("Download Workbook/Save As", "export_xml");
        MAP.put("Download Data Source", "export_xml");
        MAP.put("Filter", "filter");
        MAP.put("Project Leader", "project_leader");
        MAP.put("View", "read");
        MAP.put("Share Customized", "share_view");
        MAP.put("View Comments", "view_comments");
        MAP.put("Download Full Data", "vud");
        MAP.put("Web Edit", "web_authoring");
        MAP.put("Save", "write");
    }
}
