/*
 * Wraps a hash map from Lang to that language's key-to-translation dictionary, with map-style
 * access and iteration over its entries. put replaces an existing dictionary and returns the
 * previous one, or null. Iteration order is unspecified.
 */
package com.elverel.test.shared.resourceextractor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LanguageMap implements Iterable<Map.Entry<Lang, Map<String, String>>> {
    private Map<Lang, Map<String, String>> m_languageMap;

    public LanguageMap() {
        m_languageMap = new HashMap<>();
    }

    public Object put(Lang lang, Map<String, String> record) {
        return m_languageMap.put(lang, record);
    }

    public Map<String, String> get(Lang key) {
        return m_languageMap.get(key);
    }

    public int size() {
        return m_languageMap.size();
    }

    /**
     * These are raw Set views of the backing map, so callers must cast their elements.
     */
    public Set keySet() {
        return m_languageMap.keySet();
    }

    public Set entrySet() {
        return m_languageMap.entrySet();
    }

    @Override
    public Iterator<Map.Entry<Lang, Map<String, String>>> iterator() {
        return m_languageMap.entrySet().iterator();
    }

    public boolean containsKey(Lang lang) {
        return m_languageMap.containsKey(lang);
    }
}
