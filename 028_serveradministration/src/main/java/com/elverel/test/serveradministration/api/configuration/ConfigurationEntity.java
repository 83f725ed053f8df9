package com.elverel.test.serveradministration.api.configuration;

import com.elverel.tabadmin.webapp.viewmodels.ConfigurationEntityDataType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IActionResourceBase;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;
import com.elverel.test.serveradministration.api.SubResource;

import java.util.Optional;

/**
 * An resource wrapper over a configuration entity resource. The resource is a child of
 * the config version resources {@code configurations/:version/entities}.
 *
 * @param <G> the entity class that this entity represents.
 */
public class ConfigurationEntity<G extends ConfigurationEntityDataType> extends SubResource
        implements IActionResourceBase {
    /**
     * The name of this entity (e.g. bootstrap)
     */
    private final String m_entityName;

    /**
     * Creates a new ConfigurationEntity resource that is a subresource of this resources path.
     *
     * @param configurationEntities the configuration entities resource
     * @param entityName the name of the entity
     */
    public ConfigurationEntity(ConfigurationEntities configurationEntities, String entityName) {
        super(configurationEntities);
        this.m_entityName = entityName;
    }

    @Override
    public String getSubpath() {
        return m_entityName;
    }

    /**
     * Sets newEntity as the object used by the
     * configuration entity endpoint.
     *
     * @param newEntity The entity to write
     * @return the response from the server after request completes.
     */
    public TsmResponse set(G newEntity) {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setConfigEntity(newEntity);
        // Replaces the whole entity with a PUT; the entity travels in the request body.
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(), Optional.of(tsmRequest));
    }

    /**
     * Sets newEntity as the object used by the
     * configuration entity endpoint.
     *
     * @param newEntity The entity to write
     * @param toBeReplaced pattern need to be replaced
     * @param newString the new string used to replace matched pattern
     * @return the response from the server after request completes.
     */
    public TsmResponse set(G newEntity, String toBeReplaced, String newString) {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setConfigEntity(newEntity);
        // The replacement runs on the serialized request before sending; toBeReplaced is a regular
        // expression and newString may use group references, so "$" and "\" in either need
        // escaping.
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(),
                Optional.of(tsmRequest),
                x -> x.replaceAll(toBeReplaced, newString));
    }
}
