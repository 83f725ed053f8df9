/*
 * Shared lookups that find the visual pres models of the viz zones on the current dashboard. The
 * current dashboard is the workbook's dashboard or, when that dashboard is a story, the dashboard
 * of the story point it shows. Viz zones are filtered from it, and each zone's presModelHolder is
 * cast to VisualPresModel. Subclasses build their getters on these lookups. Lookup failures are
 * printed and turned into null, and checkZonePresModelListForNull turns a null list back into an
 * exception for callers that need a list.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public abstract class BasePresModelExt {

    public static List<ZonePresModel> getAllVizZonePresModels() {
        try {
            // Zone types are compared without regard to case, so the enum name of viz matches.
            return DashboardPresModelExt.getZones(getCurrentDashboard(), ZoneType.viz.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static DashboardPresModel getCurrentDashboard() throws Exception {
        ApplicationPresModel model = ApplicationUtil.getPresModel();
        // For a story, the zones come from the dashboard of the current story point, not from the
        // story's own dashboard.
        if (model.workbook.dashboard.isStory) {
            return StoryboardPresModelExt.getDashboard();
        }
        return model.workbook.dashboard;
    }

    public static List<ZonePresModel> checkZonePresModelListForNull(List<ZonePresModel> list) {
        return Objects.requireNonNull(list, "An error occurred and the list of ZonePresModels returned was null.Check the stack trace in the logs for the root cause.");
    }

    public VisualPresModel getVisualPresModel() {
        List<VisualPresModel> presModels = getVisualPresModels();
        // Zones come from a HashMap's values, so when there are several viz zones, map order
        // decides which one is first.
        if (presModels != null && presModels.size() > 0) {
            return presModels.get(0);
        }
        return null;
    }

    public List<VisualPresModel> getVisualPresModels() {
        List<ZonePresModel> models = getAllVizZonePresModels();
        if (models != null) {
            return models
                    .stream()
                    .map(this::getVisualFromZoneModel)
                    .collect(Collectors.toList());
        }
        return null;
    }

    public VisualPresModel getActiveVisualPresModel() {
        try {
            ZonePresModel zoneModel = DashboardPresModelExt.getZone(getCurrentDashboard());
            return getVisualFromZoneModel(zoneModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Throws ClassCastException if the zone's holder is not a VisualPresModel.
     */
    private VisualPresModel getVisualFromZoneModel(ZonePresModel zoneModel) {
        return (VisualPresModel) zoneModel.presModelHolder;
    }

    public VisualPresModel getVisualPresModelFromZone(String zoneID) {
        DashboardPresModel dashboardPresModel = DashboardPresModelExt.getModel();
        if (dashboardPresModel != null) {
            // Looks the zone up by key in the workbook's top dashboard, without the story-point
            // switch that getCurrentDashboard makes.
            HashMap<String, ZonePresModel> zonesMap = DashboardPresModelExt.getModel().zones;
            ZonePresModel zonePresModel = zonesMap.get(zoneID);
            if (zonePresModel != null) {
                return (VisualPresModel) zonesMap.get(zoneID).presModelHolder;
            }
        }

        return null;
    }

}
