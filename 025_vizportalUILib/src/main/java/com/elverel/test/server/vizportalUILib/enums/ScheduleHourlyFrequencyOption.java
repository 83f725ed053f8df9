/*
 * Maps each hourly schedule frequency to its wording, which toString returns; the text differs
 * from the constant name, so THIRTY_MINUTES prints as half hour and ONE_HOUR as hour.
 */
package com.elverel.test.server.vizportalUILib.enums;

/**
 * Different hourly frequency options available in the schedule
 */
public enum ScheduleHourlyFrequencyOption {
    FIFTEEN_MINUTES("fifteen minutes"),
    THIRTY_MINUTES("half hour"),
    ONE_HOUR("hour"),
    TWO_HOURS("two hours"),
    FOUR_HOURS("four hours"),
    SIX_HOURS("six hours"),
    EIGHT_HOURS("eight hours"),
    TWELVE_HOURS("twelve hours");


    ScheduleHourlyFrequencyOption(final String frequencyOption) {
        m_frequencyOption = frequencyOption;
    }

    public String toString() {
        return m_frequencyOption;
    }

    private String m_frequencyOption;
}
