/*
 * Wraps a localization key and looks up its text through StringConstants, loading the locale from
 * configuration on first use. getEvaluatedString then replaces a placeholder in that text.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.apache.log4j.Logger;

public class LocEntry {
    private static Logger s_logger = Logger.getLogger(LocEntry.class);
    private String m_key;

    public LocEntry(String key) {
        m_key = key;

    }

    public String getKey() {
        return m_key;
    }


    /**
     * @return the localized value for the key, or null if it could not be read
     */
    public String getString() {
        // Sets the locale before the first lookup, so getLocKeyValues holds values at the call
        // below.
        if (StringConstants.getLocKeyValues() == null) {
            StringConstants.setLocaleFromConfig();
        }
        String locString = null;
        try {
            locString = StringConstants.getLocKeyValues().getString(m_key);
        } catch (Exception e) {
            s_logger.error(
                    String.format("fail to get value from loc resource file. Current language:%s. Key:%s.",
                            StringConstants.getLocale(), m_key), e);
        }
        return locString;
    }

    public String getEvaluatedString(String key, String value) {
        String rawString = getString();
        if (rawString == null) {
            return null;
        }
        // Replaces every literal occurrence of key; for example, text "Open {0}" with key "{0}"
        // and value "Sales" gives "Open Sales".
        return rawString.replace(key, value);
    }
}
