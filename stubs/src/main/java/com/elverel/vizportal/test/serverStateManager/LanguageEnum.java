// Stands in for the product's portal client library: the languages a user can set, by their API
// names.
package com.elverel.vizportal.test.serverStateManager;

public enum LanguageEnum
{
    ENGLISH("en"),
    FRENCH("fr");

    private final String m_apiName;

    LanguageEnum(String apiName)
    {
        m_apiName = apiName;
    }

    public String apiName()
    {
        return m_apiName;
    }

    /**
     * The language of an API name such as "fr" (any case; a region such as "fr-FR" is ignored), or
     * null for an unknown one.
     */
    public static LanguageEnum fromString(String value)
    {
        if (value == null)
        {
            return null;
        }
        String language = value.split("[-_]")[0];
        for (LanguageEnum l : values())
        {
            if (l.m_apiName.equalsIgnoreCase(language))
            {
                return l;
            }
        }
        return null;
    }
}
