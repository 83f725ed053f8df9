// Stands in for the product's portal client library: the locales a user can set, by their API
// names.
package com.elverel.vizportal.test.serverStateManager;

public enum LocaleEnum
{
    UNSPECIFIED(""),
    ENGLISH_US("en_US"),
    FRENCH_FR("fr_FR");

    private final String m_apiName;

    LocaleEnum(String apiName)
    {
        m_apiName = apiName;
    }

    public String apiName()
    {
        return m_apiName;
    }

    /**
     * The locale of an API name such as "fr_FR" or "fr-fr" (any case), or null for an unknown one.
     */
    public static LocaleEnum fromString(String value)
    {
        if (value == null)
        {
            return null;
        }
        for (LocaleEnum l : values())
        {
            if (l.m_apiName.equalsIgnoreCase(value.replace('-', '_')))
            {
                return l;
            }
        }
        return null;
    }
}
