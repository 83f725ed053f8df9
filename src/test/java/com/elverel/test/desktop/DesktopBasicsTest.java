/*
 * Drives a desktop client through DesktopBasics and SheetTabsCommands. Class setup builds a driver
 * over a socket folder inside a class-wide temp folder, hands it to DesktopBasics, launches the
 * client from the launcher StandInDesktop writes, and resolves the workbook resource to a file
 * path. Teardown exits the client only if a driver was made. Both tests share that one client, so
 * the tabs left by one test are the state the other starts from.
 */
package com.elverel.test.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.test.desktop.desktopUILib.StandInDesktop;
import com.elverel.test.desktop.desktopUILib.driver.DesktopDriver;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 005 facade on the stand-in desktop client: DesktopBasics launches it and opens a workbook,
 * SheetTabsCommands adds, renames, counts and switches sheet tabs.
 */
public class DesktopBasicsTest {
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Static because the class rule and class hooks are static; the same driver serves both tests.
     */
    private static DesktopDriver s_driver;
    private static String s_workbook;

    @BeforeClass
    public static void openDesktop() throws Exception {
        Path sockets = s_folder.newFolder("desktop-sockets").toPath();
        s_driver = StandInDesktop.newDriver(sockets);
        // Called before the client is launched; the second test relies on the dialog action it
        // registers.
        DesktopBasics.setupDependencies(s_driver, s_driver.getDispatcher());
        DesktopBasics.openDesktop(StandInDesktop.writeLauncher(sockets).toString(), Collections.emptyList());
        // Resolved through a URI so the result is a plain file system path, with escaped
        // characters such as spaces decoded.
        s_workbook = Paths.get(DesktopBasicsTest.class.getResource("/desktop/sales-workbook.xml").toURI()).toString();
    }

    @AfterClass
    public static void closeDesktop() {
        if (s_driver != null) {
            StandInDesktop.exit(s_driver);
        }
    }

    @Test
    public void sheetTabsOfAnOpenedWorkbook() {
        assertTrue(s_driver.isAlive());
        DesktopBasics.openWorkbook(s_workbook);
        assertEquals("Sales by Region", SheetTabsCommands.getActiveTab());
        assertEquals(2, SheetTabsCommands.getWorksheetCount());
        assertEquals(1, SheetTabsCommands.getDashboardCount());
        assertEquals(1, SheetTabsCommands.getStoryCount());

        // The two new worksheets are expected as Sheet 1 and Sheet 2 after the story, with the
        // later one active.
        SheetTabsCommands.clickOnAddNewWorksheetButton();
        SheetTabsCommands.clickOnAddNewWorksheetButton();
        SheetTabsCommands.renameSheet("Sheet 1", "Margins");

        List<String> tabs = SheetTabsCommands.getSheetListNames();
        // Tab order: the worksheets, dashboard and story from the file, then the two added sheets.
        assertEquals(Arrays.asList("Sales by Region", "Profit.Ratio", "Overview", "Quarter Story", "Margins", "Sheet 2"), tabs);
        assertEquals(4, SheetTabsCommands.getWorksheetCount());
        assertEquals(1, SheetTabsCommands.getDashboardCount());
        // Zero-based: Margins is the fifth tab.
        assertEquals(4, SheetTabsCommands.getSheetIndex("Margins"));
        assertEquals("Sheet 2", SheetTabsCommands.getActiveTab());

        SheetTabsCommands.clickOnTabViaCommand("Margins");
        assertEquals("Margins", SheetTabsCommands.getActiveTab());

        // A missing name must throw, and the check after the catch confirms the active tab did not
        // change.
        try {
            SheetTabsCommands.clickOnTabViaCommand("Forecast");
            fail("went to a tab that is not there");
        } catch (IllegalStateException expected) {
            assertEquals("Could not find sheet name in sheets info: Forecast", expected.getMessage());
        }
        assertEquals("Margins", SheetTabsCommands.getActiveTab());
    }

    /**
     * A workbook that cannot be opened brings up the client's modal information box; the dialog
     * action registered by setupDependencies answers it, so openWorkbook returns and the sheets
     * stay as they were.
     */
    @Test
    public void informationBoxOfAMissingWorkbookIsDismissed() {
        // Captured before the failed open for comparison; it includes any tabs the other test
        // added if that test ran first.
        List<String> tabs = SheetTabsCommands.getSheetListNames();
        DesktopBasics.openWorkbook(s_folder.getRoot().toPath().resolve("missing.xml").toString());
        // False means the box had already been answered by the time openWorkbook returned.
        assertFalse(new GenericWidget("InformationBox", null, DesktopBasics.getCommandDispatcher()).guiExists());
        assertEquals(tabs, SheetTabsCommands.getSheetListNames());
    }
}
