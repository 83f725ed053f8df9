package com.elverel.test.server;

import com.elverel.core.localization.ILocalizedStrings;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.service.LocalizedStrings;
import com.elverel.test.server.configuration.ServerTestConfig;

import java.util.Locale;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Represents all the strings for a resource bundle in the specified locale.
 */
public final class ServerLocalizedStrings {

    /**
     * Set once at construction; setLocale may replace it later, and each lookup reads it again.
     */
    private Locale m_locale;
    private ILocalizedStrings m_localizedStrings;

    /**
     * Uses the locale from the shared test configuration, read when this constructor runs.
     */
    public ServerLocalizedStrings(final String resourcePath) {
        this(resourcePath, ServerTestConfig.getInstance().getLocale());
    }

    public ServerLocalizedStrings(final String resourcePath, final String locale) {
        // Locale.forLanguageTag throws NullPointerException for a null tag, so a missing locale
        // falls back to en-US. A malformed tag does not throw and yields an empty locale.
        try {
            m_locale = Locale.forLanguageTag(locale);
        } catch (Exception ex) {
            m_locale = new Locale("EN", "US");
        }

        // The message source is built once per instance and keeps its resource path; only the
        // locale can change afterwards.
        m_localizedStrings = new LocalizedStrings(messageSource(resourcePath));
    }

    public Locale getLocale() {
        return m_locale;
    }

    /**
     * Affects only later lookups. Strings already fetched keep the text of the old locale.
     */
    public void setLocale(final Locale locale) {
        m_locale = locale;
    }

    // Find the message with the given key for the current locale.
    public String getLocalizedMessageById(final String id) {
        // A new LanguageCode is built on every call, so a locale changed through setLocale applies
        // at once.
        return m_localizedStrings.get(id, new LanguageCode(m_locale));
    }

    /**
     * resourcePath is a bundle base name, such as "localization/rest_api_en", without locale
     * suffix or extension.
     */
    private ResourceBundleMessageSource messageSource(final String resourcePath) {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        source.setBasenames(resourcePath);
        // Bundles are read as UTF-8, so non-ASCII text loads unchanged.
        source.setDefaultEncoding("UTF-8");
        // Unknown keys resolve to the key itself instead of failing.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

}
