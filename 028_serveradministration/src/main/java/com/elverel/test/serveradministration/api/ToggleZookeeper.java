package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

/**
 * Wrapper over the togglezk REST resource.
 */
public class ToggleZookeeper implements IActionResourceBase {
    /**
     * The POST path that toggles zookeeper.
     *
     * @return relative path to POST to
     */
    @Override
    public String getRelativePath() {
        return "togglezk";
    }

    /**
     * Toggles zookeeper.
     *
     * @return the response
     */
    public TsmResponse toggle() {
        // Posts with no body and no query parameters; each call flips the current state rather
        // than setting a chosen one.
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }
}
