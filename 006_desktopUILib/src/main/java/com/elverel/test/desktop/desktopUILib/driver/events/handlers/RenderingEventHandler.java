/*
 * Derives one rendering-active flag from RENDER_ACTIVE and RENDER_QUIESCE events: each active
 * event increments a shared counter and each quiesce event decrements it. When the counter reaches
 * zero, the flag is not cleared at once but by a one-second timer on a single background thread.
 * Any later rendering event cancels that timer first, so a short gap between render bursts is not
 * reported as finished.
 */
package com.elverel.test.desktop.desktopUILib.driver.events.handlers;

import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;
import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEventType;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class RenderingEventHandler implements IEventHandler {
    private static Logger s_logger = Logger.getLogger(RenderingEventHandler.class);

    private final AtomicInteger m_renderMessagesCount = new AtomicInteger(0);
    private final AtomicBoolean m_renderingIsActive = new AtomicBoolean(false);

    private final ScheduledExecutorService m_renderingFinishedExecutor = Executors.newSingleThreadScheduledExecutor();
    private final TimeUnit m_timeUnitToWaitForNewRenderActive = TimeUnit.MILLISECONDS;

    private Future<RenderingEventHandler> m_renderingFinishedFuture;

    @Override
    public void handleEvent(DesktopEvent event) {
        if (isRenderingEvent(event.getEventType())) {
            if (event.getEventType() == DesktopEventType.RENDER_ACTIVE) {
                m_renderMessagesCount.incrementAndGet();
            } else { // render quiesce
                m_renderMessagesCount.decrementAndGet();
            }

            // Cancelling before deciding means only the timer from the latest zero-count event can
            // clear the flag; active, quiesce, active within 1000 ms leaves the flag true.
            cancelRenderingFinishedTimer();

            if (m_renderMessagesCount.get() == 0) {
                // 1000 in the unit of m_timeUnitToWaitForNewRenderActive, which is milliseconds.
                setRenderingFinishedAfterDelay(1000, m_timeUnitToWaitForNewRenderActive);
            } else {
                setRenderingStartedImmediate();
            }
        }
    }

    @Override
    public void reset() {
        m_renderMessagesCount.set(0);
        m_renderingIsActive.set(false);
        // A pending finish timer is cancelled so it cannot fire afterwards.
        cancelRenderingFinishedTimer();
    }

    public boolean isRenderingActive() {
        return m_renderingIsActive.get();
    }

    private static boolean isRenderingEvent(DesktopEventType eventType) {
        return DesktopEventType.RENDER_ACTIVE == eventType || DesktopEventType.RENDER_QUIESCE == eventType;
    }

    private void setRenderingFinishedAfterDelay(int timeout, TimeUnit units) {
        m_renderingFinishedFuture =
                m_renderingFinishedExecutor.schedule(this::setRenderingFinishedImmediate, timeout, units);
    }

    private void cancelRenderingFinishedTimer() {
        if (null != m_renderingFinishedFuture) {
            // cancel(true) also interrupts the task if it has already started.
            m_renderingFinishedFuture.cancel(true);
            m_renderingFinishedFuture = null;
        }
    }

    private RenderingEventHandler setRenderingFinishedImmediate() {
        // compareAndSet means only a true-to-false change logs; the returned this fits the Future
        // type of m_renderingFinishedFuture.
        if (m_renderingIsActive.compareAndSet(true, false)) {
            s_logger.info("Rendering has finished.");
        }
        return this;
    }

    private void setRenderingStartedImmediate() {
        if (m_renderingIsActive.compareAndSet(false, true)) {
            s_logger.info("Rendering has started.");
        }
    }
}
