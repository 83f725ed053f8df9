package com.elverel.test.server.vizPortalContentCreate;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Configuration class loads properties from property file
 */
public class Configuration {

	/**
	 * Shared by all getters and filled once by the static block below. If loading fails it stays
	 * empty, so every getter returns its default.
	 */
	private static Properties s_prop;
	private static String s_configfilepath;
	final static String CONFIG_FILE_PATH = "config/load.properties";

	static {
		s_prop = new Properties();
		// The path is the working directory plus a relative path, so the tool must be started from
		// the folder that holds config.
		s_configfilepath = System.getProperty("user.dir").concat("/")
				.concat(CONFIG_FILE_PATH);

		FileInputStream inputStream = null;
		try {
			System.out
					.println(" ---------Loading config file -----------" + s_configfilepath);
			inputStream = new FileInputStream(s_configfilepath);
		// load a properties file
		s_prop.load(inputStream);
		} catch (IOException e) {
			// A missing or unreadable file is only reported here. Execution continues, and every
			// lookup then falls back to its default.
			System.out.println("Cannot load config file: " + s_configfilepath);
		}

		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Returns null when the key is absent.
	 */
	public static String getConfigStringValue(String property) {
		if (s_prop.containsKey(property)) 
			return s_prop.getProperty(property);
		else 
			return null;
		}

	/**
	 * Returns 0 when the key is absent. A present but non-numeric value throws
	 * NumberFormatException.
	 */
	public static Integer getConfigIntValue(String property) {
		if (s_prop.containsKey(property)) 
			return Integer.parseInt(s_prop.getProperty(property));
		else 
			return 0;
		}

	/**
	 * Returns false when the key is absent, and for any value other than "true" in any letter
	 * case.
	 */
	public static Boolean getConfigBooleanValue(String property) {
		if (s_prop.containsKey(property)) {
			return Boolean.parseBoolean(s_prop.getProperty(property));
		}
		else
			return false;
		}
}
