package com.elverel.test.tools.interactor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.perfLib.PerfTestConfig;
import com.elverel.test.server.presModel.utils.AbstractInteraction;
import com.elverel.test.server.presModel.utils.InteractionsMixer;
import com.elverel.test.server.presModel.utils.VisualPresModelHelper;
import com.elverel.test.server.vizportalUILib.perfUtils.BrowserMobPerfNetworkLog;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.StandInViz;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.tools.auditor.CurrentWorkbook;
import com.elverel.test.tools.auditor.ServerPresModelContainer;
import com.elverel.test.tools.auditor.ServerState;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.drivers.ServerPresModelUtil;
import com.elverel.test.tools.interactor.flows.Flow;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SwitchTabInteraction;
import com.elverel.test.tools.interactor.screenshots.ScreenshotHelper;
import com.elverel.test.tools.interactor.wrappedinteractions.ChangeFirstValueInCategoricalQuickFilterWrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.WrappedInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.select.SelectAllMarksUsingTupleIdsWrappedInteraction;
import com.elverel.test.tools.logmanager.BaseLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * 035's interactor on the stand-in server's viz page in headless Chromium: a Flow of three
 * interactions built from the State the auditor makes of the page's pres model, screenshots of the
 * page, and 016's InteractionsMixer choosing from the mix that PerfTestConfig names.
 */
public class InteractorJobsTest {
    /**
     * One server serving the Superstore workbook from the webclient resources, shared by every
     * test.
     */
    @ClassRule
    public static StandInViz s_viz = new StandInViz("webclient", "Superstore");

    @BeforeClass
    public static void start() throws Exception {
        ScoutExecutionSettings settings = ScoutExecutionSettings.getInstance();
        // Timeouts are set before Interaction.initialize, so the interactions start with these
        // settings.
        settings.setVizLoadTimeout(30);
        settings.setJsAsyncTimeout(30);
        // the stand-in sends no web client instrumentation beacons
        settings.setAllowServerExecutionWithoutPerfInstrumentationEnabled(true);
        CurrentWorkbook.setWorkbookName("Superstore");
        Interaction.initialize();
    }

    @AfterClass
    public static void stop() {
        // The proxy is stopped and shut down before the shared settings are cleared.
        BrowserMobPerfNetworkLog.getInstance().stopProxy();
        BrowserMobPerfNetworkLog.getInstance().shutdown();
        ScoutExecutionSettings.clearSettings();
    }

    @Before
    public void openSalesView() {
        // Reloaded before each test, so each one starts on Sales even after a test has switched
        // sheets or loaded about:blank.
        WebDriverInstance.getDriver().get(s_viz.getServer().getUrl() + "/views/Superstore/Sales?:embed=y");
        CommonVizContainer.waitForVizToLoad();
    }

