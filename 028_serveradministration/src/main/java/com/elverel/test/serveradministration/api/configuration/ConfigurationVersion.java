package com.elverel.test.serveradministration.api.configuration;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;

import java.util.Map;
import java.util.Optional;

/**
 * A top level configuration version resource. Accepts an already known version, which
 * might be an existing ID or a pending/requested shortcut.
 */
public class ConfigurationVersion implements IServerAdminRestEntity {
    // Configuration ID
    private final String m_version;

    // API Path for managing Tableau Server Configuration Version
    private static final String API_PATH = "configurations";

    /**
     * Creates a new config version resource.
     *
     * @param version an existing version ID or a shortcut version identifier
     */
    public ConfigurationVersion(VersionIdentifiers version) {
        // Only the name is kept, so a shortcut such as "pending" stays symbolic and is resolved by
        // the server on each request.
        this.m_version = version.getName();
    }

    /**
     * Construct a new ConfigurationVersion wrapper, binding to the pending version identifier.
     *
     * @return the new wrapper resource
     */
    public static ConfigurationVersion pending() {
        return new ConfigurationVersion(VersionIdentifiers.PENDING);
    }

    /**
     * Construct a new ConfigurationVersion wrapper, binding to the requested version identifier.
     *
     * @return the new wrapper resource
     */
    public static ConfigurationVersion requested() {
        return new ConfigurationVersion(VersionIdentifiers.REQUESTED);
    }

    /**
     * Creates an ConfigurationEntities wrapper for this configuration version.
     *
     * @return the new wrapper resource
     */
    public ConfigurationEntities entities() {
        return new ConfigurationEntities(this);
    }

    @Override
    public String getRelativePath() {
        // For example the pending version gives "configurations/pending".
        return API_PATH + "/" + m_version;
    }

    /**
     * Creates a ConfigurationKeys wrapper for this configuration version.
     *
     * @return the new wrapper resource
     */
    public ConfigurationKeys keys() {
        return new ConfigurationKeys(this);
    }

    /**
     * Deletes the given version.
     *
     * @return response to the delete request
     */
    public TsmResponse delete() {
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
    }

    /**
     * Promotes a version.
     *
     * @return response to the post request
     */
    public TsmResponse promote() {
        // Promote is an action path under the version, e.g. "configurations/pending/promote",
        // posted without a body.
        final String promotePath = getRelativePath() + "/promote";
        return ServerAdminRestApiHandler.getDefault().post(promotePath, Optional.empty());
    }

    /**
     * Retrieves requested configuration version.
     *
     * @return the response from the server after request completes.
     */
    public TsmResponse getRequestedVersion() {
        // The path always targets the requested version, independent of this instance's version
        final String requestedPath = "configurations/requested/version";
        return ServerAdminRestApiHandler.getDefault().get(requestedPath);
    }

    /**
     * Retrieves persisted value for a key. The check is always going to be performed against the "requested" configuration.
     *
     * @param configEntryName TSM configuration key
     * @return current value of the configuration key after it has been normalized in the persisted configuration.
     *
     */
    public static Optional<Object> getCurrentValueOfKey(String configEntryName)
    {
        // Always reads from the requested version through the single key path, whatever version
        // any instance holds.
        final Map<String, Object> configKeys = ConfigurationVersion.requested().keys().singleKey(configEntryName).query().getConfigKeys();
        // Returns empty both when the response has no key map and when the key is absent or mapped
        // to null.
        return configKeys == null ? Optional.empty() : Optional.ofNullable(configKeys.get(configEntryName));
    }

    /**
     * Retrieves the configuration version ID.
     *
     * @return configuration ID
     */
    public String getConfigurationId() {
        // Returns the identifier as given, which may be a shortcut such as "pending" rather than a
        // numeric ID.
        return m_version;
    }
}
