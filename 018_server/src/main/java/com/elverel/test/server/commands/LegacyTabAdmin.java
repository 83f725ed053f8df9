/*
 * Implements the TabAdminBase operations for tabadmin.exe by building an argument array whose
 * first element is the subcommand and passing it to runTabAdmin, which returns a Result.
 * Operations the legacy tool has no counterpart for throw UnsupportedOperationException without
 * running anything. The slower commands (prep_workers and both restores) use the runTabAdmin
 * overload that takes a leading number. get reads the tool's output text and falls back to the
 * WORKGROUP configuration from TableauConfig. set hides secret values in its debug log, and
 * prepWorkers first makes sure a run-as password is in the server configuration.
 */
package com.elverel.test.server.commands;

import com.google.common.base.Strings;
import com.elverel.tabadmin.configuration.SecretsList;
import com.elverel.test.server.configuration.CommonTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.TableauConfig;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner.Result;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Declares no fields of its own; each call builds a fresh argument list, so calls do not depend on
 * one another except through the server configuration that set and resetRunAsPassword change.
 */
public class LegacyTabAdmin extends TabAdminBase {

	@Override
	protected String getExeName() {
		return "tabadmin.exe";
	}

	/**
	 * Constant answer to the base-class hook: this class returns false on every call.
	 */
	@Override
	protected boolean isTabAdminJ() {
		return false;
	}

	/**
	 * Puts the activate subcommand before the caller's options in their given order, so [--key, K]
	 * becomes activate --key K. The array passed to toArray only sets the starting size;
	 * List.toArray allocates a larger one when the list holds more elements.
	 */
	@Override
	public Result activate(List<String> options) {
		List<String> args = new ArrayList<>();
		args.add("activate");
		args.addAll(options);
		return runTabAdmin(args.toArray(new String[options.size()]));
	}

	/**
	 * The single-value activate variants differ only in the flag placed before the value: --key,
	 * --asr or --trial.
	 */
	@Override
	public Result activateKey(String key) {
		return runTabAdmin("activate", "--key", key);
	}

	@Override
	public Result activateAsr(String asrFile) {
		return runTabAdmin("activate", "--asr", asrFile);
	}

	@Override
	public Result activateTrial(String option) {
		return runTabAdmin("activate", "--trial", option);
	}

	@Override
	public Result listKeys() {
		return runTabAdmin("licenses");
	}

	/**
	 * Builds backup [target] [--no-config] [extra params...]. When pgOnly is true, fileName is
	 * ignored and the pair --userdir by_uninstaller takes its place. Example: backup("b.tsbak",
	 * false, true, "-v") gives backup b.tsbak --no-config -v, and with pgOnly true it gives backup
	 * --userdir by_uninstaller --no-config -v.
	 */
	@Override
	public Result backup(String fileName, boolean pgOnly, boolean noConfig, String... params) {
		List<String> paramsList = new ArrayList<>();
		paramsList.add("backup");
		if (pgOnly) {
			paramsList.add("--userdir");
			paramsList.add("by_uninstaller");
		} else {
			paramsList.add(fileName);
		}

		if (noConfig) {
			paramsList.add("--no-config");
		}
		for (int i = 0; i < params.length; i++) {
			paramsList.add(params[i]);
		}

		return this.runTabAdmin(paramsList.toArray(new String[0]));
	}

	/**
	 * This override and each later one whose body only throws fail at once with
	 * UnsupportedOperationException instead of returning a Result. Callers must keep these
	 * operations away from this class.
	 */
	@Override
	public Result enableJmx() {
		throw new UnsupportedOperationException("enabling JMX is not supported for legacy tabadmin");
	}

	@Override
	public Result validateBackupBaseFilepath() {
		throw new UnsupportedOperationException("validate backup base filepath is not supported for legacy tabadmin");
	}

	/**
	 * Sizes the array up front: one slot for the subcommand, one per server name and one more when
	 * force is set, so --force always lands in the last slot after the names. Example: force with
	 * names a and b gives length 4, decommission a b --force. With no names and force it gives
	 * decommission --force.
	 */
	@Override
	public Result decommission(boolean force, String... serverNames) {

		String[] paramsList = new String[serverNames.length + 1 + (force ? 1 : 0)];
		paramsList[0] = "decommission";
		for (int i = 0; i < serverNames.length; i++) {
			paramsList[i + 1] = serverNames[i];
		}
		if (force) {
			paramsList[paramsList.length - 1] = "--force";
		}

		return this.runTabAdmin(paramsList);

	}

