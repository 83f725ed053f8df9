package com.elverel.test.shared.resourceextractor;

import java.util.EnumMap;
import java.util.Map;

/**
 * Translation dictionaries by resource type, project class and language.
 */
public class TranslationCache {
    /**
     * Every access goes through a synchronized method on this cache.
     */
    private final Map<ResourceType, ProjectClassMap> m_cache = new EnumMap<>(ResourceType.class);

    /**
     * True once a dictionary, even a null one for a missing file, was added for the language.
     */
    public synchronized boolean isIndexedForLang(ResourceType resourceType, String projectClass, Lang lang) {
        ProjectClassMap projectClassMap = m_cache.get(resourceType);
        // containsKey, not a null check, so a null dictionary still counts as indexed. This keeps
        // a missing file from being indexed again on each lookup.
        return projectClassMap != null && projectClassMap.containsKey(projectClass)
                && projectClassMap.get(projectClass).containsKey(lang);
    }

    public synchronized void addTranslationDict(ResourceType resourceType, String projectClass, Lang lang,
                                                Map<String, String> translationDict) {
        ProjectClassMap projectClassMap = m_cache.computeIfAbsent(resourceType, t -> new ProjectClassMap());
        if (!projectClassMap.containsKey(projectClass)) {
            projectClassMap.put(projectClass, new LanguageMap());
        }
        // A later dictionary for the same language replaces the earlier one.
        projectClassMap.get(projectClass).put(lang, translationDict);
    }

    /**
     * Returns null when nothing, or a null dictionary, is indexed for the language.
     */
    synchronized Map<String, String> getTranslationDict(ResourceType resourceType, String projectClass, Lang lang) {
        return isIndexedForLang(resourceType, projectClass, lang)
                ? m_cache.get(resourceType).get(projectClass).get(lang) : null;
    }
}