    @Test
    public void flowOfThreeInteractionsSendsTheirCommandsAndLogsThem() throws Exception {
        // Screenshots are off, so the flow writes no image files.
        ScoutExecutionSettings.getInstance().setSaveScreenshotsEnabled(false);
        State initial = new ServerState(ServerPresModelUtil.getPresmodel());
        // getFeature returns a plain Feature, so a cast is needed to reach the tuple ids.
        long[] marks = ((VizWithTuplesFeature) initial.getFeature(VizWithTuplesFeature.class)).getTupleIds();
        assertArrayEquals(new long[] {1, 2, 3}, marks);
        assertEquals(Arrays.asList("Central", "East", "West"),
                ((CategoricalQuickFilterFeature) initial.getFeature(CategoricalQuickFilterFeature.class)).getSelectedValues());

        // what the page shows after each interaction, read before the flow reverts it
        List<String> shown = new ArrayList<>();
        Flow flow = new Flow();
        // Watched adds one entry each time it runs, and the flow's reverts aren't wrapped, so
        // shown gets 3+2+1 = 6 entries for the three walks.
        WrappedInteraction select = new Watched(new SelectAllMarksUsingTupleIdsWrappedInteraction(), shown);
        WrappedInteraction filter = new Watched(new ChangeFirstValueInCategoricalQuickFilterWrappedInteraction(), shown);
        WrappedInteraction switchSheet = new Watched(new SwitchToOtherSheetWrappedInteraction(), shown);
        flow.addInteraction(select);
        flow.addInteraction(filter);
        flow.addInteraction(switchSheet);
        // Links form the chain select to filter to switchSheet.
        flow.linkInteractions(select, filter);
        flow.linkInteractions(filter, switchSheet);
        flow.executeCompletePathOnly();

        // The log file's length before the run; readFrom returns only what the flow appends after
        // it.
        long logStart = BaseLogger.getLogFile().length();
        flow.runFlow(initial);
        String log = readFrom(BaseLogger.getLogFile(), logStart);

        // Keeps the JSON part of each triggered command. The 9 expected are 3+2+1 interactions in
        // the three walks plus one revert for each walk.
        List<String> commands = Arrays.stream(log.split("\n"))
                .filter(line -> line.contains("Trigger server command in interaction: "))
                .map(line -> line.substring(line.indexOf("{")))
                .collect(Collectors.toList());
        // walks: select > filter > switch, filter > switch, switch; each ends with a revert
        assertEquals(commands.toString(), 9, commands.size());
        assertTrue(commands.get(0), commands.get(0).startsWith("{commandNamespace: \"tabdoc\", commandName: \"select\""));
        assertTrue(commands.get(0), commands.get(0).contains("\"object-ids\":[1,2,3]"));
        assertTrue(commands.get(0), commands.get(0).contains("\"worksheet\":\"Sales\""));
        assertTrue(commands.get(1), commands.get(1).startsWith("{commandNamespace: \"tabdoc\", commandName: \"categorical-filter-by-index\""));
        assertTrue(commands.get(1), commands.get(1).contains("\"filter-remove-indices\":[0]"));
        assertTrue(commands.get(1), commands.get(1).contains("\"global-field-name\":\"[Orders].[none:Region:nk]\""));
        assertTrue(commands.get(2), commands.get(2).startsWith("{commandNamespace: \"tabsrv\", commandName: \"ensure-layout-for-sheet-server\""));
        assertTrue(commands.get(2), commands.get(2).contains("\"target-sheet\":\"Profit\""));
        // The fourth command is the revert that closes the first walk.
        assertTrue(commands.get(3), commands.get(3).startsWith("{commandNamespace: \"tabsrv\", commandName: \"revert-workbook-server\""));
        // Every interaction type must be logged both when it starts and when it succeeds.
        for (String interaction : Arrays.asList("ServerSelectMarksInteraction", "ServerChangeCategoricalFilterInteraction",
                "ServerSwitchTabInteraction", "ServerRevertInteraction")) {
            assertTrue(log, log.contains("Executing interaction: " + interaction + "..."));
            assertTrue(log, log.contains(interaction + " executed successfully ..."));
        }
        assertFalse(log, log.contains("failed execution"));

        // the page did what each command asked; every walk starts from the reverted page
        assertEquals(Arrays.asList("Sales: Central* East* West*", "Sales: East* West*", "Profit:",
                "Sales: East West", "Profit:", "Profit:"), shown);
        // The last revert leaves the page on Sales again.
        assertEquals("Sales", ServerPresModelUtil.getPresmodel().getApplicationPresModel().workbook.dashboard.sheetPath.sheetName);
    }

