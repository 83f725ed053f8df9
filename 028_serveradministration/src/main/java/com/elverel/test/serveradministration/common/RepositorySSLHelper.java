package com.elverel.test.serveradministration.common;

import com.elverel.tabadmin.webapp.viewmodels.RepositorySSLStateType;
import com.elverel.tabadmin.webapp.viewmodels.RepositorySSLType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.DatabaseHelper;
import com.elverel.test.serveradministration.api.Deployments;
import com.elverel.test.serveradministration.api.Repository;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.junit.Assert;

/**
 * RepositorySSLHelper class that implements common helper functionality for test classes that deal with the
 * repositorySSL configEntity.
 */
public class RepositorySSLHelper {

    protected static Logger s_logger = Logger.getLogger(RepositorySSLHelper.class);

    // Members
    private static ConfigurationVersion s_liveConfig = new ConfigurationVersion(VersionIdentifiers.REQUESTED);
    private static ConfigurationVersion s_pendingConfig = new ConfigurationVersion(VersionIdentifiers.PENDING);
    private static Deployments s_deployments = new Deployments();
    private static Repository s_repository = new Repository();
    private static ServerTestConfig s_config = ServerTestConfig.getInstance();
    private static DatabaseHelper s_dbHelper = new DatabaseHelper();
    // Static strings
    private static final String REMOTE_USER = "readonly";
    private static final String REMOTE_PASSWORD = "passwordForSSL";
    private static Repository s_repositoryApi = new Repository();

    /** ConnectionType determines which user/password to use when connecting to postgres.*/
    public enum ConnectionType {
        /** Used when the test should connect to postgres like the end-user would.*/
        REMOTE,
        /** Used when the test should connect to postgres like it would connect anyway to rebuild the search index, etc.*/
        LOCAL
    };

    // Static Methods
    /**
     * Enable remote access.
     */
    public static void enableRemoteAccess() {
        // Remote access means a repository user exists with this password; removing the user turns
        // access off.
        TsmResponse userChangeJob = s_repositoryApi.setPasswordForRepositoryUser(REMOTE_USER, REMOTE_PASSWORD);
        // Waits for the async job and requires it to succeed before any connection attempt.
        ValidationHelper.validateAndWaitForAsyncJob(userChangeJob, Optional.of(true), false, null);
    }

    /**
     * Disable remote access.
     */
    public static void disableRemoteAccess() {
        TsmResponse userChangeJob = s_repositoryApi.deleteRepositoryUser(REMOTE_USER);
        ValidationHelper.validateAndWaitForAsyncJob(userChangeJob, Optional.of(true), false, null);
    }

    /**
     * Gets Primary Pgsql address.
     *
     * @return String of the Server Address to the Primary Repository
     */
    public static String getPrimaryPgsql()
    {
        // The repository may report the primary as localhost, which names the wrong machine for
        // the test client, so it is swapped for the configured host name.
        String serverAddressOfPrimaryPgsql = s_repository.getCurrentMaster().getRepositoryNodeInfo().getHostName();

        // Handle local case
        if (serverAddressOfPrimaryPgsql.equals("localhost")) {
            serverAddressOfPrimaryPgsql = s_config.getHostName();
        }

        return serverAddressOfPrimaryPgsql;
    }

    /**
     * Helper Function that gets the repositorySSL entity of the pending configuration
     *
     * @return RepositorySSLType object
     */
    public static RepositorySSLType getPendingRepositorySSLType()
    {
        // Reads the pending version, so it reflects values set but not yet promoted.
        return (RepositorySSLType) s_pendingConfig.entities().repositorySSL().query().getConfigEntity();
    }

    /**
     * Helper Function that asserts the success/failure of a job and the ability to connect to postgres.
     *
     * @param usingSSL true if the connection should be made with SSL enabled.
     * @param expectSuccess expect this connection to succeed or fail
     * @param localOrRemote the type of connection that is being made.
     */
    public static void assertConnectToPgsql(boolean usingSSL, boolean expectSuccess, ConnectionType localOrRemote)
    {
        setupDatabaseConnection(usingSSL, localOrRemote);
        ValidationHelper.validateAssertConnectToPgsql(s_dbHelper, expectSuccess);
    }

    /**
     * Helper Function that returns the result of postgres query.
     *
     * @param query Query to get the result set
     * @param columnIndex position of the column to return
     * @param usingSSL determines if SSL is enabled or not
     * @param localOrRemote the type of connection that is being made.
     *
     * @return The list representing column gathered by the select query
     */
    public static List<String> getResultSetConnectToPgsql(
        boolean usingSSL,
        String query,
        int columnIndex,
        ConnectionType localOrRemote
    ) {
        setupDatabaseConnection(usingSSL, localOrRemote);
        return ValidationHelper.getResultSetConnectToPgsql(s_dbHelper, query, columnIndex);
    }

    /**
     * Helper Function that sets up the database connection to the primary postgres.
     *
     * @param usingSSL boolean representing if we want to use SSL
     * @param localOrRemote the type of connection that is being made.
     *
     */
    public static void setupDatabaseConnection(boolean usingSSL, ConnectionType localOrRemote)
    {
        String username;
        String password;
        if (localOrRemote == ConnectionType.LOCAL) {
            username = "tblwgadmin";
            // The local user's password is read from the requested (live) config each call, so it
            // follows any password rotation.
            password = s_liveConfig.keys().query().getConfigKeys().get("pgsql.adminpassword").toString();
        }
        else {
            username = REMOTE_USER;
            password = REMOTE_PASSWORD;
        }

        // Always connects to the current primary, re-resolved on every setup.
        s_dbHelper.setServerName(getPrimaryPgsql());
        s_dbHelper.setLoginInfo(username, password);
        s_dbHelper.setSsl(usingSSL);
    }

    /**
     * Helper Function that sets the repositorySSLState and promotes pending to live then waits for success
     *
     * @param state sets the state of repositortySSLState
     */
    public static void setRepositorySSL (RepositorySSLStateType state)
    {
        // Set repositorySSLState
        RepositorySSLType newEntity = new RepositorySSLType();
        newEntity.setRepositorySSLState(state);
        // Changes only pending; nothing applies until the promote and deploy below.
        s_pendingConfig.entities().repositorySSL().set(newEntity);

        // Assert the state was succesfully set
        RepositorySSLType sslEntity = getPendingRepositorySSLType();
        // Reading it back from pending catches a set that was silently ignored.
        Assert.assertEquals(
            "After setting repositorySSLState, entity should return that state",
            state,
            sslEntity.getRepositorySSLState()
        );

        // Promote the Pending Version
        TsmResponse promoteResponse = s_pendingConfig.promote();
        Assert.assertNotNull(promoteResponse);
        Assert.assertNotNull(promoteResponse.getVersion());

        // Deploy the change
        TsmResponse deploymentResponse = s_deployments.postConfigOnly(promoteResponse.getVersion());
        // Deploys config only, using the version produced by the promote, and waits for success.
        ValidationHelper.validateAndWaitForAsyncJob(deploymentResponse, Optional.of(true), false, null);
    }
}
