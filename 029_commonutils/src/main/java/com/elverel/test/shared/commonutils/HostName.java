/*
 * Holds a node's display name, short host name and IP address, and fills in the missing ones by
 * DNS lookup at construction. Equality and hashing both use the lowercased IP when it is known and
 * the display name otherwise, so an IP string and a host name that resolves to it compare equal.
 */
package com.elverel.test.shared.commonutils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A Host is uniquely identified by an IP address therefore,
 * two HostName instances referencing the same IP address shall
 * be considered equal.
 */
public class HostName {
	public final static String LOCALHOST = "localhost";
	private String m_displayName;
	private String m_hostName;
	private String m_ipAddress;

	/**
	 * An IP input is reverse-resolved to get the host name, falling back to the IP itself; a name
	 * input is forward-resolved, and if that lookup fails the IP stays null.
	 */
	public HostName(String node) {
		setName(node);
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

	public String getName() {
		return m_displayName;
	}

	private void setName(String node) {
		m_displayName = node;
	}

	public String getHostName() {
		return m_hostName;
	}

	private void setHostName(String node) {
		m_hostName = extractHostFromFQDN(node);
	}

	public String getIpAddress() {
		return m_ipAddress;
	}

	private void setIpAddress(String ipAddress) {
		m_ipAddress = ipAddress;
	}

	public static Boolean isIpAddress(String node) {
		Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
		Matcher m = p.matcher(node);
		return m.matches();
	}

	/**
	 * Keeps only the first DNS label of a name, so "node1.lab.local" becomes "node1"; IPs are kept
	 * whole and null stays null.
	 */
	private String extractHostFromFQDN(String node) {
		if (node != null) {
			if (isIpAddress(node)) {
				return node;
			} else {
				return StringUtils.substringBefore(node, ".");
			}
		}
		return null;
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
		HostName other = (HostName) obj;
		return new EqualsBuilder()
				.append(Optional.ofNullable(m_ipAddress).orElse(m_displayName).toLowerCase(),
						Optional.ofNullable(other.getIpAddress()).orElse(other.getName()).toLowerCase())
				.isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				.append(Optional.ofNullable(m_ipAddress).orElse(m_displayName).toLowerCase())
				.toHashCode();
	}
}
