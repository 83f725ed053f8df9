package com.elverel.test.server.configuration;

import com.google.common.base.Strings;
import com.elverel.tabadmin.configuration.SecretsList;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.enums.IdentityStoreTypes;
import com.elverel.test.server.utils.LinuxHelper;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.ServerWindowsRegistryHelper;
import com.elverel.test.server.utils.WindowsHelper;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteLinuxFile;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;

/**
 * This class is used to load config files on test servers.
 */
public class TableauConfig
{
    protected static Logger s_logger = Logger.getLogger(TableauConfig.class);

    public static final String ERR_FILE_NOT_EXIST = "No such file or directory";

    private static final int NUM_GET_CONFIG_RETRIES = 3;

    // host name --> (tableau config file name --> config file directory)
    private static Map<String, Map<String, String>> s_cachedDirectory = new HashMap<String, Map<String, String>>(); 

    /**
     * Each entry holds its path relative to the server data root plus the subdirectory name used
     * when searching a Linux node; entries built with one argument search "appzookeeper".
     */
    public enum ConfigFile implements IConfigFile
    {
        TABSVC(Paths.get("config", "tabsvc.yml")),
        CUSTOMIZATION(Paths.get("data", "tabsvc", "config", "customization.yml")),
        WORKGROUP(Paths.get("data", "tabsvc", "config", "workgroup.yml")),
        FILESTORE(Paths.get("data", "tabsvc", "config", "filestore.properties"), "filestore"),
        PGHBA(Paths.get("data", "tabsvc", "config", "pg_hba.conf"), "pgsql"),
        CLUSTERCONTROLLER(Paths.get("data", "tabsvc", "config", "clustercontroller.properties"), "clustercontroller");
    	
    	private Path m_pathFromRoot;
    	private String m_searchDir;
    	
    	ConfigFile(Path pathFromRoot) 
    	{
    		this.m_pathFromRoot = pathFromRoot;
    		this.m_searchDir = "appzookeeper";
    	}
    	
    	ConfigFile(Path pathFromRoot, String searchDir)
    	{
    		this.m_pathFromRoot = pathFromRoot;
    		this.m_searchDir = searchDir;
    	}
    	
    	public String getPathFromRoot()
    	{
    		return this.m_pathFromRoot.toString();
    	}
    	
    	public String getFileName()
    	{
    		return this.m_pathFromRoot.getFileName().toString();
    	}
    	
    	public String getSearchDir()
    	{
    		return this.m_searchDir;
    	}
    };
    
    /**
     * Finds the configuration path for the given file (searching Riknu if needed).
     * Uses the configuration from the testdef to determine where to look.
     * 
     * @param configFile        Config file to locate
     * @return                  Full path to config path found
     */
    public static String getServerConfigPath(IConfigFile configFile)
    {
        return getServerConfigPath(configFile, null);
    }

    /**
     * Finds the configuration path for the given tab file (searching Riknu if needed).
     * Uses the configuration from the testdef to determine where to look.
     * Defaults to the host from the testdef if not given. Pass in a different
     * value to run this against a different node.
     * 
     * @param configFile        Config file to locate
     * @param host              Host node to find the path on
     * @return                  Full path to config path found
     */
    public static String getServerConfigPath(IConfigFile configFile, String host)
    {
        String configFileName = configFile.getFileName();
        ServerTestConfig config = ServerTestConfig.getInstance();
        // On the ONLINE SKU the host argument is ignored: the singleton node wins when set,
        // otherwise the testdef host is used.
        if (SkuType.valueOf(ServerTestConfig.getInstance().getEnvSku()) == SkuType.ONLINE)
        {
            if (!StringUtils.isBlank(config.getSingletonNode()))
            {
                host = config.getSingletonNode();
            }
            else
            {
                host = config.getHost();
            }
        }
        else if (Strings.isNullOrEmpty(host))
        {
            host = config.getHost();
        }
        // A cached directory is used only with the new tabadmin and only for tabsvc.yml or
        // workgroup.yml; every other case falls through to a fresh lookup.
        Map<String, String> hostCachedDirectory = s_cachedDirectory.get(host);
        if (hostCachedDirectory != null)
        {
            String configDirectory = hostCachedDirectory.get(configFileName);
            if (!Strings.isNullOrEmpty(configDirectory))
            {
                if (TabAdmin.useNewTabAdminExe())
                {
                    // only tabsvc.yml and workgroup.yml are served from the cache
                    if (isConfigFileTabsvcOrWorkgroupYml(configFile))
                    {
                        return Paths.get(configDirectory, configFileName).toString();
                    }
                }
            }
        }
        
        return findServerConfigPath(configFile, host);
    }

