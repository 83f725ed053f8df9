/*
 * Holds the parameters that server tests read, loaded from a YAML file into one shared instance
 * that callers reach through getInstance. Loading the class runs the static block, which loads the
 * default file and any override named by getTestConfigOverride, applies a hosturi system property,
 * and stores the result in s_serverTestConfig. Later calls to loadConfiguration replace that
 * instance. Most members are plain accessors, but some derive values: a password of "SecureStore"
 * is looked up in PasswordStore on first read and kept, SystemAdmin users are refused when the SKU
 * is ONLINE, and feature flags are kept as "name=value" strings.
 */
package com.elverel.test.server.configuration;

import com.google.common.collect.Lists;
import com.elverel.test.server.enums.OauthType;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.passwordutils.PasswordStore;

import java.io.FileNotFoundException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * ServerTestConfig contains singleton for retrieving all Server test parameters
 */

public final class ServerTestConfig extends UriAbstractConfig {

	/**
	 * The shared instance. Each loadConfiguration call replaces it, and getInstance hands the same
	 * object to every caller.
	 */
	private static ServerTestConfig s_serverTestConfig;
	private Boolean m_solrCoreQueriesEnabled;
	private String m_locale;
	private List<SolrInstance> m_solrInstances;
	private DatabaseConnection m_database;
	private DatabaseConnection m_databaseVizhub;
	/**
	 * Scanned by getUsersByRole and getUserByName, which iterate it directly, so it must be
	 * non-null before either is called.
	 */
	private ArrayList<? extends User> m_users;
	private ArrayList<OauthUser> m_oauthUsers;
	private List<? extends User> m_openIdUsers;
	private List<? extends User> m_samlUsers;
	private List<ActiveDirectoryUser> m_activeDirectoryUsers;
	private List<LdapUser> m_ldapUsers;
	private String m_serverInstallPath;
	private String m_envName;
	private String m_envConfig;
	private String m_userAgent;
	private String m_frontDoorUri;
	private String m_keyStoreType;
	private String m_keyStoreFile;
	private String m_keyStorePassword;

	private String m_clientCertKeyStoreType;
	private String m_clientCertKeyStoreFile;
	private String m_clientCertKeyStorePassword;
	private String m_clientCertTrustStoreFile;
	private String m_clientCertTrustStorePassword;

	private Integer m_requestTimeout;
	// Serial numbers
	private String m_namedUserSerialNumber;
	private String m_coreSerialNumber;
	private String m_addonMcKinleySerialNumber;
	private String m_registrationSerialNumber;
	private String m_updatableSerialNumber;
	private String m_runAsUserName;
	private String m_runAsPassword;
	private String m_idpMetadataFile;
	// List of feature flags needed for specific features, and their values. Example:  FeatureFlag1=true
	private List<String> m_featureFlags;
	private String m_tabAdminConfig;
	/**
	 * Defaults to the server SKU. getEnvSku upper-cases it, so a lower-case value in the file
	 * still compares equal to the ONLINE constant.
	 */
	private String m_envSku = SkuType.SERVER.getSkuType();
	private String m_tableauExePath;
	private String m_desktopFeatureFlags;
	private Boolean m_proxyEnabled;
	private Integer m_proxyPort;
	private String m_proxyHost;
	private ArrayList<Site> m_sites;
	private Integer m_solrTimeoutMilliseconds;
	private String m_browserClientSiteName;
	private Boolean m_browserClientUpload;
    private String m_primaryHostUri;
    private ArrayList<String> m_workerUris;
    private String m_adminUsername;
    private String m_adminPassword;
    private String m_artifactoryUsername;
    private String m_artifactoryPassword;
    private String m_tsmControllerUri;
    private String m_artifactoryUri;
    private String m_restApiVersion;
	private HyperdConfig m_hyperdConfig;
    private PsqlConfig m_psqlConfig;
    private String m_serverAuthType;
    private String m_hostOsType;
    private String m_fileserverMachine;
    private String m_sandboxUserName;
    private String m_sandboxPassword;
    private Boolean m_metricsFeatureEnabled = false;
	private Integer m_hostedProxyPort;
	/**
	 * Left null when the file omits it; getIsPerfForOnline reads null as false.
	 */
	private Boolean m_isPerfForOnline;

