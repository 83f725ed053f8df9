/*
 * Drives the server administration command-line tool for tests. Most methods build an argument
 * array and pass it to the inherited runTabAdmin, sometimes with a process timeout in milliseconds
 * or a list of values to redact, and return the resulting Result with its exit value and output.
 * The executable name depends on whether the target server runs Linux, and several flags are added
 * or swapped by the server version reported by ServerVersionHelper. Configuration values are
 * quoted for the host OS before they go on the command line, and values of secret keys are handed
 * over for redaction in that same quoted form. PortResult and parsePorts turn list-ports output
 * into records, and version output is read with a regular expression.
 */
package com.elverel.test.server.commands;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.tabadmin.configuration.SecretsList;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.setupUtils.ServerVersionHelper;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.VersionHelper;
import com.elverel.test.shared.commonutils.process.BaseProcessRunner;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.junit.Assert;

public class TabAdminJ extends TabAdminBase
{
    /**
     * Per-instance log4j logger used for the debug and info traces around command runs.
     */
    private Logger m_logger = Logger.getLogger(TabAdminJ.class);

    /**
     * Does no work, so parsePorts can create a throwaway instance just to serve as the enclosing
     * object of a PortResult.
     */
    public TabAdminJ()
    {
        // don't do anything here
    }

    @Override
    protected String getExeName()
    {
        // The choice follows the target server's OS, not the OS of the machine running the tests:
        // Linux servers get the bare executable name, all others the .cmd wrapper.
        return ServerRemoteUtils.isLinuxServer() ? "tsm" : "tsm.cmd";
    }

    @Override
    protected boolean isTabAdminJ()
    {
        // Fixed to true, so code that branches on this flag in the base class takes the path for
        // this command-line variant.
        return true;
    }
    
    @Override
    public Result activate(List<String> options) {

        // Runs "licenses activate" followed by the caller's options in the order given.
        List<String> args =  new ArrayList<String>();

        args.add("licenses");
        args.add("activate");
        args.addAll(options);

    	// toArray copies the whole list because the array grows to fit when the given one is too
    	// short, so the two fixed words plus every option reach runTabAdmin.
    	return runTabAdmin(args.toArray(new String[options.size()]));
    }

    @Override
    public Result activateKey(String key)
    {
        // The key is passed as a raw argument after --license-key, with no quoting or redaction.
        return runTabAdmin(new String[] { "licenses", "activate", "--license-key", key });
    }

    @Override
    public Result activateAsr(String asrFile)
    {
        // Callers that request ASR activation always get an UnsupportedOperationException, before
        // any command runs.
        throw new UnsupportedOperationException("TSM doesn't support asr activation yet (TFS 680557)");
    }

    @Override
    public Result activateTrial(String option)
    {
        // The option string becomes the value of --trial unchanged.
        return runTabAdmin(new String[] { "licenses", "activate", "--trial", option });
    }

    @Override
    public Result listKeys()
    {
        return runTabAdmin(new String[] { "licenses", "list" });
    }

    @Override
    public Result configure()
    {
        // Configuring means applying pending changes here, so this has the same one-hour timeout
        // and restart flag as applyPendingChanges.
        return applyPendingChanges();
    }

    @Override
    public Result configureVerify(String file)
    {
        throw new UnsupportedOperationException("configuration verify not supported on new tabadmin");
    }

    @Override
    public Result configuration(String command, Map<String, String> options)
    {
        // Collects the argument list and, separately, the strings runTabAdmin should redact from
        // logs.
        List<String> optionalOptions = new ArrayList<String>();
        List<String> redactedValues = new ArrayList<String>();
        optionalOptions.add("configuration");
        optionalOptions.add(command);
        // An empty map skips both the arguments and the secret check, so only "configuration
        // <command>" (plus the force flag for set) is run.
        if (!options.isEmpty()) {
            for (Entry<String, String> entry : options.entrySet()) {
                optionalOptions.add(entry.getKey());
                // Only the value of a set command is quoted for the host OS; keys, and the values
                // of other commands, are passed as given.
                if (command.equalsIgnoreCase("set")
                        && (entry.getKey().equals("-v") || entry.getKey().equals("--value"))) {
                    optionalOptions.add(formatValueForHost(ServerTestConfig.getInstance().getHost(), entry.getValue()));
                } else {
                    optionalOptions.add(entry.getValue());
                }
            }

            // A key given either as -k or --key marks the call as secret. The redacted strings are
            // quoted with formatValueForHost exactly as the command line carries them, so they
            // match the logged text.
            if (SecretsList.isSecret(options.get("-k")) || SecretsList.isSecret(options.get("--key"))) {
                // Both value spellings are checked, since a caller may pass either one.
                if (options.containsKey("-v")) {
                    redactedValues.add(formatValueForHost(ServerTestConfig.getInstance().getHost(), options.get("-v")));
                }
                if (options.containsKey("--value")) {
                    redactedValues.add(
                            formatValueForHost(ServerTestConfig.getInstance().getHost(), options.get("--value")));
                }
            }
        }

        if (command.equalsIgnoreCase("set")) {
            // getForceKeyArgument gives --force-keys on servers at 2018.2 or later and an empty
            // string otherwise.
            optionalOptions.add(getForceKeyArgument());
        }
        
        // 1800000 ms is a 30-minute process timeout.
        return runTabAdmin(1800000, redactedValues, optionalOptions.toArray(new String[0]));
    }

    @Override
    public Result settings(String command, Map<String, String> options)
    {
        // Builds "settings <command>" followed by each option in the map's iteration order.
        List<String> args = new ArrayList<String>();
        args.add("settings");
        args.add(command);

        if (!options.isEmpty()) {
            options.forEach((opt, value) -> {
                args.add(opt);
                // A null or empty value adds only the flag, so switches without arguments can
                // share the map.
                if (value != null && !value.isEmpty()) {
                    args.add(value);
                }
            });
        }

        if (command.equalsIgnoreCase("import")) {
            // An import also gets the force-keys argument, chosen by the server version in the
            // same way as for configuration set.
            args.add(getForceKeyArgument());
        }

        // 600000 ms gives the command ten minutes to finish.
        return runTabAdmin(600000, args.toArray(new String[0]));
    }