	/**
	 * Same layout as decommission without the force slot; zero names produce the bare subcommand.
	 */
	@Override
	public Result recommission(String... serverNames) {
		String[] paramsList = new String[serverNames.length + 1];
		paramsList[0] = "recommission";
		for (int i = 0; i < serverNames.length; i++) {
			paramsList[i + 1] = serverNames[i];
		}

		return this.runTabAdmin(paramsList);
	}

	/**
	 * rollKey only decides whether --roll_key follows the subcommand.
	 */
	@Override
	public Result regenerateInternalTokens(boolean rollKey) {

		if (rollKey) {
			return runTabAdmin("regenerate_internal_tokens", "--roll_key");
		} else {
			return runTabAdmin("regenerate_internal_tokens");
		}
	}

	/**
	 * --destroy-sessions is added only when deleteUserSessions is true.
	 */
	@Override
	public Result reset(boolean deleteUserSessions) {
		List<String> paramsList = new ArrayList<>();
		paramsList.add("reset");
		if (deleteUserSessions) {
			paramsList.add("--destroy-sessions");
		}
		return runTabAdmin(paramsList.toArray(new String[0]));
	}

	/**
	 * Order on the command line: extra params first, then --force, then the file name last. A null
	 * force counts as false and a null filename leaves the name out, so ziplogs(null, null) runs
	 * plain ziplogs.
	 */
	@Override
	public Result ziplogs(String filename, Boolean force, String... params) {
		List<String> paramsList = new ArrayList<>();
		paramsList.add("ziplogs");
		for (int i = 0; i < params.length; i++) {
			paramsList.add(params[i]);
		}
		if (force != null && force == true) {
			paramsList.add("--force");
		}
		if (filename != null) {
			paramsList.add(filename);
		}

		return this.runTabAdmin(paramsList.toArray(new String[0]));
	}

	/**
	 * Only this flag form of cleanup builds a command; the varargs overload below throws.
	 */
	@Override
	public Result cleanup(boolean resetCoordination) {
		List<String> cleanupOptions = new ArrayList<String>();
		cleanupOptions.add("cleanup");
		if (resetCoordination) {
			cleanupOptions.add("--reset-coordination");
		}

		return this.runTabAdmin(cleanupOptions.toArray(new String[0]));
	}

	/**
	 * Varargs cleanup has no mapping to the legacy tool.
	 */
	@Override
	public Result cleanup(String... params) {
		throw new UnsupportedOperationException("cleanup with options not supported for legacy tabadmin");
	}

	@Override
	public Result jobs(String... params) {
		throw new UnsupportedOperationException("jobs not supported for legacy tabadmin");
	}

	@Override
	public Result deleteSchedule(int id) {
		throw new UnsupportedOperationException("jobs not supported for legacy tabadmin");
	}

	@Override
	public Result sendUpgradeLogs() {
		throw new UnsupportedOperationException("ERT is not supported for legacy tabadmin");
	}

	@Override
	public Result getKmsStatus() {
		throw new UnsupportedOperationException("KMS is not supported for legacy tabadmin");
	}

	@Override
	public Result setKMSModeToLocal() {
		throw new UnsupportedOperationException("KMS is not supported for legacy tabadmin");
	}

	@Override
	public Result setKMSModeToAWS(String cmkArn, String awsRegion) {
		throw new UnsupportedOperationException("KMS is not supported for legacy tabadmin");
	}

	@Override
	public Result configuration(String command, Map<String, String> options) {
		throw new UnsupportedOperationException("configuration not supported for legacy tabadmin");
	}

	@Override
	public Result settings(String command, Map<String, String> options) {
		throw new UnsupportedOperationException("settings not supported for legacy tabadmin");
	}

	@Override
	public Result applyPendingChanges() {
		throw new UnsupportedOperationException("pending-changes apply not supported for legacy tabadmin");
	}

	@Override
	public Result configure() {

		return this.runTabAdmin("configure");
	}

	/**
	 * The file to verify follows the -v flag.
	 */
	@Override
	public Result configureVerify(String file) {
		return this.runTabAdmin("configure", "-v", file);
	}

	/**
	 * Deactivation reuses the activate subcommand with the key and a trailing --return flag
	 * instead of a separate subcommand.
	 */
	@Override
	public Result deactivate(String key) {
		return this.runTabAdmin("activate", "--key", key, "--return");
	}