    private S3BucketConfig m_s3Config;
    private ArrayList<String> m_workerNodes;
	private String m_singletonNode;
    private ArrayList<String> m_hossNodes;
    private Boolean m_disableTabAdmin = false;

	/**
	 * Used by getPort when the host URI gives no port.
	 */
	private static final int DEFAULT_HTTPS_PORT = 443;
	private static final int DEFAULT_HTTP_PORT = 80;

	public static final String SERVER_TEST_CONFIG_NAME = "ServerTestConfig.yaml";
	/**
	 * Declared before the static block on purpose. Static initializers run in text order, so
	 * moving that block above this line would leave the logger null while the configuration loads.
	 */
	protected static Logger s_logger = Logger.getLogger(ServerTestConfig.class);

	static {
		// Loads the configuration when the class is first used. After this, s_serverTestConfig is
		// set, so a later getInstance(filePath) returns the existing instance and ignores its
		// path. Call loadConfiguration to switch files.
		getInstance();
	}

	/**
	 * Private, so no code outside the class can construct one; instances come only from the
	 * loading methods.
	 */
	private ServerTestConfig() {}

	/**
	 * Loads the configuration for server testing using the specified filePath.
	 * If the filePath is not specified, loads the default resource.
	 * @param filePath - configuration file, null if loading resource.
	 */
	public static synchronized void loadConfiguration(String filePath) {
		// Log4j is configured first, so the debug message below goes to the configured appenders.
		loadLog4jConfig();
		// A null, empty or whitespace-only path falls back to the default resource name.
		if (StringUtils.isBlank(filePath)) {
			filePath = SERVER_TEST_CONFIG_NAME;
		}
		try {
			s_logger.debug(String.format("Loading ServerTestConfig from: %s", filePath));
			s_serverTestConfig = loadConfiguration(filePath, ServerTestConfig.class);
		} catch (FileNotFoundException ex) {
			// The method declares no checked exception, so a missing file surfaces as the
			// unchecked ConfigurationException that wraps the original.
			throw new ConfigurationException(ex);
		}
	}

	/**
	 * Loads the configuration for server testing using the specified filePath.
	 * If the filePath is not specified, loads the default resource.
	 * Allows loading an override configuration.
	 * @param filePath - configuration file, null to use default file.
	 * @param testConfigOverride - override configuration name, no extension
	 */
	public static synchronized void loadConfiguration(String filePath, String testConfigOverride) {
		loadLog4jConfig();
		// A blank override delegates to the single-argument form, which configures log4j again and
		// loads without an override.
		if (StringUtils.isBlank(testConfigOverride)) {
			// Use passed in configuration.
			loadConfiguration(filePath);
		} else {
			// Load alternate configuration.
			if (StringUtils.isBlank(filePath)) {
				filePath = SERVER_TEST_CONFIG_NAME;
			}
			try {
				s_logger.debug(String.format("Loading %s ServerTestConfig from: %s",
						testConfigOverride, filePath));
				// The override name goes in as a third argument, with no file extension as the
				// javadoc states.
				s_serverTestConfig = loadConfiguration(filePath, ServerTestConfig.class,
						testConfigOverride);
			} catch (FileNotFoundException ex) {
				throw new ConfigurationException(ex);
			}
		}
	}

	/**
	 * Shared by both loaders so log4j is set up from this class before anything is logged.
	 */
	private static synchronized void loadLog4jConfig() {
		ServerTestLog4jHelper.loadLog4jConfig(ServerTestConfig.class);
	}

	/**
	 * Returns the singleton configuration for server testing
	 * @return ServerTestConfig
	 */
	public static ServerTestConfig getInstance() {
		// A null path makes loading fall back to the default resource.
		return getInstance(null);
	}

