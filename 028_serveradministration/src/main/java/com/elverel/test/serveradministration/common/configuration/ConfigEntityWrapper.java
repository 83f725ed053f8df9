package com.elverel.test.serveradministration.common.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.configuration.ConfigurationEntities;
import com.elverel.test.serveradministration.api.configuration.ConfigurationEntity;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;
import com.elverel.test.serveradministration.common.TSMHelper;

import org.apache.log4j.Logger;

/**
 * Wrapper for TSM configuration entities. Provides method for creating and validating the entity.
 */
public class ConfigEntityWrapper {
    private static Logger s_logger = Logger.getLogger(ConfigEntityWrapper.class);
    /**
     * This is null when the query failed or returned an error. Subclasses cast it in validate()
     * without a null check, so a null here surfaces as a NullPointerException during validation.
     */
    protected ConfigurationEntityDataType m_configEntity = null;

    /**
     * The constructor is protected so that instances come from subclasses. createConfigEntity
     * picks which subclass to build.
     */
    protected ConfigEntityWrapper(ConfigurationEntityDataType configEntity) {
        m_configEntity = configEntity;
    }

    /**
     * Validates the current entity with another entity.
     * @param entity
     * 	Entity to be validated with current entity.
     */
    public void validate(ConfigEntityWrapper entity) {
        // This needs to be implemented in the derived classes.
        throw new UnsupportedOperationException();
    }

    /**
     * @return
     * 	the entity backing the Config Entity wrapper object.
     */
    public ConfigurationEntityDataType getConfigEntity() {
        return m_configEntity;
    }

    /**
     *
     * @param entityName
     * @param requestedOrPending
     * @return
     * 	the Config Entity wrapper object based upon Entity Name.
     */
    public static ConfigEntityWrapper createConfigEntity(String entityName, VersionIdentifiers requestedOrPending) {
        // This stays null unless the query succeeds. The wrapper is still built, so a failed fetch
        // shows up only when validate() is called later.
        ConfigurationEntityDataType configEntity = null;

        ConfigurationEntity<ConfigurationEntityDataType> entityCvqs = geConfigEntity(entityName, requestedOrPending);
        if (entityCvqs != null) {
            TsmResponse response = entityCvqs.query();
            // An error response does not throw. It just leaves the entity null.
            if (response.getError() == null) {
                configEntity = response.getConfigEntity();
            }
        }

        // The wrapper type is chosen by name, not by the runtime type of the fetched entity. A
        // name and entity mismatch only fails at the cast inside validate().
        switch (entityName) {
            case ConfigEntityNames.OPENID_SETTINGS_ENTITY_NAME:
                return new OpenIdEntityWrapper(configEntity);
            case ConfigEntityNames.SAML_SETTINGS_ENTITY_NAME:
                return new SamlEntityWrapper(configEntity);
            case ConfigEntityNames.TRUSTED_SETTINGS_ENTITY_NAME:
                return new TrustedAuthEntityWrapper(configEntity);
            case ConfigEntityNames.IDENTITY_STORE_ENTITY_NAME:
                return new IdentityStoreEntityWrapper(configEntity);
            case ConfigEntityNames.MUTUAL_SSL_ENTITY_NAME:
                return new MutualSslEntityWrapper(configEntity);
            // An unknown name fails here, but only after the query has already run.
            default:
                s_logger.error("Invalid state while creating config entity via factory");
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Clean the pending configuration changes to an entity on CVQS.
     * @param entityName
     * 	name of the entity whose changes needs to be removed.
     */
    public static void revertPendingConfigurationEntity(String entityName) {
        s_logger.info("Cleaning the entity" + entityName);
        ConfigurationEntityDataType configEntity = null;
        // This flag only controls the warning below. The method never rethrows, so callers cannot
        // tell whether the revert worked.
        Boolean revertedSuccessfully = false;
        try {
            // The read and the write use different versions. The entity is read from the requested
            // version and written to the pending one, which overwrites pending changes with the
            // requested state.
            ConfigurationVersion configVersion = ConfigurationVersion.pending();
            ConfigurationEntity<ConfigurationEntityDataType> entityCvqs =
                geConfigEntity(entityName, VersionIdentifiers.REQUESTED);

            if (entityCvqs != null) {
                TsmResponse response = entityCvqs.query();
                if (response.getError() == null) {
                    s_logger.info("Successfully got entity " + entityName);
                    configEntity = response.getConfigEntity();
                    // The write goes through a new ConfigurationEntities bound to the pending
                    // version, not the read-side object.
                    ConfigurationEntities ce = new ConfigurationEntities(configVersion);
                    ce.singleEntity(entityName).set(configEntity);
                    revertedSuccessfully = true;
                }
            }
        } catch (Exception ex) {
            // Ignore any error in the revert operation.
            s_logger.info("Ignoring error cleanup for deleting entity pending changes" + ex.toString());
        }

        // Both an error response and a thrown exception lead here. Neither one fails the caller.
        if (!revertedSuccessfully) {
            s_logger.warn("Failed to revert the pending changes");
        }
    }

    /**
     * Get the config entity provided the name of the entity.
     * @param name
     * 	name of the entity to be build.
     * @param requestedOrPending
     * @return
     * 	entity of given entity name.
     */
    private static ConfigurationEntity geConfigEntity(String name, VersionIdentifiers requestedOrPending) {
        // Login must happen before any entity query. Every path that builds an entity goes through
        // this call.
        TSMHelper.loginIfNecessary();
        // The version identifier decides whether reads see requested or pending configuration.
        ConfigurationVersion version = new ConfigurationVersion(requestedOrPending);
        ConfigurationEntities entities = new ConfigurationEntities(version);
        return entities.singleEntity(name);
    }
}
