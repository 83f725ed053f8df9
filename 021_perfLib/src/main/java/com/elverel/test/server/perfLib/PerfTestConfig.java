package com.elverel.test.server.perfLib;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * The config is a single static instance shared by every thread and replaced as a whole on each
 * load.
 */
public final class PerfTestConfig extends AbstractConfig {

    private static PerfTestConfig s_perfTestConfig;
    private static String s_filePath;

    private String m_vizDataSource;
    private String m_csvFileName;

    public static final String PERF_TEST_CONFIG_NAME = "PerfTestConfig.yaml";

    private PerfTestConfig() {

    }

    public static synchronized void loadConfiguration(String filePath) {

        if (StringUtils.isBlank(filePath)) {
            // A blank path falls back to the bare file name, which is resolved against the working
            // directory.
            filePath = PERF_TEST_CONFIG_NAME;
        }

        // The path is stored before parsing, so getCsvFilePath uses it even if this load throws.
        s_filePath = filePath;

        try {
            s_perfTestConfig = (PerfTestConfig) AbstractConfig.loadConfiguration(s_filePath, PerfTestConfig.class);
        } catch (FileNotFoundException ex) {
            // A missing file surfaces as the unchecked ConfigurationException rather than
            // FileNotFoundException.
            throw new ConfigurationException(ex);
        }
    }

    /**
     * This check is not synchronized, so two threads may both load on first use; the last load
     * wins.
     */
    public static PerfTestConfig getInstance() {
        if (s_perfTestConfig == null) {
            loadConfiguration(null);
        }
        return s_perfTestConfig;
    }

    public String getVizDataSource() {
        return m_vizDataSource;
    }

    public void setVizDataSource(String vizDataSource) {
        this.m_vizDataSource = vizDataSource;
    }

    public String getCsvFilePath() {
        // The CSV is expected beside the YAML file. With the default bare name the parent is null,
        // giving "null/<name>"; for example, "cfg/PerfTestConfig.yaml" with name "a.csv" gives
        // "cfg/a.csv".
        String root = new File(s_filePath).getParent();
        return String.format("%s/%s", root, m_csvFileName);
    }

    public String getCsvFileName() {
        return m_csvFileName;
    }

    public void setCsvFileName(String csvFileName) {
        this.m_csvFileName = csvFileName;
    }

}
