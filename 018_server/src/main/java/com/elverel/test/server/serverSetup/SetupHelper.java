/*
 * Drives a full server test setup from a validated builder. The constructor copies the builder's
 * choices and pushes the primary host, install path and run-as credentials into the shared
 * ServerTestConfig singleton. It then checks the merged config for conflicting settings and logs a
 * redacted summary. setup() runs a fixed sequence: uninstall on the uninstall nodes, write
 * pre-install config, install the workers and then the primary, configure, start, and on a clean
 * install create the initial admin user. Configuration works by filtering the merged config into
 * key/value maps, writing them with TableauConfig.writeConfig and applying them with
 * TabAdmin.configure; the first node in the node list is treated as the primary throughout.
 */
package com.elverel.test.server.serverSetup;

import com.google.common.base.Strings;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.commands.TabCmd;
import com.elverel.test.server.configuration.HostName;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.TableauConfig;
import com.elverel.test.server.utils.LicensingHelper;
import com.elverel.test.server.utils.RemoteUtils;
import com.elverel.test.shared.commonutils.InstallerPaths;
import com.elverel.test.shared.commonutils.InstallersUtils;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

/**
 * Final class whose only constructor is protected and takes a SetupHelperBuilder, so each instance
 * holds one setup plan built and checked by that builder.
 */
public final class SetupHelper {

    /**
     * Default service account; validateSetup compares the configured run-as user to it
     * case-insensitively to decide whether a password is required.
     */
    public static final String DEFAULT_RUN_AS_USER = "NT AUTHORITY\\NetworkService";
    /**
     * Name of the marker file that preInstallInternal creates before the install and
     * configureInternal deletes afterwards.
     */
    public static final String INSTALL_SAMPLES_FILE_NAME = "install_samples";

    /**
     * Authentication kinds read from the "wgserver.authenticate" key by upper-casing the config
     * string and calling valueOf, so any other value throws IllegalArgumentException; toString
     * gives back the lower-case config form.
     */
    public enum AuthType {
        LOCAL("local"), ACTIVEDIRECTORY("activedirectory");

        String m_name;

        AuthType(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Index 0 is the primary and indexes 1 and up are workers; this order also defines the N in
     * the workerN config keys checked and written below.
     */
    private List<HostName> m_nodes = null;
    private boolean m_clean = false;
    /**
     * When set, uninstallInternal creates an InstallHelper for uninstall nodes that have no entry
     * in m_installers, so they are cleaned as well.
     */
    private boolean m_cleanClusteredNodes = false;
    private boolean m_uninstallOdbcs = false;
    private boolean m_cleanKillTabProcs = false;
    private InstallersUtils.Bitness m_bitness = null;
    private String m_installDir = null;
    private List<String> m_installerFlags = null;
    private String m_uninstallDir = null;
    private List<String> m_uninstallFlags = null;
    private List<String> m_licenseKeys = null;
    private String m_initialUser = null;
    private String m_initialUserPassword = null;
    private InstallerPaths m_installerPaths = null;
    private String m_installVersion = null;
    /**
     * Non-null only when the builder asked for samples; it is then created before the install and
     * removed in configureInternal.
     */
    private File m_installSamplesFile = null;
    /**
     * Desired end-state configuration; entries with null values are skipped by cleanTabsvcInternal
     * rather than written.
     */
    private Map<String, Object> m_mergedConfig = null;
    /**
     * Insertion-ordered, so nodes are uninstalled and listed in the log in the order the builder
     * gave them.
     */
    private LinkedHashSet<HostName> m_uninstallNodes = null;
    /**
     * Installer per host; installInternal looks up every node in m_nodes here, so each node needs
     * an entry.
     */
    private LinkedHashMap<HostName, InstallHelper> m_installers = null;
    private boolean m_disjointRepoMove = false;
    /**
     * Configuration found before an upgrade; null means none was found, which validateSetup only
     * warns about.
     */
    private Map<String, Object> m_existingConfig = null;
    /**
     * Comma-joined names of all nodes, primary first, e.g. "hostA,hostB"; compared with the
     * current "worker.hosts" value in configureInternal.
     */
    private String m_workerHosts;

    private static Logger s_logger = Logger.getLogger(SetupHelper.class);
    /**
     * Static singleton shared by every SetupHelper; the constructor and preInstallInternal change
     * its host URI, install path and run-as values, so building a SetupHelper changes global test
     * settings.
     */
    private static ServerTestConfig s_serverTestConfig = ServerTestConfig.getInstance();

    protected SetupHelper(SetupHelperBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException("SetupHelper called with null SetupHelperBuilder.");
        }
        // Runs the builder's own checks before any of its fields are read.
        builder.validateBuilder();
        m_nodes = builder.m_nodes;
        //The primary node hostname overrides the hostUri provided in the config, as the hostUri is
        //useful during setup.
        s_serverTestConfig.setHostUri(
                s_serverTestConfig.getHostUri().replace(s_serverTestConfig.getHost(), m_nodes.get(0).getName()));
        m_clean = builder.m_clean;
        m_cleanClusteredNodes = builder.m_cleanClusteredNodes;
        m_uninstallOdbcs = builder.m_uninstallOdbcs;
        m_cleanKillTabProcs = builder.m_cleanKillTabProcs;
        m_bitness = builder.m_bitness;
        m_installDir = builder.m_installDir;
        m_installerFlags = builder.m_installerFlags;
        m_uninstallDir = builder.m_uninstallDir;
        // m_uninstallDir must be assigned before the install-path choice below, which prefers it
        // over m_installDir: with both set, the uninstall dir is used until preInstallInternal
        // switches to the install dir.
        m_uninstallFlags = builder.m_uninstallFlags;
        //ServerInstallPath is used for host configs, and is set to be the main site install dir for consistent test behavior.
        s_serverTestConfig.setServerInstallPath(
                (!Strings.isNullOrEmpty(m_uninstallDir)) ?
                        m_uninstallDir :
                        (!Strings.isNullOrEmpty(m_installDir) ? m_installDir : null)
        );
        m_initialUser = builder.m_initialUser;
        m_initialUserPassword = builder.m_initialUserPassword;
        // Merged config must be in place before the run-as values below are derived from it.
        m_mergedConfig = builder.getConfig();
        // A missing "service.runas.username" falls back to DEFAULT_RUN_AS_USER and a missing
        // password to an empty string; validateSetup reads these values back from the shared
        // config.
        s_serverTestConfig.setRunAsUserName(
                m_mergedConfig.getOrDefault("service.runas.username", SetupHelper.DEFAULT_RUN_AS_USER).toString()
        );
        s_serverTestConfig.setRunAsPassword(
                m_mergedConfig.getOrDefault("service.runas.password", "").toString()
        );
        m_installerPaths = builder.getInstallerPaths();
        m_installVersion = builder.getInstallVersion();
        m_disjointRepoMove = builder.getDisjointRepoMove();
        m_installers = builder.getInstallerHelpers();
        m_uninstallNodes = builder.getUninstallNodes();
        m_licenseKeys = builder.getLicenseKeys();
        m_existingConfig = builder.getExistingConfig();
        // Built once here from the full node list and reused for pre-install and post-install
        // writes.
        m_workerHosts = String.join(",", m_nodes.stream().map(HostName::getName).collect(Collectors.toList()));
        // Computed only after m_installDir and m_nodes are set, because the file path depends on
        // both.
        if (builder.m_installSamples) {
            m_installSamplesFile = getInstallSamplesFile();
        }
        // Runs after every field is set because the checks read the merged config, the existing
        // config and the shared run-as values.
        validateSetup();
        // The summary redacts password values, so the log can show the full plan.
        s_logger.info(getSetupPropertiesString());
    }

