package com.elverel.test.serveradministration.api.configuration;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.ServerAdminRestApiHandler;

/**
 * A top level Hot Configuration resource.
 */
public class HotConfigurationKeys implements IServerAdminRestEntity {
    // API Path for managing Tableau Server Configuration Version
    private static final String API_PATH = "configurations";
    private static final String SUB_PATH = "hot-configuration-keys";

    public HotConfigurationKeys() {
    }

    @Override
    public String getRelativePath() {
        // Gives "configurations/hot-configuration-keys", a fixed path not bound to any
        // configuration version.
        return String.format("%s/%s", API_PATH, SUB_PATH);
    }
    /**
     * Retrieves a list of hot configuration keys and status.
     *
     * @return response to the query request
     */
    public TsmResponse queryKeys() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }
}
