/*
 * Holds the settings for server administration tests in one lazily created instance, loaded from a
 * YAML configuration file and then adjusted by the "usemockapi" system property. Plain fields are
 * set through setters. Several getters replace an "auto" placeholder on first use, finding the
 * install, asset and data root directories from the TAB_ROOT environment variable, a remote
 * environment variable, the agent properties file or platform defaults. The data, config, temp,
 * logs and services directories are built from the data root and the active config name, then
 * cached. When the mock API is off, the active config name comes from the live server after a
 * login, so any path getter built on it may make network calls.
 */
package com.elverel.test.serveradministration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.elverel.tabadmin.webapp.security.AssetKeysService;
import com.elverel.tabadmin.webapp.serialization.CustomJackson2ObjectMapper;
import com.elverel.tabadmin.webapp.viewmodels.BootstrapType;
import com.elverel.test.server.configuration.AbstractConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.serveradministration.api.Login;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.entity.ContentType;
import org.junit.Assert;
import org.yaml.snakeyaml.Yaml;

public final class ServerAdministrationConfig extends AbstractConfig {

    /**
     * Created by the first getInstance call and returned by every later one; getConfigInUse reads
     * the mock-API flag through this field rather than through this.
     */
    private static ServerAdministrationConfig s_config;

    private int m_port;
    private String m_apiPath;
    private String m_scheme;
    private String m_baseUrlPart = "";
    private String m_apiFormat;
    /**
     * Set only by setApiFormat, together with the mapper for JSON.
     */
    private ContentType m_apiContentType;
    private boolean m_useMockApi;
    private int m_mockPort;
    private boolean m_useSSLForMockTests;
    private boolean m_multipleServiceInstances;
    private boolean m_reinstallServerOnFailure;
    /**
     * Built only when the format is JSON; an XML format never sets it, so it stays null unless
     * JSON was set earlier.
     */
    private ObjectMapper m_objectMapper;
    /**
     * May hold "auto" until getInstallDir first resolves it, after which the resolved path or null
     * is kept.
     */
    private String m_installDir;
    private String m_enlistmentAssetPath;
    private String m_enlistmentAppInstallDir;
    private String m_enlistmentAppDataDir;
    private int m_enlistmentControllerPort;
    private int m_enlistmentZookeeperPort;
    private String m_enlistmentConfigName;
    /**
     * May hold "auto" until getDataRootDir resolves it; a failed lookup leaves an empty string
     * rather than null.
     */
    private String m_dataRootDir;

    private static final String DEFAULT_INSTALL_ROOT_WINDOWS =
            "C:\\Program Files\\Tableau\\Tableau Server";
    private static final String DEFAULT_INSTALL_ROOT_LINUX =
            "/opt/tableau/tableau_server";

    private static final String DEFAULT_ROOT_WINDOWS =
            "C:\\ProgramData\\Tableau\\Tableau Server";
    private static final String DEFAULT_ROOT_LINUX =
            "/var/opt/tableau/tableau_server";
    /**
     * Returned as the authorized group by getTsmAuthorizedGroups, chosen by the server's platform.
     */
    private static final String DEFAULT_TSM_AUTHZ_GROUP_WINDOWS =
            "S-1-5-21-1674886584-3431957878-314445162-1156";
    private static final String DEFAULT_TSM_AUTHZ_GROUP_LINUX =
            "development";

    private static final String DEFAULT_CONFIG_NAME = "tabsvc";
    private static final String DEFAULT_KEY_GENERATION_ENDPOINT = "https://keys.test.example";

