/*
 * Declares the fluent contract for driving a Desktop client: launching it with optional arguments,
 * checking liveness, waiting on busy state, events, rendering and dialogs, registering dialog
 * actions, and closing clients or dialogs. Most methods return the driver so calls can be chained.
 */
package com.elverel.test.desktop.desktopUILib.driver;

import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEventType;
import com.elverel.test.desktop.desktopUILib.driver.events.EventMatcher;
import com.elverel.test.desktop.desktopUILib.driver.events.handlers.IActionableDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

public interface IDesktopDriver {
    IDesktopDriver launchClient(Path client) throws IOException;

    IDesktopDriver launchClient(Path client, List<String> args) throws IOException;

    boolean isAlive();

    /**
     * Unlike the other waits, this returns the concrete DesktopDriver, so a chain continuing from
     * it works with that class rather than only this interface.
     */
    DesktopDriver waitUntilIsAlive(Duration timeout);

    IDesktopDriver closeAllClients();

    IDesktopDriver waitUntilClientIsNotBusy(Duration timeout);

    IDesktopDriver runActionAndWaitForEvent(EventMatcher matcher, Duration timeout, Runnable action);

    IDesktopDriver runActionAndWaitForEvent(DesktopEventType eventType, Duration timeout, Runnable action);

    IDesktopDriver waitForEvent(EventMatcher matcher, Duration timeout);

    IDesktopDriver waitForEvent(DesktopEventType eventType, Duration timeout);

    @Deprecated
    IDesktopDriver waitForRenderingToFinish(Duration timeout);

    IDesktopDriver waitForDialogsToBeDismissed(Duration timeout);

    IDesktopDriver registerDialogAction(IActionableDialog dialog, Runnable action);

    IDesktopDriver closeAllDialogs();

    boolean isDesktopInValidState();

    /**
     * Returns nothing, so it ends any chain of calls.
     */
    void endProcessWith(Runnable action);
}