	/**
	 * Returns the singleton configuration for server testing using the specified filePath.
	 * The configuration is loaded on the first call only.
	 * @param filePath - configuration file, null if loading resource.
	 * @return ServerTestConfig
	 */
	public static ServerTestConfig getInstance(String filePath) {
		// This check is not synchronized; only a call that finds the field null loads anything.
		// Because the static block already loads, this branch normally runs only during class
		// initialization.
		if (s_serverTestConfig == null) {
			// The override name comes from getTestConfigOverride, so the file path alone does not
			// decide which configuration is loaded.
			loadConfiguration(filePath, getTestConfigOverride());
			// Override host Uri with a command line passed in value
			if (!s_serverTestConfig.getIsPerfForOnline()) {
				// A value passed as -Dhosturi=... replaces the host URI from the file, unless the
				// configuration marks an Online performance run. A direct loadConfiguration call
				// does not apply it.
				String hostUri = System.getProperty("hosturi");
				// An empty property is ignored, and the file's host URI stays.
				if (StringUtils.isNotEmpty(hostUri)){
					s_serverTestConfig.setHostUri(hostUri);
				}
			}
		}
		return s_serverTestConfig;
	}

	//Helper function to get value of environment variables that are declared in ServerTestConfig
	//Example : value of environment variable SPLUNK_HOST is set to splunk-host.example
	//"%SPLUNK_HOST%:8088/services/collector" will return "splunk-host.example:8088/services/collector"
	public static String resolveEnvironmentVariables(String input) {

		//Do we have a null input here ?
		if (null == input) {
			// Null comes back unchanged and nothing is logged.
			return null;
		}

		//Setup regex to resolve environment variable
		String pattern = "\\%(\\w+)\\%";
		// Matches %NAME%, where NAME is one or more word characters. Group 1 holds the bare name,
		// and group 0 holds the name with its percent signs.
		Pattern expr = Pattern.compile(pattern);
		Matcher matcher = expr.matcher(input);

		// The matcher was built on the text as first passed in, so tokens are taken from that
		// original input, while each replacement is applied to the rewritten input.
		while (matcher.find()) {
			// String that may be an environment variable
			String envString = matcher.group(0);
			// Environment variable
			String envName = matcher.group(1);
			// Get the environment variable value
			String envValue = System.getenv(envName);

			// An unset variable becomes the empty string. For example, "%MISSING%:8088" resolves
			// to ":8088".
			if (envValue == null) {
				envValue = "";
			} else {
				// A value with a backslash or a dollar sign, such as a Windows path or a password,
				// would otherwise lose it or fail in replaceAll, since the replacement string
				// treats both specially.
				envValue = Matcher.quoteReplacement(envValue);
			}
			// Replace String that may contain an environment variable with its actual value in the input
			Pattern subExpr = Pattern.compile(Pattern.quote(envString));
			// Quoting the matched token makes it match literally, and quoting the value keeps
			// replaceAll from reading its backslashes or dollar signs as escapes or group
			// references. Every occurrence of the same %NAME% is replaced at once, so later finds
			// of it in the rewritten input match nothing new.
			input = subExpr.matcher(input).replaceAll(envValue);
		}

		// The full resolved string is logged at info level, including any substituted values.
		s_logger.info("resolveEnvironmentVariables: resolved input is " +
				input);
		return input;
	}

	public Boolean getSolrCoreQueriesEnabled() {
		return m_solrCoreQueriesEnabled;
	}

	public void setSolrCoreQueriesEnabled(Boolean queriesEnabled) {
		this.m_solrCoreQueriesEnabled = queriesEnabled;
	}

	public String getHostName() {
		// Comes from the URI-based superclass.
		String host = getHost();

		try {
			// Any host other than localhost (case-insensitive) is returned as configured.
			if (!host.equalsIgnoreCase("localhost")) {
				return host;
			}

			// For localhost, the machine's own name is used, lower-cased so comparisons against it
			// are case-stable.
			return InetAddress.getLocalHost().getHostName().toLowerCase();
		} catch (UnknownHostException ex) {
			s_logger.error("Unable to get host machine name: " + ex.getMessage());
		}

		// Reached only when the local name cannot be resolved; the caller then gets the configured
		// host, such as "localhost".
		return host;
	}

	public String getEnvSku() {
		// A null SKU would fail here, since the field is dereferenced without a check.
		return this.m_envSku.toUpperCase();
	}

	public void setEnvSku(String envSku) {
		this.m_envSku = envSku;
	}

	public String getTableauExePath() {
		return m_tableauExePath;
	}

	public void setTableauExePath(String tableauExePath) {
		this.m_tableauExePath = tableauExePath;
	}

	public String getDesktopFeatureFlags() {
		return m_desktopFeatureFlags;
	}