	/**
	 * When username is null or empty, both the --username flag and the name are replaced by
	 * empty-string arguments, so four arguments are passed either way.
	 */
	@Override
	public Result disableDbpass(String username){
		return this.runTabAdmin("dbpass", "--disable", Strings.isNullOrEmpty(username) ? "" : "--username", Strings.isNullOrEmpty(username) ? "" : username);
	}

	/**
	 * Same substitution as disableDbpass for the two username slots. The password is placed last,
	 * giving four arguments in every case.
	 */
	@Override
	public Result enableDbpass(String username, String password) {
		return this.runTabAdmin("dbpass", Strings.isNullOrEmpty(username) ? "" : "--username", Strings.isNullOrEmpty(username) ? "" : username, password);
	}

	/**
	 * preferred with a non-empty target gives failoverrepository --target name --preferred.
	 * preferred with a null or empty target drops --target. Without preferred, --target and the
	 * name are passed as given.
	 */
	@Override
	public Result failover(String targetServerName, boolean preferred) {
		if (preferred) {
			if (!Strings.isNullOrEmpty(targetServerName)) {
				return this.runTabAdmin(new String[] { "failoverrepository", "--target", targetServerName, "--preferred" });
			} else {
				return this.runTabAdmin(new String[] { "failoverrepository", "--preferred" });
			}
		} else {
			return this.runTabAdmin(new String[] { "failoverrepository", "--target", targetServerName });
		}

	}

	@Override
	public Result disableExtSvcSSL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result enableExtSvcSSL(String host, String port, String connectionType, String username,
			String password, String connectTimeout, String scriptDisabled) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result listExtSvcSSL() {
		throw new UnsupportedOperationException("security vizql-extsvc-ssl list is not supported for legacy tabadmin");
	}

