package com.elverel.test.server.vizportalUILib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.openqa.selenium.JavascriptExecutor;

/**
 * This class contains web-driver-related functions that are used across testcases/vizportalPages
 * involving telemetry events.
 *
 */
public class TelemetryUtil {

    /**
     * These lists are static and shared by every caller; they only grow until clearEventList
     * replaces them.
     */
    private static List<TelemetryEvent> s_telemetryEvents = new ArrayList<>();
    private static List<BootstrapEvent> s_bootstrapEvents = new ArrayList<>();
    private static Logger s_logger = Logger.getLogger(TelemetryUtil.class);

    /**
     * Sets up telemetry event handler
     */
    public static void setupEventHandler() {
        // Replaces the page-side list with a fresh array, so events logged before this call are
        // not kept. The handler is assigned without a declaration, making it a page global that
        // removeEventHandler can reach later.
        final String script = "" +
                "tab.OnlineAnalyticsClient.telemetryEventList = [];\n" +
                "handler = function (eventType, eventProperties) {\n" +
                "   let event = {eventType: eventType, eventProperties: eventProperties};\n" +
                "   tab.OnlineAnalyticsClient.telemetryEventList.push(event);\n" +
                "}\n" +
                "tab.OnlineAnalyticsClient.add_onLogEvent(handler);";
        ((JavascriptExecutor) WebDriverInstance
                .getDriver())
                .executeScript(script
        );
    }

    /**
     * Removes the telemetry event handler registered by setupEventHandler
     */
    public static void removeEventHandler() {
        // Relies on the global handler set by setupEventHandler on the same page; a page reload
        // drops it.
        final String script = "tab.OnlineAnalyticsClient.remove_onLogEvent(handler); return true;";
        ((JavascriptExecutor) WebDriverInstance.getDriver()).executeScript(script);
    }

    /**
     * Gets the list of the telemetryEvents from vizportal
     *
     * @return list of telemetry event instances extracted from vizportal
     */
    public static List<TelemetryEvent> getEventList() {
        // Reads and empties the page list in one script, so each browser event is pulled into Java
        // once.
        final String script = "" +
                "let events = tab.OnlineAnalyticsClient.telemetryEventList;" +
                "tab.OnlineAnalyticsClient.telemetryEventList = [];" +
                "return events;";
        List<Map<String, Object>> telemetryEventsFromJS = (List<Map<String, Object>>) ((JavascriptExecutor) WebDriverInstance
                .getDriver())
                .executeScript(script);

        // New events are appended to the static list, so the result also holds events from earlier
        // calls. Two calls that pull 3 and then 2 events return 5 events the second time.
        for(Map<String, Object> event: telemetryEventsFromJS) {
            s_telemetryEvents.add(TelemetryEvent.parse(event));
        }

        // Returns the shared static list itself; callers that modify it change what later calls
        // return.
        return s_telemetryEvents;
    }

    /**
     * Gets bootstrap event list from vizportal
     * @return list of bootstrap events extracted from vizportal
     */
    public static List<BootstrapEvent> getBootstrapEventList() {
        // Same drain-and-reset pattern as getEventList, applied to the Bootstrap entry in the
        // window's jQuery data.
        final String script = "" +
                "let bootstrapEvents = $(window).data().Bootstrap;" +
                "$(window).data().Bootstrap = [];" +
                "return bootstrapEvents;";
        List<Map<String, String>> bootstrapEventsFromJS = (List<Map<String, String>>) ((JavascriptExecutor) WebDriverInstance
                .getDriver())
                .executeScript(script);

        // Appends to the shared bootstrap list, which keeps growing across calls until
        // clearEventList.
        for(Map<String, String> event : bootstrapEventsFromJS) {
            s_bootstrapEvents.add(new BootstrapEvent(event));
        }

        return s_bootstrapEvents;
    }

    /**
     * This verifies if the expected telemetry events are present
     *
     * @param expectedEvents list of the expected TelemetryEventTypes
     * @param availableEvents list of available TelemetryEvents
     * @return the boolean result of the verification
     */
    public static boolean ensureEvents(List<TelemetryEvent.TelemetryEventType> expectedEvents, List<TelemetryEvent> availableEvents) {
        // One entry per type; duplicate expected types collapse into a single key.
        Map<TelemetryEvent.TelemetryEventType, Boolean> eventRecord = new HashMap<>();

        for(TelemetryEvent.TelemetryEventType telemetryType : expectedEvents) {
            eventRecord.put(telemetryType, false);
        }

        for(TelemetryEvent event : availableEvents) {
            // Every available event's type is put, including unexpected types, which become extra
            // true entries and never fail the check.
            eventRecord.put(event.getType(), true);
        }

        // With an empty expected list the result is true whatever events are available.
        boolean allEventsPresent = true;
        for(Boolean typePresent : eventRecord.values()) {
            allEventsPresent = allEventsPresent && typePresent;
        }

        return allEventsPresent;
    }

    /**
     * Gets the telemetry event from the event list based on event type
     *
     * @param type the type of the event we want to obtain
     * @param events is the list of events
     * @return the event we obtained
     */
    public static TelemetryEvent getTelemetryEvent(TelemetryEvent.TelemetryEventType type, List<TelemetryEvent> events) {
        for(TelemetryEvent event : events) {
            // Enum types are compared by identity; the first match in list order wins.
            if (event.getType() == type) {
                return event;
            }
        }
        // Null means no event of this type; callers must check for it.
        return null;
    }

    /**
     * Gets the telemetry events of the passed type from the event list
     *
     * @param type the type of the events we want to collect
     * @param events is the list of events
     * @return the list of matching events
     */
    public static List<TelemetryEvent> getTelemetryEvents(TelemetryEvent.TelemetryEventType type, List<TelemetryEvent> events) {
        // Order of the input list is kept, and an empty list means no match.
        List<TelemetryEvent> matchingEvents = new ArrayList<>();
        for(TelemetryEvent event : events) {
            if (event.getType() == type) {
                matchingEvents.add(event);
            }
        }
        return matchingEvents;
    }

    /**
     * Resets the event list(s) so previous events don't reflect in future tests.
     * This will be used to clear the bootstrap and telemetry event lists
     */
    public static void clearEventList() {
        // reset both bootstrap and telemetry event lists
        final String script = "" +
                "tab.OnlineAnalyticsClient.telemetryEventList = [];" +
                "$(window).data().Bootstrap = [];" +
                "return true;";
        ((JavascriptExecutor) WebDriverInstance
                .getDriver())
                .executeScript(script);

        // reset java lists
        s_telemetryEvents = new ArrayList<>();
        // Fresh lists rather than clear(), so lists handed out earlier keep their old contents.
        s_bootstrapEvents = new ArrayList<>();
    }
}
