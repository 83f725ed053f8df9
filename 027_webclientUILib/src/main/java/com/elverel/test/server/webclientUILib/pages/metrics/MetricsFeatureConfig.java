/*
 * Lazily loaded, process-wide settings for metric tests, read once from MetricsFeatureConfig.yaml
 * through the inherited loadConfiguration and exposed as two timeout properties.
 */
package com.elverel.test.server.webclientUILib.pages.metrics;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.FileNotFoundException;

public class MetricsFeatureConfig extends AbstractConfig {
    /**
     * Volatile so that a thread that skips the lock in getInstance still sees a fully loaded
     * config, as double-checked locking requires.
     */
    private static volatile MetricsFeatureConfig s_config;

    private Integer m_authoringMetricPreviewLoadTimeout;
    private Integer m_newMetricFirstUpdateTimeout;

    public static final String DEFAULT_CONFIG_NAME = "MetricsFeatureConfig.yaml";

    public static MetricsFeatureConfig getInstance() {
        // Copying the volatile field into a local keeps the fast path to a single volatile read.
        var config = s_config;
        if (config == null) {
            synchronized (MetricsFeatureConfig.class) {
                // Checked again under the lock because another thread may have finished loading
                // while this one waited.
                config = s_config;
                if (config == null) {
                    try {
                        s_config = config = loadConfiguration(DEFAULT_CONFIG_NAME, MetricsFeatureConfig.class);
                    } catch (FileNotFoundException ex) {
                        // Wraps the checked FileNotFoundException in ConfigurationException, so
                        // getInstance needs no throws clause; s_config stays null and the next
                        // call tries to load again.
                        throw new ConfigurationException(ex);
                    }
                }
            }
        }
        return config;
    }

    public Integer getAuthoringMetricPreviewLoadTimeout() {
        return m_authoringMetricPreviewLoadTimeout;
    }

    public void setAuthoringMetricPreviewLoadTimeout(Integer timeout) {
        m_authoringMetricPreviewLoadTimeout = timeout;
    }

    public Integer getNewMetricFirstUpdateTimeout() {
        return m_newMetricFirstUpdateTimeout;
    }

    public void setNewMetricFirstUpdateTimeout(Integer timeout) { m_newMetricFirstUpdateTimeout= timeout; }
}
