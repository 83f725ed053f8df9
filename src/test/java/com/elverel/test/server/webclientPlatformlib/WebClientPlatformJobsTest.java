package com.elverel.test.server.webclientPlatformlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.commands.generatedObjs.Doc.GoToSheetCommand;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper.CCUIBlocking;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.BasePresModelExt;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.DashboardPresModelExt;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.WorkbookPresModelExt;
import com.elverel.test.server.webclientUILib.widgets.DataTabLeftPane;
import com.elverel.test.server.webclientUILib.widgets.DraggableWorksheetAvatar;
import com.elverel.test.server.webclientUILib.widgets.DraggableWorksheetAvatar.DraggingCursorMode;
import com.elverel.test.server.webclientUILib.widgets.MapSearch;
import com.elverel.test.shared.commands.CommandParameter;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;

/**
 * 026 on the stand-in server's viz page in headless Chromium: a generated command run through the
 * page's command API, the world read back through the e2e hooks and the pres-model extensions.
 */
public class WebClientPlatformJobsTest {
    /**
     * Shared by the whole class, so the server start and publishing happen once rather than per
     * test.
     */
    @ClassRule
    public static StandInViz s_viz = new StandInViz("webclient", "Superstore");

    @Before
    public void openSalesView() {
        // Reloading the page resets the view to Sales; :jsdebug=true is passed along with
        // :embed=y.
        WebDriverInstance.getDriver().get(s_viz.getServer().getUrl() + "/views/Superstore/Sales?:embed=y&:jsdebug=true");
        // Commands and element lookups must wait until the page content is ready.
        ServerCommandWrapper.waitForAllContentReady();
    }

    @Test
    public void aGeneratedCommandIsAnsweredWithThePresModelItLeaves() {
        GoToSheetCommand goToOverview = new GoToSheetCommand();
        goToOverview.setParameters(new CommandParameter(DocParams.sheet, "Overview"));

        // The answer is taken as a raw Map and sent with the CCUIBlocking.immediately mode.
        Map<?, ?> answer = ServerCommandWrapper.executeServerCommand(goToOverview, CCUIBlocking.immediately, Map.class);
        // The map is turned back into a JSON tree and read with the same Gson mapper, so its
        // fields can be checked as a typed ApplicationPresModel.
        ApplicationPresModel answered = PresModelMapper.GSON.fromJson(PresModelMapper.GSON.toJsonTree(answer), ApplicationPresModel.class);
        assertEquals("Overview", answered.workbook.dashboard.sheetPath.sheetName);

        // Waiting here prevents the pres model read below from showing the page before the command
        // has been applied.
        ServerCommandWrapper.waitForCommandsToComplete();
        ApplicationPresModel world = ApplicationUtil.getPresModel();
        assertEquals("Overview", world.workbook.dashboard.sheetPath.sheetName);
        // The viz zones' worksheet names are sorted, so the check does not depend on zone order.
        List<String> vizzes = BasePresModelExt.getAllVizZonePresModels().stream().map(z -> z.worksheet).sorted()
                .collect(Collectors.toList());
        // The Overview dashboard holds exactly the Profit and Sales worksheets.
        assertEquals(List.of("Profit", "Sales"), vizzes);
        assertEquals(SheetType.dashboard, new WorkbookPresModelExt().getSheetType("Overview"));
        assertEquals(SheetType.worksheet, new WorkbookPresModelExt().getSheetType("Profit"));
    }

    @Test
    public void aClickOnASheetTabIsWaitedForByTheCommandItSends() {
        // The click runs inside the wrapper, which waits until the click has sent a goToSheet
        // command; the tab is found by its label value.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> WebDriverInstance.getDriver()
                .findElement(By.xpath("//*[@class='tabLabel' and @value='Profit']")).click(), DocCommands.goToSheet);
        ServerCommandWrapper.waitForCommandsToComplete();

        assertEquals("Profit", ApplicationUtil.getPresModel().workbook.dashboard.sheetPath.sheetName);
        // The Profit worksheet on its own shows one viz zone, against two on Overview.
        assertEquals(1, BasePresModelExt.getAllVizZonePresModels().size());
    }

    @Test
    public void theActiveZoneOfADashboardLeftBehindIsFoundInThatDashboard() throws Exception {
        // Captured while Sales is showing and kept after the page moves to Profit.
        DashboardPresModel sales = ApplicationUtil.getPresModel().workbook.dashboard;
        ServerCommandWrapper.runActionAndWaitForCommand(() -> WebDriverInstance.getDriver()
                .findElement(By.xpath("//*[@class='tabLabel' and @value='Profit']")).click(), DocCommands.goToSheet);
        ServerCommandWrapper.waitForCommandsToComplete();

        // getZone reads the model it is given, so the earlier Sales model still yields Sales after
        // navigation.
        assertEquals("Sales", DashboardPresModelExt.getZone(sales).worksheet);
    }

    @Test
    public void aWorksheetWithoutAMapSearchHasNoMapSearchWidget() {
        // The widget is scoped to the viz zone element of the page.
        MapSearch mapSearch = new MapSearch(WebDriverInstance.getDriver().findElement(By.className("tabZone-viz")));

        // The Sales worksheet has no map search, so the widget check is false.
        assertFalse(mapSearch.isGeoseachWidgetExist());
    }

    @Test
    public void noDragAvatarOnThePageIsTheNotAppearMode() {
        // With no drag started there is no avatar on the page, and that counts as the not-appear
        // mode.
        assertTrue(new DraggableWorksheetAvatar().isDraggableElementInCorrectMode(DraggingCursorMode.DRAGGING_CURSOR_NOT_APPEAR));
    }

    @Test
    public void theSchemaWaitReturnsOnceTheSchemaSectionShows() {
        ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript("setTimeout(function () {"
                + " var s = document.createElement('div'); s.id = 'dataTab-schema-component'; s.textContent = 'Schema';"
                + " document.getElementById('tab-dashboard-region').appendChild(s); }, 1000);");
        DataTabLeftPane pane = new DataTabLeftPane(WebDriverInstance.getDriver().findElement(By.id("tab-dashboard-region")));

        // The script above adds the schema element only after one second, so this wait has to poll
        // rather than look once.
        pane.waitForSchemaSelectionToBeDisplayed();

        assertTrue(pane.getSchema().isVisible());
    }
}
