package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.PanePresModel;
import com.elverel.runtimeDataStore.utilities.RuntimeDataStoreUtilities;

import java.util.Arrays;

public class PanePresModelExt extends BasePresModelExt {

    /**
     * Gets a PanePresModel with a given paneIndex from the first ZonePresModel in the dashboard
     *
     * @param paneIndex An integer specifying which pane in the zone to obtain
     * @return the PanePresModel in the first zone of the dashboard for the given paneIndex
     */
    public static PanePresModel getModel(int paneIndex) {
        // paneIndex must be within the pane array, otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        return getAllModelsFromFirstZone()[paneIndex];
    }

    /**
     * Gets a PanePresModel with a given paneIndex from a ZonePresModel with the given zone id
     *
     * @param paneIndex An integer specifying which pane in the zone to obtain
     * @param zoneID The zone containing the pane
     * @return the PanePresModel with the given paneIndex from the given ZonePresModel
     */
    public static PanePresModel getModelFromZone(int paneIndex, String zoneID) {
        return getAllModelsFromZone(zoneID)[paneIndex];
    }

    /**
     * Gets all PanePresModels from a ZonePresModel with the given zone id
     *
     * @param zoneId The id of the zone containing the desired panes
     * @return An array of all PanePresModels in the given ZonePresModel
     */
    public static PanePresModel[] getAllModelsFromZone(String zoneId) {
        return RuntimeDataStoreUtilities.getPanes(zoneId);
    }

    /**
     * Gets all PanePresModels from the first ZonePresModel in the dashboard
     *
     * @return An array of all PanePresModels in the first ZonePresModel
     */
    public static PanePresModel[] getAllModelsFromFirstZone() {
        // A null zone ID is passed to address the first zone.
        return getAllModelsFromZone(null);
    }

    /**
     * Gets all PanePresModels from every zone in the dashboard
     *
     * @return An array of all PanePresModels in the dashboard
     */
    public static PanePresModel[] getAllModelsFromAllZones() {
        // Panes of every viz zone are flattened into one array in zone order; a failed zone lookup
        // throws NullPointerException with a hint to the logs.
        return checkZonePresModelListForNull(getAllVizZonePresModels()).stream().map(zonePresModel -> getAllModelsFromZone(
                Long.toString(zonePresModel.zoneID))).flatMap(panePresModels -> Arrays
                .stream(panePresModels)).toArray(PanePresModel[]::new);
    }
}
