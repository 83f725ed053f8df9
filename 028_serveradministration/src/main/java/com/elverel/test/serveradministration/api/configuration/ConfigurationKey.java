package com.elverel.test.serveradministration.api.configuration;

import com.elverel.test.serveradministration.api.IActionResourceBase;
import com.elverel.test.serveradministration.api.SubResource;

/**
 * An resource wrapper over a configuration key resource. The resource is a child of
 * the config version resources {@code configurations/:id/keys}.
 */
public class ConfigurationKey extends SubResource implements IActionResourceBase {
    /**
     * Single configuration key identifying the resource that this wrapper operates on.
     */
    private final String m_key;

    /**
     * Creates a new ConfigurationKey resource that is a subresource of this resources path.
     *
     * @param configurationKeys the configuration keys resource
     * @param key the configuration key
     */
    public ConfigurationKey(ConfigurationKeys configurationKeys, String key) {
        super(configurationKeys);
        this.m_key = key;
    }

    @Override
    public String getSubpath() {
        // The key becomes the last path segment, e.g. "configurations/pending/keys/<key>".
        return m_key;
    }
}
