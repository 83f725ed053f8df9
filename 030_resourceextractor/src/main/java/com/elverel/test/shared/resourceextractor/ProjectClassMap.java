/*
 * Wraps a hash map from project class name to the LanguageMap that holds that project's
 * dictionaries per language; put overwrites and returns the previous LanguageMap or null.
 */
package com.elverel.test.shared.resourceextractor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProjectClassMap implements Iterable<Map.Entry<String, LanguageMap>> {

    private Map<String, LanguageMap> m_projectClassMap;

    public ProjectClassMap() {
        m_projectClassMap = new HashMap<>();
    }

    public Object put(String projectClass, LanguageMap languageMap) {
        return m_projectClassMap.put(projectClass, languageMap);
    }

    /**
     * Accepts any Object key, so a key of the wrong type yields null instead of a compile error.
     */
    public LanguageMap get(Object key) {
        return m_projectClassMap.get(key);
    }

    public int size() {
        return m_projectClassMap.size();
    }

    public Set keySet() {
        return m_projectClassMap.keySet();
    }

    public Set entrySet() {
        return m_projectClassMap.entrySet();
    }

    public boolean containsKey(String key) {
        return m_projectClassMap.containsKey(key);
    }

    @Override
    public Iterator<Map.Entry<String, LanguageMap>> iterator() {
        return m_projectClassMap.entrySet().iterator();
    }
}
