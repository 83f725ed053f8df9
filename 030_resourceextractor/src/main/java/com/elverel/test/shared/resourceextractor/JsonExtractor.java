/*
 * Loads translated strings from per-project JSON resource files into the shared translation cache.
 * Field initializers run after the base constructor, so the cache is already set when the
 * localized-resource root is derived from the product test root. buildTranslationCache walks each
 * project folder under that root and keys dictionaries by folder name. It calls parse, which maps
 * each record's id to its message.
 */
package com.elverel.test.shared.resourceextractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonExtractor extends ExtractorBase {

    private final String m_tabRoot = getProductTestRoot();
    private ResourceType m_resourceType = ResourceType.JSON;
    private Set<ResourceFiles> m_fileSet = ResourceFiles.jsons;
    private String m_locResRoot = Paths.get(m_tabRoot, "product-tests", "java", "shared", "ResourceExtractor", "build",
            "@locres", "package", "data", "@tableau").toAbsolutePath().toString();
    private Logger m_logger = Logger.getLogger(getClass());

    public JsonExtractor() {
        super(ResourceType.JSON);
    }

    @Override
    public ResourceType getResourceType() {
        return m_resourceType;
    }

    public Set<ResourceFiles> getResourceFileSet() {
        return m_fileSet;
    }

    @Override
    public void buildTranslationCache(Lang lang) throws Exception {
        if ( Files.notExists(Paths.get(m_locResRoot))) {
            throw new FileNotFoundException(String.format("resource files are not found in %s", m_locResRoot));
        }
        // The file name is a format pattern whose %s takes a language code such as en_US, the
        // value of getBCPName.
        String filename = ResourceFiles.SERVER_STRING_DB_JSON.getFilename();

        // Only subdirectories count; listFiles returns null if the root can't be listed, and the
        // assert checks that only when assertions are enabled.
        File[] projectDirectories = new File(m_locResRoot).listFiles(File::isDirectory);
        assert projectDirectories != null;

        for (File projectDir: projectDirectories) {

            Path engFileName = Paths.get(projectDir.getPath(), String.format(filename, "en_US")).toAbsolutePath();
            // A folder is treated as a project only when its en_US file exists.
            if (Files.exists(engFileName)) {
                String projectClassName = projectDir.getName();
                if (projectClassName.startsWith("qt-")) {
                    // qt-* resources are skipped
                    continue;
                }

                // English is parsed only when the cache does not yet report it indexed for this
                // project, and it is loaded even when another language is requested.
                if (!s_translationCache.isIndexedForLang(m_resourceType, projectClassName, Lang.EN_US)) {
                    Map engMap = parse(engFileName);
                    s_translationCache.addTranslationDict(m_resourceType, projectClassName, Lang.EN_US, engMap);
                }

                // For a non-English request the localized file is parsed the same way, named with
                // the language's code, e.g. PT_BR gives pt_BR.
                if (!lang.equals(Lang.EN_US)) {
                    Path locFileName = Paths.get(projectDir.getPath(), String.format(filename, lang.getBCPName())).toAbsolutePath();
                    if (!s_translationCache.isIndexedForLang(m_resourceType, projectClassName, lang)) {
                        Map locMap = parse(locFileName);
                        s_translationCache.addTranslationDict(m_resourceType, projectClassName, lang, locMap);
                    }
                }
            }
        }
    }

    /**
     * Parses the json records, reading the file as UTF-8, with id as key and message as value.
     * @param resourceFile The path to the resource file to be used.
     * @return a Map with id as key and message as value, or null if the file could not be parsed
     */
    @Override
    public Map<String, String> parse(Path resourceFile) {

        JSONParser parser = new JSONParser();
        Map<String, String> recordsMap = new HashMap<>();
        List<String> newOrPendingIds = new ArrayList<>();

        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(resourceFile.toString()), "UTF-8")) {
            // The document must be an object with a "records" array whose entries each carry id,
            // message and status; a missing field throws, and the catch below turns that into a
            // logged error and a null result.
            JSONObject jsonDoc = (JSONObject) parser.parse(reader);
            JSONArray records = (JSONArray) jsonDoc.get("records");
            records.forEach( r -> {
                JSONObject record = (JSONObject) r;
                String id = record.get("id").toString();
                String message = record.get("message").toString();
                // A repeated id keeps the message of its last record.
                recordsMap.put(id, message);
                // Records not marked translated are still kept; their ids are only reported at
                // debug level.
                if (!record.get("status").toString().equals("translated")) {
                    newOrPendingIds.add(id);
                }
            } );
        }  catch (Exception e) {
            m_logger.error(e.getMessage());
            return null;
        }
        if (!newOrPendingIds.isEmpty()) {
            m_logger.debug("ResourceExtractor found ids with new or pending status in '" + resourceFile.toString() + "': " + String.join(", ", newOrPendingIds));
        }
        return recordsMap;
    }
}