    /**
     * Checks the chosen settings against each other; conflicting combinations are added as
     * messages to the errors list, and issues that only need notice are logged as warnings.
     */
    private void validateSetup() {
        List<String> errors = new ArrayList<>();

        // If not performing a clean install, ensure a version upgrade is not to a prior version
        if (!m_clean) {
            try {
                // isMinimumVersion(current, target) is false when the target is older than the
                // installed version, e.g. installed "9.1" and target "9.0"; if either version
                // can't be read, the exception is logged and the check is skipped.
                if (!VersionHelper.isMinimumVersion(VersionHelper.getVersion(), m_installVersion)) {
                    errors.add("Can't perform an upgrade from a later version"
                            + " to an earlier version ('" + VersionHelper.getVersion()
                            + "' to '" + m_installVersion + "').");
                }
            } catch (Exception e) {
                s_logger.warn("Unable to determine if pre-upgrade version is earlier than version to upgrade to "
                              + "('" + m_installVersion + "'), assuming that it is.");
            }
        }

        // If not performing a clean install, ensure we can find the pre-upgrade config
        if (!m_clean && m_existingConfig == null) {
            s_logger.warn("Couldn't find existing tabsvc.yml before upgrade/non-clean install. Continuing without one.");
        }

        //Don't allow for change in auth type on upgrade
        if (!m_clean && m_existingConfig != null && m_mergedConfig.containsKey("wgserver.authenticate")) {
            // Only checked when the merged config names an auth type; the pre-upgrade type
            // defaults to LOCAL when absent, so an existing config without the key and a merged
            // "activedirectory" gives ACTIVEDIRECTORY versus LOCAL and an error.
            AuthType currentAuth = AuthType.LOCAL;
            if (m_existingConfig.containsKey("wgserver.authenticate")) {
                currentAuth = AuthType.valueOf(m_existingConfig.get("wgserver.authenticate").toString().toUpperCase());
            }
            if (currentAuth != AuthType.valueOf(m_mergedConfig.get("wgserver.authenticate").toString().toUpperCase())) {
                errors.add("Cannot change authentication type on upgrade.");
            }
        }

        // If running as a non-default user, ensure a password is provided
        if (!Strings.isNullOrEmpty(s_serverTestConfig.getRunAsUserName()) &&
                !s_serverTestConfig.getRunAsUserName().equalsIgnoreCase(SetupHelper.DEFAULT_RUN_AS_USER)
                && Strings.isNullOrEmpty(s_serverTestConfig.getRunAsPassword())) {
            // Uses the values stored in the shared config by the constructor, so the default
            // account passes with an empty password while any other account needs one.
            errors.add("Non-default run-as user provided without password");
        }
        // If an initial admin user is provided, ensure a password is provided
        if (!Strings.isNullOrEmpty(m_initialUser) &&
                Strings.isNullOrEmpty(m_initialUserPassword)) {
            errors.add("Initial admin user provided without password");
        }

        //Ensure that both pgsql hosts are specified if either one is
        if ( m_mergedConfig.containsKey("pgsql0.host") ^  m_mergedConfig.containsKey("pgsql1.host")) {
            // The XOR is true exactly when one host key is present without the other.
            errors.add("Config contains one value for HA repositories "
                    + "but not both, please set both 'pgsql0.host' and 'pgsql1.host' or set neither.");
        }
        // Only the presence of the password key is checked, not its value; a key mapped to null
        // still satisfies this rule.
        if ( m_mergedConfig.containsKey("pgsql.readonly.enabled")
                && Boolean.parseBoolean( m_mergedConfig.get("pgsql.readonly.enabled").toString())
                && !m_mergedConfig.containsKey("pgsql.readonly_password")) {
            errors.add("DB remote user 'readonly' is enabled but no password was provided.");
        }
        if ( m_mergedConfig.containsKey("pgsql.remote.enabled")
                && Boolean.parseBoolean( m_mergedConfig.get("pgsql.remote.enabled").toString())
                && !m_mergedConfig.containsKey("pgsql.remote_password")) {
            errors.add("DB remote user 'tableau' is enabled but no password was provided.");
        }

        //Ensure local filestore and dataengines are compatible
        for (int i = 0; i < m_nodes.size(); i++) {
            // Defaults make node 0 have a filestore and one dataengine process and other nodes
            // neither; e.g. worker1.filestore.enabled "true" with no procs key gives fsEnabled
            // true and deExists false, so node 1 is reported. A non-numeric procs value makes
            // Integer.parseInt throw.
            String workerFSKey = String.format("worker%d.filestore.enabled", i);
            String workerDEKey = String.format("worker%d.dataengine.procs", i);
            boolean fsEnabled = Boolean.parseBoolean(m_mergedConfig.getOrDefault(workerFSKey, (i == 0) ? "true" : "false").toString());
            boolean deExists = Integer.parseInt(m_mergedConfig.getOrDefault(workerDEKey, (i == 0) ? "1" : "0").toString()) != 0;
            if (fsEnabled != deExists) {
                // The message is chosen by which side is switched on, and the node is formatted
                // through its own toString.
                errors.add(String.format(
                        (fsEnabled) ?
                                "Can't enable filestore on node '%s' without no local dataengine." :
                                "Can't have a dataengine on node '%s' without a local filestore.",
                        m_nodes.get(i)));
            }
        }

        //Warn about attempts to specify auto-generated passwords on upgrade
        if (!m_clean && m_mergedConfig.containsKey("redis.password")) {
            // cleanTabsvcInternal drops these keys unless writing a clean pre-install config, so
            // on an upgrade they would have no effect.
            s_logger.warn("Can't set auto-generated redis password during upgrade. "
                    + "Please perform a clean install to specify this value.");
        }
        if (!m_clean && m_mergedConfig.containsKey("clustercontroller.zookeeper.password")) {
            s_logger.warn("Can't set auto-generated clustercontroller zookeeper password during upgrade. "
                    + "Please perform a clean install to specify this value.");
        }
        if (!m_clean && m_mergedConfig.containsKey("filestore.zookeeper.password")) {
            s_logger.warn("Can't set auto-generated filestore zookeeper password during upgrade. "
                    + "Please perform a clean install to specify this value.");
        }
        if (!m_clean && m_mergedConfig.containsKey("pgsql.adminpassword")) {
            s_logger.warn("Can't set auto-generated pgsql admin password during upgrade. "
                    + "Please perform a clean install to specify this value.");
        }
    }