	public void setDesktopFeatureFlags(String desktopFeatureFlags) {
		this.m_desktopFeatureFlags = desktopFeatureFlags;
	}

	public String getFrontDoorUri() {
		return m_frontDoorUri;
	}

	public void setFrontDoorUri(String frontDoor) {
		this.m_frontDoorUri = frontDoor;
    }

    public String getHostOsType() {
        // For Online, no host OS type is returned
        if (SkuType.valueOf(getEnvSku()) == SkuType.ONLINE) {
            return null;
        }
        return m_hostOsType;
    }

    public void setHostOsType(String hostOsType) {
        this.m_hostOsType = hostOsType;
    }

	public String getLocale() {
		return m_locale;
	}

	public void setLocale(String locale) {
		this.m_locale = locale;
	}

	public String getUserAgent() {
		return m_userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.m_userAgent = userAgent;
	}

	public List<SolrInstance> getSolrInstances() {
		return m_solrInstances;
	}

	public void setSolrInstances(List<SolrInstance> instances) {
		this.m_solrInstances = instances;
	}

	public DatabaseConnection getDatabase() {
		return m_database;
	}

	public void setDatabaseVizhub(DatabaseConnection database) {
		this.m_databaseVizhub = database;
	}

        public DatabaseConnection getDatabaseVizhub(){
                return m_databaseVizhub;
        }

	public void setDatabase(DatabaseConnection database) {
		this.m_database = database;
	}

	public ArrayList<? extends User> getUsers() {
		return m_users;
	}

	public void setUsers(ArrayList<? extends User> users) {
		this.m_users = users;
	}

	public List<? extends User> getOpenIdUsers() {
		return m_openIdUsers;
	}

    public void setOpenIdUsers(final List<? extends User> users) {
        this.m_openIdUsers = users;
    }

	public List<? extends User> getSamlUsers() {
		return m_samlUsers;
	}

	public void setSamlUsers(final List<? extends User> users) {
		this.m_samlUsers = users;
	}

	public List<ActiveDirectoryUser> getActiveDirectoryUsers() {
		return m_activeDirectoryUsers;
	}

	public void setActiveDirectoryUsers(final List<ActiveDirectoryUser> users) {
		this.m_activeDirectoryUsers = users;
	}

	public List<LdapUser> getLdapUsers() {
		return m_ldapUsers;
	}

	public void setLdapUsers(final List<LdapUser> users) {
		this.m_ldapUsers = users;
	}

	public ArrayList<User> getUsersByRole(UserRole role) {

		// The guard runs before the scan, so an ONLINE SKU asking for SystemAdmin throws even when
		// no such user is configured.
		if ((SkuType.valueOf(getEnvSku()) == SkuType.ONLINE) && (role == UserRole.SystemAdmin)) {
			throw new UnsupportedOperationException(
					"System Admin for online tests need to be queried from OnlineTestConfig. This is to avoid accidental destruction actions against online environments.");
		}

		// A new list is built each call, so callers can change it without touching m_users. It is
		// empty when no user has the role.
		ArrayList<User> returnUsers = new ArrayList<User>();
		for (User user : m_users) {
			if (user.getRole() == role) {
				returnUsers.add(user);
			}
		}
		return returnUsers;
	}

	/**
	 * A null name returns null before any scan or SKU check.
	 */
	public User getUserByName(String username) {
		if (username == null) {
			return null;
		}
		for (User user : m_users) {
			// The match is exact and case-sensitive, and the first user in list order wins.
			if (user.getName().equals(username)) {
				// Checked only after a match, so an unknown name on Online still returns null
				// rather than throwing.
				if ((SkuType.valueOf(getEnvSku()) == SkuType.ONLINE) && (user.getRole() == UserRole.SystemAdmin)) {
					throw new UnsupportedOperationException("System Admin for online tests need to be queried from " +
							"OnlineTestConfig. This is to avoid accidental destruction actions against online " +
							"environments.");
				}
				return user;
			}
		}
		return null;
	}

