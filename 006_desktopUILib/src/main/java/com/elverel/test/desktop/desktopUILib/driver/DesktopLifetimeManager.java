package com.elverel.test.desktop.desktopUILib.driver;

import com.elverel.commands.generatedObjs.UI.ExitApplicationCommand;
import com.elverel.presModel.generatedObjs.UIParams;
import com.elverel.test.desktop.desktopUILib.driver.commands.CommandDriver;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ICommandServer;
import com.elverel.test.desktop.desktopUILib.driver.events.TabEventServer;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandParameter;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * <p>Manages the lifetime of the desktop client. The {@link IDesktopDriver} delegates lifetime management
 * to this class.</p>
 *
 * <p>There are a number of helper classes used for managing the lifetime.</p>
 * <p>The {@link CommandDriver} handles communication with the Tableau Desktop client.</p>
 * <p>The {@link TabEventServer} receives UI events from the client.</p>
 * <p>The {@link DesktopProcessManager} handles creating/launching/destroying the Tableau Desktop process.</p>
 */
public class DesktopLifetimeManager {
    private static Logger s_logger = Logger.getLogger(DesktopLifetimeManager.class);

    private final DesktopProcessManager m_processManager;
    private final TabEventServer m_eventServer;
    private final CommandDriver m_commandDriver;
    private static final Duration DEFAULT_DRIVER_POLLING_INTERVAL = Duration.ofMillis(25);
    private static final Duration WAIT_UNTIL_ALIVE_TIMEOUT = Duration.ofSeconds(15);
    private static final Duration WAIT_UNTIL_CAN_EXECUTE_TIMEOUT = Duration.ofSeconds(60);

    /**
     * We record whether or not the process is expected to be running. This allows us to
     * determine whether or not a process failed to even launch, versus failing to execute
     * a command, or failing to close.
     */
    private boolean m_isProcessExpectedToBeRunning = false;

    /**
     * Creates a lifetime manager that uses the given servers.
     *
     * @param commandServer the server used to send commands to the client.
     * @param eventServer   the server that receives events from the client.
     */
    public DesktopLifetimeManager(ICommandServer commandServer, TabEventServer eventServer) {
        m_eventServer = eventServer;
        m_commandDriver = new CommandDriver(commandServer);
        m_processManager = new DesktopProcessManager();
    }

    public CommandDriver getCommandDriver() {
        return m_commandDriver;
    }

    /**
     * Starts the event server and launches the specified client.
     * If another client is currently running it will be closed first.
     *
     * @param client the executable to start.
     * @param args   custom arguments provided as part of the launch command.
     * @throws IOException if the client cannot be launched.
     */
    public void launchClient(Path client, List<String> args) throws IOException {
        // Only one managed client is kept at a time, so a running one is closed before the next
        // launch.
        if (m_processManager.isProcessRunning()) {
            s_logger.info("An instance of tableau is already running. Closing it before launching.");
            closeAllClients();
        }
        // The event server starts before the process launches so that events sent early in startup
        // are not lost.
        m_eventServer.start();
        m_processManager.launch(client, args);
        // The flag is set before the launch wait, so a client that dies during startup is still
        // seen as an invalid state.
        m_isProcessExpectedToBeRunning = true;
        // The client must be alive within 15 seconds and answer commands within 60, otherwise a
        // FluentWait timeout is thrown.
        waitForClientToFinishLaunching();
    }

    public void closeAllClients() {
        // The event server stops before shutdown, so events from the closing client do not reach
        // the listener.
        m_eventServer.stop();
        if (m_processManager.isProcessRunning()) {
            boolean closedSuccessfullyViaCommand = attemptToCloseClientUsingCommand();
            if (!closedSuccessfullyViaCommand) {
                // A graceful exit is tried first; forced killing is used only if the client is
                // still running after five seconds.
                m_processManager.forciblyKill();
            }
            // All Tableau processes are killed even after a clean exit, which also ends any that
            // were not started here.
            m_processManager.forciblyKillAllTableauProcesses();
            m_isProcessExpectedToBeRunning = false;
        }
        // The command driver is reset even when no process was running, so each launch starts with
        // a fresh command channel.
        m_commandDriver.reset();
    }

    public boolean isManagedClientAlive() {
        return m_processManager.isManagedClientAlive();
    }

    public boolean isDesktopInValidState() {
        // Valid means the process runs exactly when it is expected to, and a running client must
        // also accept commands.
        if (m_isProcessExpectedToBeRunning != m_processManager.isProcessRunning()) {
            return false;
        }
        if ((m_processManager.isProcessRunning()) && (!m_commandDriver.canExecuteCommands())) {
            return false;
        }

        return true;
    }

    public void endProcessWith(Runnable runnable) {
        runnable.run();
        // The runnable is expected to make the client exit by itself; if it is still running after
        // 30 seconds, the expected-running flag stays true.
        if (!m_processManager.waitForClientToCloseItself(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Expected the process to be ended.");
        }
        m_isProcessExpectedToBeRunning = false;
    }

    private void waitForClientToFinishLaunching() {
        waitUntilIsAlive(WAIT_UNTIL_ALIVE_TIMEOUT);
        waitUntilCanExecuteCommands(WAIT_UNTIL_CAN_EXECUTE_TIMEOUT);
    }

    /**
     * Asks the Tableau Desktop client to close itself using the {@link com.elverel.commands.generatedObjs.UI.ExitApplicationCommand}
     * and waits for the process to end.
     *
     * @return whether or not the process stopped running itself (regardless of the state it was left in).
     */
    private boolean attemptToCloseClientUsingCommand() {
        // The exit command is sent only to a live and responsive client; otherwise this falls
        // through to the five-second wait.
        if (m_processManager.isManagedClientAlive() && m_commandDriver.canExecuteCommands()) {
            final ExitApplicationCommand cmd = new ExitApplicationCommand().setParameters(
                    new CommandParameter[]{new CommandParameter(UIParams.showSaveDialog, Boolean.toString(false))}
            );
            try {
                // Any failure or interruption here is ignored, since the outcome is judged only by
                // whether the process exits.
                m_commandDriver.executeCommand(cmd).get();
            } catch (Exception e) {
                // the outcome is judged by whether the process closes afterwards
            }
        }
        return m_processManager.waitForClientToCloseItself(5, TimeUnit.SECONDS);
    }

    private void waitUntilIsAlive(Duration timeout) {
        new FluentWait<>(this)
                .pollingEvery(DEFAULT_DRIVER_POLLING_INTERVAL)
                .withTimeout(timeout)
                .until(driver -> isManagedClientAlive());
    }

    private void waitUntilCanExecuteCommands(Duration timeout) {
        // No polling interval is set, so FluentWait's default interval applies between attempts.
        new FluentWait<>(this)
                .withTimeout(timeout)
                .withMessage("Failed to be able to transmit a command and receive a valid response.")
                .until(driver -> m_commandDriver.canExecuteCommands());
    }
}
