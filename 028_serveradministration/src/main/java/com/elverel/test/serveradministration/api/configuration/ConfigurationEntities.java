package com.elverel.test.serveradministration.api.configuration;

import com.elverel.tabadmin.webapp.viewmodels.BootstrapType;
import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.CustomizationSettingsType;
import com.elverel.tabadmin.webapp.viewmodels.GatewaySettingsType;
import com.elverel.tabadmin.webapp.viewmodels.IdentityStoreType;
import com.elverel.tabadmin.webapp.viewmodels.RepositorySSLType;
import com.elverel.tabadmin.webapp.viewmodels.RunAsUserType;
import com.elverel.test.serveradministration.api.SubResource;

import org.apache.commons.lang3.StringUtils;

/**
 * An resource wrapper over a configuration entities resource. The resource is a child of
 * the config version resources {@code configurations/:version}.
 */
public class ConfigurationEntities extends SubResource {
    /**
     * Creates a new ConfigurationEntities resource that is a subresource of this resources path.
     *
     * @param version the configuration version
     */
    public ConfigurationEntities(ConfigurationVersion version) {
        super(version);
    }

    @Override
    protected String getSubpath() {
        return "entities";
    }

    public ConfigurationEntity<BootstrapType> bootstrap() {
        // Each shortcut fixes the endpoint name and the generic type together, so the name and the
        // entity class must stay matched by hand.
        return singleEntity("bootstrap");
    }

    public ConfigurationEntity<GatewaySettingsType> gatewaySettings() {
        return singleEntity("gatewaySettings");
    }

    public ConfigurationEntity<IdentityStoreType> identityStore() {
        return singleEntity("identityStore");
    }

    public ConfigurationEntity<RunAsUserType> runAsUser() {
        return singleEntity("runAsUser");
    }

    public ConfigurationEntity<RepositorySSLType> repositorySSL() {
        return singleEntity("repositorySSL");
    }

    public ConfigurationEntity<CustomizationSettingsType> customization() {
        return singleEntity("customization");
    }

    /**
     * Retrieve the {@link ConfigurationEntity} for the entity with the given name.
     *
     * @param entityClass the name of the endpoint for the configuration entity
     * @param <T> the type of the entity
     * @return the configuration entity resource wrapper
     */
    public <T extends ConfigurationEntityDataType> ConfigurationEntity<T> singleEntity(String entityClass) {
        // T is not checked against entityClass; the caller's chosen type is trusted to match the
        // endpoint.
        return new ConfigurationEntity<T>(this, entityClass);
    }

    /**
     * Retrieve the {@link ConfigurationEntity} for the entity with specified class {@code T}.
     *
     * @param entityClass the class that represents the entity
     * @param <T> the type of the entity represented by class
     * @return the configuration entity resource wrapper
     */
    public <T extends ConfigurationEntityDataType> ConfigurationEntity<?> singleEntity(Class<T> entityClass) {
        // converts BootstrapType to bootstrap
        String entityName = entityClass.getSimpleName();
        // For example GatewaySettingsType becomes "GatewaySettings" and then "gatewaySettings". A
        // class name not ending in "Type" keeps its full simple name.
        entityName = StringUtils.removeEnd(entityName, "Type");
        entityName = StringUtils.uncapitalize(entityName);
        return singleEntity(entityName);
    }

    /**
     * Retrieve the {@link ConfigurationEntity} for the entity with the given name.
     *
     * @param entityName the name of the endpoint for the configuration entity, e.g. "bootstrap" or "runAsUser"
     * @return the configuration entity resource wrapper
     */
    public ConfigurationEntity<?> singleEntityByName(String entityName) {
        // Non generic entry point for callers that know only the endpoint name.
        return singleEntity(entityName);
    }

    /**
     * Retrieve the {@link ConfigurationDiff} for the version specified.
     *
     * @param rhs the configuration to diff under
     * @return the configuration diff resource wrapper
     */
    public ConfigurationDiff diff(VersionIdentifiers rhs) {
        // Diff under the entities path, compared with the version given by rhs.
        return new ConfigurationDiff(this, rhs);
    }
}
