package com.elverel.test.server.configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Class which represents a server
 */
public class HostName {
    private String m_displayName;
    private String m_hostName;
    private String m_ipAddress;

    /**
     * The display name always keeps the string exactly as given. Only the host name is reduced to
     * its first label.
     */
    public HostName(String node) {
        setName(node);
        // For an address, a reverse lookup supplies the host name, and a failed lookup falls back
        // to the raw input. For a name, a failed forward lookup leaves the IP address null.
        if (isIpAddress(node)) {
            setIpAddress(node);
            try {
                InetAddress address = InetAddress.getByName(node);
                setHostName(address.getHostName());
            } catch (UnknownHostException e) {
                setHostName(node);
            }
        } else {
            setHostName(node);
            try {
                InetAddress address = InetAddress.getByName(node);
                setIpAddress(address.getHostAddress());
            } catch (UnknownHostException e) {
            }
        }
    }

    /**
     * Get the display name
     * @return  display name
     */
    public String getName() {
        return m_displayName;
    }

    /**
     * Set the display name
     * @param node  FQDN (or IP address) of the node.
     */
    private void setName(String node) {
        m_displayName = node;
    }

    /**
     * Get the hostname only
     * @return  hostname
     */
    public String getHostName() {
        return m_hostName;
    }

    /**
     * Set the hostname only
     * @param node  FQDN (or IP address) of the node.
     */
    private void setHostName(String node) {
        m_hostName = extractHostFromFQDN(node);
    }

    /**
     * Get the IP Address
     * @return  IP Address
     */
    public String getIpAddress() {
        return m_ipAddress;
    }

    private void setIpAddress(String ipAddress) {
        m_ipAddress = ipAddress;
    }

    /**
     * Indicates whether the node is specified by the IP Address.
     * @param node  FQDN (or IP address) of the node.
     * @return  true if the name is an IP address, false otherwise
     */
    private Boolean isIpAddress(String node) {
        // Only the shape is checked: four dot-separated groups of one to three digits. The values
        // are not range-checked, and IPv6 forms never match.
        Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        Matcher m = p.matcher(node);

        return m.matches();
    }

    /**
     * Get just the hostname from the fully-qualified name.
     *
     * @param node  FQDN of the node
     * @return the name to identify the server
     */
    private String extractHostFromFQDN(String node) {
        String context = null;
        if (null != node) {
            // For example, "web01.example.com" gives "web01", and an IP address or a name without a
            // dot is returned whole.
            context = isIpAddress(node) ? node : StringUtils.substringBefore(node, ".");
        }
        return context;
    }

    @Override
    public String toString() {
        return m_displayName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof HostName)) {
            return false;
        }
        HostName s = (HostName) obj;
        // Equality compares only the lower-cased short host name, so "WEB01.a.com" equals
        // "web01.b.com". hashCode uses the same key to stay consistent.
        return new EqualsBuilder().append(m_hostName.toLowerCase(), s.getHostName().toLowerCase()).isEquals();
     }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(m_hostName.toLowerCase()).toHashCode();
    }
}
