package com.elverel.test.desktop.desktopUILib.driver;

import com.elverel.commands.generatedObjs.UI.GetDebuggingInfoCommand;
import com.elverel.commands.generatedObjs.UI.IsWorkHappeningCommand;
import com.elverel.presModel.generatedObjs.DebuggingInfoPresModel;
import com.elverel.test.desktop.desktopUILib.driver.commands.CommandDriver;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ICommandServer;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEventType;
import com.elverel.test.desktop.desktopUILib.driver.events.EventMatcher;
import com.elverel.test.desktop.desktopUILib.driver.events.TabEventServer;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.IActionableDialog;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandFuture;
import com.elverel.test.shared.commands.CommandResponse;
import com.elverel.test.shared.commands.ICommandDispatcher;
import com.elverel.test.shared.commands.LegacyCommandResponse;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * This class is used to launch the Tableau Client and facilitate interaction with it using the
 * DesktopDriver API.
 */
@SuppressWarnings("ClassWithTooManyMethods")
public class DesktopDriver implements IDesktopDriver {
    private static Logger s_logger = Logger.getLogger(DesktopDriver.class);

    /**
     * Before transmitting our first command, we may be racing with a client that exists but is busy (e.g. loading a
     * viz, connecting to a database, preparing data, etc). Give it a fair window to finish this work.
     */
    private static final Duration WAIT_UNTIL_CLIENT_NOT_BUSY_TIMEOUT = Duration.ofSeconds(60);
    private static final Duration WAIT_UNTIL_ALIVE_TIMEOUT = Duration.ofSeconds(15);
    private static final Duration WAIT_FOR_TABEVTSRV_STARTED = Duration.ofSeconds(30);
    private static final Duration WAIT_FOR_RENDER_STARTUP_TIMEOUT = Duration.ofSeconds(1);
    private static final Duration DEFAULT_DRIVER_POLLING_INTERVAL = Duration.ofMillis(25);
    private static final Duration COMMAND_EXECUTION_TIMEOUT = Duration.ofMinutes(5);

    /**
     * Commands sent directly to the command driver must not wait indefinitely for a response.
     * If no response has arrived by the expiration, the command is treated as unanswered.
     */
    private static final long DIRECT_COMMAND_TIMEOUT = 30;  // In seconds

    private final DesktopEventListener m_eventListener;
    private final CommandDriver m_cmdDriver;
    private final DesktopLifetimeManager m_desktopLifetimeManager;

    /**
     * Creates a driver that talks to the client through the given servers.
     * @param commandServer an ICommandServer (to allow intercepting the server)
     * @param eventServer a TabEventServer (to allow intercepting the server)
     */
    public DesktopDriver(ICommandServer commandServer, TabEventServer eventServer) {
        // The listener is built over the event server's queue before any client exists, so the
        // listener field is never null once construction succeeds.
        m_eventListener = new DesktopEventListener(eventServer.getEventQueue());
        m_desktopLifetimeManager = new DesktopLifetimeManager(commandServer, eventServer);
        // The driver shares the lifetime manager's command driver, so a reset done while closing
        // clients also applies to commands sent from here.
        m_cmdDriver = m_desktopLifetimeManager.getCommandDriver();
    }

    @Override
    public IDesktopDriver launchClient(Path client) throws IOException {
        return launchClient(client, Collections.emptyList());
    }

    @Override
    public IDesktopDriver launchClient(Path client, List<String> args) throws IOException {
        // Listening stops and the handlers reset before the new launch, so events and dialogs left
        // over from an earlier client never satisfy waits for this one.
        m_eventListener.stopListeningToDesktopEvents();
        m_desktopLifetimeManager.launchClient(client, args);
        // The client must finish its startup work before the listener starts; the listener start
        // itself waits for a liveness check and for the event-server-started event.
        waitUntilClientIsNotBusy(WAIT_UNTIL_CLIENT_NOT_BUSY_TIMEOUT);
        startListeningToDesktopEvents();
        return this;
    }

