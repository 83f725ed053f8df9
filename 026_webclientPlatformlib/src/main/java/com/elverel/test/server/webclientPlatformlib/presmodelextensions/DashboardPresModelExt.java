package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.ActionPresModel;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Static helpers over the current workbook's dashboard model and its zones.
 */
public class DashboardPresModelExt {

    public static DashboardPresModel getModel(WorkbookPresModel workbookPresModel) {
        return workbookPresModel.dashboard;
    }

    public static DashboardPresModel getModel() {
        WorkbookPresModel workbookPresModel = WorkbookPresModelExt.getModel();
        return getModel(workbookPresModel);
    }

    /**
     * Gets the first ZonePresModel in a dashboard by zone type.
     *
     * @param model The dashboard presModel
     * @param zoneType The type of the zone
     * @return the first ZonePresModel in a dashboard for the given zone type.
     */
    public static ZonePresModel getZone(DashboardPresModel model, String zoneType) {
        // Throws IndexOutOfBoundsException when no zone of the given type exists.
        return getZones(model, zoneType).get(0);
    }

    /**
     * Gets a list of all the ZonePresModels in a dashboard by zone type
     *
     * @param model The dashboard presModel
     * @param zoneType The type of the zone
     * @return A list of the ZonePresModels in a dashboard for the given zone type
     */
    public static List<ZonePresModel> getZones(DashboardPresModel model, String zoneType) {
        if (zoneType == null || zoneType.isEmpty()) {
            throw new IllegalArgumentException("Zone type is invalid!");
        }
        return (List<ZonePresModel>) model.zones.values()
                .stream()
                .filter((z) -> z != null && z.zoneCommon != null && z.zoneCommon.type != null && z.zoneCommon.type.toString().equalsIgnoreCase(zoneType))
                .collect(Collectors.toList());
    }

    /**
     * Gets the ZonePresModel in a dashboard by zone id.
     *
     * @param model The dashboard presModel
     * @param zoneId The id of the zone
     * @return the zone that corresponds to the given id
     */
    public static ZonePresModel getZone(DashboardPresModel model, long zoneId) {
        // Zones are matched on zoneCommon.zoneID, not on their key in the zones map.
        List<ZonePresModel> zones = (List<ZonePresModel>) model.zones.values()
                .stream()
                .filter((z) -> z != null && z.zoneCommon != null && z.zoneCommon.zoneID == zoneId)
                .collect(Collectors.toList());

        if (zones.isEmpty()) {
            throw new RuntimeException(String.format("Given id:(%s) of zone is not found!", zoneId));
        }

        // Only checked when assertions are enabled; otherwise the first match is returned even if
        // IDs repeat.
        assert zones.size() == 1;

        return zones.get(0);
    }

    /**
     * Gets the zone presModel for the given zone id in the current dashboard
     */
    public static ZonePresModel getZone(long zoneId) {
        DashboardPresModel dashboardPresModel = getModel();
        return getZone(dashboardPresModel, zoneId);
    }

    /**
     * Get zone for current active zone
     */
    public static ZonePresModel getZone(DashboardPresModel model) throws Exception {
        // The active ID comes from the given model, and the zone is looked up in that same model.
        long activeZoneId = activeZoneId(model);
        return getZone(model, activeZoneId);
    }

    /**
     * Get current active zone presModel.
     * @return current active zone presModel
     */
    public static ZonePresModel getZone() throws Exception {
        DashboardPresModel dashboardPresModel = getModel();
        long activeZoneId = activeZoneId(dashboardPresModel);
        return getZone(dashboardPresModel, activeZoneId);
    }

    /**
     * This method is used to determine if a selection or highlight is active
     * on any worksheet in the whole dashboard
     *
     * @return true if there is an active selection
     */
    public static boolean hasSelection(DashboardPresModel dashboardPresModel) {
        return dashboardPresModel.hasSelection;
    }

    /**
     * {@link #hasSelection(DashboardPresModel)}
     */
    public static boolean hasSelection() {
        DashboardPresModel dashboardPresModel = getModel();
        return dashboardPresModel.hasSelection;
    }

    public List<String> getHighlightActionsSimpleCommand() {

        List<String> result = new ArrayList<>();
        ActionPresModel[] actions = getModel().actions;
        for (ActionPresModel action : actions) {
            // Throws NullPointerException if the actions array or an action's command is null.
            String command = action.command.SimpleCommand;
            if (command.contains(":highlight")) {
                result.add(command);
            }
        }
        return result;
    }

    public static long activeZoneId(DashboardPresModel dashboardPresModel) {
        return dashboardPresModel.activeZoneID;
    }

    /**
     * Get current active zone id.
     * @return current active zone id.
     */
    public static long activeZoneId() {
        DashboardPresModel dashboardPresModel = getModel();
        return activeZoneId(dashboardPresModel);
    }
}