    /**
     * These derived values stay null until their getter first computes them and are never
     * recomputed, so a later change to the data root or config name does not reach them unless a
     * setter replaces them.
     */
    private String m_dataDir = null;
    private String m_dataConfigDir = null;
    private String m_dataTempDir = null;
    private String m_dataLogsDir = null;
    private String m_installerLogsDir = null;
    private String m_dataServicesDir = null;
    private String m_configInUse = null;
    private String m_version = null;
    private String m_domainName = null;
    private String m_domainNickname = null;
    private String m_domainUsername = null;
    private String m_domainPassword = null;
    private String m_awsKmsCmkArn1;
    private String m_awsKmsRegion1;
    private String m_kmsLicense;
    public static final String SERVER_ADMIN_CONFIG_NAME =
            "ServerAdministrationConfig.yaml";

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ServerAdministrationConfig getInstance() {
        if (s_config == null) {
            try {
                // A missing configuration file surfaces as FileNotFoundException and is rethrown
                // below as an unchecked exception.
                s_config = loadConfiguration(SERVER_ADMIN_CONFIG_NAME, ServerAdministrationConfig.class);

                // Allow override of useMockApi with a system property.
                String useMockApiArg = System.getProperty("usemockapi");
                if (StringUtils.isNotEmpty(useMockApiArg)) {
                    // Not case-sensitive
                    useMockApiArg = useMockApiArg.toLowerCase();
                    switch (useMockApiArg) {
                        case "true":
                            s_config.setUseMockApi(true);
                            break;
                        case "false":
                            s_config.setUseMockApi(false);
                            break;

                        // Any other value is logged and ignored, so the flag read from the file
                        // stays in effect.
                        default:
                            s_logger.error("Couldn't override useMockApi with unknown value '" + useMockApiArg + "', valid values are 'true' or 'false'");
                            break;
                    }
                }
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        return s_config;

    }

    private ServerAdministrationConfig() {
        // Default constructor marked private to enforce singleton
    }

    public void setPort(int port) {
        m_port = port;
    }

    public int getPort() {
        return m_port;
    }

    public void setApiPath(String apiPath) {
        m_apiPath = apiPath;
    }

    public String getApiPath() {
        return m_apiPath;
    }

    public void setUriScheme(String scheme) {
        m_scheme = scheme;
    }

    public String getUriScheme() {
        return m_scheme;
    }

    public String getBaseUrl() {
        try {
            URL url = new URL(m_scheme, ServerTestConfig.getInstance().getHost(), getPort(), m_baseUrlPart);
            return url.toString();
        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public String getMockBaseUrl() {
        try {
            // The scheme depends only on the SSL flag; the configured URI scheme is not used for
            // the mock server.
            String mockScheme = m_useSSLForMockTests ? "https" : "http";

            // Uses this machine's host name, so the mock server is expected on the machine running
            // the tests.
            URL url = new URL(mockScheme, InetAddress.getLocalHost().getHostName(), getMockPort(), m_baseUrlPart);
            return url.toString();
        } catch (MalformedURLException | UnknownHostException ex) {
            throw new RuntimeException(ex);
        }
    }

    public boolean getUseMockApi() {
        return m_useMockApi;
    }

    public void setUseMockApi(boolean useMockApi) {
        m_useMockApi = useMockApi;
    }

    public int getMockPort() {
        return m_mockPort;
    }

    public void setMockServerPort(int mockPort) {
        m_mockPort = mockPort;
    }

    public boolean getUseSSLForMockTests() {
        return m_useSSLForMockTests;
    }

    public void setUseSSLForMockTests(boolean useSSL) {
        m_useSSLForMockTests = useSSL;
    }

    public boolean getMultipleServiceInstances() {
        return m_multipleServiceInstances;
    }

    public void setMultipleServiceInstances(boolean multipleServiceInstances) {
        m_multipleServiceInstances = multipleServiceInstances;
    }

    /**
     * Matching is case-insensitive and the value is stored as given; an unsupported value throws
     * before any field changes.
     */
    public void setApiFormat(String apiFormat) {

        if (apiFormat.equalsIgnoreCase("json")) {
            m_apiContentType = ContentType.APPLICATION_JSON;
            m_objectMapper = new CustomJackson2ObjectMapper().build();
        } else if (apiFormat.equalsIgnoreCase("xml")) {
            m_apiContentType = ContentType.APPLICATION_XML;
        } else {
            throw new IllegalArgumentException("The only supported api formats are 'json' or 'xml'");
        }

        m_apiFormat = apiFormat;
    }

    public void setInstallDir(String installDir) {
        m_installDir = installDir;
    }

    /**
     * Resolves "auto" once; if the lookup throws, or returns null so that getAbsolutePath throws,
     * the failure is logged and null is kept, and the lookup is not retried.
     */
    public String getInstallDir() {
        if (m_installDir != null) {
            if (m_installDir.equals("auto")) {
                try {
                    s_logger.info("installDir param set to \"auto\", attempting to locate Server Manager installation");
                    m_installDir = locateServerManagerInstallDir().getAbsolutePath();
                    s_logger.info("Located Server Manager installation at " + m_installDir);
                } catch (Exception e) {
                    s_logger.warn("Could not locate Server Manager installation.", e);
                    m_installDir = null;
                }
            }
        }
        return m_installDir;
    }

    public String getApiFormat() {
        return m_apiFormat;
    }

    public ContentType getApiContentType() {
        return m_apiContentType;
    }

    public ObjectMapper getMapper() {
        return m_objectMapper;
    }

    public void setEnlistmentAssetPath(String enlistmentAssetPath) {
        m_enlistmentAssetPath = enlistmentAssetPath;
    }

    /**
     * Resolves "auto" once to the public folder under the enlistment; if no enlistment is found,
     * File treats the null parent as absent and the relative folder is resolved against the
     * working directory.
     */
    public String getEnlistmentAssetPath() {
        if (m_enlistmentAssetPath != null) {
            if (m_enlistmentAssetPath.equals("auto")) {
                File result = new File(
                    locateCurrentEnlistment(),
                    Paths.get("workgroup", "webclients", "server-manager", "public").toString());
                m_enlistmentAssetPath = result.getAbsolutePath();
            }
        }

        return m_enlistmentAssetPath;
    }

    /**
     * True only when the test host is local and the data root differs, ignoring case, from both
     * platform default roots.
     */
    public boolean isEnlistmentRun() {
        if(ServerRemoteUtils.isHostLocal()){
            if(!getDataRootDir().equalsIgnoreCase(ServerRemoteUtils.getPathOnHost(DEFAULT_ROOT_WINDOWS).getAbsolutePath())
                && !getDataRootDir().equalsIgnoreCase(ServerRemoteUtils.getPathOnHost(DEFAULT_ROOT_LINUX).getAbsolutePath()))
                return true;
            else
                return false;
        }
        else{
            return false;
        }
    }

    public String getTsmAuthorizedGroups(){
        return ServerRemoteUtils.isLinuxServer()?
                DEFAULT_TSM_AUTHZ_GROUP_LINUX : DEFAULT_TSM_AUTHZ_GROUP_WINDOWS;
    }
    /**
     * Returns null, after logging, when TAB_ROOT is unset or names a path that does not exist.
     */
    public static File locateCurrentEnlistment() {
        String enlistmentPath = System.getenv("TAB_ROOT");

        if (enlistmentPath == null) {
            s_logger.info("Not running from within a developer enlistment - %TAB_ROOT% environment variable not set");
            return null;
        }

        File result = new File(enlistmentPath);

        if (!result.exists()) {
            s_logger.warn("Enlistment path does not exist: " + result.getAbsolutePath());
            return null;
        }

        return result;
    }

    /**
     * Without an enlistment it asks the test host for its install-directory environment variable
     * and uses the platform default only if that call throws; with an enlistment it reads
     * install.dir from the agent properties file.
     */
    private File locateServerManagerInstallDir() throws Exception {
        File possibleEnlistmentRoot = locateCurrentEnlistment();
        String installDir = null;

        if (null == possibleEnlistmentRoot) {
            try {
                installDir = ServerRemoteUtils.getEnvironmentVariable(ServerTestConfig.getInstance().getHost(), "TABLEAU_SERVER_INSTALL_DIR");
            }
            catch (Exception e) {
                s_logger.warn("Failed to find the install directory dynamically.",
                        e);
                installDir = getDefaultInstallDirForPlatform();
                s_logger.debug("Falling back to hard-coded install dir default: " + installDir);
            }
        }
        else {
            installDir = getAgentApplicationProperties("install.dir");
        }

        // A null or empty result becomes null, which getInstallDir turns into a caught exception.
        return Strings.isNullOrEmpty(installDir) ? null : ServerRemoteUtils.getPathOnHost(installDir);
    }

    private String getDefaultInstallDirForPlatform() {

        if (ServerRemoteUtils.isLinuxServer()) {
            return DEFAULT_INSTALL_ROOT_LINUX;
        } else {
            return DEFAULT_INSTALL_ROOT_WINDOWS;
        }
    }
    public void setDataRootDir(String dataRootDir){
        m_dataRootDir = dataRootDir;
    }

    /**
     * Resolves "auto" once; on failure, including a null root from the locator, the field becomes
     * an empty string, so derived paths turn relative, e.g. "data/<config name>".
     */
    public String getDataRootDir(){
        if (m_dataRootDir != null) {
            if (m_dataRootDir.equals("auto")) {
                try {
                    s_logger.info("rootDir param set to \"auto\", attempting to locate Server Manager root");
                    // Clearing the placeholder first stops recursion: locating the root can call
                    // getConfigInUse, then isEnlistmentRun, then this method again, which now sees
                    // "" instead of "auto".
                    m_dataRootDir = "";
                    m_dataRootDir = locateServerManagerRootDir().getAbsolutePath();
                    s_logger.info("Located Server Manager root at " + m_dataRootDir);
                } catch (Exception e) {
                    s_logger.info("Could not locate Server Manager root.");
                    m_dataRootDir = "";
                }
            }
        }
        return m_dataRootDir;
    }


    public void setDataDir(String dataDir) {
        m_dataDir = dataDir;
    }

    public String getDataDir() {
        if (m_dataDir == null) {
            // For example a root of "/r" and config name "c" give "/r/data/c"; computing this may
            // trigger the config-name lookup.
            m_dataDir = Paths.get(getDataRootDir(), "data", getConfigInUse()).toString();
        }

        return m_dataDir;
    }

    public void setDataConfigDir(String dataConfigDir) {
        m_dataConfigDir = dataConfigDir;
    }

    public String getDataConfigDir() {
        if (m_dataConfigDir == null) {
            // Mapped through getPathOnHost so the cached value is the absolute path as seen from
            // this machine.
            m_dataConfigDir = ServerRemoteUtils.getPathOnHost(Paths.get(getDataDir(), "config").toString()).getAbsolutePath();
        }

        return m_dataConfigDir;
    }

    /**
     * Returns the first entry whose name contains the service name as a substring, in whatever
     * order the directory listing gives, or null if none match.
     */
    public String getDataConfigDirForService(String serviceName) {
        for (String folder : ServerRemoteUtils.getPathOnHost(getDataConfigDir()).list()) {
            if (folder.contains(serviceName)) {
                return ServerRemoteUtils.getPathOnHost(Paths.get(getDataConfigDir(), folder).toString()).toString();
            }
        }
        return null;
    }

    public String getDataTempDir() {
        if (m_dataTempDir == null) {
            m_dataTempDir = Paths.get(getDataDir(), "temp").toString();
        }

        return m_dataTempDir;
    }

    public String getDataLogsDir() {
        if (m_dataLogsDir == null) {
            m_dataLogsDir = Paths.get(getDataDir(), "logs").toString();
        }

        return m_dataLogsDir;
    }

    public String getInstallerLogsDir() {
        if (m_installerLogsDir == null) {
            // Installer logs sit directly under the data root, not under the per-config data
            // directory.
            m_installerLogsDir = Paths.get(getDataRootDir(), "logs").toString();
        }

        return m_installerLogsDir;
    }
    public String getDataServicesDir() {
        if (m_dataServicesDir == null) {
            m_dataServicesDir = Paths.get(getDataDir(), "services").toString();
        }

        return m_dataServicesDir;
    }

    public String getBackupDir() {
        // Resolved on each call, under files/backups in the data directory.
        return ServerRemoteUtils.getPathOnHost(Paths.get(getDataDir(), "files/backups").toString()).getAbsolutePath();
    }

    /**
     * Tries three places in order and returns the first that exists, or null after logging a
     * warning.
     */
    private File locateServerManagerRootDir() throws IOException {
        File serverManagerRoot = null;
        File enlistment = locateCurrentEnlistment();
        boolean found = false;

        // The enlistment data folder is tried first only when the config name is not the default
        // one; reading the name may log in to the server.
        if (null != enlistment && ! DEFAULT_CONFIG_NAME.equalsIgnoreCase(getConfigInUse())) {
            serverManagerRoot = new File(Paths.get(enlistment.getAbsolutePath(), getEnlistmentAppDataDir()).toString());
            found = fileExists(serverManagerRoot);
        }

        // Next the platform default root as seen from this machine.
        if (! found) {
            String rootPath =
                    ServerRemoteUtils.isLinuxServer() ? DEFAULT_ROOT_LINUX :
                            DEFAULT_ROOT_WINDOWS;
            serverManagerRoot = ServerRemoteUtils.getPathOnHost(rootPath);
            found = fileExists(serverManagerRoot);
        }

        // Finally the enlistment folder again, which covers a default config name when the default
        // root is missing; it is still checked for existence below.
        if (! found && null != enlistment) {
            serverManagerRoot = new File(Paths.get(enlistment.getAbsolutePath(), getEnlistmentAppDataDir()).toString());
        }

        if (!fileExists(serverManagerRoot)) {
            s_logger.warn("Failed to find Server Manager root path");
            return null;
        }

        return serverManagerRoot;
    }

    /**
     * Treats a null file as missing, so the checks above need no null tests.
     */
    private boolean fileExists(File f){
        return null == f ? false : f.exists();
    }

    public File getCustomLogoDir(){
        // Reads the data directory through the shared instance, which is this object whenever it
        // was obtained from getInstance.
        return ServerRemoteUtils.getPathOnHost(Paths.get(ServerAdministrationConfig.getInstance().getDataDir(), "httpd", "images", "custom").toString());
    }

    public void setEnlistmentAppInstallDir(String enlistmentAppInstallDir) {
        m_enlistmentAppInstallDir = enlistmentAppInstallDir;
    }

    public String getEnlistmentAppInstallDir() {
        return m_enlistmentAppInstallDir;
    }

    public void setEnlistmentAppDataDir(String enlistmentAppDataDir) {
        m_enlistmentAppDataDir = enlistmentAppDataDir;
    }

    public String getEnlistmentAppDataDir() {
        return m_enlistmentAppDataDir;
    }

    public void setEnlistmentControllerPort(int enlistmentControllerPort) {
        m_enlistmentControllerPort = enlistmentControllerPort;
    }

    public int getEnlistmentZookeeperPort() {
        return m_enlistmentZookeeperPort;
    }

    public void setEnlistmentZookeeperPort(int enlistmentZookeeperPort) {
        m_enlistmentZookeeperPort = enlistmentZookeeperPort;
    }

    public int getEnlistmentControllerPort() {
        return m_enlistmentControllerPort;
    }

    public void setEnlistmentConfigName(String enlistmentConfigName) {
        m_enlistmentConfigName = enlistmentConfigName;
    }

    public String getEnlistmentConfigName() {
        return m_enlistmentConfigName;
    }

    /**
     * Computes the active config name once and caches it; setting null through setConfigInUse
     * makes the next call look it up again.
     */
    public String getConfigInUse() {
        if (m_configInUse == null) {
            // In mock API tests we shouldn't need to read the config being used from the server, especially if it is a complex
            // configuration that won't be present.
            if (!s_config.getUseMockApi()) {
                Login login = new Login();
                // A login failure throws out of this method; the fallback below covers only a
                // missing bootstrap entity or config name.
                login.loginOrThrow();

                ConfigurationVersion configurationVersion = ConfigurationVersion.requested();
                BootstrapType bootstrapSetting = configurationVersion.entities().bootstrap().query().getConfigEntity();
                if (bootstrapSetting != null && bootstrapSetting.getConfigName() != null) {
                    m_configInUse = bootstrapSetting.getConfigName();
                    return m_configInUse;
                }

            }
            // Reached in mock mode as well, so the warning is logged there too.
            s_logger.warn("Cannot get config name from bootstrapSetting API, use the default value");
            // An enlistment run uses the configured enlistment config name, anything else the
            // default name.
            if (isEnlistmentRun()) {
                m_configInUse = s_config.getEnlistmentConfigName();
            } else {
                m_configInUse = DEFAULT_CONFIG_NAME;
            }
        }

        return m_configInUse;
    }

    public void setConfigInUse(String configName) {
        m_configInUse = configName;
    }

    /**
     * Returns the value of the first line whose key before the first '=' equals the name, ignoring
     * case, or null if none does or the file path is unknown.
     */
    public String getAgentApplicationProperties(String propertyName) throws IOException {

        String path = getAgentApplicationPropertiesPath();

        if (Strings.isNullOrEmpty(path)) {
            s_logger.warn("Agent Application Properties Path is null.");
            return null;
        }

        s_logger.debug("Reading Agent Application Properties file from: " + path);

        String result = null;
        // A path that does not exist throws FileNotFoundException to the caller.
        FileReader fileReader = new FileReader(path);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.contains("=")) {
                    // If this is something like a comment, it will not have
                    // a '=' and the split will fail.
                    continue;
                }
                // Splitting on the first '=' only keeps the rest of the line as the value; for
                // "a=b=c" the value is "b=c". A line that is only "name=" gives an empty value.
                String[] property = line.split("=", 2);
                String name = property[0];
                String value = property[1];
                // Keys are not trimmed, so a line "install.dir = x" has key "install.dir " and
                // does not match "install.dir".
                if (name.equalsIgnoreCase(propertyName)) {
                    // Removes only the first backslash, e.g. "C\:/dir" becomes "C:/dir", while
                    // "a\\b" becomes "a\b".
                    result = value.replaceFirst("\\\\", "");
                    break;
                }
            }
        } finally {
            bufferedReader.close();
        }
        return result;
    }

    /**
     * Copies the file line by line into a sibling ".new" file, replaces the value on every line
     * whose key matches, ignoring case, then swaps the new file in; an unknown path returns
     * silently.
     */
    public void setAgentApplicationProperties(String propertyName, String propertyValue)
            throws IOException {

        String path = getAgentApplicationPropertiesPath();

        if (Strings.isNullOrEmpty(path)) {
            return;
        }

        FileReader fileReader = new FileReader(path);
        BufferedReader bufferedReader = new BufferedReader(fileReader);

        // Create a new file with updated properties
        String newFilePath = path + ".new";
        // FileWriter truncates any ".new" file left over from before.
        FileWriter fileWriter = new FileWriter(newFilePath);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Matching is by exact key before the first '=', so only that property's line
                // is rewritten and its value replaced.
                String[] property = line.split("=", 2);
                // The loop does not stop at a match, so duplicate keys are all rewritten, keeping
                // the key's spelling from the file, e.g. "Install.dir=/a" with "/b" gives
                // "Install.dir=/b".
                if (property.length == 2 && property[0].equalsIgnoreCase(propertyName)) {
                    line = property[0] + "=" + propertyValue;
                }
                bufferedWriter.write(line);
                bufferedWriter.newLine();
            }
        } finally {
            bufferedReader.close();
            bufferedWriter.close();
        }