    /**
     * The order matters: old installs are removed first, pre-install config must exist before the
     * installers run, and configuration needs the installed server before TabAdmin can start it.
     */
    protected void setup() {
        uninstallInternal();
        preInstallInternal();
        installInternal();
        configureInternal();

        TabAdmin.start();

        // The initial admin user is only created on a clean install with a user name set; the
        // server URI passed comes from the shared config, which the constructor pointed at the
        // primary node.
        if (m_clean && !Strings.isNullOrEmpty(m_initialUser)) {
            Map<String, String> globalOpts = new HashMap<>();
            globalOpts.put("-s", s_serverTestConfig.getHostUri());
            globalOpts.put("-f", m_initialUser);
            TabCmd.initialUser(m_initialUser, m_initialUserPassword, globalOpts);
        }
    }

    /**
     * On a clean install the server is delicensed before anything is removed; each uninstall node
     * then gets uninstall, optional ODBC removal, tabsvc deletion and process kill, and on clean
     * installs a final cleanup, in that order.
     */
    private void uninstallInternal() {
        if (m_clean) {
            try {
                LicensingHelper.delicenseServer(null);
            } catch (RuntimeException e) {
                //Delicensing failures are ignored so that setup can continue
            }
        }
        // Nodes with no installer in the map are skipped unless m_cleanClusteredNodes is set, in
        // which case a fresh InstallHelper is built for them.
        for (HostName node : m_uninstallNodes) {
            InstallHelper installer = m_installers.get(node);
            if (installer == null && m_cleanClusteredNodes) {
                installer = new InstallHelper(node.getName());
            }
            if (installer != null) {
                installer.uninstallServer(m_uninstallDir, m_uninstallFlags);
                if (m_uninstallOdbcs) {
                    installer.uninstallOdbcs();
                }
                // The tabsvc entry is deleted before leftover processes are killed.
                if (m_cleanKillTabProcs) {
                    installer.deleteTabsvc();
                    installer.killTabProcesses(m_uninstallDir);
                }
                if (m_clean) {
                    installer.cleanupUninstall(m_uninstallDir);
                }
            }
        }
    }