    @Override
    public boolean isDesktopInValidState() {
        return m_desktopLifetimeManager.isDesktopInValidState();
    }

    @Override
    public boolean isAlive() {
        return m_desktopLifetimeManager.isManagedClientAlive();
    }

    @Override
    public DesktopDriver waitUntilIsAlive(Duration timeout) {
        // Polls every 25 ms until the managed client reports alive, and throws the FluentWait
        // timeout exception once the given duration passes.
        new FluentWait<>(this)
            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
            .withTimeout(timeout)
            .until(driver -> isAlive());
        return this;
    }

    @Override
    public IDesktopDriver closeAllClients() {
        m_desktopLifetimeManager.closeAllClients();
        m_eventListener.stopListeningToDesktopEvents();
        return this;
    }

    @Override
    public void endProcessWith(Runnable runnable) {
        m_desktopLifetimeManager.endProcessWith(runnable);
    }

    @Override
    public IDesktopDriver waitUntilClientIsNotBusy(final Duration timeout) {
        // Any failure to get an answer counts as busy, so an unresponsive client keeps this
        // waiting until the timeout and then throws.
        new FluentWait<>(this)
            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
            .withTimeout(timeout)
            .until(driver -> !isWorkHappening());
        return this;
    }

    /**
     * Check whether work is currently happening on the desktop. Useful for waiting for work to finish.
     *
     * @return boolean indicating if work is happening (e.g. waiting on a query, loading a viz).
     */
    private boolean isWorkHappening() {
        // A missing, null or late response is treated as "work happening", so callers keep waiting
        // instead of sending commands into a busy client.
        try {
            // The 30-second bound stops one unanswered probe from hanging the poll loop past its
            // own timeout.
            IsWorkHappeningCommand.Response response = m_cmdDriver.executeCommand(new IsWorkHappeningCommand())
                                                                  .get(DIRECT_COMMAND_TIMEOUT, TimeUnit.SECONDS);
            if (response == null) {
                return true;
            } else {
                return response.getIsWorkHappening();
            }
        } catch (NullPointerException | TimeoutException ignored) {
            return true;
        }
    }

    @Override
    public IDesktopDriver runActionAndWaitForEvent(EventMatcher eventMatcher, Duration timeout, Runnable action) {
        if (m_eventListener == null) {
            throw new AssertionError("Cannot wait for events before client is launched.");
        }
        waitUntilIsAlive(WAIT_UNTIL_ALIVE_TIMEOUT);
        // The matcher is registered before the action runs, so an event fired at once by the
        // action is still recorded and not missed.
        m_eventListener.matchEvents(eventMatcher);
        action.run();
        // Throws the FluentWait timeout exception if no matching event arrives within the timeout.
        new FluentWait<>(this)
            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
            .withTimeout(timeout)
            .until(driver -> m_eventListener.hasMatchingEventBeenReceived(eventMatcher));
        return this;
    }

    @Override
    public IDesktopDriver runActionAndWaitForEvent(DesktopEventType eventType, Duration timeout, Runnable action) {
        return runActionAndWaitForEvent(new EventMatcher(eventType), timeout, action);
    }

    @Override
    public IDesktopDriver waitForEvent(EventMatcher eventMatcher, Duration timeout) {
        return runActionAndWaitForEvent(eventMatcher, timeout, () -> {});
    }

    @Override
    public IDesktopDriver waitForEvent(DesktopEventType eventType, Duration timeout) {
        return waitForEvent(new EventMatcher(eventType), timeout);
    }

    @Deprecated
    @Override
    public IDesktopDriver waitForRenderingToFinish(Duration timeout) {
        waitForRenderingToFinish(WAIT_FOR_RENDER_STARTUP_TIMEOUT, timeout);
        return this;
    }

