package com.elverel.test.server.vizportalUILib.enums;

/**
 * The different data freshness policy settings and the label for the radio button option
 */
public enum DataFreshnessSettingType {
    /**
     * Each value is the label id of the matching radio button; ALWAYSLIVE maps to the "disabled"
     * option.
     */
    DEFAULT("data-freshness-radio-button-default-Label"),
    ALWAYSLIVE("data-freshness-radio-button-disabled-Label"),
    FRESHAFTER("data-freshness-radio-button-fresh-after-Label"),
    FRESHAT("data-freshness-radio-button-fresh-at-Label");

    DataFreshnessSettingType(final String dfpType) {
        m_dfpType = dfpType;
    }

    public String toString() {
        return m_dfpType;
    }

    private String m_dfpType;
}
