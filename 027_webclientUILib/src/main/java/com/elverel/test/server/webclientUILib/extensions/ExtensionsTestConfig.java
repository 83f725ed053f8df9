/*
 * Holds the extension test settings loaded from ExtensionsTestConfig.yaml through AbstractConfig
 * and shares them as a lazily built singleton. createInstance reads the file, then lets the
 * extensionApiVersion and extensionApiTestVersion system properties replace the file's versions
 * when they are non-empty. A missing file becomes a ConfigurationException. ExtensionApiLibsLoader
 * and ExtensionWebApp read the versions, the local-dev switch and the two library folders.
 */
package com.elverel.test.server.webclientUILib.extensions;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;

import java.io.FileNotFoundException;

import org.apache.commons.lang3.StringUtils;

public class ExtensionsTestConfig extends AbstractConfig {

	private Integer m_serverPort;
	/**
	 * May be latest, which is resolved to a concrete version when the library is loaded.
	 */
	private String m_apiVersion;
	private String m_testVersion;
	/**
	 * When this is true and the matching folder below is non-empty, the libraries are copied from
	 * that folder instead of downloaded.
	 */
	private boolean m_localDevEnabled;
	private String m_apiLibDir;
	private String m_testLibDir;

	private static ExtensionsTestConfig s_extensionsTestConfig;

	public static final String DEFAULT_CONFIG_NAME = "ExtensionsTestConfig.yaml";

	public static synchronized ExtensionsTestConfig createInstance() {

		try {
			ExtensionsTestConfig config = (ExtensionsTestConfig) AbstractConfig.loadConfiguration(DEFAULT_CONFIG_NAME, ExtensionsTestConfig.class);

			String apiVersion = System.getProperty("extensionApiVersion", ""); // this should be passed in as -DextensionApiVersion
			String apiTestVersion = System.getProperty("extensionApiTestVersion", ""); // this should be passed in as -DextensionApiTestVersion
			if (StringUtils.isNotEmpty(apiVersion)){
				config.setApiVersion(apiVersion);
			}
			if (StringUtils.isNotEmpty(apiTestVersion)){
				config.setTestVersion(apiTestVersion);
			}

			return config;
		} catch (FileNotFoundException ex) {
			throw new ConfigurationException(ex);
		}
	}

	public static ExtensionsTestConfig getInstance() {
		// Only the first call builds the instance, so the system property overrides are read once
		// and later changes to them are not seen.
		if (s_extensionsTestConfig == null) {
			s_extensionsTestConfig = createInstance();
		}

		return s_extensionsTestConfig;
	}

	public Integer getServerPort() {
		return m_serverPort;
	}

	public void setServerPort(Integer port) {
		m_serverPort = port;
	}

	public String getApiVersion() {
		return m_apiVersion;
	}

	public void setApiVersion(String version) {
		m_apiVersion = version;
	}

	public String getTestVersion() {
		return m_testVersion;
	}

	public void setTestVersion(String version) {
		m_testVersion = version;
	}

	public boolean getLocalDevEnabled() {
		return m_localDevEnabled;
	}

	public void setLocalDevEnabled(boolean localDevEnabled) {
		m_localDevEnabled = localDevEnabled;
	}

	public String getApiLibDir() {
		return m_apiLibDir;
	}

	public void setApiLibDir(String apiLibDir) {
		m_apiLibDir = apiLibDir;
	}

	public String getTestLibDir() {
		return m_testLibDir;
	}

	public void setTestLibDir(String testLibDir) {
		m_testLibDir = testLibDir;
	}
}
