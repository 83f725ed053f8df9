/*
 * Exercises DesktopDriver against a client launched fresh for each test. The @Before method
 * creates a folder under the temporary folder, builds the driver on it and launches the client,
 * and the @After method exits it. Widgets are driven in one of three ways: through
 * UICommandDispatcher wrapped around the synchronous dispatcher, through the plain dispatcher, or
 * through the asynchronous one. Events are checked either through runActionAndWaitForEvent, which
 * pairs an action with a matcher and a timeout, or through a DesktopEventListener fed from a queue
 * the test fills itself. The modal-dialog tests open a workbook path that does not exist, which
 * brings up an InformationBox.
 */
package com.elverel.test.desktop.desktopUILib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.commands.generatedObjs.Doc.GetActiveSheetCommand;
import com.elverel.commands.generatedObjs.UI.OpenWorkbookCommand;
import com.elverel.presModel.generatedObjs.ActivityDisposition;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.test.desktop.desktopUILib.driver.DesktopDriver;
import com.elverel.test.desktop.desktopUILib.driver.DesktopEventListener;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEventType;
import com.elverel.test.desktop.desktopUILib.driver.events.EventMatcher;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.IEventHandler;
import com.elverel.test.desktop.desktopUILib.uicmd.UICommandDispatcher;
import com.elverel.test.desktop.desktopUILib.uicmd.UICommandException;
import com.elverel.test.desktop.desktopUILib.widgets.Button;
import com.elverel.test.desktop.desktopUILib.widgets.ComboBox;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandFuture;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.commands.ICommandDispatcher;
import com.elverel.test.shared.commands.LegacyCommandResponse;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 006 driver on the stand-in desktop client: Qt widgets through ExecuteUIAutomation commands,
 * events through the DesktopEventListener, and commands held up by a modal dialog.
 */
public class DesktopDriverTest {
    /**
     * Object name of the main window, which every widget outside the dialog tests is addressed by.
     */
    private static final String MAIN_WINDOW = "TMainWindow";

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private DesktopDriver m_driver;

    @Before
    public void launchClient() throws Exception {
        // The same folder goes to newDriver and to writeLauncher, so the driver and the launched
        // client are set up on one directory.
        Path sockets = m_folder.newFolder("desktop-sockets").toPath();
        m_driver = StandInDesktop.newDriver(sockets);
        m_driver.launchClient(StandInDesktop.writeLauncher(sockets));
    }

    @After
    public void exitClient() {
        // Runs after every test, including failed ones, so an open dialog or client does not carry
        // over into the next test.
        StandInDesktop.exit(m_driver);
    }

    @Test
    public void buttonAndComboBoxThroughUIAutomationCommands() {
        // Wrapping makes a failed widget command throw UICommandException instead of returning a
        // false result.
        ICommandDispatcher dispatcher = new UICommandDispatcher(m_driver.getDispatcher());
        Button newDashboard = new Button(MAIN_WINDOW, "m_newDashboardTab", dispatcher);
        assertTrue(newDashboard.guiExists());
        newDashboard.click();
        // The click makes the new dashboard the active sheet, read back through
        // GetActiveSheetCommand on the synchronous dispatcher.
        assertEquals("Dashboard 1", activeSheet());

        ComboBox zoom = new ComboBox(MAIN_WINDOW, "ToolbarZoomComboBox", dispatcher);
        // A freshly launched client shows "Standard"; a successful selectItem returns true and the
        // new value reads back.
        assertEquals("Standard", zoom.getSelectedItem());
        assertTrue(zoom.selectItem("Fit Width"));
        assertEquals("Fit Width", zoom.getSelectedItem());
    }

    @Test
    public void failedUIAutomationCommands() {
        // Without the UI dispatcher a failed selection is a false result ...
        ComboBox zoom = new ComboBox(MAIN_WINDOW, "ToolbarZoomComboBox", m_driver.getDispatcher());
        // "Fit Depth" is not an item of the box, so on the plain dispatcher selectItem returns
        // false and the selection stays "Standard".
        assertFalse(zoom.selectItem("Fit Depth"));
        assertEquals("Standard", zoom.getSelectedItem());
        // ... with it, a failed command throws.
        try {
            new Button(MAIN_WINDOW, "m_noSuchButton", new UICommandDispatcher(m_driver.getDispatcher())).click();
            fail("clicked a button that is not there");
        } catch (UICommandException expected) {
            // The message carries the command's status, so the check looks for the failure status
            // and not for a fixed text.
            assertTrue(expected.getMessage(), expected.getMessage().contains("status: failure"));
        }
    }

    @Test
    public void listenerReceivesTheCreatedSheetEvent() {
        // The name narrows the match, so a CREATEDSHEET event for any other sheet does not end the
        // wait.
        EventMatcher createdSheet = new EventMatcher(DesktopEventType.CREATEDSHEET).withName("Sheet 2");
        // The asynchronous dispatcher lets the click return without waiting for its reply. The
        // driver's wait of up to ten seconds is what holds the test until the event arrives.
        m_driver.runActionAndWaitForEvent(createdSheet, Duration.ofSeconds(10),
            () -> new Button(MAIN_WINDOW, "m_newSheetTab", m_driver.getAsyncDispatcher()).click());
        assertEquals("Sheet 2", activeSheet());
    }

