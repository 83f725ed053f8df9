package com.elverel.test.server.webclientUILib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientPlatformlib.StandInViz;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.LegacyCategoricalQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.SheetTabsViewMode;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * 027's view-mode page objects on the stand-in server's viz page (shell and viz frame) in headless
 * Chromium: switch sheets through the sheet tabs, set a value of a quick filter, read back.
 */
public class ViewModePageJobTest {
    @ClassRule
    public static StandInViz s_viz = new StandInViz("009_webclient", "Superstore");

    @Test
    public void switchesSheetSetsAFilterValueAndReadsItBack() {
        UrlModel url = new UrlModel().setWorkbookName("Superstore").setSheetName("Profit").setUseEmbedPath(true)
                .setDebugMode(true);
        DashboardViewModePage page = DashboardViewModePage.createDashboardViewModePage(url);
        page.navigateToPageAsync(false);
        page.waitTillPageIsLoaded();

        SheetTabsViewMode tabs = page.getVizWidgets().getSheetTabsViewMode();
        assertEquals(List.of("Sales", "Profit", "Overview"), tabs.getSheetTabNames());
        assertEquals("Profit", tabs.getActiveTabName());

        ViewModePage sales = tabs.switchToSheetTab("Sales");
        assertEquals("Sales", sales.getVizWidgets().getSheetTabsViewMode().getActiveTabName());

        LegacyCategoricalQuickFilter region = sales.getVizWidgets().getCategoricalQuickFilter();
        assertEquals("Region", region.getTitle());
        assertArrayEquals(new String[] { "Central", "East", "West" }, region.getArrayOfCheckedItemsText());
        region.clickOnListItem(1);

        region = sales.getVizWidgets().getCategoricalQuickFilter();
        assertFalse(region.isListItemChecked(1));
        assertArrayEquals(new String[] { "Central", "West" }, region.getArrayOfCheckedItemsText());
        assertEquals("Sales", ApplicationUtil.getPresModel().workbook.dashboard.sheetPath.sheetName);
    }
}
