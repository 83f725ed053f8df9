/*
 * Manipulates and inspects the main window's sheet tab strip. Creating sheets and right-clicking
 * go through UI widgets, while the active sheet, renaming, sheet metadata and tab text use
 * application commands sent through DesktopBasics' dispatcher. Operations by index first map a tab
 * name to a row of the sheet list widget through getSheetIndex, then act on that row at column 0.
 * Apart from clickOnTabViaCommand, these methods send their commands without waiting for the
 * client to be idle.
 */
package com.elverel.test.desktop;

import com.elverel.commands.generatedObjs.Doc.GetActiveSheetCommand;
import com.elverel.commands.generatedObjs.Doc.GetSheetsInfoCommand;
import com.elverel.commands.generatedObjs.Doc.RenameSheetCommand;
import com.elverel.commands.generatedObjs.UI.GetSheetTabUITextCommand;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.test.desktop.desktopUILib.widgets.Button;
import com.elverel.test.desktop.desktopUILib.widgets.ItemView;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class SheetTabsCommands
{

    private final static String NEW_WORKSHEET_BUTTON = "m_newSheetTab";
    private final static String NEW_DASHBOARD_BUTTON = "m_newDashboardTab";
    private final static String NEW_STORY_BUTTON = "m_newStoryboardTab";
    private final static String SHEET_LIST_WIDGET = "SheetListWidget";
    private final static String WINDOW_NAME = "TMainWindow";

    public static void clickOnAddNewWorksheetButton()
    {
        Button newWorksheetButton = new Button(WINDOW_NAME, NEW_WORKSHEET_BUTTON, DesktopBasics.getCommandDispatcher());
        newWorksheetButton.click();
    }

    public static void clickOnAddNewDashboardButton()
    {
        Button newDashboardButton = new Button(WINDOW_NAME, NEW_DASHBOARD_BUTTON, DesktopBasics.getCommandDispatcher());
        newDashboardButton.click();
    }

    public static void clickOnAddNewStoryButton()
    {
        Button newStoryButton = new Button(WINDOW_NAME, NEW_STORY_BUTTON, DesktopBasics.getCommandDispatcher());
        newStoryButton.click();
    }

    public static String getActiveTab()
    {
        return new GetActiveSheetCommand()
                .invoke(DesktopBasics.getCommandDispatcher())
                .get()
                .getSheet();
    }

    /**
     * Delegates to DesktopBasics.gotoTab, so it inherits that method's waits and its no-op on an
     * empty name.
     */
    public static void clickOnTabViaCommand(String tabName)
    {
        DesktopBasics.gotoTab(tabName);
    }

    public static void renameSheet(String tabName, String newName)
    {
        new RenameSheetCommand()
            .setNewSheet(newName)
            .setSheet(tabName)
            .invoke(DesktopBasics.getCommandDispatcher());
    }

    /**
     * Hidden sheets are skipped, and names keep the order the sheets-info command returns.
     */
    public static List<String> getSheetListNames()
    {
        List<String> returnList = new ArrayList<String>();

        List<SheetInfoPresModel> sheetInfo = getSheetsInfo();

        for(SheetInfoPresModel sheetElement: sheetInfo)
            if(sheetElement.isVisible)
                returnList.add(sheetElement.name);

        return returnList;

    }

    /**
     * A sheet flagged as both dashboard and storyboard counts as a story, not a dashboard. Unlike
     * getSheetListNames, these counts include hidden sheets.
     */
    public static int getDashboardCount()
    {
        List<SheetInfoPresModel> sheetInfo = getSheetsInfo();
        return (int) sheetInfo.stream()
                .filter(sheetElement -> sheetElement.isDashboard && ! sheetElement.isStoryboard)
                .count();

    }

    /**
     * Every sheet without the dashboard flag counts as a worksheet, whatever its storyboard flag.
     */
    public static int getWorksheetCount()
    {
        List<SheetInfoPresModel> sheetInfo = getSheetsInfo();
        return (int) sheetInfo.stream()
                .filter(sheetElement -> !sheetElement.isDashboard)
                .count();

    }

    public static int getStoryCount()
    {
        List<SheetInfoPresModel> sheetInfo = getSheetsInfo();
        return (int) sheetInfo.stream()
                .filter(sheetElement -> sheetElement.isDashboard && sheetElement.isStoryboard)
                .count();

    }

    /**
     * If no row matches, getSheetIndex yields -1, and that index is passed to the widget
     * unchanged.
     */
    public static void rightClickOn(String tabName)
    {
        int rowIndex = getSheetIndex(tabName);
        ItemView sheetListWidget = new ItemView(WINDOW_NAME, SHEET_LIST_WIDGET, DesktopBasics.getCommandDispatcher());
        sheetListWidget.rightClickRowByIndex(rowIndex, 0);

    }

    /**
     * Compares the item rectangle's width with a fixed 200: a width of 200 gives false and 201
     * gives true.
     */
    public static boolean isTabExceedMaxWidth(String tabName)
    {
        int rowIndex = getSheetIndex(tabName);
        ItemView sheetListWidget = new ItemView(WINDOW_NAME, SHEET_LIST_WIDGET, DesktopBasics.getCommandDispatcher());
        Rectangle result = sheetListWidget.getItemSize(rowIndex, 0);
        return result.width > 200;
    }

    public static boolean isTabDisplayed(String tabName)
    {
        return getSheetListNames().contains(tabName);

    }

    /**
     * Reads each row's tab text from the widget, not the sheet metadata, for as many rows as there
     * are visible sheets. The loop bound calls getSheetListNames again on every pass, so a search
     * over n tabs makes up to about 2n command round trips. Returns -1 when no row's text matches
     * exactly.
     */
    public static int getSheetIndex(String tabName)
    {
        // get the index of the tab
        for (int i = 0; i < getSheetListNames().size(); i++)
        {
            String sheetName = getSheetName(i);
            if (sheetName.equals(tabName))
                return i;
        }
        return -1;
    }

    public static String getSheetName(int tabIndex)
    {
        return new GetSheetTabUITextCommand()
                .setWindowName(WINDOW_NAME)
                .setComponentName(SHEET_LIST_WIDGET)
                .setRowIndex(tabIndex)
                .invoke(DesktopBasics.getCommandDispatcher())
                .get()
                .getUIAutomationPM().value;
    }

    /**
     * Unlike the DesktopBasics version, this sends the query without first waiting for the client
     * to be ready.
     */
    private static List<SheetInfoPresModel> getSheetsInfo()
    {
        // Get the sheets info.
        return new GetSheetsInfoCommand()
            .invoke(DesktopBasics.getCommandDispatcher())
            .get()
            .getSheetsInfo();

    }




}