    @Test
    public void aBranchingFlowRunsEachPathFromItsFirstInteraction() throws Exception {
        ScoutExecutionSettings.getInstance().setSaveScreenshotsEnabled(false);
        State initial = new ServerState(ServerPresModelUtil.getPresmodel());
        List<String> shown = new ArrayList<>();
        Flow flow = new Flow();
        WrappedInteraction select = new Watched(new SelectAllMarksUsingTupleIdsWrappedInteraction(), shown);
        WrappedInteraction filter = new Watched(new ChangeFirstValueInCategoricalQuickFilterWrappedInteraction(), shown);
        WrappedInteraction switchSheet = new Watched(new SwitchToOtherSheetWrappedInteraction(), shown);
        WrappedInteraction switchAgain = new Watched(new SwitchToOtherSheetWrappedInteraction(), shown);
        flow.addInteraction(select);
        flow.addInteraction(filter);
        flow.addInteraction(switchSheet);
        flow.addInteraction(switchAgain);
        flow.linkInteractions(select, filter);
        flow.linkInteractions(filter, switchSheet);
        // filter now has two successors, so each path through filter branches into two walks.
        flow.linkInteractions(filter, switchAgain);
        flow.executeCompletePathOnly();

        // 12 entries are expected: 6 from the two walks starting at select, 4 from the two
        // starting at filter, and 1 from each switch on its own.
        flow.runFlow(initial);

        // walks: select > filter > either switch, filter > either switch, each switch; the second
        // path from select selects again on the reverted page before it filters
        assertEquals(Arrays.asList("Sales: Central* East* West*", "Sales: East* West*", "Profit:",
                "Sales: Central* East* West*", "Sales: East* West*", "Profit:",
                "Sales: East West", "Profit:", "Sales: East West", "Profit:", "Profit:", "Profit:"), shown);
    }

    @Test
    public void screenshotsOfThePageCompareEqualAndDifferent() throws Exception {
        ScoutExecutionSettings settings = ScoutExecutionSettings.getInstance();
        // Screenshots are on and go into a fresh temporary log root.
        settings.setSaveScreenshotsEnabled(true);
        File logRoot = Files.createTempDirectory("interactor").toFile();
        settings.setLogRoot(logRoot.getPath());
        settings.setLogPath(false);
        // The log path is created up front so that the screenshot can be written into it.
        new File(settings.getLogPath()).mkdirs();

        // a run starts counting each interaction's executions anew
        Interaction.initialize();
        SwitchTabInteraction switchTab = InteractionLibrary.getPlatformSpecificInteraction(SwitchTabInteraction.class);
        // Two shots taken with nothing changed between them must match pixel for pixel.
        BufferedImage first = image(ScreenshotHelper.takeScreenshot(switchTab));
        BufferedImage second = image(ScreenshotHelper.takeScreenshot(switchTab));
        assertTrue(samePixels(first, second));

        // Actually switches the page to Profit; a null error message below means the command
        // succeeded.
        switchTab.setSheetName("Profit").execute(new ServerState(ServerPresModelUtil.getPresmodel()));
        assertNull(switchTab.getErrorMessage());
        String saved = ScreenshotHelper.saveScreenshots(switchTab, 1, 1, null);
        // The saved file lies under the log path's S1 entry, and its name ends with the execution
        // count and the interaction name.
        assertTrue(saved, saved.startsWith(new File(settings.getLogPath(), "S1").getPath()));
        assertTrue(saved, saved.endsWith("_1_SwitchTab.jpg"));
        byte[] afterSwitch = Files.readAllBytes(Paths.get(saved));
        // The bytes on disk are the same screenshot data the interaction holds.
        assertArrayEquals(switchTab.getScreenshotData(), afterSwitch);
        // After the switch to Profit the page looks different from the first shot.
        assertFalse(samePixels(first, image(afterSwitch)));
    }

