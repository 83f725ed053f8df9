package com.elverel.test.server.commands;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.shared.commonutils.process.BaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Abstract base for the tabadmin/tsm command wrappers. Concrete subclasses supply the executable
 * name and the tool-specific commands, while shared commands here all run through runTabAdmin,
 * which builds the argument list and enforces a timeout.
 */
public abstract class TabAdminBase
{
    // Paths.get(TabAdmin.binPath(), m_exeName) == full path to executable.
    protected String m_exeName = getExeName();
    /**
     * Global options are only appended when isTabAdminJ() is true. Each key is added as its own
     * argument, followed by its value only when the value is not blank, so a flag with no value
     * can be stored with an empty value.
     */
    protected Map<String, String> m_globalOpts = null;
    protected Logger m_logger = Logger.getLogger(TabAdminBase.class);

    /**
     * The Math.max(..., 1) wrapper keeps every timeout at one millisecond or more. That keeps the
     * divisions that derive the retry counts from dividing by zero if a constant is ever edited
     * down to zero.
     */
    private static final long TIMEOUT_DEFAULT = Math.max(10 * 60 * 1000, 1); // default to 10 minutes
    /**
     * TIMEOUT_MAXIMUM is the total time budget for starting the server. A single start() gets the
     * whole budget, and startWithRetry splits it across its attempts.
     */
    private static final long TIMEOUT_MAXIMUM = Math.max(30 * 60 * 1000, 1); // maximum is 30 minutes
    /**
     * TIMEOUT_MINIMUM is the floor for each retry attempt's timeout, so many retries cannot shrink
     * an attempt below one minute.
     */
    private static final long TIMEOUT_MINIMUM = Math.max(1 * 60 * 1000, 1); // minimum is 1 minutes
    // these are only used for tabadmin start at this time so we specify them here and not as parameters
    private static final int RETRY_DEFAULT = Math.max((int)(TIMEOUT_MAXIMUM / TIMEOUT_DEFAULT), 1);
    /**
     * The retry counts come from the timeouts. RETRY_DEFAULT = 30 min / 10 min = 3 attempts, and
     * RETRY_MAXIMUM = 30 min / 1 min = 30 attempts. Changing any timeout changes these counts.
     */
    private static final int RETRY_MAXIMUM = Math.max((int)(TIMEOUT_MAXIMUM / TIMEOUT_MINIMUM), 1);

    protected abstract String getExeName();
    protected abstract boolean isTabAdminJ();

    // sets licensing data
    public abstract IBaseProcessRunner.Result activate(List<String> args);

    // sets licensing data, tabadmin only
    public abstract IBaseProcessRunner.Result activateKey(String key);

    // sets licensing data, tabadminj only
    public abstract IBaseProcessRunner.Result activateAsr(String asrKey);

    // sets licensing data, tabadminj only
    public abstract IBaseProcessRunner.Result activateTrial(String trialKey);

    // lists licensing data, tabadminj only
    public abstract IBaseProcessRunner.Result listKeys();

