package com.elverel.test.shared.resourceextractor;

import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Looks up localized strings by id in one search context (a resource type and a project class)
 * for the language of the JVM's default locale; all extractors share one translation cache.
 */
public class ResourceExtractor {
    private static final Logger s_logger = Logger.getLogger(ResourceExtractor.class);
    private static final TranslationCache s_translationCache = new TranslationCache();
    private static ResourceExtractor s_resourceExtractor;

    private ResourceType m_resourceType;
    private String m_projectClass;

    /**
     * The shared instance is created lazily under the class lock. It has no search context: both
     * type and project class are null.
     */
    public static synchronized ResourceExtractor getResourceExtractor() {
        if (s_resourceExtractor == null) {
            s_resourceExtractor = new ResourceExtractor();
        }
        return s_resourceExtractor;
    }

    /**
     * Returns an extractor of its own for the context, so callers that keep one are not moved by
     * later calls.
     */
    public static ResourceExtractor setSearchContext(ResourceType resourceType, String projectClass) {
        // A new instance each call; the shared instance returned by getResourceExtractor is left
        // unchanged.
        ResourceExtractor resourceExtractor = new ResourceExtractor();
        resourceExtractor.m_resourceType = resourceType;
        resourceExtractor.m_projectClass = projectClass;
        return resourceExtractor;
    }

    public TranslationCache getTranslationCache() {
        return s_translationCache;
    }

    /**
     * Indexes every resource type that has an extractor for the current language.
     */
    public void buildAllTranslationCache() {
        buildTranslationCache(new JsonExtractor());
        buildTranslationCache(new PropertyExtractor());
    }

    /**
     * Returns the translation of the id in the current language, the English text when it is not
     * translated, or null when the id is not found or the resources cannot be read.
     */
    public String extractId(String id) {
        Lang lang = getLang();
        // Only JSON and PROPERTIES contexts get indexed here. TS and RESX lookups find only what
        // was added to the cache elsewhere.
        if (!s_translationCache.isIndexedForLang(m_resourceType, m_projectClass, lang)) {
            if (m_resourceType == ResourceType.JSON) {
                buildTranslationCache(new JsonExtractor());
            } else if (m_resourceType == ResourceType.PROPERTIES) {
                buildTranslationCache(new PropertyExtractor());
            }
        }
        // The current language is tried first, then English. For an English locale English is
        // looked up twice, with the same result.
        for (Lang dictLang : new Lang[] {lang, Lang.EN_US}) {
            Map<String, String> dict = s_translationCache.getTranslationDict(m_resourceType, m_projectClass, dictLang);
            if (dict != null && dict.containsKey(id)) {
                return dict.get(id);
            }
        }
        s_logger.warn(String.format("RESEXT: no string %s in %s %s for %s", id, m_resourceType, m_projectClass, lang));
        return null;
    }

    private void buildTranslationCache(ExtractorBase extractor) {
        try {
            // Failures are logged, not thrown, so extractId returns null instead of failing.
            extractor.buildTranslationCache(getLang());
        } catch (Exception e) {
            s_logger.error("RESEXT: cannot index " + extractor.getResourceType() + " resources: " + e.getMessage());
        }
    }

    private static Lang getLang() {
        // Locale.toString gives a form such as "en_US". A language Lang does not resolve falls
        // back to English.
        Lang lang = Lang.getFromLanguageString(Locale.getDefault().toString());
        return lang == null ? Lang.EN_US : lang;
    }
}
