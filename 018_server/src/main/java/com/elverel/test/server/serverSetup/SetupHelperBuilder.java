/*
 * Collects Tableau Server install options through chainable setters, then setup() validates them
 * and passes the builder to SetupHelper. The protected getters turn those options into what the
 * install needs. getConfig merges the existing server config, an optional config file, builder
 * entries, run-as credentials, repository hosts, auth and database passwords into one map and
 * caches it. getInstallerPaths and getInstallVersion pick installers and a version from custom
 * paths, a branch or a version. getUninstallNodes expands each node into its cluster. Because
 * getConfig caches its first result, setters called after the first getConfig call no longer
 * change the merged config.
 */
package com.elverel.test.server.serverSetup;

import com.google.common.base.Strings;
import com.elverel.test.server.configuration.HostName;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.TableauConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.utils.LicensingHelper;
import com.elverel.test.shared.commonutils.InstallerPaths;
import com.elverel.test.shared.commonutils.InstallersUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Builder class that will set up a Tableau server instance, with convenient
 * defaults. Allows for installing onto multiple nodes via arg.
 */
public class SetupHelperBuilder {
    /**
     * Doubles as the default when no config.version is present, so Math.min in getConfig then
     * falls to the installed version's value; the warning is also skipped when the provided value
     * equals it.
     */
    private static final int MAX_CONFIG_VERSION = 99;

    /**
     * Run-as account that needs no password; getConfig and validateBuilder both compare against it
     * case-insensitively.
     */
    private static final String NETWORK_SERVICE = "NT AUTHORITY\\NetworkService";

    private static Logger s_logger = Logger.getLogger(SetupHelperBuilder.class);

    /**
     * Shared test configuration, read for the default node, the default initial admin and fallback
     * run-as credentials.
     */
    private static ServerTestConfig s_serverTestConfig = ServerTestConfig.getInstance();

    // Merged config cache use to ensure the merge does not happen more than once
    private Map<String, Object> m_mergedConfig = null;

    /* Client configured properties of the SetupHelperBuilder
     * ---------------------------------------------------------------------------------
     * By default a single node, the configured test host, is used.
     */
    protected List<HostName> m_nodes = Arrays.asList(new HostName(s_serverTestConfig.getHost()));
    /**
     * When true, getConfig and getDisjointRepoMove ignore the existing server config, and
     * getLicenseKeys falls back to the named-user key if no keys were given.
     */
    protected boolean m_clean = false;
    protected boolean m_cleanClusteredNodes = false;
    protected boolean m_uninstallOdbcs = false;
    protected boolean m_cleanKillTabProcs = false;
    protected String m_branch = null;
    protected String m_buildNumber = null;
    protected String m_version = null;
    /**
     * Only consulted in getInstallerPaths when a version is set and no build number is;
     * validateBuilder rejects it alongside a branch, build number, build types or custom paths.
     */
    protected Integer m_rc = null;
    protected InstallersUtils.Bitness m_bitness = InstallersUtils.Bitness.x64;
    /**
     * Null means no build types were given; validateBuilder treats any non-null set, even an empty
     * one, as provided.
     */
    protected EnumSet<InstallersUtils.BuildType> m_buildTypes = null;
    protected InstallerPaths m_customInstallerPaths = null;
    protected String m_installDir = null;
    protected List<String> m_installerFlags = null;
    protected String m_uninstallDir = null;
    protected List<String> m_uninstallFlags = null;
    /**
     * Accumulates keys from licenseType and licenseKey; licenseKeys replaces the whole list.
     */
    protected List<String> m_licenseKeys = new ArrayList<String>();
    protected SetupHelper.AuthType m_authType = null;
    protected String m_runAsUser = null;
    protected String m_runAsPassword = null;
    protected String m_configPath = null;
    /**
     * Entries from config and configValue; getConfig applies them after the existing config and
     * config file, so they win over both, but the later run-as, repository, auth and password
     * steps can still overwrite them.
     */
    protected Map<String, Object> m_config = new HashMap<String, Object>();
    protected String m_initialUser = null;
    protected String m_initialUserPassword = null;
    protected boolean m_installSamples = false;
    protected String m_readonlyDBPass = null;
    protected String m_remoteDBPass = null;

