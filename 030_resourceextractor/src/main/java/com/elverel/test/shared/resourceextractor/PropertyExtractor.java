/*
 * Loads translated strings from properties resource files into the shared translation cache.
 * buildTranslationCache goes over every entry of ResourceFiles.properties, builds each file's path
 * under the product test root and fills in a legacy language suffix. When that file exists, it
 * parses both it and the English file into dictionaries keyed by the entry's constant name. parse
 * reads key=value lines as UTF-8 and unescapes Java escapes in values.
 */
package com.elverel.test.shared.resourceextractor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.log4j.Logger;

public class PropertyExtractor extends ExtractorBase {

    private ResourceType m_resourceType = ResourceType.PROPERTIES;
    private Set<ResourceFiles> m_fileSet = ResourceFiles.properties;
    private Logger m_logger = Logger.getLogger(getClass());
    private String m_tabRoot = getProductTestRoot();

    public PropertyExtractor() {
        super(ResourceType.PROPERTIES);
    }

    @Override
    public ResourceType getResourceType() {
        return m_resourceType;
    }

    public Set<ResourceFiles> getResourceFileSet() {
        return m_fileSet;
    }

    @Override
    public void buildTranslationCache(Lang lang) {
        ResourceFiles.properties.forEach(resourceFile -> buildTranslationCacheForResourceFile(resourceFile, lang));
    }

    private void buildTranslationCacheForResourceFile(ResourceFiles resourceFile, Lang lang) {
        // get our properties file
        String filename = Paths.get(m_tabRoot, resourceFile.getFilepath(),
                resourceFile.getFilename()).toString();
        String projectClassName = resourceFile.name();
        String convertedLang = convertLangForLegacyFormat(lang, projectClassName);
        Path locFileName = Paths.get(String.format(filename, convertedLang));
        // Pseudoloc is loaded from the English file and stored under GA_IE.
        if (lang.equals(Lang.GA_IE)) {
            locFileName = Paths.get(String.format(filename, "en")); //Pseudoloc gets English values
        }
        // Nothing is cached for a resource whose localized file is missing, not even English.
        if (Files.exists(locFileName)) {

            if (!s_translationCache.isIndexedForLang(m_resourceType, projectClassName, lang)) {
                // add the resource file's entries for the requested language
                Map resourceMap = parse(locFileName);
                s_translationCache.addTranslationDict(m_resourceType, projectClassName , lang, resourceMap);
            }

            // English always comes from the "en" file, whatever language was asked for, and is
            // parsed only if the cache doesn't already report it indexed.
            if (!s_translationCache.isIndexedForLang(m_resourceType, projectClassName, Lang.EN_US)) {
                // then add the resource file's english entries
                Map englishMap = parse(Paths.get(String.format(filename, "en")));
                s_translationCache.addTranslationDict(m_resourceType, projectClassName, Lang.EN_US, englishMap);
            }
        }
    }

    @Override
    public Map<String, String> parse(Path resourceFile) {
        Map<String, String> recordsMap = new HashMap<>();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(resourceFile.toString()), "UTF-8"))) {
            String strCurrentLine;
            while ((strCurrentLine = bufferedReader.readLine()) != null)
            {
                // Splitting at the first '=' keeps later '=' in the value: "a=b=c" gives key "a"
                // and value "b=c"; the key keeps any surrounding spaces, while the value is
                // trimmed after unescaping.
                String[] keyValue = strCurrentLine.split("=", 2);

                // Ignore the lines without a key/value pair.
                if (keyValue.length <= 1) continue;

                String translation = StringEscapeUtils.unescapeJava(keyValue[1]).trim();
                // A repeated key keeps its last value; any read failure logs the message and
                // returns null rather than a partial map.
                recordsMap.put(keyValue[0], translation);
            }
        } catch (Exception e) {
            m_logger.error(e.getMessage());
            return null;
        }
        return recordsMap;
    }

    /**
     * Maps a Lang to the suffix that fills the file name's %s. Most languages use the bare
     * two-letter code, e.g. PT_BR gives "pt", and the default case shares the English branch.
     */
    private String convertLangForLegacyFormat(Lang lang, String projectClass) {
        // Not all of our old components use the bcp format.  So, we need to convert for those manually.
        String convertedLang;
        switch(lang) {
            case DE_DE:
                convertedLang = "de";
                break;
            case EN_GB:
                convertedLang = "en_gb";
                break;
            case EN_US:
            default:
                convertedLang = "en";
                break;
            case ES_ES:
                convertedLang = "es";
                break;
            case FR_FR:
                convertedLang = "fr";
                break;
            case GA_IE:
                convertedLang = "ga_ie";
                break;
            case IT_IT:
                convertedLang = "it";
                break;
            case JA_JP:
                convertedLang = "ja";
                break;
            case KO_KR:
                convertedLang = "ko";
                break;
            case PT_BR:
                convertedLang = "pt";
                break;
            case ZH_CN:
                // Only this project uses "zh_cn" for Simplified Chinese; every other properties
                // file takes "zh".
                if (projectClass.equals("TABADMIN_REST_API_PROPERTIES")) {
                    convertedLang = "zh_cn";
                }
                else {
                    convertedLang = "zh";
                }
                break;
            case ZH_TW:
                convertedLang = "zh_tw";
                break;
        }

        return convertedLang;
    }
}
