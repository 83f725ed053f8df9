package com.elverel.test.server.vizportalUILib.utils;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Represents the SauceLabs specific settings to be used during test execution.
 */
public class SauceLabsConfig
{
    private String m_capabilities;

    private Map<String, String> m_mapCapabilities;

    public String getCapabilities()
    {
        return m_capabilities;
    }

    /**
     * The capabilities are in YAML format. They are also parsed into a map
     * so they can be programmed through the SauceLabs options/ API.
     */
    public void setCapabilities(String capabilities)
    {
        m_capabilities = capabilities;
        Yaml yaml = new Yaml();
        // The YAML must describe a top-level mapping; the map is replaced on every set, and its
        // values are not checked to be strings.
        setMapCapabilities((Map) yaml.load(capabilities));
    }

    public Map<String, String> getMapCapabilities()
    {
        return m_mapCapabilities;
    }

    public void setMapCapabilities(Map<String, String> mapCapabilities)
    {
        this.m_mapCapabilities = mapCapabilities;
    }
}
