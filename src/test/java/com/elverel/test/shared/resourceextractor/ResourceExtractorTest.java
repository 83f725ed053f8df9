/*
 * Checks ResourceExtractor lookups in a JSON bundle and a properties bundle, plus a date
 * formatting helper, switching the JVM default locale to choose the language. Each test changes
 * that global default, so the @After step restores the one saved when the test instance was made.
 */
package com.elverel.test.shared.resourceextractor;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Reads the bundles under src/test/resources/webclient/tabroot, which the build names as
 * TAB_ROOT for these tests; the language is the JVM's default locale.
 */
public class ResourceExtractorTest
{
    /**
     * Read when the instance is built, before any test changes it; JUnit makes a new instance for
     * each test, so each test restores what it found.
     */
    private final Locale m_locale = Locale.getDefault();
    private final ResourceExtractor m_json = ResourceExtractor.setSearchContext(ResourceType.JSON, "quantitative-filter-dialog");
    private final ResourceExtractor m_properties = ResourceExtractor.setSearchContext(ResourceType.PROPERTIES, "TABADMIN_REST_API_PROPERTIES");

    @After
    public void restoreLocale()
    {
        Locale.setDefault(m_locale);
    }

    @Test
    public void extractsIdsFromPropertiesAndJsonInTwoLanguages()
    {
        Locale.setDefault(Locale.GERMANY);
        assertEquals("Nullwerte", m_json.extractId("SpecialNullValues"));
        assertEquals("Anmeldung fehlgeschlagen: \u00dcberpr\u00fcfen Sie Namen und Kennwort.",
                m_properties.extractId("rest_api.error.login_failed"));

        Locale.setDefault(Locale.US);
        assertEquals("Null values", m_json.extractId("SpecialNullValues"));
        assertEquals("Signing in failed: check your name and password.",
                m_properties.extractId("rest_api.error.login_failed"));

        // An unknown id gives null rather than throwing.
        assertNull(m_json.extractId("NoSuchId"));
    }

    @Test
    public void anAfternoonTimeKeepsItsHour()
    {
        Locale.setDefault(Locale.US);
        // The input is a 12-hour time with PM, so 01:30 PM must come out as 1:30 with PM, not as a
        // morning time.
        String shown = I18nUtils.getLocaleDateTime("2020-03-14 01:30:00 PM", Lang.EN_US);
        // Only the start and the end are checked, because the character before PM differs between
        // JDK locale data sets.
        assertTrue(shown, shown.startsWith("Mar 14, 2020, 1:30:00") && shown.endsWith("PM"));
    }

    @Test
    public void anIdWithoutTranslationGivesTheEnglishText()
    {
        Locale.setDefault(Locale.GERMANY);
        // The locale is German, but this id has no German text, so the English text is expected as
        // the fallback.
        assertEquals("All values", m_json.extractId("SpecialAllValues"));
    }
}