    /**
     * Picks the first SystemAdmin in the test config's user order; if the list is null or holds no
     * SystemAdmin, the initial user and password stay null.
     */
    public SetupHelperBuilder() {
        // Default the initial user to the first system admin in the test config
        ArrayList<? extends User> users = s_serverTestConfig.getUsers();
        User initUser = null;
        if (users != null) {
            for (User u : users) {
                if (u.getRole().equals(UserRole.SystemAdmin)) {
                    initUser = u;
                    break;
                }
            }
            if (initUser != null) {
                m_initialUser = initUser.getName();
                m_initialUserPassword = initUser.getPassword();
            }
        }
    }

    /**
     * Null leaves m_nodes null, and an empty list leaves it empty; validateBuilder reports both as
     * errors. Otherwise each string becomes a HostName in the given order, and repeated names are
     * kept.
     */
    public SetupHelperBuilder nodes(List<String> nodes) {
        if (nodes == null) {
            m_nodes = null;
            return this;
        }

        m_nodes = new ArrayList<HostName>();
        for (String node : nodes) {
            m_nodes.add(new HostName(node));
        }
        return this;
    }

    public SetupHelperBuilder clean(boolean clean) {
        m_clean = clean;
        return this;
    }

    public SetupHelperBuilder cleanClusteredNodes(boolean cleanClusteredNodes) {
        m_cleanClusteredNodes = cleanClusteredNodes;
        return this;
    }

    public SetupHelperBuilder uninstallOdbcs(boolean uninstallOdbcs) {
        m_uninstallOdbcs = uninstallOdbcs;
        return this;
    }

    public SetupHelperBuilder cleanKillTabProcs(boolean cleanKillTabProcs) {
        m_cleanKillTabProcs = cleanKillTabProcs;
        return this;
    }

    public SetupHelperBuilder branch(String branch) {
        m_branch = branch;
        return this;
    }

    public SetupHelperBuilder buildNumber(String buildNumber) {
        m_buildNumber = buildNumber;
        return this;
    }

    public SetupHelperBuilder version(String version) {
        m_version = version;
        return this;
    }

    public SetupHelperBuilder rc(Integer rc) {
        m_rc = rc;
        return this;
    }

    public SetupHelperBuilder bitness(InstallersUtils.Bitness bitness) {
        m_bitness = bitness;
        return this;
    }

    /**
     * The first call creates the set; later calls add to it, so several calls give the union of
     * their types.
     */
    public SetupHelperBuilder buildType(InstallersUtils.BuildType buildType) {
        if (m_buildTypes == null) {
            m_buildTypes = EnumSet.of(buildType);
        }
        else {
            m_buildTypes.add(buildType);
        }
        return this;
    }

    /**
     * Replaces any types added so far; passing null clears them.
     */
    public SetupHelperBuilder buildTypes(EnumSet<InstallersUtils.BuildType> buildTypes) {
        m_buildTypes = buildTypes;
        return this;
    }

    public SetupHelperBuilder customInstallerPaths(InstallerPaths customInstallerPaths) {
        m_customInstallerPaths = customInstallerPaths;
        return this;
    }

    public SetupHelperBuilder installDir(String installDir) {
        m_installDir = installDir;
        return this;
    }

    public SetupHelperBuilder installerFlags(List<String> installerFlags) {
        m_installerFlags = installerFlags;
        return this;
    }

    public SetupHelperBuilder uninstallDir(String uninstallDir) {
        m_uninstallDir = uninstallDir;
        return this;
    }

    public SetupHelperBuilder uninstallFlags(List<String> uninstallFlags) {
        m_uninstallFlags = uninstallFlags;
        return this;
    }

    /**
     * Appends the type's key and keeps keys added earlier.
     */
    public SetupHelperBuilder licenseType(LicensingHelper.LicenseType licenseType) {
        m_licenseKeys.add(licenseType.getKey());
        return this;
    }

