package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

/**
 * Interface for api entities that represent an action resource base.
 */
public interface IActionResourceBase extends IServerAdminRestEntity {
    /**
     * Queries the action if the action exposes GET on the endpoint.
     *
     * @return TsmResponse returns the action response if it has an implementation for GET
     */
    public default TsmResponse query() {
        // Every default method uses the shared default handler with this entity's relative path.
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    /**
     * Sets the action base if the action exposes POST on the endpoint.
     *
     * @return TsmResponse returns the action response if it has an implementation for POST
     */
    public default TsmResponse set() {
        // set() POSTs with no body; subclasses add overloads for their own parameters.
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }

    /**
     * Deletes the action base if the action exposes DELETE on the endpoint.
     *
     * @return TsmResponse returns the action response if it has an implementation for DELETE
     */
    public default TsmResponse delete() {
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath());
    }

}