	@Override
	public int getPort() {
		// The superclass reports -1 when the URI carries no port.
		int port = super.getPort();
		if (port == -1) {
			String scheme = getScheme();
			// Two separate checks, not else-if: "http" gives 80 and "https" gives 443. Any other
			// scheme keeps -1.
			if (scheme.equalsIgnoreCase("http")) {
				port = DEFAULT_HTTP_PORT;
			}
			if (scheme.equalsIgnoreCase("https")) {
				port = DEFAULT_HTTPS_PORT;
			}
		}
		return port;
	}

	/**
	 * @return the serverInstallPath
	 */
	public String getServerInstallPath() {
		return m_serverInstallPath;
	}


	/**
	 * @param serverInstallPath the serverInstallPath to set
	 */
	public void setServerInstallPath(String serverInstallPath) {
		this.m_serverInstallPath = serverInstallPath;
	}


	/**
	 * @return the envName
	 */
	public String getEnvName() {
		return m_envName;
	}


	/**
	 * @param envName the envName to set
	 */
	public void setEnvName(String envName) {
		this.m_envName = envName;
	}


	/**
	 * @return the envConfig
	 */
	public String getEnvConfig() {
		return m_envConfig;
	}


	/**
	 * @param envConfig the envConfig to set
	 */
	public void setEnvConfig(String envConfig) {
		this.m_envConfig = envConfig;
	}

	public void updateFrontDoorAsHostUri() {
		// Copies the front door URI into the host URI, so getHost, getPort and getHostName then
		// describe the front door.
		setHostUri(m_frontDoorUri);
	}

	public String getKeyStoreType() {
		return m_keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.m_keyStoreType = keyStoreType;
	}

	public String getKeyStoreFile() {
		return m_keyStoreFile;
	}

	public void setKeyStoreFile(String keyStoreFile) {
		this.m_keyStoreFile = keyStoreFile;
	}

	public String getKeyStorePassword() {
		return m_keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.m_keyStorePassword = keyStorePassword;
	}

	public void setRequestTimeout(Integer requestTimeout) {
		this.m_requestTimeout = requestTimeout;
	}

	public Integer getRequestTimeout() {
		return m_requestTimeout;
	}

	public void setRunAsUserName(String runAsUserName) {
		this.m_runAsUserName = runAsUserName;
	}

	public String getRunAsUserName() {
		return m_runAsUserName;
	}

	public void setRunAsPassword(String runAsPassword) {
		this.m_runAsPassword = runAsPassword;
	}

	public String getRunAsPassword() {
		// The literal "SecureStore" marks a password kept in PasswordStore, keyed by the run-as
		// user name. The field must be non-null here.
		if (m_runAsPassword.equals("SecureStore")) {
			// The looked-up password overwrites the placeholder, so the store is consulted only on
			// the first read.
			m_runAsPassword = PasswordStore.getUserPassword(m_runAsUserName);
		}
		return m_runAsPassword;
	}

	public String getIdpMetadataFile() {
		return m_idpMetadataFile;
	}

	public void setIdpMetadataFile(String idpMetadataFile) {
		this.m_idpMetadataFile = idpMetadataFile;
	}

	public String getNamedUserSerialNumber() {
		return m_namedUserSerialNumber;
	}

	public void setNamedUserSerialNumber(String namedUserSerialNumber) {
		this.m_namedUserSerialNumber = namedUserSerialNumber;
	}

	public String getCoreSerialNumber() {
		return m_coreSerialNumber;
	}

	public void setCoreSerialNumber(String coreSerialNumber) {
		this.m_coreSerialNumber = coreSerialNumber;
	}

	public String getAddonMcKinleySerialNumber() {
		return m_addonMcKinleySerialNumber;
	}

	public void setAddonMcKinleySerialNumber(String addonMcKinleySerialNumber) {
		this.m_addonMcKinleySerialNumber = addonMcKinleySerialNumber;
	}

	public String getRegistrationSerialNumber() {
		return m_registrationSerialNumber;
	}

	public void setRegistrationSerialNumber(String registrationSerialNumber) {
		this.m_registrationSerialNumber = registrationSerialNumber;
	}

	public String getUpdatableSerialNumber() {
		return m_updatableSerialNumber;
	}

	public void setupdatableSerialNumber(String updatableSerialNumber) {
		this.m_updatableSerialNumber = updatableSerialNumber;
	}

	public List<String> getFeatureFlags() {
		return m_featureFlags;
	}