    /**
     * A null key is ignored rather than stored.
     */
    public SetupHelperBuilder licenseKey(String key) {
        if (key != null) {
            m_licenseKeys.add(key);
        }
        return this;
    }

    /**
     * Replaces the list with a new one; null gives an empty list, which on a clean install makes
     * getLicenseKeys use the named-user default.
     */
    public SetupHelperBuilder licenseKeys(List<String> keys) {
        m_licenseKeys = new ArrayList<String>();
        if (keys != null) {
            m_licenseKeys.addAll(keys);
        }
        return this;
    }

    public SetupHelperBuilder authType(SetupHelper.AuthType authType) {
        m_authType = authType;
        return this;
    }

    public SetupHelperBuilder runAsUser(String runAsUser) {
        m_runAsUser = runAsUser;
        return this;
    }

    public SetupHelperBuilder runAsPassword(String runAsPassword) {
        m_runAsPassword = runAsPassword;
        return this;
    }

    public SetupHelperBuilder configPath(String configPath) {
        m_configPath = configPath;
        return this;
    }

    /**
     * Merges into the entries set so far, so a later call overrides earlier values for the same
     * keys; null is ignored.
     */
    public SetupHelperBuilder config(Map<String, Object> config) {
        if (config != null) {
            m_config.putAll(config);
        }
        return this;
    }

    public SetupHelperBuilder configValue(String key, Object value) {
        m_config.put(key, value);
        return this;
    }

    public SetupHelperBuilder initialUser(String initialUser) {
        m_initialUser = initialUser;
        return this;
    }

    public SetupHelperBuilder initialUserPassword(String initialUserPassword) {
        m_initialUserPassword = initialUserPassword;
        return this;
    }

    public SetupHelperBuilder installSamples(boolean installSamples) {
        m_installSamples = installSamples;
        return this;
    }

    public SetupHelperBuilder readonlyDBPass(String readonlyDBPass) {
        m_readonlyDBPass = readonlyDBPass;
        return this;
    }

    public SetupHelperBuilder remoteDBPass(String remoteDBPass) {
        m_remoteDBPass = remoteDBPass;
        return this;
    }

