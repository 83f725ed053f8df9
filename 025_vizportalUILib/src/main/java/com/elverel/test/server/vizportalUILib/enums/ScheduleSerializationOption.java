/*
 * Pairs the two schedule serialization options with capitalized labels; toString returns Parallel
 * or Serial rather than the constant name.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * Different serialization options in the schedule
 */
public enum ScheduleSerializationOption {
    PARALLEL("Parallel"),
    SERIAL("Serial");

    ScheduleSerializationOption(final String serializationType) {
        m_scheduleSerialization = serializationType;
    }

    public String toString() {
        return m_scheduleSerialization;
    }

    private String m_scheduleSerialization;
}