	@Override
	public Result enableGatewaySSL(File certFile, File keyFile, Optional<File> chainFile, Optional<String> protocols,
			Optional<String> passcode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result enableGatewaySSL(String certFile, String keyFile, String chainFile, String protocols,
			String passcode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result disableGatewaySSL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result listGatewaySSL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Result enableRepositorySSL(Optional<Boolean> internal) {
		throw new UnsupportedOperationException("security repository-ssl enable is not supported for legacy tabadmin");
	}

	@Override
	public Result disableRepositorySSL() {
		throw new UnsupportedOperationException("security repository-ssl disable is not supported for legacy tabadmin");
	}

	@Override
	public Result listRepositorySSL() {
		throw new UnsupportedOperationException("security repository-ssl list is not supported for legacy tabadmin");
	}

	@Override
	public Result getCertRepositorySSL(File certFile) {
		throw new UnsupportedOperationException(
				"security repository-ssl get-certificate-file is not supported for legacy tabadmin");
	}

	@Override
	public Result getCertRepositorySSL(String certFile) {
		throw new UnsupportedOperationException(
				"security repository-ssl get-certificate-file is not supported for legacy tabadmin");
	}

	@Override
	public Result configureMutualSSL(
			Optional<String> certFile, Optional<Boolean> fallBackAuth,
			Optional<String> userNameMapping, Optional<String> certRevocationList) {
		throw new UnsupportedOperationException("Configure mutual-ssl is not supported for legacy tabadmin");
	}

	@Override
	public Result enableMutualSSL() {
		throw new UnsupportedOperationException("Enable mutual-ssl is not supported for legacy tabadmin");
	}

	@Override
	public Result configureSAMLAuthentication(Optional<String> idpEntityID, Optional<String> idpReturnUrl,
			Optional<String> idpMetadata, Optional<String> certFile, Optional<String> keyFile,
			Optional<String> maxAuthAge, Optional<String> desktopAccess, Optional<String> mobileAccess,
			Optional<String> signOut, Optional<String> signoutUrl) {
		throw new UnsupportedOperationException("Configure SAML Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result configureOpenIDAuthentication(Optional<String> clientID, Optional<String> clientSecret, Optional<String> configURL, Optional<String> returnURL, Optional<String> configFile) {
		throw new UnsupportedOperationException("Configure OpenID Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result enableSAMLAuthentication() {
		throw new UnsupportedOperationException("Enable SAML Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result disableSAMLAuthentication() {
		throw new UnsupportedOperationException("Disable SAML Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result enableSiteSAMLAuthentication () {
		throw new UnsupportedOperationException("Enable Site SAML Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result disableSiteSAMLAuthentication () {
		throw new UnsupportedOperationException("Disable Site SAML Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result configureKerberosAuthentication(Optional<String> keytabFile) {
		throw new UnsupportedOperationException("Configure Kerberos Authentication is not supported for legacy tabadmin");
	}

	@Override
	public Result enableExternalRepository(String configFile, String certFile) {
		throw new UnsupportedOperationException("external repository is not supported for legacy tabadmin");
	}

	@Override
	public Result disableExternalRepository(String nodeN) {
		throw new UnsupportedOperationException("external repository is not supported for legacy tabadmin");
	}


	@Override
	public Result enableExternalStorage(String networkshare) {
		throw new UnsupportedOperationException("Enable external storage is not supported for legacy tabadmin");
	}

	@Override
	public Result disableExternalStorage(String fileStoreNodeList) {
		throw new UnsupportedOperationException("Disable external storage is not supported for legacy tabadmin");
	}

	/**
	 * Runs get for the property and decides from the captured output text, not from an exit
	 * status. If the tool replies Unknown command: get, the value is looked up in the WORKGROUP
	 * configuration and converted with toString. A key missing there, or a Cannot find key reply
	 * from the tool, raises IOException. Otherwise the output is returned with surrounding
	 * whitespace trimmed.
	 */
	@Override
	public String get(String property) throws IOException {
		m_logger.debug(String.format("Get value of %s", property));
		Result res = runTabAdmin("get", property);
		if (res.output.contains("Unknown command: get")) {
			m_logger.debug("tabadmin get is not supported yet in this server version, "
						 + "trying to get value from workgroup.yml. Output: " + res.output);
			Map<String, Object> tableauConfig = TableauConfig.getConfig(TableauConfig.ConfigFile.WORKGROUP);
			if (tableauConfig.containsKey(property)) {
				return tableauConfig.get(property).toString();
			}

			throw new IOException("Property " + property + " not found in workgroup.yml");
		} else if (res.output.contains("Cannot find key")) {
			throw new IOException(String.format("'tabadmin get' cannot find key %s", property));
		}

		return res.output.trim();
	}

	/**
	 * In the case where the property is not found, returns provided defaultValue
	 * instead of throwing an exception
	 */
	@Override
	public String get(String property, String defaultValueIfNotFound) {
		// Only IOException becomes the default, which covers both the key missing from the
		// configuration and the Cannot find key reply. Unchecked exceptions from runTabAdmin still
		// propagate.
		try {
			return this.get(property);
		} catch (IOException e) {
			return defaultValueIfNotFound;
		}
	}

	@Override
	public Result getNodeBootstrapFile(File fileToWriteNodeConfigTo) {
		throw new UnsupportedOperationException("getNodeBootstrapFile not supported for legacy tabadmin");
	}

	/**
	 * Fixed order: init --installer, then the optional --only-pg-restore, then --silentinstaller
	 * --noconfiguration. --password and its value are appended only when the password is
	 * non-empty.
	 */
	@Override
	public Result init(boolean pgOnly, String password) {
		List<String> params = new ArrayList<>();
		params.add("init");
		params.add("--installer");
		if (pgOnly) {
			params.add("--only-pg-restore");
		}
		params.add("--silentinstaller");
		params.add("--noconfiguration");

		if (!Strings.isNullOrEmpty(password)) {
			params.add("--password");
			params.add(password);
		}

		return this.runTabAdmin(params.toArray(new String[0]));
	}

	@Override
	public Result initialize() {
		throw new UnsupportedOperationException("initialize not supported for legacy tabadmin");
	}

	@Override
	public Result initialize(long requestTimeout) {
		throw new UnsupportedOperationException("initialize not supported for legacy tabadmin");
	}

	@Override
	public Result listNodes(boolean isVerbose, String... params) {
		throw new UnsupportedOperationException("listnodes not supported for legacy tabadmin");
	}

	@Override
	public Result listPorts(Optional<String> nodeName, Optional<String> serviceName) {
		throw new UnsupportedOperationException("listports not supported for legacy tabadmin");
	}

	@Override
	public Result reconfigZookeeper(String nodeNames) {
		throw new UnsupportedOperationException("reconfigZookeeper not supported for legacy tabadmin");
	}

	@Override
	public Result cleanupZookeeper() {
		throw new UnsupportedOperationException("cleanupZookeeper not supported for legacy tabadmin");
	}

	@Override
	public Result toggleZookeeper() {
		throw new UnsupportedOperationException("toggleZookeeper not supported for legacy tabadmin");
	}

	@Override
	public Result login(String userName, String password, boolean force) {
		throw new UnsupportedOperationException("login not supported for legacy tabadmin");
	}

	@Override
	public Result login(String userName, String password) {
		throw new UnsupportedOperationException("login not supported for legacy tabadmin");
	}

	@Override
	public Result logout() {
		throw new UnsupportedOperationException("logout not supported for legacy tabadmin");
	}

	@Override
	public Result getOfflineLicensingFile(boolean activate, String key, String outputDir) {
		throw new UnsupportedOperationException("offlinelicensing not supported for legacy tabadmin");
	}

	@Override
	public Result deactivateLicensingOffline(String fileName) {
		throw new UnsupportedOperationException("offlinelicensing not supported for legacy tabadmin");
	}

	@Override
	public Result setServerAtrConfiguration(String durationInSeconds) {
		throw new UnsupportedOperationException("Set Server ATR Configuration not supported for legacy tabadmin");
	}

	@Override
	public Result getServerAtrConfiguration() {
		throw new UnsupportedOperationException("Get Server ATR Configuration not supported for legacy tabadmin");
	}

	@Override
	public Result activateLicensingOffline(String fileName) {
		throw new UnsupportedOperationException("offlinelicensing not supported for legacy tabadmin");
	}

	@Override
	public Result userIdentityStore(String command, Map<String, String> options) {
		throw new UnsupportedOperationException("user-Identity-store not supported for legacy tabadmin");
	}

	/**
	 * The caller's args follow customize unchanged and in order.
	 */
	@Override
	public Result customize(List<String> args) {
		List<String> customizeArgs = new ArrayList<>();
		customizeArgs.add("customize");
		customizeArgs.addAll(args);

		return this.runTabAdmin(customizeArgs.toArray(new String[0]));
	}

	@Override
	public Result discardPendingChanges(List<String> flags) {
		throw new UnsupportedOperationException("pending-changes discard not supported for legacy tabadmin");
	}

	@Override
	public Result listPendingChanges(List<String> flags) {
		throw new UnsupportedOperationException("pending-changes list not supported for legacy tabadmin");
	}

	@Override
	public Result authentication(String command, Map<String, String> options) {
		throw new UnsupportedOperationException("authentication not supported for legacy tabadmin");
	}

	@Override
	public Result authentication(String category, String command, Map<String, String> options) {
		throw new UnsupportedOperationException("authentication with category not supported for legacy tabadmin");
	}

	@Override
	public Result reindexSearch() {
		throw new UnsupportedOperationException("reindex-Search not supported for legacy tabadmin");
	}

	/**
	 * resetRunAsPassword must run first. It may write service.runas.password into the
	 * configuration before prep_workers starts, and it throws before any process is launched when
	 * the run-as users differ. The leading argument is 30 * 60 * 1000 = 1,800,000, the same value
	 * both restore overloads pass.
	 */
	@Override
	public Result prepWorkers() {
		resetRunAsPassword();
		return this.runTabAdmin(30 * 60 * 1000, new String[] { "prep_workers" });
	}

	/**
	 * Builds restore fileName [--password pw] [--no-config]. The password pair is skipped when
	 * runAsPassword is null or empty, so restore("r.tsbak", true, "") runs restore r.tsbak
	 * --no-config.
	 */
	@Override
	public Result restore(String fileName, boolean noConfig, String runAsPassword) {
		List<String> restoreOptions = new ArrayList<>();
		restoreOptions.add("restore");
		restoreOptions.add(fileName);
		if (!Strings.isNullOrEmpty(runAsPassword)) {
			restoreOptions.add("--password");
			restoreOptions.add(runAsPassword);
		}
		if (noConfig) {
			restoreOptions.add("--no-config");
		}

		return this.runTabAdmin(30 * 60 * 1000, restoreOptions.toArray(new String[0]));
	}

	/**
	 * Extra params follow the file name verbatim, with the same 1,800,000 leading argument as the
	 * other restore overload.
	 */
	@Override
	public Result restore(String fileName, String... params) {
		List<String> restoreOptions = new ArrayList<>();
		restoreOptions.add("restore");
		restoreOptions.add(fileName);
		for (int i = 0; i < params.length; i++) {
			restoreOptions.add(params[i]);
		}

		return this.runTabAdmin(30 * 60 * 1000, restoreOptions.toArray(new String[0]));
	}

	/**
	 * Goes through set with the single entry property -> -d, so the command is set property -d.
	 * Because the map holds exactly one entry, set returns a one-element list and get(0) is its
	 * Result.
	 */
	@Override
	public Result setDefault(String property) {
		Map<String, String> pairs = new HashMap<>();
		pairs.put(property, "-d");
		return this.set(pairs).get(0);
	}

	/**
	 * Runs a separate set process for each entry, in the map's iteration order, and collects each
	 * Result without checking it, so a failed entry does not stop later ones. An empty map returns
	 * an empty list without running anything.
	 */
	@Override
	public List<Result> set(Map<String, String> keyValuePairs) {
		List<Result> resultList = new ArrayList<>();
		for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
			// When logging redaction is on and SecretsList marks the key as secret, the log shows
			// [redacted] and the value goes to runTabAdmin in a redact list along with 600000.
			// Other keys use the plain overload and log the value as given.
			if (CommonTestConfig.getInstance().getRedactForLogging() && SecretsList.isSecret(entry.getKey())) {
				m_logger.debug(String.format("Setting %s = %s", entry.getKey(), "[redacted]"));
				List<String> redactList = new ArrayList<>();
				redactList.add(entry.getValue());
				resultList.add(runTabAdmin(600000, redactList, "set", entry.getKey(), entry.getValue()));
			} else {
			m_logger.debug(String.format("Setting %s = %s", entry.getKey(), entry.getValue()));
			resultList.add(this.runTabAdmin("set", entry.getKey(), entry.getValue()));
		}}
		return resultList;

	}

	@Override
	public Result setPorts(Optional<String> instanceId, String nodeName, String portName, String portValue) {
		throw new UnsupportedOperationException("setports not supported for legacy tabadmin");
	}

	@Override
	public Result setProcess(String count, String nodeName, String processName) {
		throw new UnsupportedOperationException("setprocess not supported for legacy tabadmin");
	}

	@Override
	public Result deleteWDCWhitelist(Optional<String> url) {
		throw new UnsupportedOperationException("delete WDC not supported for legacy tabadmin");
	}

	@Override
	public Result addWDCWhitelist(String url, String name, List<String> secondaryWhitelist) {
		throw new UnsupportedOperationException("add WDC not supported for legacy tabadmin");
	}

	@Override
	public Result listWDCWhitelist() {
		throw new UnsupportedOperationException("list WDC not supported for legacy tabadmin");
	}

	@Override
	public Result allowWebDataConnectors(boolean general, boolean refreshes) {
		throw new UnsupportedOperationException("allow WDC not supported for legacy tabadmin");
	}

	/**
	 * versionServer and versionCmdLine both return the same trimmed output of version().
	 */
	@Override
	public String versionServer() {
		return version().trim();
	}

	@Override
	public String versionCmdLine() {
		return version().trim();
	}

	@Override
	public Result preflightChecks(String checkName, String... params) {
		throw new UnsupportedOperationException("preflight-checks not supported for legacy tabadmin");
	}

	@Override
	public Result rotateCoordinationServiceSecrets() {
		throw new UnsupportedOperationException("rotate-coordination-service-secrets not supported for legacy tabadmin");
	}

	/**
	 * Acts only when the server configuration has service.runas.username but no
	 * service.runas.password. In every other case it returns without changing anything.
	 */
	private void resetRunAsPassword() {
		boolean needToSetRunAsPassword = false;
		Map<String, Object> tableauConfig = TableauConfig.getConfig();
		ServerTestConfig testConfig = ServerTestConfig.getInstance();
		if (tableauConfig.containsKey("service.runas.username")
				&& !tableauConfig.containsKey("service.runas.password")) {
			// The password to be written comes from ServerTestConfig, so the configured user must
			// match that config's user, compared ignoring case. On a mismatch, RuntimeException is
			// thrown and nothing is set.
			if (!tableauConfig.get("service.runas.username").toString()
					.equalsIgnoreCase(testConfig.getRunAsUserName())) {
				throw new RuntimeException("TabAdmin command will require a run-as password but run-as user in ServerTestConfig "
										 + "doesn't match run-as user in Tableau Server config");
			}
			needToSetRunAsPassword = true;
		}

		// Writes the password through TabAdmin.set before the caller's command runs, so that
		// command finds a complete run-as account in the configuration.
		if (needToSetRunAsPassword) {
			TabAdmin.set("service.runas.password", testConfig.getRunAsPassword());
		}
	}
}
