// Stands in for the product's portal client library: its settings, read from
// VizportalApiLibConfig.yaml (found like the other configs, e.g. in config/), and the feature flags
// of the server the client talks to.
package com.elverel.vizportal.test.helpers;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FeatureFlagsViewModel;

import java.io.FileNotFoundException;

public class VizportalApiLibConfig extends AbstractConfig
{
    private static VizportalApiLibConfig s_instance;

    private String m_testWorkbooksLocation;
    private String m_testDatasourcesLocation;
    private FeatureFlagsViewModel m_featureFlags;

    public static synchronized VizportalApiLibConfig getInstance()
    {
        if (s_instance == null)
        {
            try
            {
                s_instance = loadConfiguration(null, VizportalApiLibConfig.class);
            }
            catch (FileNotFoundException e)
            {
                throw new ConfigurationException(e);
            }
        }
        return s_instance;
    }

    /**
     * The folder of the workbook files that the publish calls upload by name.
     */
    public String getTestWorkbooksLocation()
    {
        return m_testWorkbooksLocation;
    }

    public void setTestWorkbooksLocation(String testWorkbooksLocation)
    {
        m_testWorkbooksLocation = testWorkbooksLocation;
    }

    /**
     * The folder of the data source files that the publish calls upload by name.
     */
    public String getTestDatasourcesLocation()
    {
        return m_testDatasourcesLocation;
    }

    public void setTestDatasourcesLocation(String testDatasourcesLocation)
    {
        m_testDatasourcesLocation = testDatasourcesLocation;
    }

    /**
     * The server's feature flags, asked once (no sign-in needed).
     */
    public synchronized FeatureFlagsViewModel getFeatureFlags()
    {
        if (m_featureFlags == null)
        {
            WebClientResponse<FeatureFlagsViewModel> response = WebClientApi.getSingletonInstance().getFeatureFlags();
            if (response.viewModel == null)
            {
                throw new IllegalStateException("The server answered no feature flags: " + response.responseCode);
            }
            m_featureFlags = response.viewModel;
        }
        return m_featureFlags;
    }
}