    @Override
    public Result applyPendingChanges()
    {
        // The timeout works out to 1*60*60*1000 = 3600000 ms, one hour. getRestartFlagName
        // supplies the restart or prompt-skipping flag for the server's version.
        return runTabAdmin(1*60*60*1000, new String[] { "pending-changes", "apply", getRestartFlagName(), "-iw" });
    }

    @Override
    public Result deactivate(String key)
    {
        // Deactivates one key online; deactivateLicensingOffline covers the file-based case.
        return runTabAdmin(new String[] { "licenses", "deactivate", "--license-key", key });
    }

    @Override
    public Result decommission(boolean override, String... nodeNames)
    {
        // Node names are joined with commas into a single -n value; for example "n1", "n2" becomes
        // "n1,n2".
        final String nodeList = Joiner.on(",").join(nodeNames);
        m_logger.info("Decommissioning nodes with node name: " + nodeList);

        List<String> args = new ArrayList<String>();

        args.add("topology");
        args.add("filestore");
        args.add("decommission");
        args.add("-n");
        args.add(nodeList);
        // Servers at 2020.2 or later also get --ignore-prompt so the command runs without waiting
        // for confirmation.
        if(ServerVersionHelper.isMinimumVersion("2020.2")) args.add("--ignore-prompt");
        // When override is false an empty-string element is added in place of --override.
        args.add(override ? "--override" : "");

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result recommission(String... nodeNames)
    {
        // Joins the names with commas in the same way as decommission, but adds no version-gated
        // or override flags.
        final String nodeNamesString = Joiner.on(",").join(nodeNames);
        m_logger.info("Recommissioning nodes with node name: " + nodeNamesString);

        List<String> args = new ArrayList<String>();

        args.add("topology");
        args.add("filestore");
        args.add("recommission");
        args.add("-n");
        args.add(nodeNamesString);

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result regenerateInternalTokens(boolean rollKey)
    {
        // Two hours, 2 * 60 * 60 * 1000 = 7200000 ms. The rollKey parameter does not change the
        // command that is built.
        return runTabAdmin(2 * 60 * 60 * 1000, new String[]
        { "security", "regenerate-internal-tokens", getRestartFlagName() });
    }

    @Override
    public Result failover(String targetServerName, boolean preferred)
    {
        // Three shapes are possible: preferred with a name passes both the name and "preferred",
        // preferred without a name passes only "preferred", and non-preferred passes just the
        // name.
        if (preferred) {
            // Strings.isNullOrEmpty treats null and "" alike, so either one falls through to the
            // bare preferred form.
            if (!Strings.isNullOrEmpty(targetServerName)) {
                // Use explicitly failover target.
                return runTabAdmin(new String[]
                { "topology", "failover-repository", "-target", targetServerName, "preferred" });
            } else {
                // Default to preferred flow
                return runTabAdmin(new String[]
                { "topology", "failover-repository", "-target", "preferred" });
            }
        } else {
            // Use specific failover target
            return runTabAdmin(new String[]
            { "topology", "failover-repository", "-target", targetServerName });
        }
    }

    @Override
    public Result enableGatewaySSL(File certFile, File keyFile, Optional<File> chainFile, Optional<String> minProtocol, Optional<String> passphrase)
    {
        // Absent Optionals become null here, and the String overload treats null as "leave the
        // flag out".
        String chainFilePath = null;
        String protocolString = null;
        String paraPhraseString = null;

        if (chainFile.isPresent()) {
            // The chain file, like the certificate and key, is sent as an absolute path so the CLI
            // does not resolve it against its own working directory.
            chainFilePath = chainFile.get().getAbsolutePath();
        }
         if (minProtocol.isPresent()){
            protocolString = minProtocol.get();
         }
         if (passphrase.isPresent()){
            paraPhraseString = passphrase.get();
         }
        // The certificate and key files are required and turned into absolute paths; the optional
        // values go through as null when absent.
        return enableGatewaySSL(certFile.getAbsolutePath(), keyFile.getAbsolutePath(), chainFilePath, protocolString, paraPhraseString);
    }

    @Override
    public Result enableGatewaySSL(String cert, String key, String chainFile, String protocols, String passphrase)
    {
        // The certificate and key flags are always sent; the chain, protocols and passphrase flags
        // follow only for non-null values, in that fixed order.
        List<String> args = Lists.newArrayList();

        args.add("security");
        args.add("external-ssl");
        args.add("enable");
        args.add("--cert-file");
        args.add(cert);
        args.add("--key-file");
        args.add(key);
        if (chainFile != null) {
            args.add("--chain-file");
            args.add(chainFile);
        }

        if (protocols != null) {
            args.add("--protocols");
            args.add(protocols);
        }

        // The passphrase is passed as a plain argument, with no redaction list.
        if (passphrase != null) {
            args.add("--passphrase");
            args.add(passphrase);
        }

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result disableGatewaySSL()
    {
        return runTabAdmin(new String[]
        { "security", "external-ssl", "disable" });
    }

    @Override
    public Result listGatewaySSL()
    {
        return runTabAdmin(new String[]
        { "security", "external-ssl", "list" });
    }
    
    @Override
    public Result enableRepositorySSL(Optional<Boolean> internal)
    {
        // Builds "security repository-ssl enable" and adds -i only when requested.
        List<String> args = Lists.newArrayList();

        args.add("security");
        args.add("repository-ssl");
        args.add("enable");
        // -i is added only when the Optional holds TRUE; an empty Optional and FALSE both leave it
        // out.
        if (internal.isPresent() && internal.get() == Boolean.TRUE) {
            args.add("-i");
        }

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result disableRepositorySSL()
    {
        return runTabAdmin(new String[]
        { "security", "repository-ssl", "disable" });
    }

    @Override
    public Result listRepositorySSL()
    {
        return runTabAdmin(new String[]
        { "security", "repository-ssl", "list" });
    }

    @Override
    public Result getCertRepositorySSL(File certFile)
    {
        // Converts the File to an absolute path and delegates to the String overload.
        return getCertRepositorySSL(certFile.getAbsolutePath());
    }

    @Override
    public Result getCertRepositorySSL(String certFile)
    {
        // The -f value names the file the CLI writes the certificate to.
        return runTabAdmin(new String[]
        { "security", "repository-ssl", "get-certificate-file", "-f", certFile });
    }
    
    @Override
    public Result enableExternalRepository(String nodeN, String certFile)
    {
        // The node argument goes after -f. A certificate path switches SSL on with -c, and a null
        // path sends --no-ssl instead.
        List<String> args = Lists.newArrayList();
        args.add("topology");
        args.add("external-services");
        args.add("repository");
        args.add("enable");
        args.add("-f");
        args.add(nodeN);
        if(certFile!=null)
        {
            args.add("-c");
            args.add(certFile);
        }
        else
        {
            args.add("--no-ssl");
        }

        // Enabling an external repository can take a long time, so the process timeout is 30
        // minutes.
        return runTabAdmin(1800000, args.toArray(new String[0]));
    }
    
    @Override
    public Result disableExternalRepository(String nodeN)
    {
        // Disabling uses -n for the node, unlike the -f used when enabling, and the same 30-minute
        // timeout.
        return runTabAdmin(1800000, new String[]
        { "topology", "external-services", "repository", "disable", "-n", nodeN });
    }

    @Override
    public Result enableExternalStorage(String networkshare)
    {
        // Uses the default timeout of the runTabAdmin overload that takes no timeout.
        return runTabAdmin(new String[]
        { "topology", "external-services", "storage", "enable", "-ns", networkshare });
    }
    
    @Override
    public Result disableExternalStorage(String fileStoreNodeList)
    {
        // The file-store node list is passed as one -fsn value, so the caller supplies any
        // separators.
        return runTabAdmin(new String[]
        { "topology", "external-services", "storage", "disable", "-fsn", fileStoreNodeList });
    }

    @Override
    public String get(String property) throws IOException
    {
        // Reads one key with "configuration get -k" and returns the trimmed output.
        m_logger.debug(String.format("Get value of %s", property));
        Result res = runTabAdmin(new String[] { "configuration", "get", "-k", property });
        // A non-zero exit becomes an IOException whose message includes the command text, the exit
        // code and the raw output, so callers can tell a failed lookup from an empty value.
        if (res.exitValue != 0) {
            String commandLine = String.format("tsm configuration get -k %s", property);
            throw new IOException(String.format("'%s' failed with exit code %d and output: '%s'", commandLine,
                    res.exitValue, res.output));
        }
        return res.output.trim();
    }

    @Override
    public String get(final String property, final String defaultIfNotFound)
    {
        // Any IOException from the single-argument get, including a non-zero exit, falls back to
        // the given default, and the failure is logged at info level with its stack trace.
        String output = null;
        try {
            output = get(property);
        }
        catch (IOException e) {
            m_logger.info(String.format("Using default value %s for property %s", defaultIfNotFound, property), e);
            output = defaultIfNotFound;
        }
        // Both a fetched value and the default are trimmed before they are returned.
        return output.trim();
    }

    @Override
    public Result getNodeBootstrapFile(File fileToWriteNodeConfigTo)
    {
        /*
         * C:\Program Files\Tableau\Tableau Server\packages\tabadmincontroller.
         * 1234>tsm topology nodes get-bootstrap-file --file C:\tabtemp\config
         * .json
         */
        return runTabAdmin(new String[] { "topology", "nodes", "get-bootstrap-file", "--file",
                fileToWriteNodeConfigTo.toString() });
    }

    @Override
    public Result backup(String fileName, boolean pgOnly, boolean noConfig, String... args)
    {
        // --no-config is rejected before any arguments are built, so no command runs.
        if (noConfig) {
            throw new UnsupportedOperationException("--no-config not supported on new tabadmin");
        }

        List<String> parameters = new ArrayList<String>();
        parameters.add("maintenance");
        parameters.add("backup");
        parameters.add("--file");
        parameters.add(fileName);

        if (pgOnly) {
            parameters.add("--pg-only");
        }
        // On servers at 2020.2 or later --ignore-prompt comes right after --pg-only and before the
        // caller's extra arguments.
        if(ServerVersionHelper.isMinimumVersion("2020.2")) parameters.add("--ignore-prompt");

        // Add the additionalParameters (e.g. --verbose).
        for (int i = 0; i < args.length; i++) {
            parameters.add(args[i]);
        }

        // Backups get a 30-minute process timeout.
        return runTabAdmin(30 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result enableJmx()
    {
        // Always passes --ignore-prompt, with no version check, and allows one hour.
        List<String> parameters = new ArrayList<String>();

        parameters.add("maintenance");
        parameters.add("jmx");
        parameters.add("enable");
        parameters.add("--ignore-prompt");
        return runTabAdmin(60 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result validateBackupBaseFilepath()
    {
        // Takes no options and uses the default timeout of the runTabAdmin overload that takes no
        // timeout.
        return runTabAdmin(new String[]{ "maintenance", "validate-backup-basefilepath" });
    }

    @Override
    public Result jobs(String... args)
    {
        List<String> parameters = new ArrayList<String>();
        // The first extra argument is expected to be the action word, and the rest follow it
        // unchanged.
        parameters.add("jobs");

        // Add the additionalParameters (i.e. action command)
        // e.g. list, take, return
        for (int i = 0; i < args.length; i++) {
            parameters.add(args[i]);
        }

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result deleteSchedule(int id)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("schedules");
        parameters.add("delete");
        parameters.add("-si");
        // Concatenating with "" turns the int id into its decimal string, e.g. 42 becomes "42".
        parameters.add("" + id);

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result sendUpgradeLogs()
    {
        // Takes no options and uses the default timeout.
        List<String> parameters = new ArrayList<String>();
        parameters.add("maintenance");
        parameters.add("send-upgrade-logs");

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result setKMSModeToLocal()
    {
        // The KMS mode change carries the version-dependent restart flag, like
        // applyPendingChanges.
        return runTabAdmin(new String[]{"security", "kms", "set-mode", "local", getRestartFlagName()});
    }

    @Override
    public Result setKMSModeToAWS(String cmkArn, String awsRegion)
    {
        // The key ARN and region are passed verbatim, with the restart flag last.
        return runTabAdmin(new String[] { "security", "kms", "set-mode", "aws", "--key-arn", cmkArn,
                "--aws-region", awsRegion, getRestartFlagName() });
    }

    @Override
    public Result getKmsStatus()
    {
        // Read-only status query with the default timeout.
        return runTabAdmin(new String[] { "security", "kms", "status"});
    }

    @Override
    public Result init(boolean pgOnly, String password)
    {
        // The password, when given, is sent in plain text after --password.
        List<String> params = new ArrayList<String>();
        params.add("initialize");

        // pgOnly throws after the list is started but before anything runs, so no command is
        // issued in that case.
        if (pgOnly) {
            throw new UnsupportedOperationException("pgonly not supported for init in new TabAdmin");
        }

        // A null or empty password leaves out the --password pair entirely.
        if (!Strings.isNullOrEmpty(password)) {
            params.add("--password");
            params.add(password);
        }

        // One-hour timeout (3600000 ms), half of what the no-argument initialize allows.
        return runTabAdmin(60 * 60 * 1000, params.toArray(new String[0]));
    }

    @Override
    public Result initialize()
    {
        // Two hours, 2 * 60 * 60 * 1000 = 7200000 ms.
        return runTabAdmin(2 * 60 * 60 * 1000, new String[] { "initialize" });
    }

    @Override
    public Result initialize(long requestTimeout)
    {
        // tabadmin's request-timeout param is in seconds; the process timeout is in milliseconds
        return runTabAdmin(requestTimeout * 1000, new String[]{"initialize", "--request-timeout", String.valueOf(requestTimeout)});
    }
    
    @Override
    public Result listNodes(boolean isVerbose, String... args)
    {
        // Extra arguments come first and the verbose flag last; when isVerbose is false an
        // empty-string element takes its place.
        m_logger.debug("List nodes from tabadmin");

        List<String> parameters = new ArrayList<String>();
        parameters.add("topology");
        parameters.add("list-nodes");
        // Add the additional parameters passed into the method
        for (int i = 0; i < args.length; i++) {
            parameters.add(args[i]);
        }
        parameters.add(isVerbose ? "-v" : "");

        // The psexec choice is static state on BaseProcessRunner, so the current value is saved
        // before it is forced on.
        Boolean useNewPsexec = BaseProcessRunner.getUseNewPsexec();
        // tsm topology list-nodes uses the route server however the old psexec
        // library doesn't capture error messages in the result, so we should
        // use the new library
        BaseProcessRunner.setUseNewPsexec(true);
        try {
            return runTabAdmin(parameters.toArray(new String[0]));
        } finally {
            // Restoring in finally puts the saved setting back even if runTabAdmin throws, so
            // later commands keep their original process runner.
            BaseProcessRunner.setUseNewPsexec(useNewPsexec);
        }
    }

    @Override
    public Result listPorts(Optional<String> nodeName, Optional<String> serviceName)
    {
        // Saves the static psexec setting first, so the finally block can put it back whatever
        // happens in the try.
        Boolean useNewPsexec = BaseProcessRunner.getUseNewPsexec();

        // tsm topology list-ports uses the route server however the old psexec
        // library doesn't capture error messages in the result, so we should
        // use the new library
        BaseProcessRunner.setUseNewPsexec(true);
        try {
            List<String> parameters = new ArrayList<String>();
            parameters.add("topology");
            parameters.add("list-ports");

            // Each filter is added only when present, so with both empty every port on every node
            // is listed.
            if (nodeName.isPresent()) {
                parameters.add("--node-name");
                parameters.add(nodeName.get());
            }
            if (serviceName.isPresent()) {
                parameters.add("--service-name");
                parameters.add(serviceName.get());
            }

            return runTabAdmin(parameters.toArray(new String[0]));
        } finally {
            // Restores the saved psexec setting whether the command returned or threw.
            BaseProcessRunner.setUseNewPsexec(useNewPsexec);
        }
    }

    @Override
    public Result login(String userName, String password, boolean doLogin)
    {
        // Runs the login command, with a ten-minute process timeout, only when doLogin is true.
        if (doLogin) {
            m_logger.debug(String.format("Logging in tabadmin as %s", userName));
            return runTabAdmin(10*60*1000, new String[] { "login", "-u", userName, "-p", password });
        }
        m_logger.debug("Skipping tsm login");
        // Returns a synthetic successful Result, exit value 0 with a fixed message and an empty
        // list, without starting a process.
        return new Result(0, "Skipped login", new ArrayList<String>());
    }

    @Override
    public Result login(String userName, String password)
    {
        // Starts from forcing a login. If the version lookup throws, the error is logged and force
        // stays true.
        boolean force = true;
        try {
            String v = ServerVersionHelper.getVersion();
            // On servers at 2019.2 or later force drops to false, and the checks below can turn it
            // back on.
            force = !VersionHelper.isMinimumVersion("2019.2", v);
        } catch (Exception e) {
            m_logger.error("Error getting version", e);
        }

        // On Linux, logging in as a user other than the configured run-as user needs an explicit login
        String configUsername = ServerTestConfig.getInstance().getRunAsUserName();
        // A name counts as the run-as user if it equals the configured name ignoring case, equals
        // the configured name with its domain prefix removed ignoring case, or, once its own
        // prefix is removed, equals the configured name exactly. For example, with a configured
        // "dom\svc", a user "svc" matches through the second test and no login is forced.
        if(!force && ServerRemoteUtils.isLinuxServer() && 
            !userName.equalsIgnoreCase(configUsername) &&
            !userName.equalsIgnoreCase(trimUsername(configUsername)) &&
            !trimUsername(userName).equals(configUsername) )
        {
            force = true;
        }
        
        // A server address given with the -s global option also needs an explicit login
        if(m_globalOpts != null && m_globalOpts.containsKey("-s"))
        {
            force = true;
        }
        
        return login(userName, password, force);
    }
    
    /**
     * Everything after the first backslash is kept. With no backslash, indexOf gives -1, the start
     * index becomes 0 and the whole name is returned; "dom\svc" gives "svc".
     */
    private String trimUsername(String username) {
        return username.substring(username.indexOf("\\") + 1);
    }

    @Override
    public Result logout()
    {
        m_logger.debug("Logging out of tabadmin");
        // Ten-minute process timeout, the same as login.
        return runTabAdmin(10*60*1000, new String[] { "logout" });
    }

    @Override
    public Result getOfflineLicensingFile(boolean activate, String key, String outputDir)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("licenses");

        // The boolean picks between the activation and deactivation request files; both take the
        // same key and -o output directory.
        parameters.add(activate ? "get-offline-activation-file" : "get-offline-deactivation-file");
        parameters.add("--license-key");
        parameters.add(key);
        parameters.add("-o");
        parameters.add(outputDir);

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result deactivateLicensingOffline(String fileName)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("licenses");
        parameters.add("deactivate");
        parameters.add("--license-file");
        parameters.add(fileName);

        // Offline deactivation reads a license file instead of the key used by deactivate.
        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result activateLicensingOffline(String fileName)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("licenses");
        parameters.add("activate");
        parameters.add("--license-file");
        parameters.add(fileName);

        // Mirror of deactivateLicensingOffline, using activate with the same --license-file flag.
        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result setServerAtrConfiguration(String durationInSeconds)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("licenses");
        parameters.add("atr-configuration");
        parameters.add("set");
        parameters.add("--duration");
        // The duration is passed as a string with no range check on this side.
        parameters.add(durationInSeconds);

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result getServerAtrConfiguration()
    {

        List<String> parameters = new ArrayList<String>();
        parameters.add("licenses");
        parameters.add("atr-configuration");
        parameters.add("get");
        // The get form still passes the --duration flag, with no value after it.
        parameters.add("--duration");

        return runTabAdmin(parameters.toArray(new String[0]));
    }

    @Override
    public Result userIdentityStore(String command, Map<String, String> options)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("user-identity-store");
        parameters.add(command);

        // A null or empty map adds no options; otherwise each key is followed by its value in the
        // map's iteration order.
        if ((options != null) && (!options.isEmpty())) {
            for (String key : options.keySet()) {
                parameters.add(key);
                parameters.add(options.get(key));
            }
        }
        m_logger.info("Running user-identity-store Cli with command: " + command);
        // Identity-store changes get a 30-minute process timeout.
        return runTabAdmin(30 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result customize(List<String> args)
    {
        // The caller's arguments follow "customize" in list order.
        List<String> command = Lists.newArrayList("customize");
        command.addAll(args);

        return runTabAdmin(command.toArray(new String[0]));
    }

    @Override
    public Result discardPendingChanges(List<String> flags)
    {
        // Builds only "pending-changes discard"; entries in flags are not added to the command.
        List<String> parameters = new ArrayList<String>();
        parameters.add("pending-changes");
        parameters.add("discard");

        m_logger.info("Running pending-changes discard Cli");
        return runTabAdmin(30 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result listPendingChanges(List<String> flags)
    {
        // As with discard, the flags list is not added to the arguments.
        List<String> parameters = new ArrayList<String>();
        parameters.add("pending-changes");
        parameters.add("list");

        m_logger.info("Running pending-changes list");
        return runTabAdmin(30 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result authentication(String command, Map<String, String> options)
    {
        // A null category makes the two-argument form build "authentication <command>" with no
        // category word.
        return authentication(null, command, options);
    }

    @Override
    public Result authentication(String category, String command, Map<String, String> options)
    {
        List<String> parameters = new ArrayList<String>();
        parameters.add("authentication");
        // The category is added only when non-null, and only then is the category log line
        // written.
        if (category != null) { parameters.add(category);
            m_logger.info(String.format("Running authentication with category: %s and command: %s", category, command));
        }
        parameters.add(command);

        // Option pairs follow the command in the map's iteration order, so with a HashMap the flag
        // order is not fixed.
        if ((options != null) && (!options.isEmpty())) {
            for (String key : options.keySet()) {
                parameters.add(key);
                parameters.add(options.get(key));
            }
        }
        m_logger.info(String.format("Running authentication with command: %s", command));
        // Authentication changes get a 30-minute process timeout.
        return runTabAdmin(30 * 60 * 1000, parameters.toArray(new String[0]));
    }

    @Override
    public Result reindexSearch()
    {
        // Reindexing gets 30 minutes.
        return runTabAdmin(30 * 60 * 1000, new String[] { "maintenance", "reindex-search" });
    }

    @Override
    public Result reset(boolean deleteUserSessions)
    {
        List<String> args = new ArrayList<String>();
        args.add("reset");
        // -d is added only when sessions should be deleted.
        if (deleteUserSessions) {
            args.add("-d");
        }
        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result prepWorkers()
    {
        // Always throws UnsupportedOperationException, before any command runs.
        throw new UnsupportedOperationException("prepworkers not supported in new TabAdmin");
    }

    @Override
    public Result restore(String fileName, boolean noConfig, String runAsPassword)
    {
        List<String> restoreOptions = new ArrayList<String>();
        restoreOptions.add("maintenance");
        restoreOptions.add("restore");

        // When noConfig is false an error is logged, but the restore still runs with just --file.
        if (!noConfig) {
            m_logger.error("Cannot restore with config");
        }
        restoreOptions.add("--file");
        restoreOptions.add(fileName);

        // Restores get a two-hour timeout, 120 * 60 * 1000 = 7200000 ms.
        return runTabAdmin(120 * 60 * 1000, restoreOptions.toArray(new String[0]));
    }

    @Override
    public Result restore(String fileName, String... params)
    {

        List<String> restoreOptions = new ArrayList<String>();
        restoreOptions.add("maintenance");
        restoreOptions.add("restore");

        // Caller parameters come before --file, unlike backup, where extra arguments come after
        // the file.
        for (int i = 0; i < params.length; i++) {
            restoreOptions.add(params[i]);
        }

        restoreOptions.add("--file");
        restoreOptions.add(fileName);

        return runTabAdmin(120 * 60 * 1000, restoreOptions.toArray(new String[0]));
    }

    @Override
    public Result ziplogs(String filename, Boolean force, String... params)
    {
        List<String> args =  new ArrayList<String>();

        args.add("maintenance");
        args.add("ziplogs");

        // A null filename leaves out -f.
        if (filename != null) {
            args.add("-f");
            args.add(filename);
        }

        // The Boolean may be null; null and false both leave out -o.
        if (force != null && force) {
            args.add("-o");
        }

        // Extra parameters come last, after -f and -o.
        for (int i = 0; i< params.length; i++) {
            args.add(params[i]);
        }

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result cleanup(boolean resetCoordination)
    {
        // The boolean form always throws; the varargs overload below is the one that runs a
        // cleanup.
        throw new UnsupportedOperationException("cleanup with resetCoordination not supported for tsm");
    }

    @Override
    public Result cleanup(String... params)
    {
        List<String> args = new ArrayList<String>();
        args.add("maintenance");
        args.add("cleanup");

        for (int i = 0; i < params.length; i++) {
            args.add(params[i]);
        }

        // Cleanup gets a 30-minute timeout; all parameters are passed through in order.
        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public List<Result> set(Map<String, String> keyValuePairs)
    {
        // Runs one "configuration set" per map entry and returns the Results in the map's
        // iteration order. The force-keys argument is looked up once, before the loop.
        List<Result> resultList = new ArrayList<Result>();
        String forceKeys = getForceKeyArgument();

        for (Entry<String, String> entry : keyValuePairs.entrySet()) {
            String host = ServerTestConfig.getInstance().getHost();
            // The value is quoted for the target host's OS, so the logged and redacted form
            // matches what goes on the command line.
            String value = formatValueForHost(host, entry.getValue());

            // Redaction happens only when logging redaction is turned on and the key is on the
            // secrets list. In that case the quoted value is what gets redacted, matching the
            // value that the command line carries.
            if (CommonTestConfig.getInstance().getRedactForLogging() && SecretsList.isSecret(entry.getKey())) {
                // Only the key is logged; the value is replaced with a placeholder.
                m_logger.debug(String.format("Setting %s = %s", entry.getKey(), "[redacted]"));
                List<String> redactList = new ArrayList<String>();
                redactList.add(value);

                // This path passes a ten-minute timeout along with the redaction list; the other
                // path uses the default timeout of the runTabAdmin overload that takes no timeout.
                resultList.add(runTabAdmin(600000, redactList, "configuration", "set", "--key", entry.getKey(),
                        "--value", value, forceKeys));
            } else {
                // Non-secret values are logged in their raw, unquoted form.
                m_logger.debug(String.format("Setting %s = %s", entry.getKey(), entry.getValue()));

                resultList.add(runTabAdmin(new String[] { "configuration", "set", "--key", entry.getKey(), "--value",
                        value, forceKeys }));
            }
        }
        return resultList;
    }

    private String formatValueForHost(String host, String value)
    {
        // The target host's OS decides the quoting. For a Windows target, a value abc becomes
        // \"abc\" so the quotes survive one more round of parsing.
        if(OSUtils.OSType.WINDOWS.equals(OSUtils.getHostOS(host))) {
            // If the remote is windows, we need to escape the value once for psexec
            value = String.format("\\\"%s\\\"", value);
        } else {
            // Otherwise, we're escaping it and quoting it once.
            value = String.format("\"%s\"", value);

            // If we're running windows, but executing on the target server with linux (docker), we want to quote it twice
            // (since ssh is running in windows, but then things are being executed on the linux server)
            if(System.getProperty("os.name").startsWith("Windows")) {
                // A local Windows JVM driving a non-Windows target wraps the quoted value again,
                // so abc goes from "abc" to '"abc"'.
                value = String.format("'%s'", value);
            }
        }
        return value;
    }

    private String getForceKeyArgument()
    {
        // On servers older than 2018.2 an empty string comes back, and callers still append it as
        // an argument element.
        return ServerVersionHelper.isMinimumVersion("2018.2") ? "--force-keys" : "";
    }

    @Override
    public Result setDefault(String property)
    {
        // -d resets the key to its default value, and force-keys is added for servers at 2018.2 or
        // later.
        return runTabAdmin(new String[]
        { "configuration", "set", "--key", property, "-d", getForceKeyArgument() });
    }

    @Override
    public Result setPorts(Optional<String> instanceId, String nodeName, String portName, String portValue)
    {
        /*
         * tsm topology set-ports [--instance instance_id] —node-name node_name —port-name port_name —port-value port_number —restart [-t] -v [-h] [—version]
         * --node-name <name>              Name of the node to set port settings on
         * --port-name <name>              Name of the port to assign
         * --port-value <#>                Value of port or hostname
         * --force                         Force hostname configuration to continue even if warnings are present
         * -t, --request-timeout <#>       Request timeout in seconds
         * -v, --verbose                   Verbose (debug level logging)
         * -h, --help                      Show help for topology set-ports
         * --version                        Version of this tool
         */
        List<String> args =  new ArrayList<String>();

        // Node, port name and value are always sent; --instance is added only when present and
        // comes after them, and the restart flag is always last.
        args.add("topology");
        args.add("set-ports");

        args.add("--node-name");
        args.add(nodeName);

        args.add("--port-name");
        args.add(portName);

        args.add("--port-value");
        args.add(portValue);

        if (instanceId.isPresent()) {
            args.add("--instance");
            args.add(instanceId.get());
        }

        args.add(getRestartFlagName());

        // Port changes restart services, so the timeout is 30 minutes.
        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result setProcess(String count, String nodeName, String processName)
    {
        /*
         * tsm topology set-process --node node_name --process process_name --count number [-v] [-h]
         * --count <#>                     New number of processes to run
         * --node <name>                   Node to set process count on
         * --process <name>                Name of process type to set
         */
        List<String> args =  new ArrayList<String>();

        // All three values are required strings and are passed as given; the count is not checked
        // for being numeric here.
        args.add("topology");
        args.add("set-process");

        args.add("--count");
        args.add(count);

        args.add("--node");
        args.add(nodeName);

        args.add("--process");
        args.add(processName);

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result deleteWDCWhitelist(Optional<String> url) 
    {
        List<String> args = new ArrayList<>();
        args.add("data-access");
        args.add("web-data-connectors");
        args.add("delete");

        // Without a URL the whole list is cleared with --all.
        if(url.isPresent()) {
            args.add("--url");
            args.add(url.get());
        } else {
            args.add("--all");
        }

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result addWDCWhitelist(String url, String name, List<String> secondaryWhitelist) 
    {
        List<String> args = new ArrayList<>();
        args.add("data-access");
        args.add("web-data-connectors");
        args.add("add");

        args.add("--url");
        args.add(url);

        args.add("--name");
        args.add(name);

        // Secondary entries are joined into one comma-separated value, e.g. ["a", "b"] becomes
        // "a,b"; an empty list leaves the flag out.
        if(!secondaryWhitelist.isEmpty())
        {
            args.add("--secondary");
            args.add(String.join(",", secondaryWhitelist));
        }

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result listWDCWhitelist() 
    {
        // Read-only listing with the default timeout.
        List<String> args = new ArrayList<>();
        args.add("data-access");
        args.add("web-data-connectors");
        args.add("list");

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result allowWebDataConnectors(boolean general, boolean refreshes)
    {
        List<String> args = new ArrayList<>();
        args.add("data-access");
        args.add("web-data-connectors");
        args.add("allow");

        args.add("--type");
        // The general switch maps to the words "all" or "none", and refreshes to "true" or
        // "false".
        String generalArg = general ? "all" : "none";
        args.add(generalArg);

        args.add("--refreshes");
        String refreshesArg = refreshes ? "true" : "false";
        args.add(refreshesArg);

        return runTabAdmin(args.toArray(new String[0]));
    }

    @Override
    public Result reconfigZookeeper(String nodeNames)
    {
        List<String> args = new ArrayList<>();
        args.add("topology");
        args.add("deploy-coordination-service");

        // The node list is passed as one value; servers at 2020.1 or later also get
        // --ignore-prompt.
        args.add("--nodes");
        args.add(nodeNames);

        if(ServerVersionHelper.isMinimumVersion("2020.1")) args.add("--ignore-prompt");

        // Redeploying the coordination service gets a one-hour timeout.
        return runTabAdmin(60*60*1000, args.toArray(new String[0]));
    }

    @Override
    public Result cleanupZookeeper()
    {
        List<String> args = new ArrayList<>();
        args.add("topology");
        args.add("cleanup-coordination-service");

        // Gated on 2020.1, as for the deploy and toggle commands.
        if(ServerVersionHelper.isMinimumVersion("2020.1")) args.add("--ignore-prompt");

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result disableDbpass(String username) {
        // The username goes after --repository-username, and the restart flag comes last.
        List<String> args = new ArrayList<>();

        args.add("data-access");
        args.add("repository-access");
        args.add("disable");

        args.add("--repository-username");
        args.add(username);

        args.add(getRestartFlagName());

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result enableDbpass(String username, String password) {
        List<String> args = new ArrayList<>();

        args.add("data-access");
        args.add("repository-access");
        args.add("enable");

        args.add("--repository-username");
        args.add(username);

        // The repository password is passed as a plain argument, with no redaction list.
        args.add("--repository-password");
        args.add(password);

        args.add(getRestartFlagName());

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result toggleZookeeper() {
        List<String> args = new ArrayList<>();

        args.add("topology");
        args.add("toggle-coordination-service");

        // Skips the confirmation prompt on 2020.1 or later and allows 30 minutes.
        if(ServerVersionHelper.isMinimumVersion("2020.1")) args.add("--ignore-prompt");

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public String versionServer()
    {
        // Index 1 is the second version-shaped token in the version output, the server line.
        return versionRegexMatch(1);
    }
    
    @Override
    public String versionCmdLine()
    {
        // Index 0 is the first token found, the client line.
        return versionRegexMatch(0);
    }
    
    private String versionRegexMatch(int index)
    {
        // version() is inherited; its output is scanned for tokens of word characters or hyphens
        // followed by three dot-separated numbers.
        String output = version();

        // Version number is on the second line:
        // Client: client-2018.3.1.20180917.2022
        // Server: rested615e-2018.4.0.20181223.1958
        Pattern r = Pattern.compile("[\\w-]+\\.\\d+\\.\\d+\\.\\d+");
    
        // Now create matcher object.
        Matcher m = r.matcher(output);
        // Each pass calls find once, so pass i moves to match i. The group is returned only on the
        // pass that equals index.
        for(int i=0; i<=index; i++)
        {
            // If a find fails early, the next find also fails, and the loop ends and falls through
            // to the exception.
            if (m.find() && i==index )
            {
               return m.group(0);
            }
        }
        // Reached when the output holds fewer than index + 1 matches, for example a single version
        // line when index is 1.
        throw new RuntimeException("Version not in proper format: " + output);
    }

    private String getRestartFlagName()
    {
        // Servers at 2018.2 or later take --ignore-prompt in place of the older -restart flag.
        return ServerVersionHelper.isMinimumVersion("2018.2") ? "--ignore-prompt" : "-restart";
    }

    /**
     * One parsed row of list-ports output. It is an inner class, so each instance needs an
     * enclosing TabAdminJ.
     */
    public class PortResult
    {
        /**
         * The node name stays null when the row has only three columns.
         */
        private String m_node;
        private String m_name;
        private int m_instance;
        private int m_port;

        public PortResult()
        {
            // nothing to do
        }
        
        public PortResult(String line) {
            // Splits on runs of whitespace, so "node1 gateway 0 80" gives four tokens: node, name,
            // instance and port.
            String[] splitLine = line.split("\\s+");
            
            // Any other column count fails the JUnit assertion with an AssertionError before any
            // field is set.
            Assert.assertTrue("list-ports line did not contain 3 or 4 items", splitLine.length == 3 || splitLine.length == 4);
            int offset = 0;
            
            //grab node name if it is present
            if (splitLine.length == 4) {
                // An offset of 1 moves past the node column, so the same index math serves both
                // three-column and four-column rows.
                offset = 1;
                m_node = splitLine[0];
            }
            m_name = splitLine[0 + offset];
            
            //convert instance and port to int but throw error if this fails
            try
            {
                m_instance = Integer.parseInt(splitLine[1+ offset]);
                m_port = Integer.parseInt(splitLine[2 + offset]);
            } catch(NumberFormatException e)
            {
                // Non-numeric instance or port text is rethrown as a RuntimeException that keeps
                // the NumberFormatException as its cause.
                throw new RuntimeException("Item in list-ports line was not an integer!", e);
            }
        }
        
        public String getNode()
        {
            return m_node;
        }
        
        public String getName()
        {
            return m_name;
        }

        public int getInstance()
        {
            return m_instance;
        }

        public int getPort()
        {
            return m_port;
        }
    }

    public static List<PortResult> parsePorts(Result result)
    {
        List<PortResult> portList = new ArrayList<PortResult>();
        // Accepts both \n and \r\n line endings. String.split drops trailing empty strings, so a
        // final newline adds no row.
        String[] lines = result.output.split("\\r?\\n");
        
        //skip the header - start with one
        for (int i = 1; i < lines.length; i++)
        {
            // A throwaway TabAdminJ acts as the enclosing instance the inner class needs; its
            // constructor does nothing.
            PortResult port = new TabAdminJ().new PortResult(lines[i]);
            portList.add(port);
        }
        
        return portList;
    }
    
    @Override
    public Result disableExtSvcSSL() {

        List<String> args =  Lists.newArrayList();

        args.add("security");
        args.add("vizql-extsvc-ssl");
        args.add("disable");

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result enableExtSvcSSL(String host, String port, String connectionType, String username, String password, String connectTimeout, String scriptDisabled) {

        List<String> args =  Lists.newArrayList();

        args.add("security");
        args.add("vizql-extsvc-ssl");
        args.add("enable");

        // Each non-null argument adds its flag and value in a fixed order; null means leave that
        // flag out.
        if (host != null){
            args.add("--extsvc-host");
            args.add(host);
        }

        if (port != null){
            args.add("--extsvc-port");
            args.add(port);
        }

        if (connectionType != null){
            args.add("--connection-type");
            args.add(connectionType);
        }

        if (username != null){
            args.add("--extsvc-username");
            args.add(username);
        }

        if (password != null){
            args.add("--extsvc-password");
            args.add(password);
        }

        if (connectTimeout != null){
            args.add("--connect-timeout-ms");
            args.add(connectTimeout);
        }

        if (scriptDisabled != null){
            args.add("--script-disabled");
            args.add(scriptDisabled);
        }

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result listExtSvcSSL() {

        return runTabAdmin(new String[]
        { "security", "vizql-extsvc-ssl", "list" });
    }

    @Override
    public Result configureMutualSSL(Optional<String> certFile, Optional<Boolean> fallBackAuth, Optional<String> userNameMapping, Optional<String> certRevocationList){

        List<String> args =  Lists.newArrayList();

        args.add("authentication");
        args.add("mutual-ssl");
        args.add("configure");

        if (certFile.isPresent()) {
            args.add("--ca-cert");
            args.add(certFile.get());
        }

        if (fallBackAuth.isPresent()) {
            // -fb true is sent only for TRUE; FALSE and an empty Optional both leave the flag out.
            if (fallBackAuth.get() == Boolean.TRUE){
                args.add("-fb");
                args.add("true");
            }
        }

        if (userNameMapping.isPresent()) {
            args.add("-m");
            args.add(userNameMapping.get());
        }

        if (certRevocationList.isPresent()) {
            args.add("-rf");
            args.add(certRevocationList.get());
        }

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result enableMutualSSL(){

        return runTabAdmin(new String[]
        { "authentication", "mutual-ssl", "enable" });
    }

    @Override
    public Result configureSAMLAuthentication(Optional<String> idpEntityID, Optional<String> idpReturnUrl, Optional<String> idpMetadata, Optional<String> certFile, Optional<String> keyFile, Optional<String> maxAuthAge, Optional<String> desktopAccess, Optional<String> mobileAccess, Optional<String> signOut, Optional<String> signoutUrl) {

        // Each present Optional adds its flag and value in the fixed order below, and absent ones
        // are skipped.
        List<String> args =  Lists.newArrayList();

        args.add("authentication");
        args.add("saml");
        args.add("configure");

        if (idpEntityID.isPresent()) {
            args.add("--idp-entity-id");
            args.add(idpEntityID.get());
        }

        if (idpReturnUrl.isPresent()) {
            args.add("--idp-return-url");
            args.add(idpReturnUrl.get());
        }

        if (idpMetadata.isPresent()) {
            args.add("--idp-metadata");
            args.add(idpMetadata.get());
        }

        if (certFile.isPresent()) {
            args.add("--cert-file");
            args.add(certFile.get());
        }

        if (keyFile.isPresent()) {
            args.add("--key-file");
            args.add(keyFile.get());
        }

        if (maxAuthAge.isPresent()) {
            args.add("--max-auth-age");
            args.add(maxAuthAge.get());
        }

        if (desktopAccess.isPresent()) {
            args.add("--desktop-access");
            args.add(desktopAccess.get());
        }

        if (mobileAccess.isPresent()) {
            args.add("--mobile-access");
            args.add(mobileAccess.get());
        }

        if (signOut.isPresent()) {
            args.add("--signout");
            args.add(signOut.get());
        }

        if (signoutUrl.isPresent()) {
            args.add("--signout-url");
            args.add(signoutUrl.get());
        }

        return runTabAdmin(args.toArray(new String[args.size()]));
    }

    @Override
    public Result configureOpenIDAuthentication(Optional<String> clientID, Optional<String> clientSecret, Optional<String> configURL, Optional<String> returnURL, Optional<String> configFile) {

        // Present values go into a HashMap, so their order on the command line follows the map's
        // iteration and not the parameter order.
        Map<String, String> options = new HashMap<String, String>();

        clientID.ifPresent(id -> options.put("--client-id", id));
        clientSecret.ifPresent(sec -> options.put("--client-secret", sec));
        configURL.ifPresent(url -> options.put("--config-url", url));
        returnURL.ifPresent(url -> options.put("--return-url", url));
        configFile.ifPresent(file -> options.put("--config-file", file));

        // Delegates to authentication, which builds "authentication openid configure" plus the
        // collected pairs.
        return authentication("openid", "configure", options);
    }

    @Override
    public Result enableSAMLAuthentication() {

        return runTabAdmin(new String[]
        { "authentication", "saml", "enable" });
    }
    
    @Override
    public Result disableSAMLAuthentication() {

        return runTabAdmin(new String[]
        { "authentication", "saml", "disable" });
    }

    @Override
    public Result enableSiteSAMLAuthentication() {

        // Site-level SAML is switched through its own sitesaml category, separate from the
        // server-wide saml commands.
        return runTabAdmin(new String[]
        { "authentication", "sitesaml", "enable" });
    }
    
    @Override
    public Result disableSiteSAMLAuthentication() {

        return runTabAdmin(new String[]
        { "authentication", "sitesaml", "disable" });
    }

    @Override
    public Result configureKerberosAuthentication(Optional<String> keytabFile) {
        
        Map<String, String> options = new HashMap<String, String>();

        // Without a keytab file the configure command runs with no options.
        keytabFile.ifPresent(file -> options.put("--keytab-file", file));

        return authentication("kerberos", "configure", options);
    }

    @Override
    public Result preflightChecks(String checkName, String... params)
    {

        List<String> args =  new ArrayList<String>();

        args.add("maintenance");
        args.add("preflight-check");
        // The check name comes right after preflight-check, followed by any parameters in order.
        args.add(checkName);

        for (int i = 0; i< params.length; i++) {
            args.add(params[i]);
        }

        return runTabAdmin(30 * 60 * 1000, args.toArray(new String[0]));
    }

    @Override
    public Result rotateCoordinationServiceSecrets()
    {
        // Always skips the prompt and allows one hour.
        return runTabAdmin(60 * 60 * 1000, new String[] { "security", "rotate-coordination-service-secrets", "--ignore-prompt" });
    }
}