    /**
     * Waits for rendering to finish; if rendering is already inactive, first waits briefly for it to start.
     * @param startupTimeout amount of time to wait for the active rendering event before falling back on the default behavior.
     * @param finishTimeout amount of time to wait for rendering to go inactive.
     * @return this
     */
    @Deprecated
    IDesktopDriver waitForRenderingToFinish(Duration startupTimeout, Duration finishTimeout) {
        if (null == m_eventListener) {
            throw new AssertionError("Cannot wait for rendering to finish before client is launched.");
        }
        s_logger.info("Starting to wait for rendering to end...");
        // If rendering already looks finished, a brief wait for RENDER_ACTIVE covers a render that
        // has not started yet; without it the method could return before rendering begins.
        if (m_eventListener.isRenderingInactive()) {
            String msg = "Rendering was immediately finished. Waiting briefly for any incoming RENDER_ACTIVE events...";
            s_logger.info(msg);
            try {
                waitForEvent(DesktopEventType.RENDER_ACTIVE, startupTimeout);
            } catch (org.openqa.selenium.TimeoutException ex) {
                s_logger.warn("Never received any RENDER_ACTIVE events. This may be a needless waitForRenderingToFinish() call.");
                // No render began within the startup window, so there is nothing left to wait for.
                return this;
            }
        }
        new FluentWait<>(this)
            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
            .withTimeout(finishTimeout)
            .until(driver -> m_eventListener.isRenderingInactive());
        s_logger.info("Finished waiting for rendering to end.");
        return this;
    }

    @Override
    public IDesktopDriver waitForDialogsToBeDismissed(Duration timeout) {
        s_logger.info("Starting to wait for dialogs to be automatically dismissed....");
        new FluentWait<>(this)
            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
            .withTimeout(timeout)
            .until(driver -> 0 == m_eventListener.getCountOfDialogs());
        s_logger.info("Finished waiting for dialogs to be automatically dismissed.");
        return this;
    }

    private void startListeningToDesktopEvents() {
        // The listener thread is started inside the action so the TABEVTSRV_STARTED matcher is
        // already registered when the first events are read.
        runActionAndWaitForEvent(
            DesktopEventType.TABEVTSRV_STARTED,
            WAIT_FOR_TABEVTSRV_STARTED,
            m_eventListener::startListeningToDesktopEvents
        );
    }

    @Override
    public IDesktopDriver registerDialogAction(IActionableDialog dialog, Runnable action) {
        m_eventListener.registerDialogAction(dialog, action);
        return this;
    }

