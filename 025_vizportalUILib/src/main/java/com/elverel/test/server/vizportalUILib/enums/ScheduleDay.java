package com.elverel.test.server.vizportalUILib.enums;

import com.elverel.test.server.vizportalUILib.utils.StringConstants;

/**
 * Days of the week in the order the schedule UI lists them, Sunday first; toString gives the day
 * label shown there.
 */
public enum ScheduleDay {
    /**
     * The order of the constants is the UI order, so values() and ordinal() list Sunday first.
     * Reordering them changes both.
     */
    SUNDAY(StringConstants.ScheduleDays.SUNDAY),
    MONDAY(StringConstants.ScheduleDays.MONDAY),
    TUESDAY(StringConstants.ScheduleDays.TUESDAY),
    WEDNESDAY(StringConstants.ScheduleDays.WEDNESDAY),
    THURSDAY(StringConstants.ScheduleDays.THURSDAY),
    FRIDAY(StringConstants.ScheduleDays.FRIDAY),
    SATURDAY(StringConstants.ScheduleDays.SATURDAY);

    ScheduleDay(final String day) {
        m_day = day;
    }

    /**
     * Returns the UI label, not the constant name; use name() when calling valueOf.
     */
    public String toString() {
        return m_day;
    }

    private String m_day;
}