    /**
     * Prepares the machine before installation: points the shared install path at the new install
     * dir, writes a filtered pre-install config and optionally drops the samples marker file.
     */
    private void preInstallInternal() {
        //This could overwrite the uninstall dir value, but it shouldn't.
        s_serverTestConfig.setServerInstallPath((!Strings.isNullOrEmpty(m_installDir)) ? m_installDir : null);

        //Setting run-as user and password for pre-install
        Map<String, Object> runAsConfig = new HashMap<>();
        runAsConfig.putAll(cleanTabsvcInternal(true));

        //On an upgrade with an existing config, the worker hosts are written before install
        if (!m_clean && m_existingConfig != null) {
            // cleanTabsvcInternal always drops "worker.hosts", so it is added back here only for
            // upgrades that found an existing config.
            runAsConfig.put("worker.hosts", m_workerHosts);
        }
        TableauConfig.writeConfig(runAsConfig, null);

        // The marker only needs to exist; createNewFile returning false for an existing file is
        // not treated as an error, while an IOException is logged and the install proceeds without
        // samples.
        if (m_installSamplesFile != null) {
            try {
                m_installSamplesFile.createNewFile();
            } catch (IOException e) {
                s_logger.error("Couldn't create 'install_samples' file prior to install. "
                        + "Installation will continue without samples. "
                        + "To install them later, restore from "
                        + s_serverTestConfig.getServerInstallPath()
                        + "\\[branch]\\install\\sampledata.tsbak. Error message: "
                        + e.getMessage(), e);
            }
        }
    }

    /**
     * Every worker is installed against the primary's host name before the primary itself; each
     * node needs an entry in m_installers, and the installer path is chosen by product and
     * bitness.
     */
    private void installInternal() {
        // Install workers followed by the primary
        for (int i = 1; i < m_nodes.size(); i++) {
            m_installers.get(m_nodes.get(i)).installWorker(
                    m_installerPaths.getInstaller(InstallersUtils.Product.Worker, m_bitness).toString(),
                    m_nodes.get(0).getName(),
                    m_installDir, m_installerFlags);
        }
        m_installers.get(m_nodes.get(0)).installServer(
                m_installerPaths.getInstaller(InstallersUtils.Product.Server, m_bitness).toString(),
                m_installDir, m_installerFlags);
    }

    /**
     * Finishes the install: removes the samples marker, applies licenses, sets worker hosts,
     * writes the post-install config, then configures database passwords, filestores and
     * repositories.
     */
    private void configureInternal() {
        if (m_installSamplesFile != null && m_installSamplesFile.exists()) {
            m_installSamplesFile.delete();
        }

        // Clean installs are delicensed again here so only the keys below end up applied.
        if (m_clean) {
            LicensingHelper.delicenseServer(null);
        }
        // Keys are applied in list order; an empty list applies none.
        for (String key : m_licenseKeys) {
            LicensingHelper.licenseKey(key);
        }

        // Set and prepare workers
        if (m_nodes.size() > 1 && !m_workerHosts.equals(TableauConfig.getConfig(TableauConfig.ConfigFile.WORKGROUP).get("worker.hosts").toString())) {
            // Only runs for multi-node setups whose current "worker.hosts" differs, e.g. current
            // "hostA" and nodes hostA,hostB set "hostA,hostB" and then prepare the workers.
            TabAdmin.set("worker.hosts", m_workerHosts);
            TabAdmin.prepWorkers();
        }

        //Merge configs and write them to tabsvc.yml
        Map<String, Object> config = new HashMap<>();

        config.putAll(cleanTabsvcInternal(false));

        TableauConfig.writeConfig(config, null);
        TabAdmin.configure();

        //DB Pass is configured before filestore
        configureDBPassInternal();

        //Filestore changes must happen after tabadmin configure and before repositories are modified
        configureFilestoreInternal();

        configureRepositoriesInternal();
    }

    /**
     * Returns a new map with string values holding only the merged keys that may be written at
     * this stage; preInstall picks the pre-install or post-install rules, and the result is empty
     * when nothing passes.
     */
    private Map<String, String> cleanTabsvcInternal(boolean preInstall) {
        // We process each element of the specified configuration by adding it to
        // the tabsvc.yml file, unless it's:
        //   1) Covered by something else (e.g., filestore by auth token),
        //   2) Implicit in another config element (e.g., topology),
        //   3) Uninitialized in the specified config (e.g., null pgsql repository value),
        //   4) On a version where it doesn't exist or isn't useful at this point (e.g., worker2 on 8.1),
        //   5) Only applied during uninstall (e.g., deleting zookeeper data during uninstall),
        //   6) Should not be specified by the user,
        //   7) Needs to be configured for a successful clean install
        Map<String, String> tabsvc = new HashMap<>();
        // Each merged key is tested independently, so key order does not affect the result.
        for (String key : m_mergedConfig.keySet()) {
            // Example: "worker1.filestore.enabled"="false" post-install on 9.0 is dropped while
            // "true" is kept; on a clean pre-install every "worker" key and "pgsql0.host" are
            // dropped, while "redis.password" is kept only there.
            if ((m_mergedConfig.get(key) != null) // (3)
                    && ( // This conditional amalgamates (1), (2), (4), (5), (6), and (7)
                    !(key.startsWith("dataengine") && key.contains("host")) // (2) setting has been replaced by topology
                            && (!(key.startsWith("worker")
                                    && (key.contains("dataengine.procs") || key.contains("filestore.enabled")))  //(1) setting has been replaced by topology
                            || (VersionHelper.isMinimumVersion("9.0", m_installVersion)  // (4) filestore settings only exist on 9.0 and beyond
                                && (!preInstall // (5) filestore should not be configured on pre-install
                                    && !(key.contains("dataengine.procs") && (Integer.parseInt(m_mergedConfig.get(key).toString()) == 0)) // (1) If dataengine has 0 processes its not enabled
                                    && !(key.contains("filestore.enabled") && !Boolean.parseBoolean(m_mergedConfig.get(key).toString())) // (1) If filestore is not enabled, remove it
                                )
                            )
                     ))
                    && !((key.equalsIgnoreCase("pgsql.host") // (2) Disjoint moves are covered specially, otherwise pgsql host0/1 are the expectation
                            || key.equalsIgnoreCase("pgsql0.host")
                            || key.equalsIgnoreCase("pgsql1.host"))
                            && (m_disjointRepoMove || (m_clean && preInstall))
                    ) // (5) Disjoint move is not a post-install step
                    && !key.equalsIgnoreCase("worker.hosts") // (6) worker hosts has been replaced by topology
                    && !((preInstall && m_clean) && key.startsWith("worker")) // Worker configuration settings don't exist pre-install
                    && !key.equalsIgnoreCase("pgsql.readonly_password") // (6) pgsql.readonly_password has been replaced by dbpass readonly
                    && !key.equalsIgnoreCase("pgsql.remote_password") // (6) pgsql.remote_password has been replaced by dbpass remote
                    && !key.equalsIgnoreCase("pgsql.readonly.enabled") // Handled in configureDBPassInternal
                    && !key.equalsIgnoreCase("pgsql.remote.enabled") // Handled in configureDBPassInternal
                    && !((!m_clean || !preInstall) &&
                         (key.equalsIgnoreCase("jdbc.password")  // (6) ...
                          || key.equalsIgnoreCase("redis.password")
                          || key.equalsIgnoreCase("clustercontroller.zookeeper.password")
                          || key.equalsIgnoreCase("filestore.zookeeper.password")
                          || key.equalsIgnoreCase("pgsql.adminpassword")) // all passwords should just be set on clean, or not at all
                    )
                    && !(!preInstall && key.equalsIgnoreCase("config.version")) // Config version should not be set post-install
            ) {
                // Values are stored with toString, so numbers and booleans are written as text.
                tabsvc.put(key, m_mergedConfig.get(key).toString());
            }
        }
        return tabsvc;
    }