    /**
     * Finds the configuration path for the given file (searching Riknu if needed).
     * Uses the configuration from the testdef to determine where to look.
     * Falls back to the default config path if nothing else is found.
     * 
     * @param configFile        Config file to locate
     * @param host              Host node to find the path on
     * @return                  Full path to config path found
     */
    private static String findServerConfigPath(IConfigFile configFile, String host)
    {
        String configFileName = configFile.getFileName();
        ServerTestConfig config = ServerTestConfig.getInstance();
        String installPath = null;
        // The per-host map is created here so that every return path below can record what it
        // found.
        Map<String, String> hostCachedDirectory = s_cachedDirectory.get(host);
        if (hostCachedDirectory == null)
        {
            hostCachedDirectory = new HashMap<String, String>();
            s_cachedDirectory.put(host, hostCachedDirectory);
        }
        try
        {
            installPath = config.getServerInstallPath();
            if (StringUtils.isBlank(installPath))
            {
                // On Linux with no configured install path, installPath stays blank and the search
                // below uses the default data root.
                if (!ServerRemoteUtils.isLinuxServer()) // on Windows, read the install path from the registry
                {
                    installPath = new ServerWindowsRegistryHelper(host).getServerInstallPath();
                    // The registry value is stored back into the test config, so later lookups
                    // skip the registry read.
                    config.setServerInstallPath(installPath);
                }
            }
            if (installPath != null)
            {
                // support testing with non-default file path
                if (isPathNonDefault(installPath))
                {
                    if (!TabAdmin.useNewTabAdminExe())
                    {
                        String configDirectory = Paths.get(installPath, configFile.getPathFromRoot()).toString();
                        if (isConfigFileTabsvcOrWorkgroupYml(configFile))
                        {
                            // replaceAll treats the file name as a regex, so its dots match any
                            // character; this strips every match, not only the trailing name.
                            hostCachedDirectory.put(configFileName, configDirectory.replaceAll(configFileName, "")); // cache the directory
                        }
                        return configDirectory;
                    }
                }
                else
                {
                    // Clearing installPath makes the Windows search start from the default data
                    // root.
                    installPath = null; // installPath is default, so search for the path using riknu
                }
            }
        }
        catch (ConfigurationException ex)
        {
            // ignore registry key exceptions, fall back to default path
            s_logger.debug(String.format("Couldn't read server test configuration: %s", ex.getMessage()), ex);
        }

        // search riknu for config file only if using the new tabadmin
        if (TabAdmin.useNewTabAdminExe())
        {
            String configDirectory = searchForTSMConfigFile(configFile, host, installPath);
            if (!Strings.isNullOrEmpty(configDirectory))
            {
                if (isConfigFileTabsvcOrWorkgroupYml(configFile))
                {
                    hostCachedDirectory.put(configFileName, configDirectory.replaceAll(configFileName, "")); // cache the directory
                }
                return configDirectory;
            }
        }
        // Reached whenever nothing else returned; unlike the branches above, this caches the
        // directory for every file type, not just tabsvc.yml and workgroup.yml.
        String configDirectory = getDefaultConfigPath(configFile);
        hostCachedDirectory.put(configFileName, configDirectory.replaceAll(configFileName, ""));
        return configDirectory;
    }

    private static String getDefaultConfigPath(IConfigFile configFile)
    {
        // Example: with SystemDrive "D:", a default root starting with "C:" is rewritten to start
        // with "D:"; only the first drive prefix is replaced.
        String configDirectory = Paths.get(TabAdmin.DEFAULT_SERVER_DATA_ROOT, configFile.getPathFromRoot()).toString();
        // if the system drive from the environment isn't C:, use it instead of C:
        String systemDrive = System.getenv().get("SystemDrive");
        if (isNonDefaultSystemDrive(systemDrive))
        {
            configDirectory = configDirectory.replaceFirst("[cC]:", systemDrive);
        }
        return configDirectory;
    }

    private static boolean isNonDefaultSystemDrive(String systemDrive)
    {
        return StringUtils.isNotBlank(systemDrive) && !systemDrive.equalsIgnoreCase("c:");
    }

