/*
 * Reads a pres-model JSON resource, parses it with plain Gson into ApplicationPresModel and hands
 * both the parsed model and the raw text to ServerState, whose features the tests then check. The
 * dashboard test goes through the workbook, the dashboard and its viz zones, the vizzes, both
 * kinds of quick filter, a parameter control and the measures. The worksheet test checks that a
 * lone worksheet gives no dashboard features while its quick filter is still found.
 */
package com.elverel.test.tools.auditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.MeasuresFeature;
import com.elverel.test.tools.auditor.features.ParameterControlFeature;
import com.elverel.test.tools.auditor.features.QuantitativeQuickFilterFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * Turns a workbook's pres-model JSON into features the way the interactor does: plain Gson onto
 * ApplicationPresModel, then ServerState.
 */
public class ServerStateTest {
    /**
     * The resource is looked up under /auditor/ on the test classpath; a missing resource makes
     * getResource return null, so the call fails with a NullPointerException before any parsing.
     */
    private static ServerState stateOf(String resource) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(ServerStateTest.class
                .getResource("/auditor/" + resource).toURI())), StandardCharsets.UTF_8);
        ApplicationPresModel presModel = new Gson().fromJson(json, ApplicationPresModel.class);
        // The raw JSON goes in next to the parsed model because some values are read from the text
        // rather than from the generated objects, as the zone 4 and Order Date checks below depend
        // on.
        return new ServerState(new ServerPresModelContainer(presModel, json));
    }

    @Test
    public void dashboardPresModelBecomesFeatures() throws Exception {
        ServerState state = stateOf("dashboard-presmodel.json");

        WorkbookFeature workbook = state.getFeature(WorkbookFeature.class);
        assertEquals("Superstore", workbook.getName());
        assertEquals("Overview", workbook.getActiveSheetName());
        // Overview, the active sheet, is not in this list; it is the dashboard checked next, which
        // is why isActiveSheetNonStoryDashboard holds.
        assertEquals(Arrays.asList("Sales", "Profit"), workbook.getAllSheetNames());
        assertTrue(state.isActiveSheetNonStoryDashboard());

        DashboardFeature dashboard = state.getFeature(DashboardFeature.class);
        assertEquals("Overview", dashboard.getDashboardName());
        // Zone 4 has no zoneCommon: its type comes from the raw JSON.
        assertEquals(Arrays.asList(3L, 4L), ((DashboardVizZonesFeature) state.getFeature(DashboardVizZonesFeature.class)).getAllVizZoneIds());
        // Several VizFeatures can share a parent worksheet, so distinct and sorted reduce them to
        // one name per sheet in a fixed order, whatever order the features come in.
        List<String> vizSheets = state.<VizFeature>getFeatures(VizFeature.class).stream()
                .map(VizFeature::getParentWorksheet).distinct().sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("Profit", "Sales"), vizSheets);

        CategoricalQuickFilterFeature region = state.getFeature(CategoricalQuickFilterFeature.class);
        // Region is in check-list mode with East checked and West unchecked, so each value lands
        // in exactly one of the two lists.
        assertEquals(QuickFilterCategoricalMode.checkList, region.getFilterMode());
        assertEquals(Arrays.asList("East"), region.getSelectedValues());
        assertEquals(Arrays.asList("West"), region.getUnselectedValues());

        // The range is not numeric in the filter, so it comes from the visual's filters JSON.
        QuantitativeQuickFilterFeature orderDate = state.getFeature(QuantitativeQuickFilterFeature.class);
        // Both bounds are compared as strings, so "1.0" and "12.0" must match exactly, not just as
        // numbers.
        assertEquals("1.0", orderDate.getMinValue());
        assertEquals("12.0", orderDate.getMaxValue());

        ParameterControlFeature parameter = state.getFeature(ParameterControlFeature.class);
        assertEquals("[Parameters].[Top N]", parameter.getParameterName());
        // The parameter's values come back as an array, hence assertArrayEquals; the selected
        // value 10 is one of them.
        assertArrayEquals(new String[] {"5", "10", "20"}, parameter.getParameterValues());
        assertEquals("10", parameter.getParameterSelectedValue());

        // The measures are a map keyed by field name, so the check is for the key Sales only.
        assertTrue(((MeasuresFeature) state.getFeature(MeasuresFeature.class)).getFields().containsKey("Sales"));
    }

    @Test
    public void worksheetWithoutDashboardHasNoDashboardFeatures() throws Exception {
        ServerState state = stateOf("worksheet-presmodel.json");

        WorkbookFeature workbook = state.getFeature(WorkbookFeature.class);
        assertEquals("Sales", workbook.getActiveSheetName());
        // With no dashboard in the workbook the name list is empty, not null.
        assertTrue(workbook.getAllDashboardNames().isEmpty());
        assertFalse(state.isActiveSheetNonStoryDashboard());
        // hasFeature checks for absence; getFeature is not called for features that are not
        // expected.
        assertFalse(state.hasFeature(DashboardFeature.class));
        assertFalse(state.hasFeature(DashboardVizZonesFeature.class));
        // The quick filter is still found, so features other than the dashboard ones are built
        // from a worksheet.
        assertTrue(state.hasFeature(CategoricalQuickFilterFeature.class));
    }
}