    @Test
    public void mixerChoosesFromTheMixThatPerfTestConfigNames() throws Exception {
        PerfTestConfig.loadConfiguration(new File(getClass().getResource("/interactor/PerfTestConfig.yaml").toURI()).getPath());
        // the mixer reads the mix once per process; start it over on the mix loaded here
        Field mixer = InteractionsMixer.class.getDeclaredField("s_interactionsMixer");
        mixer.setAccessible(true);
        // The field is static, so the target is null; setting it to null makes the mixer read the
        // mix loaded above.
        mixer.set(null, null);

        ServerPresModelContainer world = ServerPresModelUtil.getPresmodel();
        VisualPresModelHelper helper = new VisualPresModelHelper("Sales", world.getApplicationPresModel());
        // On Sales, the valid interactions are exactly select marks and select none.
        List<AbstractInteraction> available = helper.getValidInteractions(true);
        assertEquals(Arrays.asList("ServerSelectMarksInteraction", "ServerSelectNoneInteraction"),
                available.stream().map(AbstractInteraction::getInteractionName).sorted().collect(Collectors.toList()));

        Map<String, Integer> chosen = new HashMap<>();
        // 400 weighted draws; with weights 3:1 about 300 and 100 are expected.
        for (int i = 0; i < 400; i++) {
            chosen.merge(helper.getNextWeightedInteraction(available).getInteractionName(), 1, Integer::sum);
        }
        // SelectMarks 3, SelectNone 1: about 300 and 100
        int selectMarks = chosen.getOrDefault("ServerSelectMarksInteraction", 0);
        // Every draw must be one of the two available interactions.
        assertEquals(400, selectMarks + chosen.getOrDefault("ServerSelectNoneInteraction", 0));
        // The bounds are 300 ± 60. The standard deviation is √(400·0.75·0.25) ≈ 8.7, so a sound
        // mixer almost never falls outside them.
        assertTrue(chosen.toString(), selectMarks > 240 && selectMarks < 360);
    }

    @Test
    public void anInteractionWhoseStateLacksItsFeaturesIsSkippedAndSendsNothing() throws Exception {
        SwitchTabInteraction switchTab = InteractionLibrary.getPlatformSpecificInteraction(SwitchTabInteraction.class);
        // A bare State has no WorkbookFeature, so the switch's prerequisites aren't met.
        State empty = new State();
        long logStart = BaseLogger.getLogFile().length();

        // The same State comes back unchanged, nothing is sent, and the page stays on Sales.
        assertSame(empty, switchTab.setSheetName("Profit").execute(empty));
        String log = readFrom(BaseLogger.getLogFile(), logStart);
        assertFalse(switchTab.hasExecuted());
        assertTrue(log, log.contains("Pre-requisites are not met for ServerSwitchTabInteraction..."));
        assertFalse(log, log.contains("Trigger server command"));
        assertEquals("Sales", ServerPresModelUtil.getPresmodel().getApplicationPresModel().workbook.dashboard.sheetPath.sheetName);
    }

    @Test
    public void anInteractionOnAPageWithoutTheVizFailsAndTheLogSaysWhy() throws Exception {
        ScoutExecutionSettings.getInstance().setSaveScreenshotsEnabled(false);
        State sales = new ServerState(ServerPresModelUtil.getPresmodel());
        // The State still describes Sales, so the prerequisites pass, but the viz is gone and the
        // command fails in the page script.
        WebDriverInstance.getDriver().get("about:blank");
        SwitchTabInteraction switchTab = InteractionLibrary.getPlatformSpecificInteraction(SwitchTabInteraction.class);
        // Read before the call, so the assertion below can check an increase of exactly one.
        long failed = Interaction.getFailedInteractionsCount();
        long logStart = BaseLogger.getLogFile().length();

        State after = switchTab.setSheetName("Profit").execute(sales);
        String log = readFrom(BaseLogger.getLogFile(), logStart);
        assertTrue(switchTab.hasExecuted());
        assertTrue(switchTab.getErrorMessage(), switchTab.getErrorMessage().contains("tab is not defined"));
        assertEquals(failed + 1, Interaction.getFailedInteractionsCount());
        assertTrue(log, log.contains("ServerSwitchTabInteraction failed execution. Error: " + switchTab.getErrorMessage()));
        // the world after it can't be read either: the State is empty
        assertFalse(after.hasFeature(WorkbookFeature.class));
    }

