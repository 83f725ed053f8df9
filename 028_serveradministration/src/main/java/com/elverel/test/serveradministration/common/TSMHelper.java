package com.elverel.test.serveradministration.common;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;
import com.elverel.tabadmin.webapp.viewmodels.AsyncJobType;
import com.elverel.tabadmin.webapp.viewmodels.ClusterStatusType;
import com.elverel.tabadmin.webapp.viewmodels.NodeStatusType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.TopologyVersionType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.ServerRemoteUtils;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.serveradministration.AuthTypes;
import com.elverel.test.serveradministration.api.ClusterStatus;
import com.elverel.test.serveradministration.api.ClusterTopology;
import com.elverel.test.serveradministration.api.Deployments;
import com.elverel.test.serveradministration.api.DisableServer;
import com.elverel.test.serveradministration.api.EnableServer;
import com.elverel.test.serveradministration.api.Login;
import com.elverel.test.serveradministration.api.configuration.ConfigurationKeys;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.joda.time.DateTimeZone;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.util.UriComponentsBuilder;

public class TSMHelper {
	protected static Logger s_logger = Logger.getLogger(TSMHelper.class);
	
	/**
	 * Log out and log in using the normal process.
	 */
	public static void login() {
		// The cookie is cleared first so the login runs even when a valid session already exists.
		CookieHelper.clearAuthCookie();
		Login loginApi = new Login();
		loginApi.loginOrThrow();
	}

	/**
	 * Log in if necessary.
	 */
	public static void loginIfNecessary() {
		if (!CookieHelper.isAuthCookieValid()){
			TSMHelper.login();
		}
	}
	
	/**
	 * Each key is read with toString, so a key missing from the requested config throws
	 * NullPointerException. The order of the checks decides the order of the list.
	 */
	public List<AuthTypes> getAuthTypesOnServer(){
		List<AuthTypes> authTypes = new ArrayList<AuthTypes>();
		ConfigurationKeys keysApi = new ConfigurationVersion(VersionIdentifiers.REQUESTED).keys();
		Map<String, Object> config = keysApi.query().getConfigKeys();
		if (Boolean.parseBoolean(config.get("wgserver.saml.enabled").toString()))
			authTypes.add(AuthTypes.Saml);
		if (Boolean.parseBoolean(config.get("vizportal.openid.enabled").toString()))
			authTypes.add(AuthTypes.OpenId);
		// Username and password is listed whenever authentication is not restricted, whatever
		// other types are enabled.
		if (Boolean.parseBoolean(config.get("wgserver.authentication.restricted").toString()) == false)
			authTypes.add(AuthTypes.UsernamePassword);
		if (Boolean.parseBoolean(config.get("wgserver.kerberos.enabled").toString()) == true)
			authTypes.add(AuthTypes.Kerberos);
		if (Boolean.parseBoolean(config.get("ssl.client_certificate_login.required").toString()) == true)
			authTypes.add(AuthTypes.MutualSsl);
		if (Boolean.parseBoolean(config.get("wgserver.sspi.ntlm").toString()) == true)
			authTypes.add(AuthTypes.Sspi);
		return authTypes;
	}

	/**
	 * Get a configuration value for a given key. Necessary when dealing with paths so the
	 * path can be adjusted for Windows vs Linux
	 * @param configKey Key to query
	 * @return Formatted String reflecting the path on the server
	 */
	public static String getPathConfigValue(String configKey) {
		String path = TSMHelper.getConfigValue(configKey);
		if (!ServerRemoteUtils.isLinuxServer()) {
			// Every forward slash is replaced, including any that are not path separators.
			path = path.replace('/', '\\');	// TSM's path is either / or \. In this case needs to be \ for Windows.
		}
		return path;
	}

	/**
	 * Get a configuration value for a given key
	 * @param configKey Key to query
	 * @return String reflecting the requested value, or an empty string if not set
	 */
	public static String getConfigValue(String configKey) {
		ConfigurationVersion configVersionApi = ConfigurationVersion.requested();
		TsmResponse response = configVersionApi.keys().singleKey(configKey).query();
		// A null key map and an unset key both return an empty string, so a caller cannot tell
		// them apart.
		if (response.getConfigKeys() == null) {
			return "";
		}
		Object result = response.getConfigKeys().get(configKey);
		return Objects.toString(result, "");
	}
	
