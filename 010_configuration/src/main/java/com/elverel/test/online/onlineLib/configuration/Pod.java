/*
 * Describes one pod for the online configuration: its name and universe feed the per-pod site
 * client, key the site and user maps, and form the name-universe text that replaces PODINFO in
 * user templates. The host URI is parsed from a string, so invalid syntax raises
 * ConfigurationException at set time. Host, port and scheme are derived from that URI, with null
 * or -1 when it is unset.
 */
package com.elverel.test.online.onlineLib.configuration;

import com.elverel.test.server.configuration.ConfigurationException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Pod contains the host and identification information for a server pod.
 *
 */
public class Pod {

    /**
     * Null until setHostUri succeeds.
     */
    private URI m_hostUri;

    private String m_name;

    private String m_serverApiVersion;

    private String m_instanceUuid;
    
    private String m_universe;

    public String getHostUri() {
        return m_hostUri.toString();
    }

    public void setHostUri(String hostUri) {
        try {
            m_hostUri = new URI(hostUri);
        }
        catch (URISyntaxException e) {
            throw new ConfigurationException("hostUri is not a valid uri");
        }
    }

    public String getHost() {
        String host = null;
        if (m_hostUri != null) {
            host = m_hostUri.getHost();
        }
        return host;
    }

    public int getPort() {
        int port = -1;
        if (m_hostUri != null) {
            port = m_hostUri.getPort();
            // No explicit port means 443 for https and 80 for any other scheme.
            if (port == -1) {
                // Return default port number
                port = (m_hostUri.getScheme().equals("https")) ? 443 : 80;
            }
        }
        return port;
    }

    public String getScheme() {
        String scheme = null;
        if (m_hostUri != null) {
            scheme = m_hostUri.getScheme();
        }
        return scheme;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getServerApiVersion() {
        return m_serverApiVersion;
    }

    public void setServerApiVersion(String serverVersion) {
        m_serverApiVersion = serverVersion;
    }

    public String getInstanceUuid() {
        return m_instanceUuid;
    }

    public void setInstanceUuid(String instanceUuid) {
        m_instanceUuid = instanceUuid;
    }

    public String getUniverse() {
        return m_universe;
    }

    public void setUniverse(String universe) {
        m_universe = universe;
    }

    /**
     * Pods print as their name, so logs and string concatenation show pod names.
     */
    @Override
    public String toString() {
        return this.getName();
    }
}