    /**
     * A raw event that starts with the dialog-closed id is a dialog-closed event, not a raw dialog.
     */
    @Test
    public void rawDialogClosedEventMatchesDialogClosed() {
        DesktopEvent closed = DesktopEvent.parseEvent("Dialog Closed: InformationBox");
        assertEquals(DesktopEventType.DIALOG_CLOSED, closed.getEventType());
        assertTrue(new EventMatcher(DesktopEventType.DIALOG_CLOSED).matches(closed));
        // A plain "Dialog:" prefix gives DIALOG_RAW, so parsing must test for the longer
        // dialog-closed id before this one.
        assertEquals(DesktopEventType.DIALOG_RAW, DesktopEvent.parseEvent("Dialog: InformationBox").getEventType());
    }

    /**
     * A listener given its own handlers passes them the events and still answers the wait,
     * dialog and render queries.
     */
    @Test
    public void listenerWithItsOwnHandlersAnswersQueries() throws Exception {
        // The handler counts this down, so awaiting it shows the listener has dispatched the event
        // before the queries are checked.
        CountDownLatch seen = new CountDownLatch(1);
        IEventHandler counter = new IEventHandler() {
            @Override
            public void handleEvent(DesktopEvent desktopEvent) {
                seen.countDown();
            }

            @Override
            public void reset() {
            }
        };
        BlockingQueue<DesktopEvent> events = new LinkedBlockingQueue<>();
        DesktopEventListener listener = new DesktopEventListener(events, Collections.singletonList(counter));
        listener.startListeningToDesktopEvents();
        try {
            EventMatcher renderActive = new EventMatcher(DesktopEventType.RENDER_ACTIVE);
            // The matcher is registered before any event is put, and the empty queue means it
            // reports no match yet.
            listener.matchEvents(renderActive);
            assertFalse(listener.hasMatchingEventBeenReceived(renderActive));
            events.put(DesktopEvent.parseEvent("Render Active"));
            assertTrue(seen.await(10, TimeUnit.SECONDS));
            assertTrue(listener.hasMatchingEventBeenReceived(renderActive));
            // A RENDER_ACTIVE event leaves rendering active, and no dialog events arrived, so the
            // dialog count stays zero.
            assertFalse(listener.isRenderingInactive());
            assertEquals(0, listener.getCountOfDialogs());
        } finally {
            // Stopping in finally ends the listening even when an assertion fails.
            listener.stopListeningToDesktopEvents();
        }
    }

    /**
     * A workbook that cannot be read opens a modal box, and the open command has no answer until
     * the box is closed.
     */
    @Test
    public void commandHeldByAModalDialogTimesOut() throws Exception {
        // The future is created inside the action lambda, so it is kept in an AtomicReference to
        // reach it after the wait returns.
        AtomicReference<CommandFuture<LegacyCommandResponse, Command<LegacyCommandResponse>>> open = new AtomicReference<>();
        // The InformationBox beginning is the sign that the open command is now blocked behind it.
        EventMatcher dialogBegan = new EventMatcher(DesktopEventType.DIALOG).withDisposition(ActivityDisposition.began)
            .withName("InformationBox");
        m_driver.runActionAndWaitForEvent(dialogBegan, Duration.ofSeconds(10),
            () -> open.set(openMissingWorkbook(m_driver.getAsyncDispatcher())));
        try {
            // Two seconds without an answer while the box shows proves the command is held; a
            // reply would reach fail.
            open.get().get(2, TimeUnit.SECONDS);
            fail("the open command returned while its dialog was showing");
        } catch (TimeoutException expected) {
            assertFalse(open.get().isDone());
        }
        // Clicking OK releases the held command; its answer then carries an "error" member because
        // the file does not exist.
        new Button("InformationBox", "m_buttonBoxOk", m_driver.getDispatcher()).click();
        assertTrue(open.get().get(10, TimeUnit.SECONDS).asJsonObject().has("error"));
        // Confirms no dialog is left before the client is exited.
        m_driver.waitForDialogsToBeDismissed(Duration.ofSeconds(10));
    }

    /**
     * The synchronous dispatcher gives up on a command once the client is idle and a new modal
     * dialog is showing, and hands back the cancelled future.
     */
    @Test
    public void synchronousDispatcherCancelsACommandHeldByANewDialog() {
        // The synchronous call returns only once the dispatcher gives up, so the future is already
        // cancelled while the box is still open.
        CommandFuture<LegacyCommandResponse, Command<LegacyCommandResponse>> open = openMissingWorkbook(m_driver.getDispatcher());
        assertTrue(open.isCancelled());
        // The widget is built from the window name "InformationBox" alone; closeDialog removes the
        // box, after which guiExists reports false.
        GenericWidget dialog = new GenericWidget("InformationBox", null, m_driver.getDispatcher());
        assertTrue(dialog.guiExists());
        dialog.closeDialog();
        assertFalse(dialog.guiExists());
    }

    /**
     * The returned future belongs to whichever dispatcher is passed, so callers choose between a
     * blocking and a non-blocking open.
     */
    private static CommandFuture<LegacyCommandResponse, Command<LegacyCommandResponse>> openMissingWorkbook(ICommandDispatcher dispatcher) {
        return new OpenWorkbookCommand()
            .setParameters(new CommandParameter(DocParams.file, "/nonexistent/desktop-workbook.xml"))
            .invoke(dispatcher);
    }

    private String activeSheet() {
        return new GetActiveSheetCommand().invoke(m_driver.getDispatcher()).get().getSheet();
    }
}