	/**
	 * Set a configuration value for a given key as a pending change.
	 * Use applyPendingChanges to apply pending changes
	 * @param configKey, configValue
	 * @return response
	 */
	public static TsmResponse setConfigValue(String configKey, String configValue) {
		ConfigurationVersion configVersion = ConfigurationVersion.pending();
		Map<String, Object> ConfigChanges = Maps.newHashMap();
		ConfigChanges.put(configKey, configValue);
		return configVersion.keys().set(ConfigChanges, true);
	}

	public static DateTimeZone getServerDateTimeZone() {
		String serverTimeZone = TSMHelper.getConfigValue("service.log.timezone");
		
		// An ID that is not recognised, or an empty value, falls back to the JVM default zone and
		// not to UTC.
		if (DateTimeZone.getAvailableIDs().contains(serverTimeZone)) {
			return DateTimeZone.forID(serverTimeZone);
		}
		
		return DateTimeZone.getDefault();
	}

	/**
	 * Gets the server timezone from the configs
	 * @return Timezone (defaults to the Java default if not available)
	 */
	public static TimeZone getServerTimeZone() {
		return getServerDateTimeZone().toTimeZone();
	}
	
	/**
	 * Checks the server state before or after running a test and tries to recover it
	 * if it is degraded, in error or stopped.
	 * Response is logged out for failure analysis.
	 */
	public static RollupStatusType checkAndAttemptToRecoverServerState(boolean isBefore, final String testClassName) {
		RollupStatusType rollupStatusType = checkServerState(isBefore, testClassName);
		switch (rollupStatusType) {
		case Running:
			return RollupStatusType.Running;
		case Error:
		case Degraded:
			// The wait is capped at 300000 ms (5 minutes) and polls every 10 seconds, so there are
			// about 30 status checks; the last status read is returned even if it is still not
			// Running.
			long startTime = System.currentTimeMillis();
			// The server is trying to recover, wait up to 5 minutes for it to finish before failing the test
			while (System.currentTimeMillis() - startTime < 300000) {
				rollupStatusType = getRollupStatusType();
				if (rollupStatusType == RollupStatusType.Running){
				     break;
				}
				// An interrupt is only logged and the loop keeps polling, so the thread's
				// interrupt flag is cleared and the wait cannot be cut short.
				try {
					// Wait for 10 seconds before checking again
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					s_logger.error("Error while waiting for server to recover from degraded state : " + e);
				}
			}
			s_logger.info("###### Server status : " + rollupStatusType.value());
			return rollupStatusType;
		case Stopped:
			// There is no retry after starting; the single status read after the start job
			// finishes is what is returned.
			TSMHelper.startServer();
			rollupStatusType = getRollupStatusType();
			s_logger.info("###### Server status after starting server : " + rollupStatusType.value());
			return rollupStatusType;
		// A null status from a failed query also ends up here, because a switch on a null enum
		// throws NullPointerException before any case is reached.
		default:
			throw new RuntimeException("Unknown rollup status.");
		}
	}

	public static RollupStatusType checkServerState(boolean isBefore, final String testClassName) {
		TSMHelper.loginIfNecessary();
		
		final String statusMessage = String.format("Status of server %s running %s: ", isBefore ? "before" : "after", testClassName);
		final String statusErrorMessage = String.format("Wasn't able to get server status %s running %s: ", isBefore ? "before" : "after", testClassName);
		final String infoMsg = String.format("######## %s class server status check ########", isBefore ? "Before" : "After");
		s_logger.info(infoMsg);
		RollupStatusType rollupStatus = getRollupStatusType();
		if (rollupStatus == null) {
			s_logger.warn(statusErrorMessage);
		} else {
			s_logger.info(statusMessage + rollupStatus.value().toUpperCase());
		}		
		return rollupStatus;
	}
	