    private static String searchForTSMConfigFile(IConfigFile configFile, String host, String installPath)
    {
        String configDirectory;
        if(ServerRemoteUtils.isLinuxServer()) 
        {
        	// On Linux the search pattern is the config directory plus the entry's search dir and
        	// "*", with separators forced to "/".
        	configDirectory = LinuxHelper.searchFile(configFile.getFileName(),
        			FilenameUtils.separatorsToUnix(Paths.get(TabAdmin.DEFAULT_SERVER_DATA_ROOT, 
            				 "data", "tabsvc", "config", configFile.getSearchDir()) + "*"), host);
        } 
        else 
        {
        	// On Windows the search covers the whole data/tabsvc/config tree under the install
        	// path or the default root; the entry's search dir is not used.
        	configDirectory = WindowsHelper.searchFile(configFile.getFileName(), 
                    String.valueOf(Paths.get((installPath == null) ? TabAdmin.DEFAULT_SERVER_DATA_ROOT : installPath, 
                            "data", "tabsvc", "config")), host);
        }
        return configDirectory;
    }

    private static boolean isConfigFileTabsvcOrWorkgroupYml(IConfigFile configFile)
    {
        return configFile == ConfigFile.TABSVC || configFile == ConfigFile.WORKGROUP;
    }

    private static boolean isPathNonDefault(String installPath)
    {
        // Case-insensitive prefix check against the 64-bit default root and the x86 default root;
        // anything else counts as non-default.
        return ((!installPath.toLowerCase().startsWith(TabAdmin.DEFAULT_SERVER_64_BIN_ROOT.toLowerCase())) &&
                (!installPath.toLowerCase().startsWith("c:\\Program Files (x86)\\Tableau\\Tableau Server".toLowerCase())));
    }

    /**
     * Find and open the given file, then parse it into the returned Map.
     * @param configFile config file to read, on the node
     * @return a Map representing the given Tableau config file
     */
    private static Map<String, Object> loadConfig(File configFile)
    {
        Yaml yaml = new Yaml();
        Map<String, Object> config = null;
        if (configFile instanceof RemoteLinuxFile)
        {
            IBaseProcessRunner.Result result = ((RemoteLinuxFile) configFile).readContent();
            try {
                // A remote read returns the shell's error text as output, so a missing file is
                // detected by its message and turned into FileNotFoundException to match the local
                // path.
                if (result.output.contains(ERR_FILE_NOT_EXIST))
                {
                    throw new java.io.FileNotFoundException();
                }
                InputStream is = new ByteArrayInputStream(result.output.getBytes());
                // An empty YAML document loads as null, so callers can receive a null map.
                config = (Map<String, Object>) yaml.load(is);
            }
            catch (Exception e)
            {
                throw new RuntimeException("Couldn't find Tableau config file '" + configFile.getPath() + "'.", e);
            }
        }
        else
        {
            try (FileInputStream fileStream = new FileInputStream(configFile))
            {
                config = (Map<String, Object>) yaml.load(fileStream);
            }
            catch (java.io.FileNotFoundException e)
            {
                throw new RuntimeException("Couldn't find Tableau config file '" + configFile.getPath() + "'.", e);
            }
            catch (java.io.IOException e)
            {
                s_logger.warn("Ignoring caught exception when closing Tableau config file '" + configFile.getPath()
                    + "'. Error message: " + e.getMessage(), e);
            }
        }
        return config;
    }

    /**
     * Return the Map representing the current Tableau Server tabsvc.yml
     * configuration.
     *
     * @return the current Config as a map with key/value pairs
     */
    public static Map<String, Object> getConfig()
    {
        return getConfig(ConfigFile.TABSVC);
    }

    /**
     * Load the content of the given config file into a Map.
     * Example: <code>Map<String, Object> data =
     * getConfig(ConfigFile.WORKGROUP);</code>
     *
     * @param fileToLoad The set of possible config files to load.
     * @return The config file parsed into a Map
     */
    public static Map<String, Object> getConfig(ConfigFile fileToLoad)
    {
        return getConfig(getServerConfigPath(fileToLoad));
    }

    /**
     * Same as getConfig(ConfigFile), but looks at the given node specifically
     * instead of the node from the testdef --- used to compare differences
     * between nodes in a multi-node environment.
     *
     * @param fileToLoad The set of possible config files to load.
     * @param host Host node to load the data from
     * @return file content as a Map
     */
    public static Map<String, Object> getConfig(ConfigFile fileToLoad, String host)
    {
        return getConfig(getServerConfigPath(fileToLoad, host), host);
    }

    /**
     * Load the given config file and parse it into a map.
     * Example: <code>Map<String, Object> data = getConfig("/home/tableau/production/common/programdata/tableau/tableau
     * server/data/tabsvc/ config/tabsvc.yml");</code>
     *
     * @param filePath         Full path to the config file on the default testdef node.
     * @return                 The config file content as a Map
     */
    public static Map<String, Object> getConfig(String filePath)
    {
        return getConfig(filePath, null);
    }

