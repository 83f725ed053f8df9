/*
 * Holds the web client UI test settings (language, region, locale and a localization resource
 * folder) in one shared instance built from a YAML file by the inherited loader. Calling
 * getInstance first loads the default file; calling loadConfiguration beforehand with a path loads
 * that file instead. A missing file surfaces as a ConfigurationException.
 */
package com.elverel.test.server.webclientUILib.utils;

import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.shared.commonutils.ProductTestsHelper;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

/**
 * The configuration for web editing UI tests.
 *
 */
public final class WebClientUILibConfig extends BrowserConfig {
    /**
     * Null until the first load; each loadConfiguration call replaces it.
     */
    private static WebClientUILibConfig s_webClientUILibConfig;

    private String m_language;
    private String m_region;
    private String m_locale;
    private String m_tsLocalizationResourceFolder;

    public static final String PERF_TEST_CONFIG_NAME = "WebClientUILibConfig.yaml";


    /**
     * Constructor. Restricted to self only to maintain singleton, use {@link #getInstance} instead.
     */
    private WebClientUILibConfig() {
    }

    /**
     * A null or blank path falls back to the default file name, so getInstance can pass null.
     */
    public static synchronized void loadConfiguration(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            filePath = PERF_TEST_CONFIG_NAME;
        }

        try {
            // This is the inherited two-argument overload, not a recursive call; the class
            // argument selects the type to build.
            s_webClientUILibConfig = loadConfiguration(filePath,
                                                       WebClientUILibConfig.class);
        } catch (FileNotFoundException ex) {
            // Wrapping the checked exception lets callers skip declaring it.
            throw new ConfigurationException(ex);
        }
    }

    /**
     * Reaching the load here needs no path because null selects the default file.
     */
    public static WebClientUILibConfig getInstance() {
        if (s_webClientUILibConfig == null) {
            loadConfiguration(null);
        }
        return s_webClientUILibConfig;
    }

    public String getLanguage() {
        return m_language;
    }

    public void setLanguage(String language) {
        m_language = language;
    }

    public String getRegion() {
        return m_region;
    }

    public void setRegion(String region) {
        m_region = region;
    }

    public String getLocale() {
        return m_locale;
    }

    public void setLocale(String locale) {
        m_locale = locale;
    }

    public String getTsLocalizationResourceFolder() {
        return m_tsLocalizationResourceFolder;
    }

    public void setTsLocalizationResourceFolder(String tsLocalizationResourceFolder) {
        // Resolve to an absolute path first.
        m_tsLocalizationResourceFolder = getAbsPath(tsLocalizationResourceFolder);

        // If that gave nothing, fall back to resolving it against the server data directory.
        if (StringUtils.isBlank(m_tsLocalizationResourceFolder)) {
            // This resolves the original argument, not the blank result, under the server data
            // directory.
            m_tsLocalizationResourceFolder = ProductTestsHelper.getServerDataDir().
                                             resolve(tsLocalizationResourceFolder).
                                             toString();
        }
    }
}
