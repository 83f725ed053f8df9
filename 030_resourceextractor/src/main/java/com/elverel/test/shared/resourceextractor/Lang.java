/*
 * Lists the supported languages, each with a display name and an underscore language code, and
 * looks constants up from such codes.
 */
package com.elverel.test.shared.resourceextractor;

public enum Lang {
    EN_US("English", "en_US"),
    EN_GB("English_UK", "en_GB"),
    DE_DE("German", "de_DE"),
    ES_ES("Spanish", "es_ES"),
    ZH_CN("Chinese_CN", "zh_CN"),
    ZH_TW("Chinese_TW", "zh_TW"),
    IT_IT("Italian", "it_IT"),
    JA_JP("Japanese", "ja_JP"),
    KO_KR("Korean", "ko_KR"),
    PT_BR("Portuguese_BR", "pt_BR"),
    FR_FR("French", "fr_FR"),
    GA_IE("Pseudoloc", "ga_IE");

    private final String m_languageName;
    private final String m_bcpCode;

    Lang(String name, String bcpCode) {
        m_languageName = name;
        m_bcpCode = bcpCode;
    }

    public String getTypeName() { return m_languageName; }
    public String getBCPName() { return m_bcpCode; }

    /**
     * Case-insensitive exact match on the code, e.g. "PT_br" gives PT_BR; no match, null included,
     * gives null.
     */
    public static Lang getFromBCPString(String bcpCode) {
        for (Lang lang : Lang.values()) {
            if (lang.m_bcpCode.equalsIgnoreCase(bcpCode)) {
                return lang;
            }
        }

        return null;
    }

    public static Lang getFromLanguageString(String language) {
        if (null == language) { return null; }
        Lang langMatch = getFromBCPString(language);
        if (null != langMatch) { return langMatch; }
        // Hunt for the first matching language code if sent a string that is not a bcp string.
        for (Lang langFallback : Lang.values()) {
            // Compares each constant's two-letter prefix with the text before the first
            // underscore, in declaration order, so "en_AU" gives EN_US and "zh" gives ZH_CN.
            if (langFallback.m_bcpCode.substring(0, 2).equalsIgnoreCase(language.split("_")[0])) {
                return langFallback;
            }
        }
        return null;
    }
}
