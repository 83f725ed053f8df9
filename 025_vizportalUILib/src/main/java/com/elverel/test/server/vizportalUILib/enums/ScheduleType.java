/*
 * Gives each schedule type a label for toString; DATA_ACCELERATION keeps its underscore and prints
 * as Data_Acceleration.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * Different schedule types
 */
public enum ScheduleType {
    EXTRACT("Extract"),
    SUBSCRIPTION("Subscription"),
    DATA_ACCELERATION("Data_Acceleration");

    ScheduleType(final String scheduleType) {
        m_scheduleType = scheduleType;
    }

    public String toString() {
        return m_scheduleType;
    }

    private String m_scheduleType;
}