	public static RollupStatusType getRollupStatusType(){
		RollupStatusType rollupStatus = null;
		com.elverel.test.serveradministration.api.ClusterStatus serverState = new com.elverel.test.serveradministration.api.ClusterStatus();
		try {
			rollupStatus = serverState.query().getClusterStatus().getRollupStatus();
			// Per-node service statuses are logged only for unhealthy states, so every poll in a
			// recovery loop writes them out again.
			if (rollupStatus == RollupStatusType.Degraded || rollupStatus == RollupStatusType.Error) {
				logNodeIdAndServiceStatusesInCluster();
			}
		} catch (Exception e) {
			// A failed status query is only logged; the caller gets null or the status read so far.
			s_logger.warn(e);
		} finally {
			// Returning from finally swallows anything still in flight, so this method never
			// throws; callers must be ready for a null status.
			return rollupStatus;
		}
	}
	
	public static void logNodeIdAndServiceStatusesInCluster() {
		com.elverel.test.serveradministration.api.ClusterStatus status = new com.elverel.test.serveradministration.api.ClusterStatus();
		ClusterStatusType response = status.query().getClusterStatus();
		for(NodeStatusType node : response.getNodes()){
			s_logger.info(node.getNodeId() + ":");
			for(ServiceStatusType s : node.getServices()){
				s_logger.info(String.format("     %s : %s",s.getServiceName(),s.getRollupStatus()));
			}
		}
	}

	/**
	 * Start the server 
	 */
	public static void startServer() {
		s_logger.info("Starting server .....");
		TSMHelper.loginIfNecessary();
		EnableServer startApi = new EnableServer();
		TsmResponse enableResponse = startApi.set();
		// Blocks until the asynchronous job finishes.
		ValidationHelper.validateAndWaitForAsyncJob(enableResponse, Optional.of(true), true, null);
	}

	/**
	 * Stop the server 
	 */
	public static void stopServer() {
		s_logger.info("Stopping server ....");
		TSMHelper.loginIfNecessary();
		DisableServer stopApi = new DisableServer();
		TsmResponse disableResponse = stopApi.set();
		ValidationHelper.validateAndWaitForAsyncJob(disableResponse, Optional.of(true), true, null);
	}
	
	/**
	 * Apply Pending changes
	 */
	public static TsmResponse applyPendingChanges() {
		s_logger.info("Applying pending changes ....");
		TSMHelper.loginIfNecessary();
		ConfigurationVersion configVersion = ConfigurationVersion.pending();
		// Promoting turns the pending config into a new version, and that version number is what
		// gets deployed.
		TsmResponse promoteResponse = configVersion.promote();
		Deployments deployments = new Deployments();
		// Deploy the configuration changes only.
		return deployments.postConfigOnly(promoteResponse.getVersion());
	}
	
	public static boolean hasPendingChanges() {
		TSMHelper.loginIfNecessary();
		// Ignore the config timestamp
		boolean hasConfigChange = !TSMHelper.getRevertConfigDiff(true).isEmpty();
		TopologyVersionType topologyDiff = TSMHelper.getRevertTopologyDiff();
		// A null topology diff counts as no change.
		boolean hasTopologyChange = topologyDiff != null ? !topologyDiff.getNodes().isEmpty() : false;
		return hasConfigChange || hasTopologyChange;
	}
	
	/**
	 * Discards all the pending changes, including configuration value changes and updates to topology.
	 */
	public static void discardAllPendingChanges() {
		TSMHelper.discardAllPendingChanges(true);
	}
	
	public static void discardAllPendingChanges(boolean excludeConfigTimestamp) {
		TSMHelper.loginIfNecessary();
		s_logger.info("Discarding all Pending Changes");
		// Discard pending config changes
		Map<String, Object> revertKeys = getRevertConfigDiff(excludeConfigTimestamp);
		
		if (!revertKeys.isEmpty()) {
			ConfigurationVersion verObj = new ConfigurationVersion(VersionIdentifiers.PENDING);
			ConfigurationKeys keysObj = verObj.keys();
			// The diff keys are written back as pending values, which discards pending config
			// edits.
			keysObj.set(revertKeys, true);
		} else {
			s_logger.debug("No Config changes");
		}
		
		// Discard pending topology changes
		TopologyVersionType revertTopology = TSMHelper.getRevertTopologyDiff();
		if (revertTopology != null && !revertTopology.getNodes().isEmpty()) {
			ClusterTopology topologyApi = new ClusterTopology();
			topologyApi.patchPending(revertTopology);
		} else {
			s_logger.debug("No topology changes");
		}
	}
	