    /**
     * Optionally set up remote access to databases if applicable.
     */
    private void configureDBPassInternal() {
        // Reads the current server config to compare against the desired values, so only changed
        // settings trigger a TabAdmin call.
        Map<String, Object> tableauConfig = TableauConfig.getConfig();

        // Records whether the announcement and on-demand start already happened, so the server is
        // started at most once for both users.
        boolean hasDBPass = false;
        // Versions before 9.0 need the server running to change database passwords; it is started
        // on demand and stopped again at the end.
        boolean needsRunning  = !VersionHelper.isMinimumVersion("9.0");
        // The readonly user is only handled on 8.2 and later.
        if (VersionHelper.isMinimumVersion("8.2")) {
            // Desired state from the merged config, defaulting to disabled when the key is
            // missing.
            boolean enableReadonlyRemoteAccess = m_mergedConfig.containsKey("pgsql.readonly.enabled") ?
                Boolean.parseBoolean( m_mergedConfig.get("pgsql.readonly.enabled").toString()) : false;
            boolean readonlyEnabled = tableauConfig.containsKey("pgsql.readonly.enabled") ?
                    Boolean.parseBoolean(tableauConfig.get("pgsql.readonly.enabled").toString()) : false;
            if (m_mergedConfig.containsKey("pgsql.readonly_password")
                    && m_mergedConfig.get("pgsql.readonly_password") != null) {
                String readonlyDBPass =  m_mergedConfig.get("pgsql.readonly_password").toString();
                // Compares the desired password with the current one as strings; a missing current
                // key counts as not set.
                boolean passwordAlreadySet = tableauConfig.containsKey("pgsql.readonly_password")
                        && readonlyDBPass.equals(tableauConfig.get("pgsql.readonly_password").toString());
                if (!hasDBPass && (!passwordAlreadySet || enableReadonlyRemoteAccess != readonlyEnabled)) {
                    hasDBPass = true;
                    s_logger.info("Configuring remote repository database passwords");
                    if (needsRunning) {
                        TabAdmin.start();
                    }
                }
                // Enables when the password changed or access must be turned on, e.g. same
                // password, desired true and current false still calls enableDbpass.
                if (!passwordAlreadySet || (enableReadonlyRemoteAccess && !readonlyEnabled)) {
                    TabAdmin.enableDbpass("readonly", readonlyDBPass);
                }
            }
            // Re-read because enableDbpass may have changed the stored flag, so the disable
            // decision uses the current state.
            tableauConfig = TableauConfig.getConfig();
            readonlyEnabled = tableauConfig.containsKey("pgsql.readonly.enabled") ?
                    Boolean.parseBoolean(tableauConfig.get("pgsql.readonly.enabled").toString()) : false;
            if (!enableReadonlyRemoteAccess && readonlyEnabled) {
                TabAdmin.disableDbpass("readonly");
            }
        }


        // The remote user is handled on every version, reusing the config read by the readonly
        // step when it ran.
        boolean enableTableauRemoteAccess = m_mergedConfig.containsKey("pgsql.remote.enabled") ?
                Boolean.parseBoolean( m_mergedConfig.get("pgsql.remote.enabled").toString()) : false;
        boolean remoteEnabled = tableauConfig.containsKey("pgsql.remote.enabled") ?
                Boolean.parseBoolean(tableauConfig.get("pgsql.remote.enabled").toString()) : false;
        if (m_mergedConfig.containsKey("pgsql.remote_password")
                && m_mergedConfig.get("pgsql.remote_password") != null) {
            String readonlyDBPass =  m_mergedConfig.get("pgsql.remote_password").toString();
            boolean passwordAlreadySet = tableauConfig.containsKey("pgsql.remote_password")
                    && readonlyDBPass.equals(tableauConfig.get("pgsql.remote_password").toString());
            if (!hasDBPass && (!passwordAlreadySet || enableTableauRemoteAccess != remoteEnabled)) {
                hasDBPass = true;
                s_logger.info("Configuring remote repository database passwords");
                if (needsRunning) {
                    TabAdmin.start();
                }
            }
            if (!passwordAlreadySet || (enableTableauRemoteAccess && !remoteEnabled)) {
                // On 8.2 and later the user is named; older versions take only the password.
                if (VersionHelper.isMinimumVersion("8.2")) {
                    TabAdmin.enableDbpass("tableau", readonlyDBPass);
                } else {
                    TabAdmin.enableDbpass(readonlyDBPass);
                }
            }
        }
        // Re-read after any enable so disabling is based on the value now stored.
        tableauConfig = TableauConfig.getConfig();
        remoteEnabled = tableauConfig.containsKey("pgsql.remote.enabled") ?
                Boolean.parseBoolean(tableauConfig.get("pgsql.remote.enabled").toString()) : false;
        if (!enableTableauRemoteAccess && remoteEnabled) {
                if (VersionHelper.isMinimumVersion("8.2")) {
                    TabAdmin.disableDbpass("tableau");
                } else {
                    TabAdmin.disableDbpass();
                }
        }
        // Stops the server only if this method started it.
        if (hasDBPass && needsRunning) {
            TabAdmin.stop();
        }
    }