    /**
     * Seeks to the offset and decodes everything after it as UTF-8; the length cast to int limits
     * it to files whose tail fits in one array.
     */
    private static String readFrom(File file, long offset) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] rest = new byte[(int) (in.length() - offset)];
            in.readFully(rest);
            return new String(rest, StandardCharsets.UTF_8);
        }
    }

    /**
     * ImageIO picks the decoder from the bytes, so both PNG and JPEG screenshots load; it returns
     * null when no reader recognizes them.
     */
    private static BufferedImage image(byte[] png) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(png));
    }

    /**
     * Different sizes fail at once. Otherwise every pixel's packed ARGB value must be equal, so
     * even small compression differences count as different.
     */
    private static boolean samePixels(BufferedImage a, BufferedImage b) {
        if (a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                if (a.getRGB(x, y) != b.getRGB(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs a wrapped interaction and notes what the page then shows: the active sheet and its
     * marks, a selected one with a star.
     */
    private static class Watched extends WrappedInteraction {
        /**
         * The interaction that really runs; this class only adds the page reading afterwards.
         */
        private final WrappedInteraction m_watched;
        private final List<String> m_shown;

        Watched(WrappedInteraction watched, List<String> shown) {
            // Passes on the wrapped interaction's own underlying Interaction, so the base class
            // works with the same object.
            super(watched.getUnderlyingInteraction());
            m_watched = watched;
            m_shown = shown;
        }

        @Override
        public State executeWrappedInteraction(State currentState) {
            State after = m_watched.executeWrappedInteraction(currentState);
            // Builds a string like "Sales: Central* East* West*": the active sheet from the pres
            // model, then each tab-mark element's text, with a star when its class contains
            // "selected".
            StringBuilder page = new StringBuilder(ServerPresModelUtil.getPresmodel().getApplicationPresModel().workbook.dashboard.sheetPath.sheetName + ":");
            for (WebElement mark : WebDriverInstance.getDriver().findElements(By.className("tab-mark"))) {
                page.append(" ").append(mark.getText()).append(mark.getAttribute("class").contains("selected") ? "*" : "");
            }
            m_shown.add(page.toString());
            return after;
        }

        /**
         * Delegates, so properties and prerequisites are exactly those of the wrapped interaction.
         */
        @Override
        public Interaction getUnderlyingInteractionWithProperties(State currentState) {
            return m_watched.getUnderlyingInteractionWithProperties(currentState);
        }

        @Override
        public List<Class<? extends Feature>> getRequiredFeatureTypes() {
            return m_watched.getRequiredFeatureTypes();
        }
    }

    /**
     * Switches to the first sheet of the workbook that is not the active one; no wrapped
     * interaction of 035 switches sheet tabs.
     */
    private static class SwitchToOtherSheetWrappedInteraction extends WrappedInteraction {
        SwitchToOtherSheetWrappedInteraction() {
            // Wraps the platform's SwitchTabInteraction taken from the library.
            super(InteractionLibrary.getPlatformSpecificInteraction(SwitchTabInteraction.class));
        }

        @Override
        public State executeWrappedInteraction(State currentState) {
            // Sets the target sheet from the current State, then executes against that State.
            return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
        }

        @Override
        public Interaction getUnderlyingInteractionWithProperties(State currentState) {
            // Picks the first sheet name other than the active one: with Sales active and sheets
            // Sales and Profit it sets Profit. If the workbook has only one sheet, get() throws
            // NoSuchElementException.
            WorkbookFeature workbook = (WorkbookFeature) getRequiredFeature(currentState, WorkbookFeature.class);
            String other = workbook.getAllSheetNames().stream().filter(name -> !name.equals(workbook.getActiveSheetName()))
                    .findFirst().get();
            return ((SwitchTabInteraction) m_underlyingInteraction).setSheetName(other);
        }

        @Override
        public List<Class<? extends Feature>> getRequiredFeatureTypes() {
            // Declares the one feature that getUnderlyingInteractionWithProperties reads.
            return Arrays.asList(WorkbookFeature.class);
        }
    }
}