	// The diff between pending and requested.
	private static Map<String, Object> getRevertConfigDiff(boolean excludeConfigTimestamp) {
		ConfigurationKeys keysApi = new ConfigurationVersion(VersionIdentifiers.PENDING).keys();
		Map<String, Object> revertKeys = keysApi.diff(VersionIdentifiers.REQUESTED).query().getConfigKeys();
		// This removes from the map returned by the query, which must therefore be mutable.
		if (excludeConfigTimestamp){
			// The timestamp is assumed to differ on every pending change, so keeping it would make
			// every diff look non-empty.
			revertKeys.remove("config.timestamp");
		}
		
		return revertKeys;
	}
	
	private static TopologyVersionType getRevertTopologyDiff() {
		ClusterTopology topologyApi = new ClusterTopology(VersionIdentifiers.PENDING);
		return topologyApi.diff(VersionIdentifiers.REQUESTED.getName()).query().getTopologyVersion();
	}
	
	/**
	 * Queries server at the path given: "http://<host>/pathname"
	 * NO TRAILING SLASHES ALLOWED
	 * Ex. input: "/auth/pathname"
	 * this turns: "http://<host>/auth/pathname"
	 * Ex. input; "" (empty string)
	 * this will query to "http://<host>"
	 */
	public static TabHttpResponse queryGateway(boolean useSSL, Optional<String> path) {
		final UriComponentsBuilder addressToGateway = UriComponentsBuilder.newInstance();
		addressToGateway.scheme(useSSL ? "https" : "http");
		addressToGateway.host(ServerTestConfig.getInstance().getHost());
		// An empty Optional leaves the host-only address. A slash inside the string is encoded by
		// pathSegment, so only single segments work as intended.
		path.ifPresent(addressToGateway::pathSegment);
		final TabHttpResponse response;

		try {
			// Redirects are turned off so the caller sees the gateway's own response code, such as
			// a 3xx, and not the page it points to. The finally block turns them back on because
			// the setting is shared and static.
			TabHttpRequest.setHttpRedirect(false);
			s_logger.info("Querying gateway at address: " + addressToGateway.build().toString());
			response = TabHttpRequest.get(addressToGateway.build().toString());
			s_logger.debug(response.getResponseCodeString());
			s_logger.debug(response.getContent());
		} catch (final IOException | URISyntaxException e) {
			throw new RuntimeException(e);
		}
		finally {
			TabHttpRequest.setHttpRedirect(true);
		}
		return response;
	}

	public static Map<String, Object> parseJobArgs(AsyncJobType asyncJob) throws Exception {
		// A new mapper is built on every call, so this uses Spring's default Jackson settings.
		ObjectMapper mapper = Jackson2ObjectMapperBuilder.json().build();
		JavaType type = mapper.getTypeFactory().constructMapType(Map.class, String.class, Object.class);

		return mapper.readValue(asyncJob.getArgs(), type);
	}

	public static String computeHashForCfs(File file) throws IOException, NoSuchAlgorithmException {
		byte[] buffer = new byte[8192];
		MessageDigest hash = MessageDigest.getInstance("SHA-256");
		long length = file.length();

		try (RandomAccessFile raFile = new RandomAccessFile(file, "r")) {
			int read = 0;
			int bytesRead = 0;
			// bytesRead is an int and the length is cast to int, so the cap is only correct for
			// files under 2 GiB; a shorter file stops at end of stream when read returns -1.
			while (read != -1 && bytesRead < length) {
				// Each read is capped at whatever is left of the length taken at the start, so
				// bytes appended to the file after that point are never hashed.
				read = raFile.read(buffer, 0, Math.min(buffer.length, (int) length - bytesRead));
				if (read > 0) {
					bytesRead += read;
					hash.update(buffer, 0, read);
				}
			}
		} catch (Exception e) {
			// Read errors are ignored; the hash covers the bytes read so far.
		}

		return Hex.encodeHexString(hash.digest());
	}
}
