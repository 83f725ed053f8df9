package com.elverel.test.shared.testreporting.Utils;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Config class that will contain the exceptions or errors for which the infrastructure will retry certain tests
 */
public final class InfrastructureRetriableErrorsConfig extends AbstractConfig
{
	/**
	 * Holds the one loaded instance; it stays null until getInstance is first called.
	 */
	private static InfrastructureRetriableErrorsConfig s_infrastructureRetriableErrorsConfig;
	private static final String CONFIG_LOCATION = "config/InfrastructureRetriableErrors.yaml";
	private ArrayList<InfrastructureRetriableError> m_infrastructureRetriableErrors;

    /**
     * Load Configuration file
     */
    private static synchronized void loadConfiguration() throws ConfigurationException
    {
        try
        {
        	s_infrastructureRetriableErrorsConfig = (InfrastructureRetriableErrorsConfig) loadConfiguration(CONFIG_LOCATION, InfrastructureRetriableErrorsConfig.class);
        }
        catch ( IOException ex )
        {
            throw new ConfigurationException(ex);
        }
    }

	/**
	 * Get the Instance of InfrastructureRetriableErrorsConfig
	 * 
	 * @return InfrastructureRetriableErrorsConfig
	 */
	public static InfrastructureRetriableErrorsConfig getInstance()
	{
		if ( s_infrastructureRetriableErrorsConfig == null )
        {
			loadConfiguration();
        }

		return s_infrastructureRetriableErrorsConfig;
	}

	/**
	 * Get List of InfrastructureRetriableErrors
	 * 
	 * @return ArrayList<InfrastructureRetriableError>
	 */
	public ArrayList<InfrastructureRetriableError> getInfrastructureRetriableErrors()
	{
		// An absent list in the YAML gives a new empty list, so callers never get null, but
		// changes to it are not kept.
		if ( m_infrastructureRetriableErrors == null )
		{
			return new ArrayList<InfrastructureRetriableError>();
		}

		return m_infrastructureRetriableErrors;
	}

	/**
	 * Set the list of InfrastructureRetriableErrors
	 * 
	 * @param infrastructureRetriableErrors
	 */
	public void setInfrastructureRetriableErrors( ArrayList<InfrastructureRetriableError> infrastructureRetriableErrors )
	{
		this.m_infrastructureRetriableErrors = infrastructureRetriableErrors;
	}
}
