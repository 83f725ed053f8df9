// Stands in for the product's localized-strings service: reads messages from a Spring MessageSource.
package com.elverel.core.localization.service;

import com.elverel.core.localization.ILocalizedStrings;
import com.elverel.core.localization.LanguageCode;

import org.springframework.context.MessageSource;

public class LocalizedStrings implements ILocalizedStrings
{
    private final MessageSource m_messageSource;

    public LocalizedStrings(MessageSource messageSource)
    {
        m_messageSource = messageSource;
    }

    @Override
    public String get(String id, LanguageCode languageCode)
    {
        return m_messageSource.getMessage(id, null, languageCode.getLocale());
    }
}
