package com.elverel.test.alpo.logWatcher.config;

import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ConfigurationException;
import com.elverel.test.server.configuration.DatabaseConnection;

import java.io.FileNotFoundException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * An instance of the LogWatcherConfig class encapsulates the configuration of the log watcher:
 * - the log directory to watch and the file name patterns to match in it
 * - how to tail the log files
 * - the database connection to write results to
 */
public final class LogWatcherConfig extends AbstractConfig {

	/**
	 * Default file name used by the no-argument loader and whenever a blank path is passed in.
	 */
	public static final String LOG_WATCHER_CONFIG_NAME = "LogWatcherConfig.yaml";

	/* The File path to the log directory */
	public String logDirectory;

	/* The database connector */
	public DatabaseConnection m_databaseConnection;

	/* Where to tail from on the log file */
	public boolean m_tailFromEnd = true;

	/* Whether to do recursive monitoring */
	public boolean m_recursiveMonitoring = false;

	/* A list of regular expressions that must be matched by file names in the directory */
	public List<String> m_logMatches;

	public boolean isRecursiveMonitoring() {
		return m_recursiveMonitoring;
	}

	public void setRecursiveMonitoring(boolean recursiveMonitoring) {
		this.m_recursiveMonitoring = recursiveMonitoring;
	}

	public boolean isTailFromEnd() {
		return m_tailFromEnd;
	}

	public void setTailFromEnd(boolean tailFromEnd) {
		this.m_tailFromEnd = tailFromEnd;
	}

	/**
	 * For the YAML loader, which fills the fields through the setters.
	 */
	private LogWatcherConfig() {
	}

	/**
	 * Fields not set here keep their defaults: tailing from the end, non-recursive monitoring and
	 * no file name patterns.
	 */
	@SuppressWarnings("unused")
	public LogWatcherConfig(String logDirectory, DatabaseConnection dbConfig) {
		this.logDirectory = logDirectory;
		this.m_databaseConnection = dbConfig;
	}

	/**
	 * Loads from the default file name, resolved the same way as any other relative path.
	 */
	public static LogWatcherConfig loadConfiguration() {
		return loadConfiguration(LOG_WATCHER_CONFIG_NAME);
	}

	/**
	 * A null, empty or whitespace-only path falls back to the default file name. A missing file is
	 * rethrown as a ConfigurationException, so callers never see the checked
	 * FileNotFoundException.
	 */
	public static LogWatcherConfig loadConfiguration(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			filePath = LOG_WATCHER_CONFIG_NAME;
		}

		try {
			s_logger.debug(String.format("Loading LogWatcherConfig from: %s", filePath));
			return loadConfiguration(filePath, LogWatcherConfig.class);
		} catch (FileNotFoundException ex) {
			throw new ConfigurationException(ex);
		}
	}

	public void setLogDirectory(String logDirectory) {
		this.logDirectory = logDirectory;
	}

	public String getLogDirectory() {
		return this.logDirectory;
	}

	@SuppressWarnings("unused")
	public void setDatabaseConnection(DatabaseConnection databaseConnection) {
		m_databaseConnection = databaseConnection;
	}

	public DatabaseConnection getDatabaseConnection() {
		return m_databaseConnection;
	}

	@SuppressWarnings("unused")
	public List<String> getLogMatches() {
		return m_logMatches;
	}

	public void setLogMatches(List<String> logMatches) {
		m_logMatches = logMatches;
	}
}