    /**
     * Same as getConfig(String), but looks on a given node instead of the node
     * from the testdef --- used to compare differences between nodes in a multi-node environment.
     * @param filePath Full path to the config file on the default testdef node.
     * @param host     Name of the host node to search the directory for.
     * @return         Config content as a map.
     */
    public static Map<String, Object> getConfig(String filePath, String host)
    {
        if (host == null)
        {
            host = ServerTestConfig.getInstance().getHost();
        }
        RuntimeException ex = null;
        // Every RuntimeException, including a missing file, is retried 3 times in total; the last
        // exception is rethrown after the final attempt.
        for (int retry = 0; retry < NUM_GET_CONFIG_RETRIES; retry++)
        {
            try
            {
                return loadConfig(ServerRemoteUtils.getPathOnHost(host, filePath));
            }
            catch (RuntimeException e)
            {
                s_logger.debug("Unable to get config. This may be expected. Retrying up to "
                        + (NUM_GET_CONFIG_RETRIES - retry - 1) + " more times. Enable trace logging to see more details.");
                s_logger.trace("Error getting config from host " + host + ":" + filePath, e);
                ex = e;
                // retry
            }
        }
        throw ex;
    }

    /**
     * Writes the content of the given config file into tabsvc.yml on a Tableau Server node,
     * merged with the existing file content.
     * Example:
     * <code>writeConfig("/home/tableau/myconfig.yml");</code>
     *
     * @param configToWritePath Path of the config file whose content is written
     */
    public static void writeConfig(String configToWritePath)
    {
        writeConfig(configToWritePath, null);
    }

    /**
     * Writes the given config into tabsvc.yml on a Tableau Server node,
     * merged with the existing file content.
     * 
     * Example... writing tabsvc.yml to machine:
     * <code>writeConfig(ImmutableMap.of("wgserver.foo", "true"));</code>
     *
     * @param configToWrite Config object to write
     */
    public static void writeConfig(Map<String, Object> configToWrite)
    {
        writeConfig(configToWrite, null);
    }

    /**
     * Same as {@link #writeConfig(String configToWritePath)}, but doesn't assume that the config file to overwrite
     * already exists on the remote node.
     * 
     * @param configToWritePath
     *          Path of the config file whose content is written
     * @param serverConfigPath 
     *          Full path of the config file on the node
     */
    public static void writeConfig(String configToWritePath, String serverConfigPath)
    {
        writeConfig(getConfig(configToWritePath), serverConfigPath);
    }

    /**
     * Same as {@link #writeConfig(String configToWritePath, String serverConfigPath)}, but doesn't assume that the
     * config file to overwrite already exists on the remote node.
     * 
     * @param configToWrite
     *          Config object to write
     * @param serverConfigPath 
     *          Full path of the config file on the node
     */
    public static void writeConfig(Map<String, Object> configToWrite, String serverConfigPath)
    {
        if (configToWrite == null)
        {
            throw new IllegalArgumentException("No config given");
        }
        if (Strings.isNullOrEmpty(serverConfigPath))
        {
            serverConfigPath = getServerConfigPath(ConfigFile.TABSVC);
        }
        File serverConfigPathOnHost = ServerRemoteUtils.getPathOnHost(serverConfigPath);
        Map<String, Object> finalConfigToWrite = new HashMap<String, Object>();
        Map<String, Object> existingServerConfig = null;

        // we want to check first if the config file exists
        try
        {
            // Reading first lets new keys override existing ones while keeping keys the caller did
            // not supply.
            existingServerConfig = getConfig(serverConfigPathOnHost.toString());

            // we then want to merge the existing config values with the given configToWrite's values
            // so that we don't overwrite what exists
            if (existingServerConfig != null)
            {
                finalConfigToWrite.putAll(existingServerConfig);
            }
        }
        catch (RuntimeException e)
        {
            // Only a missing file (cause FileNotFoundException, as loadConfig wraps it) is
            // tolerated; any other read failure stops the write.
            if (!(e.getCause() instanceof FileNotFoundException))
            {
                throw e;
            }
            // the config file doesn't exist so do nothing but keep going
        }
        
        finalConfigToWrite.putAll(configToWrite);
        File serverConfigDir = serverConfigPathOnHost.getParentFile();
        if (!serverConfigDir.exists())
        {
            serverConfigDir.mkdirs();
        }
        try (PrintWriter writer = new PrintWriter(serverConfigPathOnHost))
        {
            // The file is rewritten as flat "key: value" lines in HashMap order; null values
            // become empty strings and nested values are written with toString().
            for (String key : finalConfigToWrite.keySet())
            {
                String value = finalConfigToWrite.get(key) != null ? finalConfigToWrite.get(key).toString() : "";
                String keyValuePair = String.format("%s: %s", key, value);
                
                // if we're not sure what the old value is, or if the new value differs, we need to log it
                boolean shouldLogNewValue = shouldLogConfigKeyValue(existingServerConfig, key, value);
                if (shouldLogNewValue)
                {
                    // Secret keys are redacted in the log only when redaction is enabled, but they
                    // are always written to the file.
                    if (CommonTestConfig.getInstance().getRedactForLogging() && SecretsList.isSecret(key))
                    {
                        s_logger.info("Writing config value '" + key + ": [redacted]'");
                    }
                    else
                    {
                        s_logger.info("Writing config value '" + keyValuePair + "'");
                    }
                }
                writer.println(keyValuePair);
            }        
        }
        catch (java.io.FileNotFoundException e)
        {
            throw new RuntimeException(String.format("Couldn't write Tableau Server config to %s: %s", 
                                                     serverConfigPathOnHost.toString(), e.getMessage()));
        }
    }

