/*
 * Telemetry event fixed to the Bootstrap type, with the given properties passed unchanged to
 * TelemetryEvent.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.Map;

/**
 * Telemetry event of type Bootstrap.
 */
public class BootstrapEvent extends TelemetryEvent {

    public BootstrapEvent(Map<String, String> properties) {
        super(TelemetryEventType.Bootstrap, properties);
    }
}