    /**
     * Optionally enable/disable local filestore and dataengine instances.
     */
    private void configureFilestoreInternal() {

        //Pre-9.0 we configure our local dataengine
        if (!VersionHelper.isMinimumVersion("9.0")) {
            // Before 9.0 there is no per-node filestore, so only the dataengine host is pointed at
            // the primary and applied, and the method returns early.
            Map<String, Object> deConfig = new HashMap<>();
            deConfig.put(String.format("dataengine.host"), m_nodes.get(0).getName());
            TableauConfig.writeConfig(deConfig);
            TabAdmin.configure();
            return;
        }
        //For each node talk about changing the local filestore enablement
        Map<String, Object> fsConfig = new HashMap<>();
        // Only nodes whose merged config explicitly disables the filestore are considered.
        for (int i = 0; i < m_nodes.size(); i++) {
            String workerFSKey = String.format("worker%d.filestore.enabled", i);
            String workerDEKey = String.format("worker%d.dataengine.procs", i);
            // This is where we are changing the configuration to have a disabled filestore on this node
            if (m_mergedConfig.containsKey(workerFSKey)
                    && !Boolean.parseBoolean(m_mergedConfig.get(workerFSKey).toString())) {
                //Grab the current config
                Map<String, Object> tabsvc = TableauConfig.getConfig();
                // Decommissions when the filestore is currently enabled, or when node 0 has no key
                // and so is on by default.
                if (//if the mergedConfig explicitly removes a filestore and its currently enabled
                        ( tabsvc.containsKey(workerFSKey) && Boolean.parseBoolean(tabsvc.get(workerFSKey).toString()) )
                        //the mergedConfig explicitly removes a filestore and worker0 is not defined in tabsvc (the default config)
                        || (!tabsvc.containsKey(workerFSKey) && i == 0)) {
                    // The log line is written only for the first node, while fsConfig is still
                    // empty.
                    if (fsConfig.isEmpty()) {
                        s_logger.info("Configuring filestore instances");
                    }
                    // A node is decommissioned before its filestore is turned off; a non-zero exit
                    // throws, and nothing gathered in fsConfig so far is written.
                    IBaseProcessRunner.Result decomRes = TabAdmin.decommission(m_nodes.get(i).getName());
                    if (decomRes.exitValue != 0) {
                        throw new RuntimeException("Decommission of node " +
                                m_nodes.get(i).getName() + " failed: " + decomRes.output);
                    }
                    //Turn off the local dataengine and turn off the filestore
                    fsConfig.put(workerDEKey, 0);
                    // Dataengine procs go in as 0 and filestore as "false", both written together
                    // with the node's other keys.
                    fsConfig.put(workerFSKey, "false");
                }
            }
        }

        // Config is written and applied only if at least one node was decommissioned.
        if (!fsConfig.isEmpty()) {
            TableauConfig.writeConfig(fsConfig, null);
            TabAdmin.configure();
        }
    }

    /**
     * Configure a disjoint repo move if necessary
     */
    private void configureRepositoriesInternal() {
        // Nothing is done unless the builder flagged a repository move.
        if (!m_disjointRepoMove) {
            return;
        }

        s_logger.info("Configuring repository instances");
        // Targets come from the merged config and the starting host from the current server
        // config; newRepoHost1 may be null when no second repository is configured.
        HostName newRepoHost0 = getRepo0(m_nodes, m_mergedConfig);
        HostName newRepoHost1 = getRepo1(m_nodes, m_mergedConfig);
        HostName initialRepoHost = getRepo0(m_nodes, TableauConfig.getConfig());

        //Pair the initial repository with the new active repository host
        Map<String, Object> pgsqlConfig = new HashMap<>();
        // Pairs the existing repository with the new host so the new host can sync as its partner
        // before becoming active.
        pgsqlConfig.put("pgsql0.host", initialRepoHost.getName());
        pgsqlConfig.put("pgsql1.host", newRepoHost0.getName());

        TableauConfig.writeConfig(pgsqlConfig, null);
        TabAdmin.configure();
        // The server must be running for the new repository to sync.
        TabAdmin.start();
        s_logger.info("Waiting for passive repository to sync");

        // Poll status until repo activation or timeout.
        long startTime = new Date().getTime();
        TabAdmin.Status.StatusValue state = TabAdmin.Status.StatusValue.NOT_AVAILABLE;
        // Polls at most 100 times, pausing one second after each SETTING_UP result. Any state other
        // than RUNNING or SETTING_UP aborts at once.
        for (int i = 0; i < 100; i++) {
            // Reads the status of repository instance 0 on the new host.
            state = TabAdmin.status().getComponentStatus(
                    newRepoHost0.getName(), TabAdmin.Status.Component.Repository, 0);
            if (state == TabAdmin.Status.StatusValue.RUNNING) {
                break;
            } else if (state == TabAdmin.Status.StatusValue.SETTING_UP) {
                s_logger.debug("passive repository is still setting-up");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("interrupted while waiting for passive repository to sync", e);
                }
            } else {
                throw new RuntimeException(
                        "passive repository is " + state + ", not running or setting-up, can't configure repositories");
            }
        }