    /* Methods for MergedConfig creation and setup operations
     * ---------------------------------------------------------------------------------
     */
    protected Map<String, Object> getConfig() {
        // Return cached configuration if available
        if (m_mergedConfig != null) {
            // The cached map is returned as is, so builder changes made since the first call are
            // not reflected.
            return m_mergedConfig;
        }

        // There is no cache so bulid the configuration starting with
        // an empty one and adding the other configuration options
        Map<String, Object> config = new HashMap<String, Object>();

        // if a base configuration exists and a clean install was not requested
        // take the existing config entries into the merged config
        Map<String, Object> existingConfig = getExistingConfig();

        // Lowest precedence: each later step, such as the config file, builder entries and derived
        // keys, overwrites the same key.
        if (!m_clean && existingConfig != null) {
            config.putAll(existingConfig);
        }

        // add any config entries parsed from a configuration file;
        // these override the existing config entries.
        if (!Strings.isNullOrEmpty(m_configPath)) {
            // A relative path is resolved against the working directory and stored back, so the
            // error below reports the absolute path.
            if (!Paths.get(m_configPath).isAbsolute()) {
                m_configPath = Paths.get(m_configPath).toAbsolutePath().toString();
            }
            if (!new File(m_configPath).exists()) {
                throw new IllegalArgumentException("Config file provided doesn't exist, please use a proper file or leave out the config path. Failed path: "
                        + m_configPath);
            }
            // File entries override the existing config, but builder entries applied next override
            // the file.
            config.putAll(TableauConfig.getConfig(m_configPath, "localhost"));
        }

        // add any config values defined in the build
        config.putAll(m_config);

        // set runas username and password
        if (!Strings.isNullOrEmpty(m_runAsUser)) {
            // A builder run-as user overrides any username from the existing config, file or
            // builder entries.
            config.put("service.runas.username", m_runAsUser);
        }
        // NetworkService always gets its password entry set, even when empty
        if (!Strings.isNullOrEmpty(m_runAsPassword) || NETWORK_SERVICE.equalsIgnoreCase(m_runAsUser)) {
            // For NetworkService the password key is written even when the password is null or
            // empty, and its presence stops the test-config password fallback below.
            config.put("service.runas.password", m_runAsPassword);
        }
        // if the test config has a runas user set but the merged config doesn't, use it
        if (!config.containsKey("service.runas.username") && !Strings.isNullOrEmpty(s_serverTestConfig.getRunAsUserName())) {
            // The test-config username is used only when no earlier source supplied one.
            config.put("service.runas.username", s_serverTestConfig.getRunAsUserName());
        }

        // if the username is not network service, there is still no password
        // set, and the test config has a runAsPassword set, use it.
        if (!config.containsKey("service.runas.password") && !NETWORK_SERVICE.equalsIgnoreCase(config.getOrDefault("service.runas.username", "").toString())
                && !Strings.isNullOrEmpty(s_serverTestConfig.getRunAsPassword())) {
            // Example: no builder credentials, no username key, and a test config with user "svc"
            // and password "p" give both values from the test config; if the merged username is
            // NetworkService, the test-config password is not applied.
            config.put("service.runas.password", s_serverTestConfig.getRunAsPassword());
        }

        // Point any configured repository host keys at the resolved repository nodes.
        HostName newRepoHost0 = SetupHelper.getRepo0(m_nodes, config);
        // Only repository host keys that are already present are rewritten here; absent keys are
        // not added by this block.
        if (newRepoHost0 != null) {
            if (config.containsKey("pgsql0.host")) {
                config.put("pgsql0.host", newRepoHost0.getName());
            }
            if (config.containsKey("pgsql.host")) {
                config.put("pgsql.host", newRepoHost0.getName());
            }
        }

        HostName newRepoHost1 = SetupHelper.getRepo1(m_nodes, config);
        if (newRepoHost1 != null) {
            if (config.containsKey("pgsql1.host")) {
                config.put("pgsql1.host", newRepoHost1.getName());
            }
        }

        // On a multi-node install, default the repository host to the first node if none is set
        if (!config.containsKey("pgsql.host") && !config.containsKey("pgsql0.host") && !config.containsKey("pgsql1.host") && m_nodes.size() > 1) {
            // Applies only to installs with more than one node and no repository key from any
            // source; a single-node install leaves the repository host unset.
            config.put("pgsql.host", m_nodes.get(0));
        }

        // set auth type
        if (m_authType != null) {
            // Stored as the enum's toString form and overrides any authenticate value from earlier
            // sources.
            config.put("wgserver.authenticate", m_authType.toString());
        }

        if (!Strings.isNullOrEmpty(m_readonlyDBPass)) {
            // Setting the password also turns on the matching enabled flag, stored as Boolean
            // true; without a password, earlier values for both keys are left alone.
            config.put("pgsql.readonly_password", m_readonlyDBPass);
            config.put("pgsql.readonly.enabled", true);
        }

        if (!Strings.isNullOrEmpty(m_remoteDBPass)) {
            config.put("pgsql.remote_password", m_remoteDBPass);
            config.put("pgsql.remote.enabled", true);
        }

        // Ensure config.version does not exceed the version used by the version
        // of Tableau Server we are installing.
        int configVersion = Integer.parseInt(VersionHelper.getConfigVersionFromTableauVersion(getInstallVersion()));
        int tabsvcConfigVersion = Integer.parseInt(config.getOrDefault("config.version", MAX_CONFIG_VERSION).toString());
        if (configVersion < tabsvcConfigVersion) {
            if (tabsvcConfigVersion != MAX_CONFIG_VERSION) {
                s_logger.warn("Config version provided (" + tabsvcConfigVersion + ") is newer than the Server version recognizes (max: " + configVersion
                        + "). Continuing install using the Server's older config version. "
                        + "Some configured features may not work in this version of Server.");
            }
        }
        // Always stored as a String, whatever type the entry had before.
        config.put("config.version", String.valueOf(Math.min(configVersion, tabsvcConfigVersion)));

        // Cached only after every step succeeds, so a thrown exception leaves no cache and the
        // next call rebuilds from scratch.
        m_mergedConfig = config;
        return config;
    }

