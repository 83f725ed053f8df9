package com.elverel.test.server.vizportalUILib.utils;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Represents telemetry data coming from the application
 *
 */
public class TelemetryEvent {

    public enum TelemetryEventType {
        AuthoringMenuItem("Authoring.MenuItem"),
        AuthoringHelpSearch("Authoring.HelpSearch"),
        AuthoringExit("Authoring.Exit"),
        Bootstrap("Bootstrap"),
        @SuppressWarnings("javadoc") UnCategorized("NONE");

        private String m_event;

        private TelemetryEventType(String event) {
            m_event = event;
        }

        @Override
        public String toString() {
            return m_event;
        }

        /**
         * Matches by exact, case-sensitive comparison with the event string, not with the constant
         * name.
         */
        public static TelemetryEventType fromString(String value) {
            for (TelemetryEventType t : values()) {
                if (t.m_event.equals(value)) {
                    return t;
                }
            }
            
            s_logger.warn(String.format("Un-categorized event found: %s", value));

            // Unknown events reuse the UnCategorized constant, which takes the raw event name
            TelemetryEventType eventType = UnCategorized;
            // This changes the shared enum constant itself, so UnCategorized.toString() reports
            // the most recent unknown event name for every holder of it.
            eventType.m_event = value;
            return eventType;
        }
    }

    private TelemetryEventType m_type;
    private Map<String, String> m_properties;
    private static Logger s_logger = Logger.getLogger(TelemetryEvent.class);

    protected TelemetryEvent(TelemetryEventType type, Map<String, String> properties) {
        m_type = type;
        m_properties = properties;
    }

    /**
     * Takes a map parsed from JSON and converts it into a TelemetryEvent object.
     * @param event A map that contains the telemetry event info.
     * @return A TelemetryEvent object.
     */
    public static TelemetryEvent parse(Map<String, Object> event) {
        if (null == event.get("eventType")) {
            throw new UILibException("Unsupported schema, Map does not contain 'eventType' key");
        }

        if (null == event.get("eventProperties")) {
            throw new UILibException("Unsupported schema, Map does not contain 'eventProperties' key");
        }

        Map<String, String> propertyBag;
        try {
            // This cast is unchecked, so it fails only when the value is not a Map at all.
            // Non-string values inside the map cause errors later, when they are read.
            propertyBag = (Map<String, String>) event.get("eventProperties");
        } catch (Exception ex) {
            throw new UILibException(String.format("Unable to parse event property bag. Error: %s", ex));
        }

        return new TelemetryEvent(TelemetryEventType.fromString((String) event.get("eventType")), propertyBag);
    }

    public TelemetryEventType getType() {
        return m_type;
    }

    /**
     * Fetches the value of a property for the current event.
     * @param property Name of the property to fetch.
     * @return The value of the property.
     */
    public String getProperty(String property) {
        // A missing property comes back as the string "null" rather than as null.
        return String.valueOf(m_properties.get(property));
    }

}