        // Remove old file and rename the new file
        File oldFile = new File(path);
        // Renaming onto an existing file is platform-dependent in File.renameTo, so the old file
        // is removed first; neither call's result is checked.
        oldFile.delete();
        File newFile = new File(newFilePath);
        newFile.renameTo(oldFile);
    }

    /**
     * Finds the first directory in the data config folder whose name starts with the agent service
     * name and returns the properties file named after that service inside it.
     */
    public String getAgentApplicationPropertiesPath() {

        File tabsvcConfigDir = new File(getDataConfigDir());
        if (!tabsvcConfigDir.exists()) {
            s_logger.warn("Could not find the tabsvc configuration directory!");
            return null;
        }
        for (File dir : tabsvcConfigDir.listFiles()) {
            String tabadminagent = ControlServiceNames.tabadminagent.getServiceName();
            if (dir.getName().startsWith(tabadminagent) && dir.isDirectory()) {
                return Paths.get(dir.getAbsolutePath(),
                        tabadminagent + ".properties").toString();
            }
        }

        s_logger.warn("Could not find the agent configuration directory!");
        return null;
    }

    /**
     * Chooses the source by the server's SecureAssetKeys feature flag: the service's YAML file
     * when off, the server configuration when on.
     */
    public Map<Integer, String> getAssetKeys(String serviceName) throws Exception {
        if (!isSecureAssetKeysEnabled()) {
            return getAssetKeysMapFromFile(serviceName);
        } else {
            return getAssetKeysMap(getAssetKeysString());
        }
    }

    public Map<Integer, String> getAssetKeysMapFromFile(String serviceName) {
        // Looks in the first config folder whose name contains the service name.
        File assetKeyFilePath = retrieveServiceConfig(serviceName, "asset_keys.yml");
        s_logger.debug("Reading asset_keys.yml from: " + assetKeyFilePath.getPath());

        String assetKeys;
        try {
            assetKeys = readFileContent(assetKeyFilePath);
        } catch (Exception e) {
            // A read failure is logged and yields an empty map instead of an exception.
            s_logger.warn("Unable to read assetKeys from asset_keys.yml file " + e);
            return new HashMap<>();
        }
        return new Yaml().load(assetKeys);
    }

    public File retrieveServiceConfig(String serviceName, String configFile) {
        return ServerRemoteUtils.getPathOnHost(Paths.get(getDataConfigDirForService(serviceName), configFile).toString());

    }

    private Map<Integer, String> getAssetKeysMap(String assetKeys) throws Exception {
        return AssetKeysService.parseConfigString(assetKeys);
    }

    /**
     * Takes the first line starting with "AssetKeys" and returns the text between its first and
     * second ':', e.g. "AssetKeys: x:y" gives " x"; with no such line get throws
     * NoSuchElementException.
     */
    public String extractAssetKeysFromConfig(File configFile) throws Exception {
        String fileContent = readFileContent(configFile);
        String assetKeys = Arrays.stream(fileContent.split("\n"))
                .filter(props -> props.startsWith("AssetKeys"))
                .findFirst().get();
        return assetKeys.split(":")[1];
    }

    public String readFileContent(File file) throws Exception {
        return ServerRemoteUtils.getFileContent(file);
    }

    public String getAssetKeysString() {
        // Queries the server configuration on each call and returns the value's string form.
        return getConfiguration()
                .get("AssetKeys")
                .toString();
    }

    public boolean isSecureAssetKeysEnabled() {
        // Only the exact string "true" counts; "True" or "yes" count as disabled.
        return getConfiguration()
                .get("features.SecureAssetKeys")
                .toString()
                .equals("true");
    }

    /**
     * Queries the server on each call; a null or empty result fails the test through an
     * AssertionError, so the final return is not reached in that case.
     */
    private Map<String, Object> getConfiguration() {
        Map<String, Object> actualValues = ConfigurationVersion.requested()
                .keys()
                .query()
                .getConfigKeys();
        if (actualValues != null && !actualValues.isEmpty()) {
            return actualValues;
        } else {
            Assert.fail("Failed to retrieve the configuration from the TSM API");
        }
        return null;
    }

    public File getTrustStoreFile() {
        // The trust store is the cacerts file in the backuprestore service's config folder; a
        // missing folder throws instead of returning a path.
        String backupRestoreConfigPath = getDataConfigDirForService("backuprestore");
        if (backupRestoreConfigPath == null) {
            throw new IllegalStateException("Could not find the config dir for backuprestore");
        } else {
            return ServerRemoteUtils.getPathOnHost(Paths.get(
                    backupRestoreConfigPath,
                    "cacerts").toString());
        }
    }

    /**
     * Among folders whose names contain the agent service name, takes the most recently modified
     * and returns its name with the service name removed, e.g. "<agent>A" at time 5 and "<agent>B"
     * at time 9 give "B"; on equal times the first listed wins.
     */
    public String getVersion() {
        // When no folder matches, the value stays null and the scan runs again on the next call.
        if (m_version == null) {
            File configFolder = new File(getDataConfigDir());
            long modifiedTime = 0;

            for (File file : configFolder.listFiles()) {
                String fileName = file.getName();
                if (fileName.contains(ControlServiceNames.tabadminagent.getServiceName()) && file.isDirectory() &&
                        file.lastModified() > modifiedTime) {
                    modifiedTime = file.lastModified();
                    m_version = fileName.replace(ControlServiceNames.tabadminagent.getServiceName(), "");

                }
            }
        }
        s_logger.info("BuildNumber is "+m_version);
        return m_version;
    }


    /**
     * Loads the YAML file named after the active config name from the agent's config folder into a
     * map.
     */
    public Map<String, String> getUserConfigFromYmlFile() throws Exception {
        File path = getUserConfigYmlFile();
        s_logger.warn("Reading config yml from: " + path.getPath());
        String configFile = ServerRemoteUtils.getFileContent(path);
        Yaml yaml = new Yaml();
        return yaml.load(configFile);
    }

    public File getUserConfigYmlFile() {
        File configDir = ServerRemoteUtils.getPathOnHost(getDataConfigDir());
        for (File dir : configDir.listFiles()) {
            // Uses the literal prefix "tabadminagent" and returns the file in the first matching
            // folder without checking that it exists.
            if (dir.getName().startsWith("tabadminagent") && dir.isDirectory()) {
                return ServerRemoteUtils.getPathOnHost(Paths.get(dir.getAbsolutePath(), getConfigInUse() + ".yml").toString());
            }
        }
        // Thrown only when no folder in the data config directory starts with the prefix.
        throw new IllegalStateException("Could not find user config yml file");
    }

    public void setDomainName(String domainName) {
        m_domainName = domainName;
    }
    public String getDomainName() {
        return m_domainName;
    }

    public void setDomainNickname(String domainNickname) {
        m_domainNickname = domainNickname;
    }
    public String getDomainNickname() {
        return m_domainNickname;
    }

    public void setReinstallServerOnFailure(boolean reinstallServerOnFailure) {
        m_reinstallServerOnFailure = reinstallServerOnFailure;
    }

    public boolean getReinstallServerOnFailure() { return m_reinstallServerOnFailure; }

    public String getAwsKmsCmkArn1() { return m_awsKmsCmkArn1; }
    public void setAwsKmsCmkArn1(String awsKmsCmkArn1) { m_awsKmsCmkArn1 = awsKmsCmkArn1; }

    public String getAwsKmsRegion1() { return m_awsKmsRegion1; }
    public void setAwsKmsRegion1(String awsKmsRegion1) { m_awsKmsRegion1 = awsKmsRegion1; }

    public String getKmsLicense() { return m_kmsLicense; }
    public void setKmsLicense(String kmsLicense) { m_kmsLicense = kmsLicense; }

    /**
     * A fixed constant; no setter changes it.
     */
    public String getDefaultKeyGenerationEndpoint() {
        return DEFAULT_KEY_GENERATION_ENDPOINT;
    }
}
