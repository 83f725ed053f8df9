package com.elverel.test.server.perfTestSuite;

import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ServerSettingsUnauthenticatedViewModel;

import org.apache.log4j.Logger;

/**
 * Fetches the server settings anyone may read (guest access, authentication type) once, when a
 * load test is set up, and hands them to the samplers.
 */
public class ServerSettingsFetcher
{
    /**
     * Any failed read logs the response code only; callers find out through a null from
     * getServerSetting.
     */
    protected static Logger s_logger = Logger.getLogger(ServerSettingsFetcher.class);

    /**
     * Stays null until a read succeeds; a later failed read keeps the settings read before.
     */
    private static ServerSettingsUnauthenticatedViewModel s_serverSetting;

    /**
     * Reads the settings from the server named in ServerTestConfig; a failed call leaves them unset.
     */
    public static synchronized void setServerSetting()
    {
        WebClientResponse<ServerSettingsUnauthenticatedViewModel> response =
            WebClientApi.getNewInstance().getServerSettingsUnauthenticated();
        // Only a 200 counts; any other code leaves the settings as they were.
        if (response.responseCode != 200)
        {
            s_logger.error(String.format("Could not read the server settings: response code %d", response.responseCode));
            return;
        }
        s_serverSetting = response.viewModel;
    }

    /**
     * The settings read by setServerSetting, or null when they were not read.
     */
    public static synchronized ServerSettingsUnauthenticatedViewModel getServerSetting()
    {
        return s_serverSetting;
    }
}
