// Stands in for the product's language code type: a language, held as a Java Locale.
package com.elverel.core.localization;

import java.util.Locale;

public class LanguageCode
{
    private final Locale m_locale;

    public LanguageCode(Locale locale)
    {
        m_locale = locale;
    }

    public Locale getLocale()
    {
        return m_locale;
    }
}