	public boolean getFeatureFlag(String name, boolean defaultValue) {
		// With no flag list, every lookup returns the caller's default.
		if (m_featureFlags == null) {
			return defaultValue;
		}
		for (String featureFlag : m_featureFlags) {
			// Matching on "name=" keeps a short name from matching a longer one: "Beta" does not
			// match "BetaX=true". The first matching entry wins.
			if (featureFlag.startsWith(name + "=")) {
				// Takes the text after the first "=" and converts it with BooleanUtils.toBoolean.
				// "true", "on" and "yes" give true in any case, so "Beta=YES" is true and "Beta=1"
				// is false.
				return BooleanUtils.toBoolean(featureFlag.substring(featureFlag.indexOf("=") + 1));
			}
		}
		return defaultValue;
	}

	/**
	 * Same as the two-argument form with a default of false.
	 */
	public boolean getFeatureFlag(String name) {
		return getFeatureFlag(name, false);
	}

	public void setFeatureFlags(List<String> featureFlags) {
		this.m_featureFlags = featureFlags;
	}

	public void setFeatureFlag(String name, boolean value) {
		if (m_featureFlags == null) {
			// Lists.newArrayList gives a modifiable list, so later removeIf and add calls work on
			// it.
			m_featureFlags = Lists.newArrayList(name + "=" + value);
		} else {
			// Removing every entry for the name before appending leaves exactly one entry for it,
			// placed at the end. A list filled from the file must be modifiable for this to work.
			m_featureFlags.removeIf(ff -> ff.startsWith(name + "="));
			m_featureFlags.add(name + "=" + value);
		}
	}

	public void removeFeatureFlag(String name) {
		if (m_featureFlags != null) {
			// Removes every entry whose text starts with "name=", and does nothing when no list
			// exists.
			m_featureFlags.removeIf(ff -> ff.startsWith(name + "="));
		}
	}

	public String getTabAdminConfig() {
		return m_tabAdminConfig;
	}

	public void setTabAdminConfig(String config) {
		this.m_tabAdminConfig = config;
	}

	public void setProxyEnabled(Boolean enabled) {
		this.m_proxyEnabled = enabled;
	}

	public Boolean getProxyEnabled() {
		return this.m_proxyEnabled;
	}

	public void setProxyHost(String host) {
		this.m_proxyHost = host;
	}

	public String getProxyHost() {
		return this.m_proxyHost;
	}

	public void setProxyPort(Integer port) {
		this.m_proxyPort = port;
	}

	public Integer getProxyPort() {
		return this.m_proxyPort;
	}

	public ArrayList<Site> getSites() {
		return m_sites;
	}

	public void setSites(ArrayList<Site> sites) {
		this.m_sites = sites;
	}

	public String getBrowserClientSiteName() {
		return m_browserClientSiteName;
	}

	public void setBrowserClientSiteName(String siteName) {
		this.m_browserClientSiteName = siteName;
    }

    public Boolean getBrowserClientUpload() {
        return m_browserClientUpload;
    }

    public void setBrowserClientUpload(Boolean doUploadBeforeTest) {
        this.m_browserClientUpload = doUploadBeforeTest;
    }

    public Integer getSolrTimeoutMilliseconds() {
        return m_solrTimeoutMilliseconds;
    }

    public void setSolrTimeoutMilliseconds(Integer timeout) {
        this.m_solrTimeoutMilliseconds = timeout;
    }

    public String getPrimaryHostUri() {
        return this.m_primaryHostUri;
    }

    public void setPrimaryHostUri(String hostUri) {
        this.m_primaryHostUri = hostUri;
    }

    public ArrayList<String> getWorkerUris() {
        return this.m_workerUris;
    }

    public void setWorkerUris(ArrayList<String> workerUris) {
        // Stores a copy, so later changes to the caller's list are not seen. A null argument
        // throws here.
        this.m_workerUris = new ArrayList<>(workerUris);
    }