    /**
     * Adds values to both the primary and secondary whitelists of a web data connector. The core
     * usage of this method is to configure web data connectors to point to external server
     * resources.  Primary whitelist specifies the URL patterns that explicitly define a location of
     * permitted web page content(how Tableau navigates to a webpage). It is recommended to be as
     * specific as possible when doing so. Secondary whitelists specifies URL patterns that are
     * implicitly permitted by a primary whitelist, for example the location of any additional
     * resources required to render the page, such as Javascript files, CSS files, images, other
     * scripts, etc.  It’s more acceptable for the secondary whitelist to contain wildcards or
     * characters that place the work in a ‘.’ preceded field, such as “.googleapis.com” but still
     * try to be as specific as possible when configuring these to prevent possible exploitation
     * like other Javascript whitelisting.
     *
     * @param wdcURL The hosted WDC URL to add the secondary whitelist to
     * @param secondaryWhitelistValue The URLs to add to the secondary whitelist of the WDC
     * @return The resulting secondary whitelist
     */
    public List<String> addSecondaryWhitelistValue(String wdcURL, String[] secondaryWhitelistValue)
    {
        // Assert the input string is valid
        if(wdcURL == null || wdcURL.trim().isEmpty() || secondaryWhitelistValue.length <= 0){
            // The check does not cover a null array. secondaryWhitelistValue must be non-null,
            // otherwise reading its length throws a NullPointerException instead of this message.
            throw new RuntimeException("Must have a wdc url passed in and secondary whitelist value cannot be empty.");
        }

        wdcURL = wdcURL.trim();
        // All secondary values are joined into one comma-separated argument, for example {"a.com",
        // "b.com"} becomes "a.com,b.com". A value that contains a comma therefore cannot be told
        // apart from two values.
        IBaseProcessRunner.Result result = runTabAdmin("whitelist_webdataconnector", "-s", wdcURL,
                                                       String.join(",", secondaryWhitelistValue));

        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin whitelist_webdataconnector -s failed with output: " + result.output);
        } else {
            m_logger.info(result.output);
            // Splitting on \r?\n accepts both Windows and Unix line endings. Each output line
            // becomes one list entry, and the list is fixed-size because it comes from
            // Arrays.asList.
            String[] wdcs = result.output.split("\\r?\\n");
            return Arrays.asList(wdcs);
        }
    }

    /** Backup the repository and configuration to the file specified */
    public abstract IBaseProcessRunner.Result backup(String filename,
                                                     boolean includeLogs,
                                                     boolean includeCerts,
                                                     String... options);

    /*
     * Optional. This command turns on JMX monitoring on selected ports.
     *
     * Applies to: TabAdmin only.
     */
    public abstract IBaseProcessRunner.Result enableJmx();

    /** Validate the configured backup location */
    public abstract IBaseProcessRunner.Result validateBackupBaseFilepath();

    /** Run tabadmin cleanup */
    public abstract IBaseProcessRunner.Result cleanup(boolean all);

    /** Run tabadmin cleanup with the provided options */
    public abstract IBaseProcessRunner.Result cleanup(String... options);

    /** Run a configuration action with the provided options */
    public abstract IBaseProcessRunner.Result
    configuration(String action, Map<String, String> options);

    /** set default tsm/tabadmin settings together */
    public abstract IBaseProcessRunner.Result settings(String action, Map<String, String> options);

    /** apply pending tsm configuration changes */
    public abstract IBaseProcessRunner.Result applyPendingChanges();

    /** Run the configure wizard which requires recommission afterwards */
    public abstract IBaseProcessRunner.Result configure();

    /**
     * Verify server configuration changes.  It will work with any of these options: set {'gateway',
     * 'repository', 'extservice', 's3fs'} Pass in 'gateway' for the gateway option, 'repository'
     * for repository option, 'extservice' for the extservice option, 's3fs' for the s3fs option.
     */
    public abstract IBaseProcessRunner.Result configureVerify(String option);

    /** Run the mutual SSL configuration */
    public abstract IBaseProcessRunner.Result configureMutualSSL(Optional<String> option1,
                                                                 Optional<Boolean> option2,
                                                                 Optional<String> option3,
                                                                 Optional<String> option4);

    /**
     * Enables mutual SSL for communication between services. It will work with host option and
     * password option.
     */
    public abstract IBaseProcessRunner.Result enableMutualSSL();

    public abstract IBaseProcessRunner.Result
    configureSAMLAuthentication(Optional<String> option1,
                                Optional<String> option2,
                                Optional<String> option3,
                                Optional<String> option4,
                                Optional<String> option5,
                                Optional<String> option6,
                                Optional<String> option7,
                                Optional<String> option8,
                                Optional<String> option9,
                                Optional<String> option10);

    public abstract IBaseProcessRunner.Result
    configureOpenIDAuthentication(Optional<String> option1,
                                  Optional<String> option2,
                                  Optional<String> option3,
                                  Optional<String> option4,
                                  Optional<String> option5);

    /** Enable SAML authentication */
    public abstract IBaseProcessRunner.Result enableSAMLAuthentication();

    /** Disable SAML authentication */
    public abstract IBaseProcessRunner.Result disableSAMLAuthentication();

    /** Enable Site SAML authentication */
    public abstract IBaseProcessRunner.Result enableSiteSAMLAuthentication();

    /** Disable Site SAML authentication */
    public abstract IBaseProcessRunner.Result disableSiteSAMLAuthentication();

    /** Enable or disable both external and Tableau Server Kerberos on the system. */
    public abstract IBaseProcessRunner.Result
    configureKerberosAuthentication(Optional<String> option);

    /** sets licensing data, tabadmin only */
    public abstract IBaseProcessRunner.Result deactivate(String key);

    /** Disable DBPass on coordination service and repository */
    public abstract IBaseProcessRunner.Result disableDbpass(String option);

    /** Enable DBPass for the repository and everywhere that uses the coordination service. */
    public abstract IBaseProcessRunner.Result enableDbpass(String option1, String option2);

    /**
     * Remove the specified nodes from the topology configuration. Decommission command does the
     * following:
     * 1. Ensures that the target nodes have been stopped
     * 2. Updates the configuration files on all remaining nodes
     * 3. Initiates a configuration update on all remaining nodes
     * 4. Stops all components on the target nodes
     *
     * @param force Used to decommission the specified nodes immediately; when false, removes nodes
     *     only after all their jobs complete
     * @param nodes The nodes to decommission
     */
    public abstract IBaseProcessRunner.Result decommission(boolean force, String... nodes);

    /** Deletes all of the web data connectors that have been uploaded to the web server */
    public String deleteAllHostedWebDataConnectors()
    {
        // A nonzero exit code throws with the tool's output. On success the raw output is both
        // logged and returned.
        IBaseProcessRunner.Result result =  runTabAdmin("delete_webdataconnector", "--all");
        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin delete_webdataconnector failed with output: " +
            result.output);
        } else {
            m_logger.info(result.output);
            return result.output;
        }
    }

    /** Deletes the specified web data connector from the web server */
    public String deleteHostedWebDataConnector(String wdcname)
    {
        IBaseProcessRunner.Result result = runTabAdmin("delete_webdataconnector", wdcname);
        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin delete_webdataconnector failed with output: " +
            result.output);
        } else {
            m_logger.info(result.output);
            return result.output;
        }
    }

    /** Exports the specified site to the given file */
    public IBaseProcessRunner.Result exportSite(String siteId, String filepath)
    {
        return runTabAdmin("exportsite", siteId, "--file", filepath);
    }

    /** Allows a secondary node to take over for a failed primary node */
    public IBaseProcessRunner.Result failoverRepositoryPreferred()
    {
        return runTabAdmin("failoverrepository", "--preferred");
    }

    /** Allows a secondary node to take over for a failed primary node */
    public IBaseProcessRunner.Result failoverRepository(String targetMachine)
    {
        // This always passes backup=false. The backup variant is only reachable by calling
        // failover directly.
        return failover(targetMachine, false);
    }

    /** Returns the current value for the referenced configuration key. */
    public abstract String get(String key) throws IOException;

    /** Returns the current value for the referenced configuration key or default if not found */
    public abstract String get(String key, String defaultValue);

    /**
     * Tabadmin get command.
     *
     * @param outputFile The directory to save the token configuration file to
     */
    public abstract IBaseProcessRunner.Result getNodeBootstrapFile(File outputFile);

    /** Runs whitelist_webdataconnector with the given option and returns the cleaned output lines */
    protected List<String>
    handleWhitelistOptionalCommands(String whitelistOption, String requiredValue)
    {
        IBaseProcessRunner.Result result;

        // A null or blank value means the option is run with no value. Otherwise the trimmed value
        // is passed as its own argument.
        if(requiredValue != null && !requiredValue.trim().isEmpty()) {
            requiredValue = requiredValue.trim();
            result = runTabAdmin("whitelist_webdataconnector", whitelistOption, requiredValue);
        }
        else {
            result = runTabAdmin("whitelist_webdataconnector", whitelistOption);
        }

        if (result.exitValue != 0) {

            String errMsg = String.format("tabadmin whitelist_webdataconnector %s failed with output: ", whitelistOption);
            throw new RuntimeException(errMsg + result.output);
        } else {
            m_logger.info(result.output);
            String[] wdcs = result.output.split("\\r?\\n");

            // Clean up the message body so that it matches what we put in
            for(int ii = 0; ii < wdcs.length; ii++)
            {
                // This removes a run of leading '=' characters from each line. The lookahead (?!$)
                // stops it from matching when the '=' run is the whole line, so a line made only
                // of '=' is left as is. For example "==abc " becomes "abc", but "===" stays "===".
                wdcs[ii] = wdcs[ii].replaceFirst("^=+(?!$)", "").trim();
            }

            return Arrays.asList(wdcs);
        }
    }

    /** Prints help information about a command or about tabadmin in general. */
    public IBaseProcessRunner.Result help(String... commands)
    {
        // The current psexec mode is saved and forced to the new mode for this call, then restored
        // in finally even if runTabAdmin throws. This setting is static on BaseProcessRunner, so
        // concurrent callers would see each other's change.
        boolean useNewPsexec = BaseProcessRunner.getUseNewPsexec();
        BaseProcessRunner.setUseNewPsexec(true);

        try {
            List<String> args = new ArrayList<String>();
            args.add("help");
            for (String command : commands) {
                args.add(command);
            }
            // With no commands given, this runs plain "help".
            return runTabAdmin(args.toArray(new String[0]));
        } finally {
            BaseProcessRunner.setUseNewPsexec(useNewPsexec);
        }
    }

    /** Remove SAN/SSL certificate for external services to the list of certs that Tableau trusts. */
    public abstract IBaseProcessRunner.Result disableExtSvcSSL();

    /** Add an SAN/SSL certificate for external services to the list of certs that Tableau trusts. */
    public abstract IBaseProcessRunner.Result enableExtSvcSSL(String option1, String option2,
                                                              String option3, String option4,
                                                              String option5, String option6,
                                                              String option7);

    /**
     * The list lists all of the certificates that Tableau trusts for external services; the
     * certificates listed will potentially show the certspath, Common Name, and Alternate Names.
     */
    public abstract IBaseProcessRunner.Result listExtSvcSSL();

    /** Allows a secondary node to take over for a failed primary node */
    public abstract IBaseProcessRunner.Result failover(String targetMachine, boolean backup);

    /**
     * Enable SSL for communication with the gateway service. It will work with file path options
     * (cert-file, key-file and cert-chain-file) and host option.
     */
    public abstract IBaseProcessRunner.Result
    enableGatewaySSL(File certFile, File keyFile, Optional<File> caFile,
                     Optional<String> password, Optional<String> hostname);

    /**
     * Enable SSL for communication with the gateway service. It will work with file path options
     * (cert-file, key-file and cert-chain-file) and host option.
     */
    public abstract IBaseProcessRunner.Result
    enableGatewaySSL(String certFile, String keyFile, String caFile,
                     String password, String hostname);

    /** Disable SSL for communication with the gateway service. */
    public abstract IBaseProcessRunner.Result disableGatewaySSL();

    /** List the SSL configuration of the gateway service. */
    public abstract IBaseProcessRunner.Result listGatewaySSL();

    /** Enable SSL for the repository. */
    public abstract IBaseProcessRunner.Result enableRepositorySSL(Optional<Boolean> force);

    /** Disable SSL for the repository. */
    public abstract IBaseProcessRunner.Result disableRepositorySSL();

    /** List the SSL configuration of the repository. */
    public abstract IBaseProcessRunner.Result listRepositorySSL();

    /** Get the PostgreSQL self signed certificate. */
    public abstract IBaseProcessRunner.Result getCertRepositorySSL(File outputFile);

    /** Get the PostgreSQL self signed certificate. */
    public abstract IBaseProcessRunner.Result getCertRepositorySSL(String outputFile);

    /** Enables external repository */
    public abstract IBaseProcessRunner.Result enableExternalRepository(String option1,
                                                                       String option2);

    /** Disables external repository */
    public abstract IBaseProcessRunner.Result disableExternalRepository(String option1);

    /** Enables external storage */
    public abstract IBaseProcessRunner.Result enableExternalStorage(String target);

    /** Disables external storage */
    public abstract IBaseProcessRunner.Result disableExternalStorage(String target);

    /** Imports the specified site from a .tsbak file into your Tableau Server */
    public IBaseProcessRunner.Result importSite(String siteId, String filepath, boolean noVerify)
    {
        if (noVerify) {
            // --no-verify is added after the file argument only when noVerify is true.
            return runTabAdmin("importsite", siteId, "--file", filepath, "--no-verify");
        } else {
            return runTabAdmin("importsite", siteId, "--file", filepath);
        }
    }

    /** Imports the specified site from a .tsbak file into your Tableau Server */
    public IBaseProcessRunner.Result importSiteVerified(String siteId, String importjobdir)
    {
        return runTabAdmin("importsite_verified", siteId, "--importjobdir", importjobdir);
    }

    /**
     * Import (upload) a web data connector to the web server
     * @param wdcpath The local full file path of the web data connector(.wdc)
     * @return The full file path of the wdc uploaded to the web server.
     */
    public String importWebDataConnector(String wdcpath, boolean overwrite)
    {
        IBaseProcessRunner.Result result;
        if (overwrite) {
            result = runTabAdmin("import_webdataconnector", wdcpath, "--overwrite");
        } else {
            result = runTabAdmin("import_webdataconnector", wdcpath);
        }
        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin import_webdataconnector failed with output: " +
            result.output);
        } else {
            m_logger.info(result.output);
            // The uploaded path is taken from the last output line. Empty output gives one empty
            // line, so this returns "" rather than throwing. Note that split drops trailing empty
            // strings.
            String[] output = result.output.split("\\r?\\n");
            // The last line of the output contains the uploaded wdc full file path on web server
            return output[output.length-1];
        }
    }

    /** Initializes the Tableau Server repository and starts the system for the first time. */
    public abstract IBaseProcessRunner.Result init(boolean force, String option);

    /** Initializes the Tableau Server repository and starts the system for the first time */
    public abstract IBaseProcessRunner.Result initialize();

    /**
     * Initializes the Tableau Server repository and starts the system for the first time.
     * @param timeout timeout for tabadmin to finish in milliseconds
     */
    public abstract IBaseProcessRunner.Result initialize(long timeout);

    /** Lists the hosted web data connectors on the web server. */
    public List<String> listHostedWebDataConnector(boolean showUrls)
    {
        IBaseProcessRunner.Result result;

        if (showUrls) {
            // --urls lists URLs instead of the default file paths.
            result = runTabAdmin("list_webdataconnector", "--urls");
        }
        else {
            // default to showing file paths
            result = runTabAdmin("list_webdataconnector");
        }

        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin list_webdataconnector failed with output: " +
            result.output);
        } else {
            m_logger.info(result.output);
            String[] wdcs = result.output.split("\\r?\\n");
            return Arrays.asList(wdcs);
        }
    }

    /** Prints the nodes for the current topology, including node names, IP addresses and status. */
    public abstract IBaseProcessRunner.Result listNodes(boolean verbose, String... options);

    /**
     * Prints the local and external ports Tableau Server is currently
     * configured to use. If you do not have permission to change external ports, you can
     * specify a node or host name.
     */
    public abstract IBaseProcessRunner.Result
    listPorts(Optional<String> option1, Optional<String> option2);

    /** Reconfigures Zookeeper; must be an odd number. */
    public abstract IBaseProcessRunner.Result reconfigZookeeper(String nodes);

    /** Cleans up Zookeeper and Worker connections */
    public abstract IBaseProcessRunner.Result cleanupZookeeper();

    /**
     * Turns on Zookeeper for multiple nodes. The default number of nodes for Zookeeper (or
     * ensembles)
     * is three. If there is more than one extract node in your topology, then this is the default
     * configuration that will be used or the number of extract nodes needs to be greater.
     */
    public abstract IBaseProcessRunner.Result toggleZookeeper();

    /** Login to Tableau with given username and password */
    public abstract IBaseProcessRunner.Result login(String username, String password, boolean force);

    /** Login (no-force) to Tableau with given username and password */
    public abstract IBaseProcessRunner.Result login(String username, String password);

    /** Logout from Tableau */
    public abstract IBaseProcessRunner.Result logout();

    /**
     * Gets the file containing the information needed to activate Tableau Server on a computer
     * without Internet access.
     *
     * @param filepath - filepath to save file to
     */
    public abstract IBaseProcessRunner.Result getOfflineLicensingFile(boolean tabado, String key, String filepath);

    /** Allows users to deactivate Tableau Server on a computer without Internet access. */
    public abstract IBaseProcessRunner.Result deactivateLicensingOffline(String onlineKey);

    /**
     * Activates Tableau Server on a computer without Internet access using the REQ keys generated
     * by tsm licenses offline getfile.
     */
    public abstract IBaseProcessRunner.Result activateLicensingOffline(String file);

    /** Set the ATR server configuration (logging and hang detection settings) */
    public abstract IBaseProcessRunner.Result setServerAtrConfiguration(String configuration);

    /** Get the ATR server configuration (logging and hang detection settings) */
    public abstract IBaseProcessRunner.Result getServerAtrConfiguration();

    /** Prepare the files needed to enable installing workers. */
    public abstract IBaseProcessRunner.Result prepWorkers();

    /** Perform write actions on the user identity store */
    public abstract IBaseProcessRunner.Result
    userIdentityStore(String action, Map<String, String> options);

    /** Customize colors and logos used in the administrative console. */
    public abstract IBaseProcessRunner.Result customize(List<String> options);

    /** Discards all topology changes made to the current pending configuration. */
    public abstract IBaseProcessRunner.Result discardPendingChanges(List<String> options);

    /** List the topology changes made to the current pending configuration. */
    public abstract IBaseProcessRunner.Result listPendingChanges(List<String> options);

    /** Perform authentication actions on Tableau Server */
    public abstract IBaseProcessRunner.Result
    authentication(String action, String type, Map<String, String> options);

    /** Perform authentication actions on Tableau Server like set the authentication type */
    public abstract IBaseProcessRunner.Result
    authentication(String type, Map<String, String> options);

    /** Rebuild the search index */
    public abstract IBaseProcessRunner.Result reindexSearch();

    public abstract IBaseProcessRunner.Result recommission(String... nodes);

    /** Regenerate and replace all internal tokens applied to servers in this topology. */
    public abstract IBaseProcessRunner.Result regenerateInternalTokens(boolean dryRun);

    /** Registers the server using the given registration file. */
    public IBaseProcessRunner.Result register(String registrationFile)
    {
        List<String> args = new ArrayList<String>();
        args.add("register");
        args.add("--file");
        args.add(registrationFile);

        // The result is returned unchecked. The caller must inspect exitValue.
        return runTabAdmin(args.toArray(new String[0]));
    }

    /**
     * Removes all installed Tableau software and deletes all local product data. The reset command
     * does not update the rest of the nodes that are configured for this topology
     *
     * @param force Indicate that all Tableau software and data should be removed.
     */
    public abstract IBaseProcessRunner.Result reset(boolean force);

    /**
     * Resets the custom web data connector whitelist, which removes all custom WDC whitelist
     * entries.
     */
    public String resetWebDataConnectorWhitelist()
    {
        // On success the output is logged and returned. On failure this throws rather than
        // returning the output.
        IBaseProcessRunner.Result result = runTabAdmin("whitelist_webdataconnector", "-r");

        if (result.exitValue != 0) {
            throw new RuntimeException("tabadmin whitelist_webdataconnector -r failed with output: " +
            result.output);
        } else {
            m_logger.info(result.output);
        }
        return result.output;
    }

    public IBaseProcessRunner.Result restart()
    {
        m_logger.debug("Restarting Tableau Server...");
        // 1 * 60 * 60 * 1000 = 3,600,000 ms, which is one hour, longer than the 10-minute default
        // used by runTabAdmin(String...).
        return runTabAdmin(1 * 60 * 60 * 1000, "restart"); // restart has a timeout of 1 hour
    }

    public IBaseProcessRunner.Result clearcache()
    {
        m_logger.debug(
        "Clearing the information being cached by the Cache Server process (redis-server.exe)...");
        // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
        return runTabAdmin(30 * 60 * 1000, "clearcache");
    }

    /**
     * Restores the repository and configuration. tabadminj only
     *
     * force - used to restore immediately
     */
    public abstract IBaseProcessRunner.Result
    restore(String filename, boolean force, String option);

    /** Restores the repository and configuration, tabadminj only restore option */
    public abstract IBaseProcessRunner.Result restore(String filename, String... option);

    /**
     * Set the provided configuration properties.  Content of map can either be individual
     * key=value or key-value pairs
     * @return A list of IBaseProcess.Result(s) returned when individually handling key=value pairs/
     */
    public abstract List<IBaseProcessRunner.Result> set(Map<String, String> settings);

    /** Set the key-value pairs provided to it back to default. */
    public abstract IBaseProcessRunner.Result setDefault(String settings);

    /**
     * Sets the ports Tableau Server uses. By default, extport uses one port for all external
     * access.
     * After running tabadmin stop and tabadmin start, the ports specified will be used by external
     * clients to access the server. If you change the extport value, you must change it for all
     * nodes in the topology, not just cluster controller.
     */
    public abstract IBaseProcessRunner.Result
    setPorts(Optional<String> option1, String option2, String option3, String option4);

    /** Modifies a process’s configuration. */
    public abstract IBaseProcessRunner.Result setProcess(String process, String count, String node);

    /**
     * Lists all or specified jobs on the server.  Update jobs frequencies.
     *
     * @param options Options to pass to tabadmin jobs command. This is either a key=value pair for
     *     the jobs frequencies or single values for the jobs commands.
     */
    public abstract IBaseProcessRunner.Result jobs(String... options);

    /** Delete a single schedule */
    public abstract IBaseProcessRunner.Result deleteSchedule(int scheduleId);

    /** Copy archival of and generates upgrade support logs on Windows and Linux */
    public abstract IBaseProcessRunner.Result sendUpgradeLogs();

    /**
     * A single start attempt uses the full TIMEOUT_MAXIMUM of 30 minutes. The exception is logged
     * and rethrown unchanged.
     */
    public IBaseProcessRunner.Result start()
    {
        long timeout = TIMEOUT_MAXIMUM;
        m_logger.debug(String.format("Will attempt to start Tableau Server with default %s millisecond long timeout", timeout));
        try {
            m_logger.debug("Starting Tableau Server...");
            return runTabAdmin(timeout, "start"); // default to one attempt, see startWithRetry for any
                                                  // retries
        }
        catch (RuntimeException ex) {
            m_logger.warn("RuntimeException while starting Tableau Server.");
            throw ex;
        }
    }

    public IBaseProcessRunner.Result start(boolean retry)
    {
        if (retry) {
            // RETRY_DEFAULT is 3, so this gives up to 3 attempts of 10 minutes each.
            return startWithRetry(RETRY_DEFAULT); // use a limit default
        }
        return start();
    }

    /**
     * Retries only happen on RuntimeException. A returned result with a nonzero exit code counts
     * as success and ends the loop.
     */
    private IBaseProcessRunner.Result startWithRetry(int limit)
    {
        // limit on the number of attempts would have make to start Tableau sys at end of test
        // so make sure any provided limit do not exceed this maximum
        long runLimit = Math.min(limit, RETRY_MAXIMUM);
        // The log text reads oddly: this branch runs when the requested limit is more than
        // RETRY_MAXIMUM, and the maximum is then used instead.
        if (runLimit < limit) {
            m_logger.warn(String.format("Provided retry limit %s is less than allowed, using maximum retry limit %s.", limit, runLimit));
        }

        // determine the timeout for each attempt which is an even fraction of the maximum time
        // we allow test for Tableau sys to start
        long timeout = Math.max(TIMEOUT_MAXIMUM / runLimit, TIMEOUT_MINIMUM);
        // The per-attempt timeout is TIMEOUT_MAXIMUM / runLimit, with TIMEOUT_MINIMUM as a floor.
        // For example, 3 attempts gives 600,000 ms each, and 30 attempts gives 60,000 ms each. A
        // limit of zero or less would divide by zero or produce a negative count.
        m_logger.debug(String.format("Will attempt to start Tableau Server up to %s times with %s millisecond timeout",
                                     runLimit,
                                     timeout));

        long runNumber = 0; // used just for logging
        // If runLimit is zero or less, the loop never runs and this returns null.
        IBaseProcessRunner.Result result = null;
        while (runNumber < runLimit) {
            runNumber++;
            try {
                m_logger.debug(
                String.format("Starting Tableau Server attempt %s of at most %s times...", runNumber, runLimit));
                result = runTabAdmin(timeout, "start");
                break; // started without an exception, no further attempts needed
            }
            catch (RuntimeException ex) {
                // Earlier failures are logged with their stack trace and retried. Only the last
                // failure is rethrown.
                if (runNumber < runLimit) {
                    m_logger.warn(
                    String.format("RuntimeException while starting Tableau Server attempt %s of at most %s times. Retrying...", runNumber, runLimit),
                    ex);
                    continue; // iterate again
                }

                // this is the last attempt, log the exception details and re-throw it
                m_logger.warn(
                String.format("RuntimeException while starting Tableau Server attempt %s of at most %s times.", runNumber, runLimit));
                throw ex;
            }
        }
        return result;
    }

    // Returns the status.
    public TabAdmin.Status status()
    {
        // we always want to use the new psexec commands for this
        boolean useNewPsexec = BaseProcessRunner.getUseNewPsexec();
        // Both status calls below run in the new psexec mode. The prior static setting is restored
        // in finally.
        BaseProcessRunner.setUseNewPsexec(true);

        try {
            TabAdmin.Status status = null;
            // we always want to tabadmin status -v first as it is newer preferred format
            IBaseProcessRunner.Result statusResult = runTabAdmin("status", "-v");
            // Only the "-v" call has its exit code checked. The fallback plain "status" call is
            // used without checking its exit code.
            if (statusResult.exitValue != 0) {
                throw new RuntimeException(String.format("'tabadmin status' failed with exit value %s, output: %s", statusResult.exitValue,
                                                         statusResult.output));
            }

            // if invalid status is returned, try tabadmin status to support earlier versions
            if (statusResult.output.length() < 25) {
                // Output shorter than 25 characters from "status -v" is taken to mean that format
                // is unsupported, so the plain command is retried.
                statusResult = runTabAdmin("status");
            }

            // Create the Status object from the status call.
            status = new TabAdmin.Status(statusResult.output);

            return status;
        } finally {
            // restore prior value of this setting
            BaseProcessRunner.setUseNewPsexec(useNewPsexec);
        }
    }

    public IBaseProcessRunner.Result stop()
    {
        // stop has a timeout of 30 minutes
        m_logger.debug("Stopping Tableau Server...");
        // 1,800,000 ms is 30 minutes.
        return runTabAdmin(1800000, "stop");
    }

    // Set KMS mode to local
    public abstract IBaseProcessRunner.Result setKMSModeToLocal();

    // Set KMS mode to AWS
    public abstract IBaseProcessRunner.Result setKMSModeToAWS(String piiKeyID, String extractsKeyID);

    // Get the kms config status
    public abstract IBaseProcessRunner.Result getKmsStatus();

    /** Deletes all connections from a single web data connector's secondary whitelist entries. */
    public abstract IBaseProcessRunner.Result deleteWDCWhitelist(Optional<String> secondaryWhitelistValue);

    /** Adds a single missing URL to a web data connector's secondary whitelist */
    public abstract IBaseProcessRunner.Result
    addWDCWhitelist(String wdcURL, String secondaryWhitelistValue, List<String> extra);

    /**
     * Lists the URL patterns that have been added or secondary whitelist entries that have been
     * added for a specific hosted WDC
     */
    public abstract IBaseProcessRunner.Result listWDCWhitelist();

    /**
     * Enables/disables web data connector programs and authorizes the hosting of external web data
     * connectors on the server. forceAdminPermission Run tabadmin allow_webdataconnector with admin
     * permission
     */
    public abstract IBaseProcessRunner.Result allowWebDataConnectors(boolean WdcExecutionEnabled,
                                                                     boolean forceAdminPermission);

    /** Runs a database integrity check on the repository. */
    public boolean verifyDatabase()
    {
        // Any nonzero exit code gives false. Process errors still surface as RunException from
        // runTabAdmin.
        IBaseProcessRunner.Result status = runTabAdmin("verify_database");
        if (status.exitValue == 0) {
            return true;
        } else {
            return false;
        }
    }

    public abstract String versionServer();
    public abstract String versionCmdLine();

    /**
     * Gets the version number, build number, and name of the client product you are using.
     *
     * @throws RuntimeException if there is an error getting the version
     */
    public String version()
    {
        // The raw output is returned, possibly with trailing newlines. Nothing is parsed here.
        IBaseProcessRunner.Result res = runTabAdmin("version");
        if (res.exitValue == 0) {
            return res.output;
        }
        throw new RuntimeException(String.format("'tabadmin version' failed with exit value %s, output: %s", res.exitValue, res.output));
    }

    /** Creates a ZIP file with the log files for all Tableau products. */
    public abstract IBaseProcessRunner.Result
    ziplogs(String outputPath, Boolean allDates, String... optionalArg);

    /**
     * Runs Tableau Server preflight checks prior to initialization, upgrade, or recovery. This
     * command runs automatically with those commands,
     * but you can use it to troubleshoot a checks‐only run. This command provided in TabAdminj only
     */
    public abstract IBaseProcessRunner.Result
    preflightChecks(String checksType, String... useScheduledTime);

    /** Rotates the Coordination Service secrets. */
    public abstract IBaseProcessRunner.Result rotateCoordinationServiceSecrets();

    /**
     * Runs tabadmin command
     * @param args The arguments to pass to tabadmin or tsm
     *
     * @return Result The results of running the tabadmin command
     */
    public IBaseProcessRunner.Result runTabAdmin(String... args)
    {
        // use the default timeout to run tabadmin commands
        return runTabAdmin(10 * 60 * 1000, args);
    }

    /**
     * Runs tabadmin command
     * @param timeout The max time in ms to wait for tabadmin to finish
     * @param args The arguments to pass to tabadmin or tsm
     *
     * @return Result The results of running the tabadmin command
     */
    protected IBaseProcessRunner.Result runTabAdmin(long timeout, String... args)
    {
        // no parameters to redact passwords from in log calls
        return runTabAdmin(timeout, new ArrayList<String>(), args);
    }

    /**
     * This is the single place where commands are launched. The redactList entries are masked both
     * in the log line built here and by the runner.
     */
    protected IBaseProcessRunner.Result runTabAdmin(long timeout, List<String> redactList,
                                                    String... args)
    {
        try {
            // A new runner is created for every call, so no process state is carried between
            // commands.
            ServerProcessRunner runner = new ServerProcessRunner();
            ArrayList<String> processArgs = new ArrayList<String>();

            // number of 'special' args that need to be skipped in log print out
            int printSkipArgs = 1;

            m_logger.debug("using exe: " + m_exeName);

            // On Linux the argument list starts with sudo-style options, the run-as user and then
            // the executable. The executable is presumably launched by the runner. These four
            // leading entries are left out of the logged command line.
            if (ServerRemoteUtils.isLinuxServer()) {
                // use sudo to run TSM as the service user on Linux
                processArgs.add("-i");
                processArgs.add("-u");
                // A "tsi\" domain prefix is stripped from the configured user, since the Linux
                // account name is needed without it.
                processArgs.add(ServerTestConfig.getInstance()
                                .getRunAsUserName()
                                .replace("tsi\\", ""));
                processArgs.add(m_exeName);
                printSkipArgs = 4;
            }
            else {
                String binPath = TabAdmin.binPath();
                // On Windows the first argument is the full executable path. Only that one entry
                // is skipped when logging.
                String tabadminPath = Paths.get(binPath, m_exeName).toString();
                m_logger.debug("Tabadmin/tsm exe path: " + tabadminPath);
                processArgs.add(tabadminPath);
            }

            // in some cases, it is desirable to enclose command arguments in quotes, e.g. tabcmd
            // "sites:add"
            // runner.addArgsWithQuotesIfUsingNewPsexec will do this automatically if
            // BaseProcessRunner.getUseNewPsexec() returns true
            runner.addArgsWithQuotesIfUsingNewPsexec(processArgs, Arrays.asList(args));

            // Add global options if definitions have been provided either statically (in
            // TabAdminJ) or by child classes.
            // Note that not all options are supported for all commands.
            if (isTabAdminJ() && m_globalOpts != null) {
                // Global options come after the command arguments. Map iteration order decides
                // their order, and an option the command does not support can make it fail.
                for (Map.Entry<String, String> opt : m_globalOpts.entrySet()) {
                    processArgs.add(opt.getKey());
                    if (!StringUtils.isBlank(opt.getValue())) {
                        processArgs.add(opt.getValue());
                    }
                }
            }

            // add the static tabadminj config arg if we are setup to use a different file
            if (StringUtils.isNotBlank(TabAdmin.configName)) {
                // The config file option is added last, for every command, whenever
                // TabAdmin.configName is not blank.
                processArgs.add("-c");
                processArgs.add(TabAdmin.configName);
            }

            // The logged line always starts with m_exeName, followed by the arguments after the
            // skipped leading entries, with passwords removed.
            m_logger.info("Running '" + m_exeName + " "
            + String.join(" ",
                          TabAdminHelpers.removePasswordFromArgsForLogging(
                          processArgs.subList(printSkipArgs, processArgs.size()),
                          redactList))
            + "'");

            return runner.runProcess(processArgs, timeout, redactList);

        }
        catch (IOException | InterruptedException ex) {
            // Checked launch errors are wrapped in the unchecked RunException. That is why start()
            // and startWithRetry catch RuntimeException to retry a start that could not be
            // launched.
            throw new IBaseProcessRunner.RunException("Error running " + m_exeName + ": " + ex.getMessage(), ex);
        }
    }
}