    /**
     * Do we want to move the repository to a different node?
     * Without an existing config (or on a clean install) this is the case when
     * neither new repository host is the first node. Otherwise it is the case
     * when none of the new repository hosts is one of the existing ones.
     */
    protected boolean getDisjointRepoMove() {
        // Both calls reuse the cached merged config, so the new repository hosts come from the
        // merged config.
        HostName newRepoHost0 = SetupHelper.getRepo0(m_nodes, getConfig());
        HostName newRepoHost1 = SetupHelper.getRepo1(m_nodes, getConfig());
        Map<String, Object> existingConfig = getExistingConfig();
        // With no existing config, or on a clean install, the first node stands in for the current
        // repository location. Example: nodes [a, b] with new repository hosts b and null give
        // true.
        if (m_clean || (existingConfig == null)) {
            //did the nodes list include the new repo, and change where it lived?
            if (!m_nodes.get(0).equals(newRepoHost0) && !m_nodes.get(0).equals(newRepoHost1)) {
                return true;
            }
            return false;
        }
        HostName initialRepoHost0 = SetupHelper.getRepo0(m_nodes, existingConfig);
        HostName initialRepoHost1 = SetupHelper.getRepo1(m_nodes, existingConfig);
        // Example: existing repository hosts a and b with new hosts c and null give true; new
        // hosts c and a give false, because a stays in place.
        if (!newRepoHost0.equals(initialRepoHost0) && !newRepoHost0.equals(initialRepoHost1) &&
                (newRepoHost1 == null || !newRepoHost1.equals(initialRepoHost0) && !newRepoHost1.equals(initialRepoHost1))) {
            return true;
        }
        return false;
    }

    /**
     * Precedence is custom paths, then branch with optional build number and build types, then
     * version; a version uses the build number if set, otherwise the RC, which may be null.
     */
    protected InstallerPaths getInstallerPaths() {
        if (m_customInstallerPaths != null) {
            return m_customInstallerPaths;
        }

        if (!Strings.isNullOrEmpty(m_branch)) {
            return InstallersUtils.getBranchInstallers(m_branch, m_buildNumber, m_buildTypes);
        }

        if (!Strings.isNullOrEmpty(m_version)) {
            if (m_buildNumber != null) {
                return InstallersUtils.getReleaseInstallersByBuildNumber(m_version, m_buildNumber);
            }
            else {
                return InstallersUtils.getReleaseInstallers(m_version, m_rc);
            }
        }

        throw new IllegalArgumentException("No branch, version, or installer paths provided");
    }

    /**
     * The order differs from getInstallerPaths: version first, then branch, then custom paths. A
     * known branch name maps to its two-digit version, and an unknown branch or custom installers
     * give CURRENT_VERSION, "10.0". getConfig calls this, so it throws the same exception when
     * none is set.
     */
    protected String getInstallVersion() {
        if (!Strings.isNullOrEmpty(m_version)) {
            return m_version;
        }
        if (!Strings.isNullOrEmpty(m_branch)) {
            return VersionHelper.getVersion(m_branch);
        }
        if (m_customInstallerPaths != null) {
            return VersionHelper.CURRENT_VERSION;
        }
        throw new IllegalArgumentException("No branch, version, or installer paths provided");
    }

    /**
     * Creates InstallHelper for each node and returns them, using the node
     * as key in the map.
     */
    protected LinkedHashMap<HostName, InstallHelper> getInstallerHelpers() {
        // A LinkedHashMap keeps the helpers in m_nodes order, so the first node's helper is
        // iterated first.
        LinkedHashMap<HostName, InstallHelper> installers = new LinkedHashMap<HostName, InstallHelper>();

        for (HostName node : m_nodes) {
            InstallHelper installer = new InstallHelper(node.getName());
            installers.put(node, installer);
        }

        return installers;
    }