        // Reached when all 100 polls returned SETTING_UP; the message reports elapsed seconds,
        // which includes the roughly one-second pauses.
        if (state != TabAdmin.Status.StatusValue.RUNNING) {
            long stopTime = new Date().getTime();
            long seconds = (stopTime - startTime) / 1000;
            throw new RuntimeException("passive repository didn't sync within " + seconds + " seconds");
        }

        // Stopped before the repository hosts are repointed.
        TabAdmin.stop();

        // Update the state of the repointing - set the active repository
        pgsqlConfig.clear();
        // The new host becomes the active repository host.
        pgsqlConfig.put("pgsql.host", newRepoHost0.getName());
        // If the end state is a disjoint move clear out the host0 host1 settings
        if (newRepoHost1 != null) {
            // With a second target both repository slots are set to the new pair; otherwise both
            // keys are written with the literal value "-d".
            pgsqlConfig.put("pgsql0.host", newRepoHost0.getName());
            pgsqlConfig.put("pgsql1.host", newRepoHost1.getName());
        } else {
            pgsqlConfig.put("pgsql0.host", "-d");
            pgsqlConfig.put("pgsql1.host", "-d");
        }
        TableauConfig.writeConfig(pgsqlConfig, null);

        TabAdmin.configure();

    }



    /**
     * Precedence is "pgsql.host" over "pgsql0.host" over the primary; the chosen name is matched
     * against the node list and the matching node object is returned, e.g. nodes A,B with
     * "pgsql0.host"=B and "pgsql.host"=C returns A because C is not a node.
     */
    protected static HostName getRepo0(List<HostName> nodes, Map<String, Object> config) {
        String host = nodes.get(0).getName();
        if (config.containsKey("pgsql0.host")) {
            host = config.get("pgsql0.host").toString();
        }
        if (config.containsKey("pgsql.host")) {
            host = config.get("pgsql.host").toString();
        }
        HostName hostName = new HostName(host);
        for (HostName node : nodes) {
            if (node.equals(hostName)) {
                return node;
            }
        }

        return nodes.get(0);
    }

    /**
     * Returns null when "pgsql1.host" is missing or empty, or when it names a host that is not in
     * the node list.
     */
    protected static HostName getRepo1(List<HostName> nodes, Map<String, Object> config) {
        String host = null;
        if (config.containsKey("pgsql1.host")) {
            host = config.get("pgsql1.host").toString();
        }
        if (Strings.isNullOrEmpty(host)) {
            return null;
        }

        HostName hostName =  new HostName(host);
        for (HostName node : nodes) {
              if (node.equals(hostName)) {
                  return node;
              }
        }
        return null;
    }

    /**
     * Returns the install samples marker file corresponding to the Tableau Server install dir on the primary node.
     */
    private File getInstallSamplesFile() {
        // In the case no local installation dir was provided, tableau uses the 'tableau server data' folder
        // If a non default location for program data was provided this file must be created manually
        String installPath = m_installDir;
        // No install dir, or one under either standard program-files location, maps to the data
        // folder; both sides are lower-cased, e.g. null maps to the data folder while "D:\srv" is
        // used as given.
        if (Strings.isNullOrEmpty(installPath) || (
                installPath.toLowerCase().startsWith("c:\\Program Files\\Tableau\\Tableau Server".toLowerCase())
                   || installPath.toLowerCase().startsWith("c:\\Program Files (x86)\\Tableau\\Tableau Server".toLowerCase()))) {
            installPath = "c:\\programdata\\tableau\\tableau server";
        }
        // The local path is turned into a path reachable on the primary host, and the marker file
        // sits directly in that folder.
        return new File(RemoteUtils.getPathOnHost(m_nodes.get(0).getName(),installPath),
                INSTALL_SAMPLES_FILE_NAME);
    }