    /**
     * Get a synchronous command dispatcher that a model can use to dispatch commands. The command dispatched will be
     * completed before the response is returned. If a modal dialog opens as a result of the command, the future
     * returned out of the command dispatcher will be marked as done, rather than the command hanging indefinitely.
     *
     * @return a synchronous command dispatcher
     */
    public ICommandDispatcher getDispatcher() {
        return new ICommandDispatcher() {
            @Override
            public <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd) {
                // The dialog open before the command is recorded so that a dialog opened by the
                // command can be told apart from one already showing.
                String initialModalDialog = getModalDialog();
                CommandFuture<R, C> future = DesktopDriver.this.executeCommand(cmd);

                // Wait for the command to finish now
                try {
                    // Fast path: most commands finish within one second, and then future.get()
                    // returns or rethrows the result.
                    new FluentWait<>(this)
                            .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
                            .withTimeout(Duration.ofSeconds(1))
                            .until((ignored) -> future.isDone());
                    future.get();
                } catch (org.openqa.selenium.TimeoutException nonFinishingCommand) {
                    // Slow path: keeps polling for up to five minutes, but gives up early once the
                    // UI is idle and a new modal dialog has appeared.
                    new FluentWait<>(this)
                        .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
                        .withTimeout(COMMAND_EXECUTION_TIMEOUT)
                        .until((ignored) -> {
                            if (future.isDone()) {
                                return true;
                            }
                            String currentDialog = getModalDialog();

                            /*
                             * If the command is still executing, no work is happening and a new modal dialog opened,
                             * assume the command cannot be completed (UI is blocked) and cancel it.
                             */
                            final boolean isWorkHappening = isWorkHappening();
                            // All three conditions must hold; a new dialog while work is still
                            // happening may close by itself, so the command is not cancelled then.
                            if (!isWorkHappening && !future.isDone() && !initialModalDialog.equals(currentDialog)) {
                                s_logger.info(
                                    String.format("Returning without waiting for a response from the command [%s]. " +
                                            "The dialog '%s' opened during the command.", cmd, currentDialog));
                                // The cancelled future is still returned, so callers must check
                                // whether it was cancelled before reading its result.
                                future.cancel(true);
                                return true;
                            }
                            return false;
                        });
                }
                return future;
            }
        };
    }

    /**
     * Get an asynchronous command dispatcher; i.e. commands dispatched with it may not have completed although they did
     * return a future. That is, this dispatcher does not block on Command completion.
     *
     * @return the asynchronous command dispatcher.
     */
    public ICommandDispatcher getAsyncDispatcher() {
        return this::executeCommand;
    }

    private <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd) {
        // Every command waits first for the client to be idle, which can block for up to 60
        // seconds per command.
        waitUntilClientIsNotBusy(WAIT_UNTIL_CLIENT_NOT_BUSY_TIMEOUT);
        return m_cmdDriver.executeCommand(cmd);
    }

    @Override
    public IDesktopDriver closeAllDialogs() {
        // Modal dialogs are closed first, because an open modal one can block the commands used to
        // close the other dialogs.
        closeModalDialogs();
        closeAllObservedDialogs();
        return this;
    }

    private void closeAllObservedDialogs() {
        for (String dialogName : m_eventListener.getOpenDialogs()) {
            closeDialog(dialogName);
        }
    }

    /**
     * Close modal dialogs.
     */
    private void closeModalDialogs() {
        int maxRetry = 10;
        // The count is fixed at ten, so a dialog that reopens on every close cannot loop forever;
        // any dialog still open after ten tries is left in place.
        for (int i = 0; i < 10; i++) {
            String currentDialog = getModalDialog();
            // An empty string means no modal dialog is open.
            if (currentDialog.equals("")) {
                break;
            }
            closeDialog(currentDialog);
        }
    }

    private void closeDialog(String dialogName) {
        // Closing goes through the synchronous dispatcher, so a close command that opens yet
        // another modal dialog returns instead of hanging.
        GenericWidget dialog = new GenericWidget(dialogName, null, getDispatcher());
        s_logger.info("Closing dialog: " + dialogName);
        dialog.closeDialog();
        try {
            // A dialog that is still open after three seconds is only logged, so closing the other
            // dialogs goes on.
            dialog.waitUntilGuiDoesNotExist(Duration.ofSeconds(3));
        } catch (org.openqa.selenium.TimeoutException ignored) {
            s_logger.info("A dialog is still open after attempting to close it: " + dialogName);
        }
    }

    /**
     * get a string representing current modal dialog from debugging info present model.
     *
     * @return String indicating which modal dialog is open; empty string if there is no open modal dialog
     */
    private String getModalDialog() {
        try {
            DebuggingInfoPresModel response = m_cmdDriver.executeCommand(new GetDebuggingInfoCommand())
                                                         .get(DIRECT_COMMAND_TIMEOUT, TimeUnit.SECONDS)
                                                         .getAs("debuggingInfoPresModel", DebuggingInfoPresModel.class);
            return response.modalDialog;
        } catch (java.util.concurrent.TimeoutException e) {
            // A client that does not answer within 30 seconds is reported as a failure instead of
            // being read as "no dialog".
            throw new IllegalStateException("Command Server is unresponsive.");
        } catch (IllegalArgumentException e) {
            // A response without debugging info is read as no modal dialog being open.
            return "";
        }
    }
}