    /**
     * If the key didn't exist in the original, or the new value is different, we should log it.
     */
    private static boolean shouldLogConfigKeyValue(Map<String, Object> existingServerConfig, String key, String value)
    {
        // Values are compared as strings, so Boolean true and "true" count as unchanged and are
        // not logged.
        return existingServerConfig == null || !existingServerConfig.containsKey(key)
                || existingServerConfig.get(key) == null || !existingServerConfig.get(key).toString().equals(value);
    }

    /**
     * Gets the IdentityStoreType used on the server.
     * @return IdentityStoreType used on the server (AD, OpenLDAP, or Local)or "Invalid" if the server could not be contacted
     */
     public static IdentityStoreTypes getIdentityStoreType()    
    {
        IdentityStoreTypes identityStoreType = IdentityStoreTypes.Invalid;
        Map<String, Object> config = null;

        try 
        {
            config = getConfig(ConfigFile.WORKGROUP);
        }
        catch (RuntimeException e)
        {
            s_logger.info("Unable to identify the server OS: " + e.getMessage());
            return identityStoreType;
        }

        // An absent key from workgroup.yml is read as the string "null".
        String identityStoreConfigValue = String.valueOf(config.get("wgserver.authenticate"));
        String directoryServiceType = String.valueOf(config.get("wgserver.domain.directoryservice.type"));

        if (identityStoreConfigValue.equals("local"))
        {
            identityStoreType = IdentityStoreTypes.Local;
        }
        else if (identityStoreConfigValue.equals("activedirectory")) 
        {
            // The OS is checked only when authentication is "activedirectory"; any other value
            // besides "local" leaves the result Invalid.
            OSUtils.OSType serverType = OSUtils.getHostOS(ServerTestConfig.getInstance().getHostName());

            switch(serverType)
            {
                case WINDOWS:
                    if (directoryServiceType.equals("activedirectory"))
                    {
                        identityStoreType = IdentityStoreTypes.ActiveDirectory;
                    }
                    break;
                case LINUX: 
                    if (directoryServiceType.equals("openldap"))
                    {
                        identityStoreType = IdentityStoreTypes.OpenLDAP;
                    }
                    else if (directoryServiceType.equals("activedirectory"))
                    {
                        identityStoreType = IdentityStoreTypes.ActiveDirectory;
                    }
                    break;
                default:
                    s_logger.info("Unable to determine the server OS type: got " + serverType);
                    identityStoreType = IdentityStoreTypes.Invalid;
            }
        }
        
        return identityStoreType;
    }

    /**
     * Checks to see if the server is using AD or if we are unable to determine the IdentityStoreType
     * for the server.  If this cannot be done, a log message is recored and the method returns true.
     * @return True if AD or unknown IdentityStoreType, false otherwise.
     */
    public static boolean isActiveDirectoryOrUnknown()
    {
        IdentityStoreTypes type = getIdentityStoreType();
        boolean allowableType = false;

        // An undetermined type is treated like AD so the caller's test is not skipped.
        if (type.equals(IdentityStoreTypes.Invalid))
        {
            s_logger.info("Unable to determine the server identity type: allowing test to continue");
            allowableType = true;
        }
        else if (type.equals(IdentityStoreTypes.ActiveDirectory))
        {
            allowableType = true;
        }

        return allowableType;
    }

    /**
     * Must be called when a server's layout changes, otherwise stale directories keep being
     * returned.
     */
    public static void clearCachedDirectory()
    {
        s_cachedDirectory.clear();
    }
}// class TableauConfig
