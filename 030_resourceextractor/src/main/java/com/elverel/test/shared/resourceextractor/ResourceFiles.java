package com.elverel.test.shared.resourceextractor;

import java.util.EnumSet;
import java.util.Set;

/**
 * Resource files the extractors read; the filename is a format string taking the language code,
 * the filepath is relative to the product root.
 */
public enum ResourceFiles {
    /**
     * The %s in the file name takes the language code. The path is relative to the product root.
     */
    SERVER_STRING_DB_JSON("server_strings_%s.json", "product-tests/java/shared/ResourceExtractor/build/@locres/package/data"),
    TABADMIN_REST_API_PROPERTIES("tabadmin_rest_api_%s.properties", "localization");

    /**
     * Files grouped by format: JSON files in jsons, properties files in properties.
     */
    public static final Set<ResourceFiles> jsons = EnumSet.of(SERVER_STRING_DB_JSON);
    public static final Set<ResourceFiles> properties = EnumSet.of(TABADMIN_REST_API_PROPERTIES);

    private final String m_filename;
    private final String m_filepath;

    ResourceFiles(String filename, String filepath) {
        m_filename = filename;
        m_filepath = filepath;
    }

    public String getFilename() {
        return m_filename;
    }

    public String getFilepath() {
        return m_filepath;
    }
}