    /**
     * Returns the properties for SetupHelper. Values passed in will be printed.
     * Default values will be printed where possible.
     *
     * @return The specified SetupHelper configuration.
     */
    private String getSetupPropertiesString() {
        // Builds the multi-line summary logged by the constructor; each property goes on its own
        // line, indented two spaces, with config entries indented four.
        StringBuilder setupProperties = new StringBuilder();
        setupProperties.append("\n").append("ServerSetup Properties:").append("\n");
        setupProperties.append("  ").append("Primary Node: '" + m_nodes.get(0).getName() + "'").append("\n");

        // Lists nodes 1 and up quoted and comma-separated, e.g. "'hostB', 'hostC'"; it stays empty
        // for a single-node setup.
        String workers = "";
        for (int i = 1; i < m_nodes.size(); i++) {
            workers += "'" + m_nodes.get(i).toString() + "'";
            if (i < m_nodes.size() - 1) {
                workers += ", ";
            }
        }
        setupProperties.append("  ").append("Worker Nodes: " + workers).append("\n");

        setupProperties.append("  ").append("Installer Path: \"" + m_installerPaths.getInstallerDir() + "\"").append("\n");
        setupProperties.append("  ").append("Server Installer: \"" + m_installerPaths.getInstallerName(InstallersUtils.Product.Server, m_bitness) + "\"").append("\n");
        // The worker installer line only appears when there is more than one node.
        if (m_nodes.size() > 1) {
            setupProperties.append("  ").append("Worker Installer: \"" + m_installerPaths.getInstallerName(InstallersUtils.Product.Worker, m_bitness) + "\"").append("\n");
        }
        setupProperties.append("  ").append("Version: " + m_installVersion).append("\n");


        // Clean install wins over upgrade; with no existing config and no clean flag neither line
        // is printed.
        if (m_clean) {
            setupProperties.append("  ").append("Clean Install: True").append("\n");
        } else if (m_existingConfig != null) {
            setupProperties.append("  ").append("Upgrade Install: True").append("\n");
        }

        // When the key is missing, the text "Default: local" is shown.
        setupProperties.append("  ").append("Authentication Type: "
                + m_mergedConfig.getOrDefault("wgserver.authenticate", "Default: " + AuthType.LOCAL.toString()).toString()).append("\n");

        // License keys are printed in full, quoted and comma-separated.
        String licenses = "";
        for (int i = 0; i < m_licenseKeys.size(); i++) {
            licenses += "'" + m_licenseKeys.get(i).toString() + "'";
            if (i < m_licenseKeys.size() - 1) {
                licenses += ", ";
            }
        }
        setupProperties.append("  ").append("License Keys: " + licenses).append("\n");

        setupProperties.append("  ").append("Run-as User: " + s_serverTestConfig.getRunAsUserName()).append("\n");
        // Prints [Redacted] only when a run-as password is set, otherwise an empty value.
        setupProperties.append("  ").append("Run-as password: " + (Strings.isNullOrEmpty(s_serverTestConfig.getRunAsPassword()) ? "": "[Redacted]")).append("\n");

        setupProperties.append("  ").append("Initial User: " + m_initialUser).append("\n");
        // This line always prints [Redacted], whether or not a password was given.
        setupProperties.append("  ").append("Initial User Password: [Redacted]").append("\n");

        // Shown only when readonly access is enabled and the target version is 8.2 or later,
        // matching where configureDBPassInternal handles it.
        if (Boolean.parseBoolean(
                m_mergedConfig.getOrDefault("pgsql.readonly.enabled", "false").toString())
                && VersionHelper.isMinimumVersion("8.2", m_installVersion)) {
            setupProperties.append("  ").append("DBPass Readonly Password: [Redacted]").append("\n");
        }

        if (Boolean.parseBoolean(
                m_mergedConfig.getOrDefault("pgsql.remote.enabled", "false").toString())) {
            setupProperties.append("  ").append("DBPass Remote Password: [Redacted]").append("\n");
        }


        if (m_disjointRepoMove) {
            setupProperties.append("  ").append("Disjoint Repository Move Required").append("\n");
        }

        if (m_installSamplesFile != null) {
            setupProperties.append("  ").append("Installing samples").append("\n");
        }

        if (m_cleanClusteredNodes) {
            setupProperties.append("  ").append("Cleaning Clustered Nodes").append("\n");
            // Copied to a list so nodes can be indexed while keeping the set's insertion order.
            List<HostName> clusteredNodeList = Arrays.asList(m_uninstallNodes.toArray(new HostName[0]));
            String clusteredNodes = "";
            for (int i = 0; i < clusteredNodeList.size(); i++) {
                clusteredNodes += "'" + clusteredNodeList.get(i).getName() + "'";
                if (i < clusteredNodeList.size() - 1) {
                    clusteredNodes += ", ";
                }
            }
            setupProperties.append("  ").append("Nodes to Clean: " + clusteredNodes).append("\n");
        }

        if (m_uninstallOdbcs) {
            setupProperties.append("  ").append("Uninstalling ODBCs").append("\n");
        }

        if (m_cleanKillTabProcs) {
            setupProperties.append("  ").append("Killing Leftover Tableau Processes").append("\n");
        }

        // Directory and flag lines are omitted when unset.
        if (!Strings.isNullOrEmpty(m_installDir)) {
            setupProperties.append("  ").append("Install Directory: \"" + m_installDir + "\"").append("\n");
        }

        if (!Strings.isNullOrEmpty(m_uninstallDir)) {
            setupProperties.append("  ").append("Uninstall Directory: \"" + m_uninstallDir + "\"").append("\n");
        }

        if (m_installerFlags != null) {
            setupProperties.append("  ").append("Installer Flags: " + m_installerFlags).append("\n");
        }
        if (m_uninstallFlags != null) {
            setupProperties.append("  ").append("Uninstaller Flags: " + m_uninstallFlags).append("\n");
        }

        // Password values are redacted in the configuration dump
        setupProperties.append("  ").append("Configuration:").append("\n");
        // Keys are sorted by TreeSet, and any key containing "password" in any case, such as
        // "pgsql.readonly_password", has its value replaced with [Redacted].
        for (String key : (new TreeSet<String>(this.m_mergedConfig.keySet()))) {
            setupProperties.append("    ").append(key).append(": ")
                    .append(key.toLowerCase().contains("password") ? "[Redacted]" : this.m_mergedConfig.get(key)).append("\n");

        }

        // The pre-upgrade config is only dumped for non-clean installs that found one, with the
        // same sorting and redaction.
        if (!m_clean && m_existingConfig != null) {
            setupProperties.append("  ").append("Pre-Upgrade Configuration:").append("\n");
            for (String key : (new TreeSet<String>(this.m_existingConfig.keySet()))) {
                setupProperties.append("    ").append(key).append(": ")
                        .append(key.toLowerCase().contains("password") ? "[Redacted]" : this.m_existingConfig.get(key)).append("\n");
            }
        }

        return setupProperties.toString();
    }
}