    protected LinkedHashSet<HostName> getUninstallNodes() {
        LinkedHashSet<HostName> uninstallNodes = new LinkedHashSet<HostName>();

        Set<HostName> clusterNodes = new HashSet<HostName>();
        Set<HostName> primaryNodes = new HashSet<HostName>();

        for (HostName node : m_nodes) {
            try {
                // Reads each node's worker.hosts list and splits it on commas with any surrounding
                // whitespace; e.g. "a, b ,c" gives cluster nodes a, b and c, with a as primary.
                String[] nodeNames = TableauConfig.getConfig(TableauConfig.ConfigFile.TABSVC, node.getName())
                        .get("worker.hosts").toString().split("\\s*,\\s*");

                for (String nodeName : nodeNames) {
                    clusterNodes.add(new HostName(nodeName));
                }

                // The first listed worker host is taken as that cluster's primary.
                primaryNodes.add(new HostName(nodeNames[0]));
            }
            catch (Exception e) {
                // no cluster configured, treat the node on its own
                clusterNodes.add(node);
            }
        }

        // Primary nodes come first in the ordered result
        uninstallNodes.addAll(primaryNodes);
        // Hash ensures no duplicates
        uninstallNodes.addAll(clusterNodes);

        return uninstallNodes;
    }

    protected List<String> getLicenseKeys() {
        // Only a clean install with no keys gets the named-user default; a non-clean install with
        // no keys returns an empty list.
        if (m_clean && m_licenseKeys.size() == 0) {
            return Arrays.asList(LicensingHelper.LicenseType.NAMED_USER.getKey());
        }
        else {
            return m_licenseKeys;
        }
    }

    /**
     * A RuntimeException caused by FileNotFoundException means there is no existing install and
     * yields null, which callers treat like a clean install; any other RuntimeException is
     * rethrown.
     */
    protected Map<String, Object> getExistingConfig() {
        Map<String, Object> existingConfig = null;
        try {
            existingConfig = TableauConfig.getConfig();
        }
        catch (RuntimeException e) {
            if (!(e.getCause() instanceof FileNotFoundException)) {
                throw e;
            }
        }
        return existingConfig;
    }