    public String getOSSpecificUsername(String rawUsernameString) {
        // Drops everything up to the first backslash: "CORP\admin" becomes "admin". With no
        // backslash, indexOf gives -1, so the whole string is kept.
        String linuxAdminUsername = rawUsernameString.substring(rawUsernameString.indexOf("\\") + 1);
        // Online uses the name without the domain prefix
        if (m_envSku.equalsIgnoreCase(SkuType.ONLINE.toString())) {
            s_logger.info("Updating format for Admin Username for Online");
            return linuxAdminUsername;
        } else {
            s_logger.debug("Performing OS detection to determine Admin Username format for Server");
            // on a Linux host the Admin's name is used without the domain prefix, otherwise as domain\\user
            return (OSUtils.OSType.LINUX.equals(OSUtils.getHostOS(getHostName()))) ? linuxAdminUsername : rawUsernameString;
        }
    }

    public String getAdminUserName() {
        // A null name returns null, which also keeps substring from being called on null.
        if (m_adminUsername == null) {
            return null;
        }
        return getOSSpecificUsername(this.m_adminUsername);
    }

    public void setAdminUserName(String adminUsername) {
        this.m_adminUsername = adminUsername;
    }

    /**
     * Returns the name exactly as configured, with any domain prefix, without the OS-specific
     * stripping that getAdminUserName applies.
     */
    public String getAdminUsernameFromConfig() {
        return getAdminUsername();
    }

    private String getAdminUsername() {
        return this.m_adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.m_adminUsername = adminUsername;
    }

	public String getAdminPassword() {
		// Unlike the run-as and Artifactory getters, this one tolerates a null password. The
		// lookup key is the raw configured admin name, domain prefix included.
		if (m_adminPassword != null && m_adminPassword.equals("SecureStore")) {
			// Storing the result means later reads skip PasswordStore.
			m_adminPassword = PasswordStore.getUserPassword(m_adminUsername);
        }
        return this.m_adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.m_adminPassword = adminPassword;
    }

    public void setArtifactoryUsername(String artifactoryUsername) {
        this.m_artifactoryUsername = artifactoryUsername;
    }

    public String getArtifactoryUsername() {
        return this.m_artifactoryUsername;
    }

    public String getArtifactoryPassword() {
		// Same placeholder rule as getRunAsPassword, keyed by the Artifactory user name. The
		// password must be non-null.
		if (m_artifactoryPassword.equals("SecureStore")) {
			m_artifactoryPassword = PasswordStore.getUserPassword(m_artifactoryUsername);
		}
        return this.m_artifactoryPassword;
    }

    public void setArtifactoryPassword(String artifactoryPassword) {
        this.m_artifactoryPassword = artifactoryPassword;
    }

    public String getTsmControllerUri() {
        return m_tsmControllerUri;
    }

    public void setTsmControllerUri(String tsmControllerUri) {
        this.m_tsmControllerUri = tsmControllerUri;
    }

    public String getArtifactoryUri() {
        return m_artifactoryUri;
    }

    public void setArtifactoryUri(String artifactoryUri) {
        this.m_artifactoryUri = artifactoryUri;
    }

    public ArrayList<OauthUser> getOauthUsers() {
        return m_oauthUsers;
    }

    public ArrayList<OauthUser> getOauthUsers(OauthType oauthType) {
        // Filters the shared instance's OAuth users, not this object's, by exact enum identity
        // with the requested type. The two are the same when this is the singleton.
        return (ArrayList<OauthUser>) CollectionUtils.select(
                s_serverTestConfig.getOauthUsers(),
                new Predicate() {
                    public boolean evaluate(Object arg0) {
                        return ((OauthUser) arg0).getOauthType() == oauthType;
                    }
        });
    }

    public void setOauthUsers(ArrayList<OauthUser> oauthUsers) {
        this.m_oauthUsers = oauthUsers;
    }

    public String getRestApiVersion() {
        return m_restApiVersion;
    }

    public void setRestApiVersion(String restApiVersion) {
        this.m_restApiVersion = restApiVersion;
    }

    // Returns the TSM controller host for Online and the configured host for Server (host only, without the scheme)
    public String getTsmHost() {
        if (SkuType.valueOf(getEnvSku()) == SkuType.ONLINE) {
            return URI.create(m_tsmControllerUri).getHost();
        }
        else {
            return getHost();
        }
    }

	public HyperdConfig getHyperdConfig() {
		return m_hyperdConfig;
	}

	public void setHyperdConfig(HyperdConfig hyperConfig) {
		this.m_hyperdConfig = hyperConfig;
	}

