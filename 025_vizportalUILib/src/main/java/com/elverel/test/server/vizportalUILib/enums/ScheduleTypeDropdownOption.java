/*
 * Gives each schedule type the label toString returns; some differ from ScheduleType's, e.g.
 * EXTRACT prints as Extract Refresh here.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * Different schedule types
 */
public enum ScheduleTypeDropdownOption {
    EXTRACT("Extract Refresh"),
    SUBSCRIPTION("Subscription"),
    DATA_ACCELERATION("Acceleration");

    ScheduleTypeDropdownOption(final String scheduleType) {
        m_scheduleType = scheduleType;
    }

    public String toString() {
        return m_scheduleType;
    }

    private String m_scheduleType;
}
