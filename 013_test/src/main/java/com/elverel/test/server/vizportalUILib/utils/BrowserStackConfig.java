/*
 * Holds BrowserStack settings read from configuration. Setting the capabilities string also parses
 * it as YAML into a key-value map, and sets the device flag when a "device" key is present.
 * BrowserBase uses that flag to treat the platform as mobile and copies the map into driver
 * capabilities. The username and access key may be left unset, in which case BrowserBase reads
 * them from environment variables.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class BrowserStackConfig {
	private String m_username;
	private String m_accessKey;
	private String m_capabilities;
	private Map<String, String> m_mapCapabilities;
	private boolean m_isDevice = false;
	/**
	 * When true, tests start the tunnel themselves and BrowserBase retries driver creation; when
	 * false, the tunnel is assumed to be running and the first error is thrown.
	 */
	private boolean m_startBrowserStackLocalWithinTests = false;
	private String m_serverMachineName;

	public boolean startBrowserStackLocalWithinTests() { return m_startBrowserStackLocalWithinTests; }

	public void setStartBrowserStackLocalWithinTests(boolean startBrowserStackLocalWithinTests) {
		m_startBrowserStackLocalWithinTests = startBrowserStackLocalWithinTests;
	}

	public String getUsername() {
		return m_username;
	}

	public void setUsername(String username) {
		this.m_username = username;
	}

	public String getAccessKey() {
		return m_accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.m_accessKey = accessKey;
	}

	public String getCapabilities() { return m_capabilities; }

	/**
	 * Replaces both the map and the device flag, so values set earlier through setMapCapabilities
	 * or setDevice are lost. Calling those setters afterwards leaves the raw capabilities string
	 * unchanged.
	 */
	public void setCapabilities(String capabilities) {
		this.m_capabilities = capabilities;

		// parse map out of it
		Yaml yaml = new Yaml();
		setMapCapabilities( yaml.load(capabilities) );

		// If "device" property exists in the browserstack configuration,
		// then it is one of the mobile platform.
		setDevice(m_mapCapabilities.containsKey("device"));
	}

	public Map<String, String> getMapCapabilities() { return m_mapCapabilities; }

	public void setMapCapabilities(Map<String, String> mapCapabilities) { this.m_mapCapabilities = mapCapabilities; }

	public boolean isDevice() { return m_isDevice; }

	public void setDevice(boolean device) { m_isDevice = device; }

	public String getServerMachineName() { return m_serverMachineName; }

	public void setServerMachineName(String serverMachineName) { m_serverMachineName = serverMachineName; }
}
