package com.elverel.test.server.vizportalUILib.enums;

import com.elverel.test.server.vizportalUILib.utils.StringConstants;

/**
 * How often a schedule repeats; toString gives the label shown in the schedule dialogs.
 */
public enum ScheduleFrequency {
    HOURLY(StringConstants.ScheduleFrequencies.HOURLY),
    DAILY(StringConstants.ScheduleFrequencies.DAILY),
    WEEKLY(StringConstants.ScheduleFrequencies.WEEKLY),
    MONTHLY(StringConstants.ScheduleFrequencies.MONTHLY);

    ScheduleFrequency(final String frequency) {
        m_frequency = frequency;
    }

    /**
     * Returns the dialog label, not the constant name, so valueOf needs name() rather than this
     * string.
     */
    public String toString() {
        return m_frequency;
    }

    private String m_frequency;
}
