/*
 * Holds the process-wide desktop driver and command dispatcher that the other command classes use,
 * and wraps common session steps: launching the client, opening a workbook, switching sheets and
 * sending the ShowMeHideUI command. setupDependencies must be called first, because both getters
 * throw until it has run; it also registers actions that answer known dialogs. Most operations
 * bracket their command with waitForClientToBeReady, so the client is idle and free of dialogs
 * both before and after. Sheet lookups compare names after normalizeTabName, so a name that
 * differs from the workbook's only in punctuation or spacing still resolves.
 */
package com.elverel.test.desktop;

import com.google.gson.JsonObject;
import com.elverel.commands.generatedObjs.Doc.GetSheetsInfoCommand;
import com.elverel.commands.generatedObjs.Doc.GoToSheetCommand;
import com.elverel.commands.generatedObjs.UI.OpenWorkbookCommand;
import com.elverel.commands.generatedObjs.UI.ShowMeHideUICommand;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.test.desktop.desktopUILib.driver.IDesktopDriver;
import com.elverel.test.desktop.desktopUILib.widgets.Button;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.commands.ICommandDispatcher;
import com.elverel.test.shared.commands.LegacyCommandResponse;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * This class provides access to driver classes and assorted other functionality for accessing the desktop widget.
 */
@Deprecated
public class DesktopBasics
{
    /**
     * Set only by setupDependencies and null until then; isDesktopDriverValid reports that without
     * throwing.
     */
    private static IDesktopDriver s_desktopDriver;
    private static ICommandDispatcher s_dispatcher;
    /**
     * Applies to each individual wait, so one waitForClientToBeReady call can take up to 3 × 60 =
     * 180 seconds.
     */
    private static final Duration TIME_OUT = Duration.ofSeconds(60);
    protected static Logger s_logger = Logger.getLogger(DesktopBasics.class);

    @Deprecated
    public static ICommandDispatcher getCommandDispatcher()
    {
        if ( s_dispatcher == null )
        {
            throw new IllegalStateException("Attempting to get the ICommandDispatcher before it has been set.");
        }

        return s_dispatcher;
    }

    @Deprecated
    public static IDesktopDriver getDesktopDriver()
    {
        if ( s_desktopDriver == null )
        {
            throw new IllegalStateException("Attempting to get the IDesktopDriver before it has been set.");
        }

        return s_desktopDriver;
    }
    public static boolean isDesktopDriverValid()
    {
        return s_desktopDriver != null;
    }

    public static void setupDependencies(IDesktopDriver driver, ICommandDispatcher dispatcher)
    {
        s_desktopDriver = driver;
        s_dispatcher = dispatcher;
        // Registration goes through getDesktopDriver(), so the driver must be assigned before this
        // call, which the order of these lines ensures.
        registerDialogsForAutoDismissal();
    }


    /**
     * Opens up desktop if desktop is not already open.
     * @param tableauExePath
     * @param args
     */
    public static void openDesktop(String tableauExePath, List<String> args)
    {
        // Close all desktops that were already open.
        // This is important to avoid popups, and to ensure that we're starting with a blank desktop for any given test.
        // Even if these were our clients, perhaps launched and then not shutdown by the prior test, we will not allow them to exist.
        getDesktopDriver().closeAllClients();

        // After closeAllClients this normally finds no live client and launches one. An
        // IOException from the launch is logged at trace level and turned into a JUnit failure.
        if (!getDesktopDriver().isAlive())
        {
            try
            {
                getDesktopDriver().launchClient(Paths.get(tableauExePath), args);
                getDesktopDriver().waitForDialogsToBeDismissed(TIME_OUT);
            } catch (IOException e)
            {
                s_logger.trace(e.getMessage());
                Assert.fail("Failed to launch desktop.");
            }
        }


    }

    public static void closeAllClients()
    {
        getDesktopDriver().closeAllClients();
    }

    /**
     * open workbook
     * @param workbookLocation xml file name
     */
    public static void openWorkbook(String workbookLocation)
    {
        // The first wait keeps the command from reaching a busy client. The second returns control
        // only after loading has settled and any dialogs the open raised are dismissed.
        waitForClientToBeReady();

        new OpenWorkbookCommand()
            .setParameters(new CommandParameter[]
                { new CommandParameter(DocParams.file, workbookLocation) })
            .invoke(DesktopBasics.getCommandDispatcher());

        waitForClientToBeReady();
    }

    public static void gotoTab(String tabName)
    {
        // An empty name is a deliberate no-op that leaves the current sheet active; a null name
        // throws here.
        if ( tabName.isEmpty() )
        {
            s_logger.info("Tab name passed to gotoTab method is empty so we no-op and stay on default/current tab");
            return;
        }

        waitForClientToBeReady();
        String activeTab = SheetTabsCommands.getActiveTab();

        // The name as given is compared exactly with the active sheet, but getWindowLocator
        // matches on normalized names, so a name that differs only in punctuation still navigates,
        // even if the sheet is already active.
        if ( !tabName.equals(activeTab) )
        {
            waitForClientToBeReady();
            new GoToSheetCommand()
                .setWindowLocator(getWindowLocator(tabName))
                .invoke(getCommandDispatcher());
        }
        else
        {
            s_logger.info("Already on the desired tab: " + tabName);
        }

        waitForClientToBeReady();
    }

