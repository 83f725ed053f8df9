package com.elverel.test.server.configuration;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Base for configs with a target host URI. Every getter throws IllegalStateException until
 * setHostUri has been called.
 */
public abstract class UriAbstractConfig extends AbstractConfig
{
    private URI m_hostUri;

    /**
     * Gets the target host URI.
     */
    public String getHostUri()
    {
        checkHostUri();
        return m_hostUri.toString();
    }

    /**
     * Gets the target host name.
     */
    public String getHost()
    {
        checkHostUri();
        return m_hostUri.getHost();
    }

    /**
     * Gets the scheme associated with host URI, i.e. http, https, ftp, etc.
     */
    public String getScheme()
    {
        checkHostUri();
        return m_hostUri.getScheme();
    }

    /**
     * Gets the port associated with host URI.
     */
    public int getPort()
    {
        checkHostUri();
        // Returns -1 when the URI gives no port. The port is not filled in from the scheme.
        return m_hostUri.getPort();
    }

    /**
     * Sets the target host URI, e.g. "https://server.example:8080".
     * Throws a ConfigurationException if the given value is not a valid URI.
     */
    public void setHostUri(String hostUri)
    {
        try
        {
            m_hostUri = new URI(hostUri);
        }
        catch(URISyntaxException e)
        {
            // The URISyntaxException cause is not attached to the thrown exception.
            throw new ConfigurationException("given host URI is not valid, given host URI = " + hostUri);
        }
    }

    private void checkHostUri()
    {
        if(m_hostUri == null)
            throw new IllegalStateException("host URI is not set");
    }
}
