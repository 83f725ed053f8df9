package com.elverel.test.server.configuration;

/**
 * Unchecked error for a configuration that cannot be found, read or used.
 */
public class ConfigurationException extends RuntimeException
{
    public ConfigurationException(String message)
    {
        super(message);
    }

    /**
     * Wraps a lower-level failure as unchecked, so callers such as PerfUtilsConfig.getInstance
     * need no throws clause.
     */
    public ConfigurationException(Throwable cause)
    {
        super(cause);
    }

    public ConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