    public PsqlConfig getPsqlConfig() {
        return m_psqlConfig;
    }

    public void setPsqlConfig(PsqlConfig psqlConfig) {
        this.m_psqlConfig = psqlConfig;
    }

    public String getServerAuthType() {
        // Null is turned into an empty string, so callers can compare or test the result without a
        // null check.
        if (m_serverAuthType == null) {
            return new String();
        } else {
            return m_serverAuthType;
        }
    }

    public void setServerAuthType(String serverAuthType) {
        this.m_serverAuthType = serverAuthType;
    }

	public String getFileserverMachine() {
		return m_fileserverMachine;
	}

	public void setFileserverMachine(String fileserverMachine) {
		this.m_fileserverMachine = fileserverMachine;
	}

	public String getSandboxPassword() {
		return m_sandboxPassword;
	}

	public void setSandboxPassword(String sandboxPassword) {
		this.m_sandboxPassword = sandboxPassword;
	}

	public String getSandboxUserName() {
		return m_sandboxUserName;
	}

	public void setSandboxUserName(String sandboxUserName) {
		this.m_sandboxUserName = sandboxUserName;
	}

	public String getClientCertKeyStoreType() {
		return m_clientCertKeyStoreType;
	}

	public void setClientCertKeyStoreType(String clientCertKeyStoreType) {
		this.m_clientCertKeyStoreType = clientCertKeyStoreType;
	}

	public String getClientCertKeyStoreFile() {
		return m_clientCertKeyStoreFile;
	}

	public void setClientCertKeyStoreFile(String clientCertKeyStoreFile) {
		this.m_clientCertKeyStoreFile = clientCertKeyStoreFile;
	}

	public String getClientCertKeyStorePassword() {
		return m_clientCertKeyStorePassword;
	}

	public void setClientCertKeyStorePassword(String clientCertKeyStorePassword) {
		this.m_clientCertKeyStorePassword = clientCertKeyStorePassword;
	}

	public String getClientCertTrustStoreFile() {
		return m_clientCertTrustStoreFile;
	}

	public void setClientCertTrustStoreFile(String clientCertTrustStoreFile) {
		this.m_clientCertTrustStoreFile = clientCertTrustStoreFile;
	}

	public String getClientCertTrustStorePassword() {
		return m_clientCertTrustStorePassword;
	}

	public void setClientCertTrustStorePassword(String clientCertTrustStorePassword) {
		this.m_clientCertTrustStorePassword = clientCertTrustStorePassword;
	}

	public void setMetricsEnabled(Boolean enabled) {
		this.m_metricsFeatureEnabled = enabled;
	}

	public Boolean getMetricsEnabled() {
		return this.m_metricsFeatureEnabled;
    }

    public ArrayList<String> getWorkerNodes() {
        return m_workerNodes;
    }

    public void setWorkerNodes(ArrayList<String> workerNodes) {
        this.m_workerNodes = workerNodes;
    }

	public String getSingletonNode() {
		return this.m_singletonNode;
	}

	public void setSingletonNode(String singletonNode) {
		this.m_singletonNode = singletonNode;
	}

    public S3BucketConfig getS3Config() {
        return m_s3Config;
    }

    public void setS3Config(S3BucketConfig s3Config) {
        this.m_s3Config = s3Config;
    }

    public ArrayList<String> getHossNodes() {
        return this.m_hossNodes;
    }

    public void setHossNodes(ArrayList<String> hossNodes) {
        // Copies the list, as setWorkerUris does, and throws on a null argument.
        this.m_hossNodes = new ArrayList<>(hossNodes);
    }

    public Boolean getDisableTabAdmin() {
        return m_disableTabAdmin;
    }

    public void setDisableTabAdmin(Boolean v) {
        this.m_disableTabAdmin = v;
    }

	public void setHostedProxyPort(Integer port) {
		this.m_hostedProxyPort = port;
	}

	public Integer getHostedProxyPort() {
		return this.m_hostedProxyPort;
	}

	public void setIsPerfForOnline (Boolean v) {
		this.m_isPerfForOnline = v;
	}

	public Boolean getIsPerfForOnline() {
		// Null counts as false, which lets getInstance test it without unboxing a null.
		return m_isPerfForOnline == null ? false : m_isPerfForOnline;
	}
}