    /**
     * Collects every problem before throwing one IllegalArgumentException that lists each on its
     * own indented line. Accepted sources are custom paths alone; a branch with optional build
     * number and build types; or a version with either a build number or an RC.
     */
    public void validateBuilder() {
        List<String> errors = new ArrayList<String>();

        // Nodes validation
        if (m_nodes == null || m_nodes.size() == 0) {
            errors.add("No nodes were provided, please provide at least one node (e.g., 'localhost').");
        }
        // The null guard keeps the loop from failing after a null list has already been reported.
        for (int i = 0; m_nodes != null && i < m_nodes.size(); i++) {
            if (Strings.isNullOrEmpty(m_nodes.get(i).getName())) {
                errors.add("Node " + i + " was empty, please provide a dns name (simple name or fqdn) or IP address.");
            }
        }

        // Versioning validation
        if (m_customInstallerPaths != null) {
            if (!Strings.isNullOrEmpty(m_branch)) {
                errors.add("Can't use both custom installer paths and a branch name, please provide only one or the other.");
            }
            if (!Strings.isNullOrEmpty(m_buildNumber)) {
                errors.add("Can't use both custom installer paths and a build number, please provide only one or the other.");
            }
            if (m_rc != null) {
                errors.add("Can't use both custom installer paths and an RC number, please provide only one or the other.");
            }
            if (m_buildTypes != null) {
                errors.add("Can't use both custom installer paths and build types, please provide only one or the other.");
            }
        }

        if (!Strings.isNullOrEmpty(m_branch)) {
            if (!Strings.isNullOrEmpty(m_version)) {
                errors.add("Can't use both a branch name and a version number, please provide only one or the other.");
            }
            if (m_rc != null) {
                errors.add("Can't use both a branch name and an RC number, please provide only one or the other.");
            }
        }

        if (!Strings.isNullOrEmpty(m_buildNumber)) {
            if (Strings.isNullOrEmpty(m_branch) && Strings.isNullOrEmpty(m_version)) {
                errors.add("Build number was provided without a branch name or version number, please provide either or leave out build number.");
            }
            if (m_rc != null) {
                errors.add("Can't use both a build number and an RC number, please provide only one or the other.");
            }
        }

        if (!Strings.isNullOrEmpty(m_version) && m_buildTypes != null) {
            errors.add("Can't use both a version number and build types, please provide only one or the other.");
        }

        if (m_rc != null) {
            if (Strings.isNullOrEmpty(m_version)) {
                errors.add("RC number was provided without a version number, please provide one or leave out RC number.");
            }
            if (m_buildTypes != null) {
                errors.add("Can't use both an RC number and build types, please provide only one or the other.");
            }
        }

        // Bitness defaults to x64; a worker installer is required only when more than one node is
        // given.
        if (m_bitness != null && m_customInstallerPaths != null) {
            if (m_customInstallerPaths.getInstaller(InstallersUtils.Product.Server, m_bitness) == null) {
                errors.add("Custom Server installer path missing for bitness " + m_bitness.toString() + ".");
            }
            if (m_nodes != null && m_nodes.size() > 1 && m_customInstallerPaths.getInstaller(InstallersUtils.Product.Worker, m_bitness) == null) {
                errors.add("Custom worker installer path missing for bitness " + m_bitness.toString() + ".");
            }
        }

        if (m_buildTypes != null && Strings.isNullOrEmpty(m_branch)) {
            errors.add("Build types were provided without a branch name, please provide one or leave out build types.");
        }

        if (m_customInstallerPaths == null && Strings.isNullOrEmpty(m_branch) && Strings.isNullOrEmpty(m_version)) {
            errors.add("No custom installer paths, branch name, or version number provided, please provide one.");
        }

        for (String key : m_config.keySet()) {
            // Only builder entries are checked, not the config file or existing config. Any key
            // containing both "pgsql" and "host" must name a listed node; e.g. "pgsql0.host" set
            // to "db1" with nodes [a, b] is rejected.
            if (key.contains("pgsql") && key.contains("host") && (m_nodes == null || !m_nodes.contains(new HostName(m_config.get(key).toString())))) {
                errors.add("Repository host '" + m_config.get(key).toString() + "' is not a cluster node, please set the '" + key
                        + "' value to one of the provided nodes or leave out the key.");
            }
        }

        // Run as validation
        if (!Strings.isNullOrEmpty(m_runAsUser) && Strings.isNullOrEmpty(m_runAsPassword) && !m_runAsUser.equalsIgnoreCase(NETWORK_SERVICE)) {
            errors.add("Run-as username was provided without a password, please provide one or leave out the username.");
        }
        if (Strings.isNullOrEmpty(m_runAsUser) && !Strings.isNullOrEmpty(m_runAsPassword)) {
            errors.add("Run-as password was provided without a username, please provide one or leave out the password.");
        }

        // Initial admin validation
        if (!Strings.isNullOrEmpty(m_initialUser) && Strings.isNullOrEmpty(m_initialUserPassword)) {
            // The constructor fills both from a SystemAdmin, so this fires only when one of them
            // is overridden alone.
            errors.add("Initial username was provided without a password, please provide one or leave out the username.");
        }
        if (Strings.isNullOrEmpty(m_initialUser) && !Strings.isNullOrEmpty(m_initialUserPassword)) {
            errors.add("Initial user password was provided without a username, please provide one or leave out the password.");
        }

        // Error out if there are any errors
        if (errors.size() > 0) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("\nSetupHelperBuilder validation errors:\n");
            for (String error : errors) {
                errorMessage.append("  ").append(error).append("\n");
            }
            throw new IllegalArgumentException(errorMessage.toString());
        }
    }

    /**
     * Validation runs first, so SetupHelper is built only from a builder that passed every check
     * above.
     */
    public void setup() {
        validateBuilder();
        new SetupHelper(this).setup();
    }
}