    /**
     * Returns the window ID of the first sheet whose normalized name equals the normalized
     * argument, and throws IllegalStateException if none does. Each call issues a fresh
     * sheets-info query.
     */
    public static String getWindowLocator(String sheetName)
    {
        String normalizedSheetName = normalizeTabName(sheetName);
        SheetInfoPresModel sheetPresModel = getSheetsInfo().stream()
            .filter(sheet -> normalizeTabName(sheet.name).equals(normalizedSheetName))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException(String.format("Could not find sheet name in sheets info: %s", sheetName)));

        return sheetPresModel.windowID.toString();
    }


    private static List<SheetInfoPresModel> getSheetsInfo()
    {
        waitForClientToBeReady();
        // Get the sheets info.
        return new GetSheetsInfoCommand()
            .invoke(getCommandDispatcher())
            .get()
            .getSheetsInfo();
    }

    /**
     * Converts a loose name to the workbook's exact sheet name first, so gotoTab's exact
     * comparison with the active sheet can match and skip a redundant GoToSheet command.
     */
    public static void gotoTabWithUnnormalizedName(String tabName)
    {
        waitForClientToBeReady();
        List<SheetInfoPresModel> sheetInfo = getSheetsInfo();
        waitForClientToBeReady();
        gotoTab(findTabName(tabName, sheetInfo));
    }

    /**
     * Replaces dots with underscores, then strips every character that is not an ASCII letter,
     * digit, underscore or hyphen. For example, "Sales 2.0 (draft)" becomes "Sales 2_0 (draft)"
     * and then "Sales2_0draft".
     */
    private static String normalizeTabName(String tabName)
    {
        return tabName.replace('.', '_')
            .replaceAll("[^\\w-]", "")
            .replaceAll("[\\x80-\\xff]", ""); // Remove non-ASCII characters.
    }


    /**
     * Returns the workbook's own spelling of the first matching sheet. Because the parameter is
     * reassigned, the exception message shows the normalized form of the requested name.
     */
    private static String findTabName(String tabName, List<SheetInfoPresModel> array)
    {
        tabName = normalizeTabName(tabName);
        for ( SheetInfoPresModel presmodel : array )
        {
            String sheetNameInWorkbook = presmodel.name;
            if ( tabName.equals(normalizeTabName(sheetNameInWorkbook)) )
            {
                return sheetNameInWorkbook;
            }
        }

        throw new IllegalStateException(String.format("Sheet name '%s' is not found in workbook!", tabName));
    }

    public static JsonObject hideShowMe()
    {
        waitForClientToBeReady();
        JsonObject response = new ShowMeHideUICommand()
            .invoke(getCommandDispatcher())
            .get()
            .asJsonObject();

        waitForClientToBeReady();
        return response;
    }

    /**
     * Waits for the client to stop being busy and for any open dialogs to be dismissed.
     */
    private static void waitForClientToBeReady()
    {
        // Checking busy again after dialogs are dismissed also covers any work the client starts
        // once a dialog closes.
        getDesktopDriver().waitUntilClientIsNotBusy(TIME_OUT);
        getDesktopDriver().waitForDialogsToBeDismissed(TIME_OUT);
        getDesktopDriver().waitUntilClientIsNotBusy(TIME_OUT);
    }


    /**
     * Each registration gives the driver a supplier of a dialog name and an action that answers
     * that dialog. Message boxes get No, the SQL warning gets Yes, information boxes get Ok or
     * else Yes, autosave recovery gets its close button, and the remaining three get the Escape
     * key.
     */
    private static void registerDialogsForAutoDismissal()
    {
        getDesktopDriver().registerDialogAction(
            () -> {
                return "TMessageBox";
            },
            () ->
            {
                // It seems the default action is to answer "No" for this dialog
                new Button("TMessageBox", "m_buttonBoxNo", getCommandDispatcher()).click();
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "CustomSQLWarningDialog";
            },
            () ->
            {
                // It seems the default action is for "Yes"
                new Button("CustomSQLWarningDialog", "m_buttonBoxYes", getCommandDispatcher()).click();
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "InformationBox";
            },
            () ->
            {
                // Default action is to choose Ok or Yes, allow that to happen
                Button btn = new Button("InformationBox", "m_buttonBoxOk", getCommandDispatcher());
                // At most one button is clicked, Ok checked before Yes. If neither exists nothing
                // happens, so this action does not fail on a box with other buttons.
                if (btn.guiExists())
                {
                    btn.click();
                }
                else
                {
                    btn = new Button("InformationBox", "m_buttonBoxYes", getCommandDispatcher());
                    if (btn.guiExists())
                    {
                        btn.click();
                    }
                }
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "AutosaveFileRecoverDialog";
            },
            () ->
            {
                // We want to decline, so the only thing that we do is close it.
                new Button("AutosaveFileRecoverDialog", "closeButton", getCommandDispatcher()).click();
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "AutoUpdateDialog";
            },
            () ->
            {
                // We want to answer later
                new GenericWidget("TMainWindow", "AutoUpdateDialog", getCommandDispatcher()).clickKey("<esc>");
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "TableauFramelessDialog";
            },
            () ->
            {
                new GenericWidget("TMainWindow", "TableauFramelessDialog", getCommandDispatcher()).clickKey("<esc>");
            });

        getDesktopDriver().registerDialogAction(
            () ->
            {
                return "CrashDumpDialog";
            },
            () ->
            {
                new GenericWidget("TMainWindow", "CrashDumpDialog", getCommandDispatcher()).clickKey("<esc>");
            });



    }

}
