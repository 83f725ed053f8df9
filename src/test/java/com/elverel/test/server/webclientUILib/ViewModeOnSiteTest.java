package com.elverel.test.server.webclientUILib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.StandInViz;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;
import com.elverel.test.server.webclientUILib.common.TestVizMeta;
import com.elverel.test.server.webclientUILib.common.WebClientOnlineEnabledBaseTest;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.server.webclientUILib.widgets.DashboardAuthoringDashboardPanel;
import com.elverel.test.server.webclientUILib.widgets.DataGrid;
import com.elverel.test.server.webclientUILib.widgets.DataSources;
import com.elverel.test.server.webclientUILib.widgets.Image;
import com.elverel.test.server.webclientUILib.widgets.LegacyCategoricalQuickFilter;
import com.elverel.test.server.webclientUILib.widgets.SheetTabsViewMode;

import java.awt.Color;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * 027's web client UI test as its users write it, run with -Djava.test.config.override=webclient
 * (config/ServerTestConfig.yaml) against the stand-in server: the platform setup creates the site
 * and its users and publishes the test's workbook there; the test opens a dashboard of it in the
 * portal, switches a sheet tab and sets a quick-filter value. The widget cases drive page objects
 * on a plain page of the test resources (webclient/widgets.html) in the same browser.
 */
public class ViewModeOnSiteTest extends WebClientOnlineEnabledBaseTest {
    @ClassRule
    public static StandInViz s_server = new StandInViz("webclient");

    @Test
    @TestVizMeta(workbook = "Superstore", uploadWithTabsShown = true)
    public void opensADashboardOnTheSiteSwitchesASheetAndSetsAFilter() {
        loginToVizportal();
        DashboardViewModePage overview = setupDashboardViewModePage("Superstore", "Overview", null);
        SheetTabsViewMode tabs = overview.getVizWidgets().getSheetTabsViewMode();
        // The three sheets in tab order, with the dashboard itself last.
        assertEquals(List.of("Sales", "Profit", "Overview"), tabs.getSheetTabNames());
        assertEquals("Overview", tabs.getActiveTabName());

        // Switching returns a page object for the newly active sheet; the later reads go through
        // it.
        ViewModePage sales = tabs.switchToSheetTab("Sales");
        LegacyCategoricalQuickFilter region = sales.getVizWidgets().getCategoricalQuickFilter();
        assertEquals("Region", region.getTitle());
        region.clickOnListItem(1);

        // The filter object is fetched again after the click, and the checked items are read from
        // the new one.
        region = sales.getVizWidgets().getCategoricalQuickFilter();
        assertArrayEquals(new String[] { "Central", "West" }, region.getArrayOfCheckedItemsText());
        assertEquals("Sales", sales.getVizWidgets().getSheetTabsViewMode().getActiveTabName());
        // The server-side pres model must agree with the tab strip about the active sheet.
        assertEquals("Sales", ApplicationUtil.getPresModel().workbook.dashboard.sheetPath.sheetName);
    }

    @Test
    @TestVizMeta(workbook = "Superstore", uploadWithTabsShown = true)
    public void theSitesExplorerOpensADashboard() {
        // Signs in as the Explorer user from the site's configured users instead of the default
        // one.
        loginToVizportal(getUserConfigByRole(UserRole.Explorer));
        DashboardViewModePage overview = setupDashboardViewModePage("Superstore", "Overview", null);
        assertEquals("Overview", overview.getVizWidgets().getSheetTabsViewMode().getActiveTabName());
    }

    @Test
    public void anImageIsReadOnceTheVizHasLoaded() {
        WebDriver driver = openWidgetsPage();
        // The image element is found by its data test id.
        Image image = new Image(driver.findElement(TabBy.dataTbTestId("viz-image")));
        // Passes if any pixel of the image matches the RGB color (200, 30, 40).
        assertTrue(image.isColorPresent(new Color(200, 30, 40)));
    }

    @Test
    public void theDashboardPanelHoversOverTheSheetListScrollbar() {
        WebDriver driver = openWidgetsPage();
        new DashboardAuthoringDashboardPanel().hoverOverLeftPanelVerticalScrollbar();
        // The scroll indicator is expected to be displayed after the hover.
        assertTrue(driver.findElement(By.className("iScrollIndicator")).isDisplayed());
    }

    @Test
    public void twoDataGridsEachReadTheirOwnHeaders() {
        WebDriver driver = openWidgetsPage();
        // Two grids on the same page, each wrapped from its own element, so each reads only its
        // own header.
        DataGrid orders = new DataGrid(driver.findElement(TabBy.dataTbTestId("orders-grid")));
        DataGrid people = new DataGrid(driver.findElement(TabBy.dataTbTestId("people-grid")));
        assertEquals(List.of("Order ID", "Sales"), orders.getColumnNamesInDataGridHeader());
        assertEquals("Orders", orders.getTableName());
        assertEquals(List.of("Region", "Person"), people.getColumnNamesInDataGridHeader());
    }

    @Test
    public void refreshOpensTheDataSourceMenuAndPicksRefresh() {
        WebDriver driver = openWidgetsPage();
        new DataSources().refresh();
        // The connection prompt dialog is the sign that the refresh item was picked from the menu.
        assertTrue(driver.findElement(By.className("tabDataConnectionPromptDialog")).isDisplayed());
    }

    /**
     * Loads widgets.html straight from the classpath URL into the shared driver and returns the
     * driver for element lookups.
     */
    private static WebDriver openWidgetsPage() {
        WebDriver driver = WebDriverInstance.getDriver();
        driver.get(ViewModeOnSiteTest.class.getResource("/webclient/widgets.html").toString());
        return driver;
    }
}
