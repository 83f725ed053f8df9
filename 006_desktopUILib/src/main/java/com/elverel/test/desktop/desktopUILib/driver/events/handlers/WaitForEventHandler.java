/*
 * Keeps a set of event matchers being waited on; each incoming event removes every matcher it
 * satisfies. hasMatchingEventBeenReceived reports true once a matcher is no longer in the set, so
 * callers add a matcher before the event can arrive and then poll.
 */
package com.elverel.test.desktop.desktopUILib.driver.events.handlers;

import com.elverel.test.desktop.desktopUILib.driver.events.DesktopEvent;
import com.elverel.test.desktop.desktopUILib.driver.events.EventMatcher;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class WaitForEventHandler implements IEventHandler {
    private static Logger s_logger = Logger.getLogger(WaitForEventHandler.class);

    private final Set<EventMatcher> m_activeWaits = Collections.newSetFromMap(new ConcurrentHashMap<>());

    @Override
    public void handleEvent(DesktopEvent event) {
        // Matches are collected first and removed after the loop, so the iteration never sees its
        // own removals.
        Collection<EventMatcher> completedWaits = new HashSet<>();
        for (EventMatcher wait : m_activeWaits) {
            if (wait.matches(event)) {
                completedWaits.add(wait);
            }
        }

        for (EventMatcher completedWait : completedWaits) {
            s_logger.info(String.format("Finished waiting for event: %s", completedWait.toString()));
        }
        m_activeWaits.removeAll(completedWaits);
    }

    @Override
    public void reset() {
        m_activeWaits.clear();
    }

    public void addToActiveWaits(EventMatcher matcher){
        s_logger.info(String.format("Starting to wait for event: %s", matcher.toString()));
        m_activeWaits.add(matcher);
    }

    public boolean hasMatchingEventBeenReceived(EventMatcher matcher){
        // Also true for a matcher that was never added, or one cleared by reset.
        return m_activeWaits.contains(matcher) == false;
    }
}
