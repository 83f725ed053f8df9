package com.elverel.test.server.publicLib;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings of the public site tests, read from PublicTestConfig.yaml: the CSV file, beside the
 * YAML file, of the public site's most viewed viz homes, most viewed first.
 */
public final class PublicTestConfig extends AbstractConfig {

    public static final String PUBLIC_TEST_CONFIG_NAME = "PublicTestConfig.yaml";

    private static PublicTestConfig s_publicTestConfig;
    /**
     * Kept so the CSV path can be resolved beside the YAML file.
     */
    private static String s_filePath;

    private String m_vizHomesCsvFileName;

    private PublicTestConfig() {
    }

    /**
     * A blank path reads PublicTestConfig.yaml from the working folder.
     */
    public static synchronized void loadConfiguration(String filePath) {
        s_filePath = StringUtils.isBlank(filePath) ? PUBLIC_TEST_CONFIG_NAME : filePath;
        try {
            // A missing file becomes the unchecked ConfigurationException.
            s_publicTestConfig = (PublicTestConfig) AbstractConfig.loadConfiguration(s_filePath, PublicTestConfig.class);
        } catch (FileNotFoundException ex) {
            throw new ConfigurationException(ex);
        }
    }

    public static PublicTestConfig getInstance() {
        if (s_publicTestConfig == null) {
            // First use without loadConfiguration reads PublicTestConfig.yaml from the working
            // folder; if that file is missing this throws ConfigurationException.
            loadConfiguration(null);
        }
        return s_publicTestConfig;
    }

    public String getVizHomesCsvFileName() {
        return m_vizHomesCsvFileName;
    }

    public void setVizHomesCsvFileName(String vizHomesCsvFileName) {
        m_vizHomesCsvFileName = vizHomesCsvFileName;
    }

    /**
     * The viz homes CSV beside the YAML file, e.g. "cfg/PublicTestConfig.yaml" with
     * "vizhomes.csv" gives "cfg/vizhomes.csv".
     */
    public String getVizHomesCsvFilePath() {
        // A relative YAML path is resolved against the working folder first, so the CSV is found
        // even when the YAML path has no folder part.
        return new File(new File(s_filePath).getAbsoluteFile().getParentFile(), m_vizHomesCsvFileName).getPath();
    }
}
