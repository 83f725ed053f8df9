package com.elverel.test.desktop.desktopUILib.driver;

import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ThreadRunner;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;
import com.elverel.test.desktop.desktopUILib.driver.events.EventMatcher;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.DialogEventHandler;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.IActionableDialog;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.IEventHandler;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.RenderingEventHandler;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.WaitForEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * Reads events from the desktop's event queue and delegates to individual EventHandlers to
 * handle them.
 * This means that any new EventHandlers should be registered here in the {@code setupEventHandlers()} method.
 */
public class DesktopEventListener {
    private static Logger s_logger = Logger.getLogger(DesktopEventListener.class);
    private final BlockingQueue<DesktopEvent> m_events;
    private DialogEventHandler m_dialogEventHandler;
    private RenderingEventHandler m_renderingEventHandler;
    private WaitForEventHandler m_waitForEventHandler;
    private final List<IEventHandler> m_eventHandlers = new ArrayList<>();
    private final ThreadRunner m_threadRunner;

    /**
     * <p>Instantiates a {@link DesktopEventListener} with the desktop's event queue.</p>
     * <p>When {@link #startListeningToDesktopEvents()} is called, a thread will start polling the queue for events.</p>
     * 
     * @param events the queue that this listener is polling for events. 
     * @see BlockingQueue
     */
    public DesktopEventListener(final BlockingQueue<DesktopEvent> events) {
        Objects.requireNonNull(events);
        m_events = events;
        // The thread reads the field on each start; the loop lambda is declared later but is in
        // place once the constructor body runs.
        m_threadRunner = new ThreadRunner(()-> m_threadLoop.accept(m_events));
        setupEventHandlers();
    }

    /**
     * Creates a listener that uses the given event handlers after the built-in ones, which the
     * query methods read.
     * @param events the event queue for the event listener to read from.
     * @param eventHandlers the event handlers to evaluate events.
     */
    public DesktopEventListener(final BlockingQueue<DesktopEvent> events, final List<IEventHandler> eventHandlers) {
        Objects.requireNonNull(events);
        m_events = events;
        m_threadRunner = new ThreadRunner(() -> m_threadLoop.accept(m_events));
        setupEventHandlers();
        m_eventHandlers.addAll(eventHandlers);
    }

    private void setupEventHandlers() {
        m_waitForEventHandler = new WaitForEventHandler();
        m_dialogEventHandler = new DialogEventHandler();
        m_renderingEventHandler = new RenderingEventHandler();
        m_eventHandlers.add(m_waitForEventHandler);
        m_eventHandlers.add(m_dialogEventHandler);
        m_eventHandlers.add(m_renderingEventHandler);
    }

    private void publish(DesktopEvent event) {
        // Handlers run on the listener thread in list order, so a slow handler delays every
        // handler after it.
        for (IEventHandler eventHandler : m_eventHandlers) {
            eventHandler.handleEvent(event);
        }
    }

    private final Consumer<BlockingQueue<DesktopEvent>> m_threadLoop = (queue) -> {
        try {
            // The loop runs until the thread is interrupted; take() blocks while the queue is
            // empty, so stopping must interrupt the thread.
            while (!Thread.currentThread().isInterrupted()) {
                DesktopEvent event = queue.take();
                publish(event);
            }
        } catch (InterruptedException e) {
            // Interruption is the normal stop signal, not an error; the finally block logs every
            // exit, including one caused by a handler exception.
            return;
        } finally {
            s_logger.info("DesktopEventListener stopped reading events.");
        }
    };

    /**
     * Determines whether or not this listener is actively polling for events.
     * @return true if this listener is actively polling its event queue for events; false otherwise.
     */
    public boolean isRunning() {
        return m_threadRunner.isRunning();
    }

    public void startListeningToDesktopEvents() {
        m_threadRunner.start();
    }

    @SuppressWarnings("WeakerAccess")
    public void stopListeningToDesktopEvents() {
        m_threadRunner.stop();
        // Handler state is cleared at stop, so a later start does not see dialogs, render state or
        // matched events from before.
        resetHandlers();
    }

    private void resetHandlers() {
        for (IEventHandler eventHandler : m_eventHandlers) {
            eventHandler.reset();
        }
    }

    private void checkForErrors() {
        m_threadRunner.checkForErrors();
    }

    public void matchEvents(EventMatcher eventMatcher) {
        // Every public query first rethrows any error from the listener thread, so a dead listener
        // fails the caller instead of leaving it polling stale state.
        checkForErrors();
        m_waitForEventHandler.addToActiveWaits(eventMatcher);
    }

    public boolean hasMatchingEventBeenReceived(EventMatcher eventMatcher) {
        checkForErrors();
        return m_waitForEventHandler.hasMatchingEventBeenReceived(eventMatcher);
    }

    public int getCountOfDialogs() {
        checkForErrors();
        return m_dialogEventHandler.getCountOfVisibleDialogs();
    }

    public List<String> getOpenDialogs() {
        checkForErrors();
        return m_dialogEventHandler.getOpenDialogs();
    }

    public boolean isRenderingInactive() {
        checkForErrors();
        return !m_renderingEventHandler.isRenderingActive();
    }

    public void registerDialogAction(IActionableDialog dialog, Runnable action) {
        checkForErrors();
        m_dialogEventHandler.registerDialogAction(dialog, action);
    }
}
