package com.elverel.test.serveradministration.common;

import com.elverel.test.server.utils.ServerRemoteUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Static constants to be used across a family of tests.
 */
public class Constants {

    // Unit test timeout
    public static final int TIMEOUT_MILLISECONDS = 1000 * 60 * 2;

    // Risky tests timeout
    public static final int TIMEOUT_MINUTES = 1000 * 60 * 6;

    // Node ids
    public static final String NODE_ID_1 = "node1";
    /**
     * Node ids follow the pattern "node" plus a number starting at 1.
     */
    public static final String NODE_ID_2 = "node2";
    public static final String NODE_ID_3 = "node3";

    // Public ZooKeeper port
    public static final String ZOOKEEPER_PORT = "12000";

    // Number of seconds to wait for job to complete
    public static final int ASYNC_JOB_TIMEOUT_SECONDS = 18 * 60;

    // Netorks Service Configurations
    public static final String NETWORKSERVICE_CONFIG = "SERVICE_START_NAME : NT AUTHORITY\\NetworkService";
    public static final String LOCALSERVICE_CONFIG = "SERVICE_START_NAME : NT AUTHORITY\\LocalService";
    public static final String LOCALSYSTEM_CONFIG = "SERVICE_START_NAME : LocalSystem";
    /**
     * Spacing must match the service query output exactly, since tests compare against this text.
     */
    public static final String SERVICE_AUTO_START_WINDOWS_CONFIG =	"START_TYPE         : 2   AUTO_START";
    public static final String SERVICE_AUTO_START_LINUX_CONFIG = "Restart=on-failure";
    /**
     * Evaluated during class initialization, so the platform check runs once on first use of
     * Constants and the result is fixed for the run. It must stay below the two constants it
     * selects from, or it would read them before they are set.
     */
    public static final String SERVICE_AUTO_START_CONFIG = getServiceAutoStartConfig();
    /**
     * Same spacing rule as the auto-start line; only the start type code and word differ.
     */
    public static final String SERVICE_DEMAND_START_CONFIG = "START_TYPE         : 3   DEMAND_START";

    // Non Default Install dir
    public static final String NON_DEFAULT_INSTALL_DIR = "C:\\Tableau\\";

    // Appears on Zootab list, this group runs Service
    public static final String NETWORKSERVICE_USER = "nt authority\\network service";
    /**
     * Lower case as the group names appear on the Zootab list.
     */
    public static final String BUILTIN_ADMIN = "builtin\\administrators";
    public static final String SYSTEM_USER = "nt authority\\system";
    public static final String BUILTIN_USER = "builtin\\users";

    /**
     * Linux and Windows paths point at the same collateral share; pick by server platform.
     */
    public static final String TEST_COLLATERAL_DIR_LINUX = "/mnt/fileserver/development/ServerAdministration/TestCollateral";
    public static final String TEST_COLLATERAL_DIR_WINDOWS = "\\\\fileserver.example\\Development\\ServerAdministration\\TestCollateral";

    /** The custom logo name. */
    public static final String CUSTOM_LOGO_NAME = "N_logo.png";

    /** Start server step list. */
    public static final List<String> START_SERVER_STEP_LIST = Arrays.asList("EnableAllServices", "StartAllServices");

    /** Stop server step list. */
    public static final List<String> STOP_SERVER_STEP_LIST = Arrays.asList("DisableAllServices", "StopAllServices");

    /** Restart server step list. */
    public static final List<String> RESTART_SERVER_STEP_LIST = Arrays.asList("EnableAllServices", "StartAllServices",
        "DisableAllServices", "StopAllServices");

    /** Initialize step list. */
    @SuppressWarnings("nls")
    public static final List<String> INITIALIZE_STEP_LIST = Arrays.asList(
            "GeneratePasswords", "InitializeTopology", "AddingServices",
            "WaitingForServices", "CheckDatabaseServicesPresent", "DisableDatabaseServices",
            "InstallMaintenanceApp", "ConnectToDatabaseMaintenanceApp",
            "InitializeTemporaryDatabase", "StartTemporaryDatabase", "CreateRolesAndDatabases",
            "RunMigrations", "LocalizeDefaultProjects", "StopTemporaryDatabase",
            "MakeTemporaryDatabaseDefault", "EnableDatabaseServices",
            "RemoveMaintenanceApp", "FinalizeTopology",
            "InitializeNextActiveRepository", "RebuildSearchIndex",
            "PostInitialize", "EnableAllServices", "StartAllServices",
            "RebuildSearchIndex", "FinalizeTopology");

    /**
     * Chooses the auto-start marker by server platform: the Linux line is a unit file setting, the
     * Windows line is service query output.
     */
    private static String getServiceAutoStartConfig()
    {
        return ServerRemoteUtils.isLinuxServer()
            ? SERVICE_AUTO_START_LINUX_CONFIG
            : SERVICE_AUTO_START_WINDOWS_CONFIG;
    }

    /**
     * The string for installing samples.
     */
    public static final String KEY_INSTALL_SAMPLES = "install.component.samples";

    /**
     * The string for the feature flag for Zookeeper Authtication.
     */
    public static final String ZK_AUTH_FEATURE_FLAG = "features.ZkAuth";

    /**
     * The string for setting the ZooKeeper authentication method
     */
    public static final String KEY_ZK_AUTH_METHOD = "zookeeper.tsm.authentication.method";

    /**
     * The string for the configuration key of the tsm gateway timeout.
     */
    public static final String KEY_GATEWAY_TIMEOUT = "gateway.timeout";

    /**
     * The string for the tsm.log.level key for the Gateway.
     */
    public static final String TSM_LOG_LEVEL_KEY = "tsm.log.level";

    /** The r prop value of the certificate start tag. */
    public static final String CERT_START_TAG = "-----BEGIN CERTIFICATE-----";

    /** The r prop value of the certificate end tag. */
    public static final String CERT_END_TAG = "-----END CERTIFICATE-----";

    /** Filestore decommission step list */
    public static final List<String> FILESTORE_DECOMMISSION_STEP_LIST = Arrays.asList(
        "EnsureAllFilestoreNodesEnabled",
        "ValidateInput",
        "MarkNodesForDecommissioning",
        "DecommissionFilestoreOnTargetNodes",
        "ResumeOriginalRunningState",
        "UpdatePendingTopology");
}
