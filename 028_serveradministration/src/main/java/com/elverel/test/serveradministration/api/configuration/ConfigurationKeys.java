package com.elverel.test.serveradministration.api.configuration;

import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;
import com.elverel.test.serveradministration.api.SubResource;

import java.util.Map;
import java.util.Optional;

/**
 * The configuration keys resource of a configuration version.
 */
public class ConfigurationKeys extends SubResource {
    public ConfigurationKeys(ConfigurationVersion configurationVersion) {
        super(configurationVersion);
    }

    @Override
    public String getSubpath() {
        return "keys";
    }

    public ConfigurationKey singleKey(String key) {
        return new ConfigurationKey(this, key);
    }

    public TsmResponse set(Map<String, Object> configKeys) {
        // Defaults to not forcing keys.
        return set(configKeys, false);
    }

    /**
     * Sets the given configuration keys.
     *
     * @param configKeys The TSM keys to set on the server
     * @param forceKeys true to force the keys
     * @return the response from the server after request completes.
     */
    public TsmResponse set(Map<String, Object> configKeys, boolean forceKeys) {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setForceKeys(forceKeys);
        tsmRequest.setConfigKeys(configKeys);
        // PATCH sets only the keys in the map; keys not listed are left as they are.
        return ServerAdminRestApiHandler.getDefault().patch(
                getRelativePath(), Optional.of(tsmRequest));
    }

    /**
     * Query for all keys.
     *
     * @return response including the configuration keys
     */
    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    /**
     * Retrieve the {@link ConfigurationDiff} for the version specified.
     *
     * @param rhs the configuration diff under
     * @return the configuration diff resource wrapper
     */
    public ConfigurationDiff diff(VersionIdentifiers rhs) {
        // Diff under the keys path, compared with the version given by rhs.
        return new ConfigurationDiff(this, rhs);
    }
}
