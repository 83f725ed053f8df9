// Stands in for the product's runtime-data-store utilities: they read a viz zone's render data
// (panes, draw lists, reference lines and bands) out of the pres model of the page that the
// active browser shows. That data is the "runtimeRenderInputDatastore" JSON text of the zone's
// visual in the page's world checkpoint (the e2e automation hook the project's own code reads).
package com.elverel.runtimeDataStore.utilities;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.LinePattern;
import com.elverel.presModel.generatedObjs.PanePresModel;
import com.elverel.presModel.generatedObjs.VisualListPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;

public class RuntimeDataStoreUtilities {
    private static final String WORLD_SCRIPT =
            "return JSON.stringify(tab.CommandController.get().e2eAutomationTestHooks.getWorldCheckpoint());";

    public static class ReferenceLine {
        @SerializedName("linePattern")
        public LinePattern m_linePattern;
        @SerializedName("lineColor")
        public long m_lineColor;
        @SerializedName("scaledValue")
        public double m_scaledValue;
    }

    public static class ReferenceBand {
        @SerializedName("isFillBelow")
        public boolean m_isFillBelow;
        @SerializedName("fillColor")
        public long m_fillColor;
        @SerializedName("scaledValue")
        public double m_scaledValue;
    }

    /**
     * @param zoneId the viz zone, or null for the first viz zone of the dashboard
     */
    public static PanePresModel[] getPanes(String zoneId) {
        return read(zoneId, "panes", PanePresModel[].class);
    }

    public static VisualListPresModel[] retrieveDrawFirsts(String zoneId) {
        return read(zoneId, "drawFirsts", VisualListPresModel[].class);
    }

    public static VisualListPresModel[] retrieveDrawLasts(String zoneId) {
        return read(zoneId, "drawLasts", VisualListPresModel[].class);
    }

    public static List<ReferenceLine> getReferenceLines(String zoneId) {
        return Arrays.asList(read(zoneId, "referenceLines", ReferenceLine[].class));
    }

    public static List<ReferenceBand> getReferenceBands(String zoneId) {
        return Arrays.asList(read(zoneId, "referenceBands", ReferenceBand[].class));
    }

    public static List<String> getReferenceLineLabels(String zoneId) {
        return Arrays.asList(read(zoneId, "referenceLineLabels", String[].class));
    }

    /**
     * Reads one member of the zone's data store; a member the store lacks reads as an empty array.
     */
    private static <T> T read(String zoneId, String member, Class<T> arrayType) {
        String world = (String) ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(WORLD_SCRIPT);
        ApplicationPresModel presModel = PresModelMapper.GSON.fromJson(world, ApplicationPresModel.class);
        ZonePresModel zone = zoneId != null ? presModel.workbook.dashboard.zones.get(zoneId)
                : presModel.workbook.dashboard.zones.values().stream()
                        .filter(z -> z.presModelHolder instanceof VisualPresModel).findFirst().orElse(null);
        if (zone == null || !(zone.presModelHolder instanceof VisualPresModel)) {
            throw new IllegalArgumentException("No viz zone " + zoneId + " in the pres model");
        }
        String store = ((VisualPresModel) zone.presModelHolder).runtimeRenderInputDatastore;
        JsonElement value = store == null ? null : JsonParser.parseString(store).getAsJsonObject().get(member);
        if (value == null) {
            return arrayType.cast(Array.newInstance(arrayType.getComponentType(), 0));
        }
        return PresModelMapper.GSON.fromJson(value, arrayType);
    }
}
