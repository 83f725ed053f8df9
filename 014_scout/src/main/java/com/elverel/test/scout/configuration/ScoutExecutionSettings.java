/*
 * Holds the settings for one Scout run in a single shared instance that getInstance creates on
 * first use; clearSettings swaps in a fresh instance with every field back at its default. Most
 * members are plain setters and getters whose starting values come from DefaultValues, and
 * Optional fields tell "never set" apart from a set value. A few values are derived: setHostUrl
 * parses and normalizes the host, setBuild can infer a branch, getBranch, getBuild and
 * getTestPassId fill in defaults on first read, and setLogPath joins them into a directory path.
 * Call setHostUrl before the first getTestPassId, because the id takes in the normalized host name
 * once and is then cached.
 */
package com.elverel.test.scout.configuration;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Settings that are relevant for the current execution of scout
 */
public class ScoutExecutionSettings
{
	/**
	 * Starting values for the instance fields below; the public ones are also readable from
	 * outside this class.
	 */
	public static class DefaultValues {
		public static final int ITERATIONS = 1;
		static final boolean APLITOOLS_ENABLED = false;
		static final int RANDOM_VERBOSITY = 20;
		static final String SUITE_NAME = "LocalRun";
		public static final String LOG_ROOT = "C:\\Scout\\Results";
		public static final boolean ALLOW_SERVER_EXECUTION_WITHOUT_PERF_INSTRUMENTATION_ENABLED = false;
		static final boolean COMBINE_METRICS_FILES_ENABLED = true;
		public static final boolean CACHE_REFRESH_ENABLED = false;
		static final boolean PROCESS_SHEETS_IN_A_CONSISTENT_ORDER = false;
		static final boolean LOCAL_STORAGE_AUDIT_ENABLED = true;
		public static final String SITEID = "";
		public static final String FLOW = "AllInteractions";
		static final boolean SAVE_SCREENSHOTS_ENABLED = true;
		static final boolean UPLOAD_RESULTS_ENABLED = false;
		public static final ServerInteractionMode INTERACTION_MODE = ServerInteractionMode.VIEW;
		public static final ServerType SERVER_TYPE = ServerType.ONPREM;
		public static final boolean OVERRIDE_WORKBOOK_DISCOVERY_ORDER_ON_SERVER_ENABLED = false;
		public static final String PROJECT_NAME = "";
		public static final boolean SAVE_VISITED = false;
		public static final boolean SKIP_VISITED = false;
	}

	public enum Platform {
		SERVER
	}

	public enum ServerInteractionMode {
		AUTHORING, VIEW
	}

	public enum ServerType {
		ONPREM, ONLINE, PUBLIC
	}

	private static Logger s_logger = Logger.getLogger(ScoutExecutionSettings.class);
	private ServerInteractionMode m_serverInteractionMode = DefaultValues.INTERACTION_MODE;
	private ServerType m_serverType = DefaultValues.SERVER_TYPE;
	private int m_numberOfIterations = DefaultValues.ITERATIONS;
	/**
	 * Stays empty until setLimitViewCount is called, and no setter can empty it again; only
	 * clearSettings resets it.
	 */
	private Optional<Integer> m_limitViewCount = Optional.empty();
	/**
	 * Boxed and without a default, so it reads as null until set.
	 */
	private Integer m_failedRunPercentageThreshold;
	private Boolean m_overrideWorkbookDiscoveryOrderOnServerEnabled = DefaultValues.OVERRIDE_WORKBOOK_DISCOVERY_ORDER_ON_SERVER_ENABLED;
	private Optional<Boolean> m_excludeNonInteractionDesktopMetricsEnabled = Optional.empty();
	private boolean m_cacheRefreshEnabled = DefaultValues.CACHE_REFRESH_ENABLED;
	private boolean m_processSheetsInAConsistentOrder = DefaultValues.PROCESS_SHEETS_IN_A_CONSISTENT_ORDER;
	private boolean m_allowServerExecutionWithoutPerfInstrumentationEnabled = DefaultValues.ALLOW_SERVER_EXECUTION_WITHOUT_PERF_INSTRUMENTATION_ENABLED;
	private boolean m_saveScreenshotsEnabled = DefaultValues.SAVE_SCREENSHOTS_ENABLED;
	/**
	 * Both timeouts start at 0 until their setters are called.
	 */
	private long m_vizLoadTimeout;
	private long m_jsAsyncTimeout;
	private boolean m_combineMetricsFilesEnabled = DefaultValues.COMBINE_METRICS_FILES_ENABLED;
	private String m_notes;
	private long m_randomSeed;
	private int m_randomRunVerbosity = DefaultValues.RANDOM_VERBOSITY;
	private boolean m_localStorageAuditEnabled = DefaultValues.LOCAL_STORAGE_AUDIT_ENABLED;
	private String m_siteId = DefaultValues.SITEID;
	private String m_testSuiteName = DefaultValues.SUITE_NAME;
	private Optional<Integer> m_interactionExecutionThreshold = Optional.empty();
	private boolean m_appliToolsEnabled = DefaultValues.APLITOOLS_ENABLED;
	private List<String> m_interactionWeights = new ArrayList<String>();
	private String m_logRoot = DefaultValues.LOG_ROOT;
	/**
	 * Null until setFeatureFlags is called.
	 */
	private FeatureFlags m_featureFlags;
	private String m_flowName = DefaultValues.FLOW;
	private boolean m_uploadResultsEnabled = DefaultValues.UPLOAD_RESULTS_ENABLED;
	private String m_urlsFile;
	private String m_visitedFile;
	private boolean m_saveVisited = DefaultValues.SAVE_VISITED;
	private boolean m_skipVisited = DefaultValues.SKIP_VISITED;
	private String m_projectName;
	/**
	 * Only setHostUrl assigns this; getNormalizedHostName falls back to m_host while it is empty.
	 */
	private String m_normalizedHostName;

	private String m_branch;
	/**
	 * These flags decide whether getBranchAndBuild prefixes the branch, and the build flag also
	 * decides whether setBuild infers the branch from the build text.
	 */
	private boolean m_isBranchFromArgs = false;
	private String m_build;
	private boolean m_isBuildFromArgs = false;
	private String m_testPassId;
	private String m_hostUrl;
	private String m_logPath;
	private String m_host;
	private Optional<Boolean> m_isInternalBuild = Optional.empty();
	private boolean m_testPostGreSQL = false;
	private String m_configName;
	private String m_changeList;

	/**
	 * Created on the first getInstance call and replaced by clearSettings.
	 */
	private static ScoutExecutionSettings s_instance;

	private static final String PERF_TEST_LANE_NAME = "Scout";

	public static ScoutExecutionSettings getInstance() {
		if (s_instance == null) {
			s_instance = new ScoutExecutionSettings();
		}
		return s_instance;
	}

	/**
	 * Callers that kept a reference to the old instance still see its values; only later
	 * getInstance calls return the reset instance.
	 */
	public static void clearSettings() {
		s_instance = null;
		getInstance();
	}

	/**
	 * Always SERVER, whatever has been configured.
	 */
	public Platform getPlatform() {
		return Platform.SERVER;
	}

	public void setServerInteractionMode(ServerInteractionMode serverInteractionMode) {
		this.m_serverInteractionMode = serverInteractionMode;
	}

	public ServerInteractionMode getServerInteractionMode() {
		return m_serverInteractionMode;
	}

	public void setIsInExecutePerWorksheet(boolean isInExecutePerWorksheet) {
	}

	/**
	 * Calls equals on the stored mode, so it needs a non-null mode; the same holds for isViewMode,
	 * isServerPublic and isServerOnline.
	 */
	public boolean isAuthoringMode() {
		return m_serverInteractionMode.equals(ServerInteractionMode.AUTHORING);
	}

	public boolean isViewMode() {
		return m_serverInteractionMode.equals(ServerInteractionMode.VIEW);
	}

	public void setServerType(ServerType serverType) {
		this.m_serverType = serverType;
	}

	public ServerType getServerType() {
		return m_serverType;
	}

	public boolean isServerPublic() {
		return m_serverType.equals(ServerType.PUBLIC);
	}

	public boolean isServerOnline() {
		return m_serverType.equals(ServerType.ONLINE);
	}

	public void setNumberOfIterations(int numberOfIterations) {
		this.m_numberOfIterations = numberOfIterations;
	}

	public int getNumberOfIterations() {
		return m_numberOfIterations;
	}

	/**
	 * Wraps the value so that getLimitViewCount returns a present Optional from now on.
	 */
	public void setLimitViewCount(int limitViewCount) {
		this.m_limitViewCount = Optional.of(limitViewCount);
	}

	public Optional<Integer> getLimitViewCount() {
		return m_limitViewCount;
	}

	public void setFailedRunPercentageThreshold(Integer failedRunPercentageThreshold) {
		this.m_failedRunPercentageThreshold = failedRunPercentageThreshold;
	}

	public Integer getFailedRunPercentageThreshold() {
		return this.m_failedRunPercentageThreshold;
	}

	public void setOverrideWorkbookDiscoveryOrderOnServerEnabled(boolean overrideWorkbookDiscoveryOrderOnServerEnabled) {
		this.m_overrideWorkbookDiscoveryOrderOnServerEnabled = overrideWorkbookDiscoveryOrderOnServerEnabled;
	}

	public boolean isOverrideWorkbookDiscoveryOrderOnServerEnabled() {
		return m_overrideWorkbookDiscoveryOrderOnServerEnabled;
	}

	/**
	 * Gives three states: empty (never set), true or false.
	 */
	public void setExcludeNonInteractionDesktopMetricsEnabled(boolean excludeNonInteractionDesktopMetricsEnabled) {
		this.m_excludeNonInteractionDesktopMetricsEnabled = Optional.of(excludeNonInteractionDesktopMetricsEnabled);
	}

	public Optional<Boolean> isExcludeNonInteractionDesktopMetricsEnabled() {
		return m_excludeNonInteractionDesktopMetricsEnabled;
	}

	public void setCacheRefreshEnabled(boolean cacheRefreshEnabled) {
		this.m_cacheRefreshEnabled = cacheRefreshEnabled;
	}

	public boolean isCacheRefreshEnabled() {
		return m_cacheRefreshEnabled;
	}

	public void setProcessSheetsInAConsistentOrderEnabled(boolean processSheetsInAConsistentOrder) {
		m_processSheetsInAConsistentOrder = processSheetsInAConsistentOrder;
	}

	public boolean isProcessSheetsInAConsistentOrderEnabled() {
		return m_processSheetsInAConsistentOrder;
	}

	public void setSaveScreenshotsEnabled(boolean saveScreenshotsEnabled) {
		m_saveScreenshotsEnabled = saveScreenshotsEnabled;
	}

	public boolean isSaveScreenshotsEnabled() {
		return m_saveScreenshotsEnabled;
	}

	public void setAllowServerExecutionWithoutPerfInstrumentationEnabled(boolean allowServerExecutionWithoutPerfInstrumentationEnabled) {
		this.m_allowServerExecutionWithoutPerfInstrumentationEnabled = allowServerExecutionWithoutPerfInstrumentationEnabled;
	}

	public boolean isAllowServerExecutionWithoutPerfInstrumentationEnabled() {
		return this.m_allowServerExecutionWithoutPerfInstrumentationEnabled;
	}

	public void setVizLoadTimeout(long vizLoadTimeout) {
		this.m_vizLoadTimeout = vizLoadTimeout;
	}

	public long getVizLoadTimeout() {
		return m_vizLoadTimeout;
	}

	public long getJsAsyncTimeout() {
		return m_jsAsyncTimeout;
	}

	public void setJsAsyncTimeout(long jsAsyncTimeout) {
		this.m_jsAsyncTimeout = jsAsyncTimeout;
	}

	public void setCombineMetricsFilesEnabled(boolean combineMetricsFilesEnabled) {
		this.m_combineMetricsFilesEnabled = combineMetricsFilesEnabled;
	}

	public boolean isCombineMetricsFilesEnabled() {
		return m_combineMetricsFilesEnabled;
	}

	public void setNotes(String notes) {
		this.m_notes = notes;
	}

	public String getNotes() {
		return m_notes;
	}

	public void setRandomSeed(long randomSeed) {
		this.m_randomSeed = randomSeed;
	}

	public long getRandomSeed() {
		return m_randomSeed;
	}

	public void setRandomRunVerbosity(int randomRunVerbosity) {
		this.m_randomRunVerbosity = randomRunVerbosity;
	}

	public int getRandomRunVerbosity() {
		return m_randomRunVerbosity;
	}

	public void setLocalStorageAuditEnabled(boolean localStorageAuditEnabled) {
		this.m_localStorageAuditEnabled = localStorageAuditEnabled;
	}

	public boolean isLocalStorageAuditEnabled() {
		return m_localStorageAuditEnabled;
	}

	public void setSiteId(String siteId) {
		this.m_siteId = siteId;
	}

	public String getSiteId() {
		return m_siteId;
	}

	public void setTestSuiteName(String testSuiteName) {
		this.m_testSuiteName = testSuiteName;
	}

	public String getTestSuiteName() {
		return this.m_testSuiteName;
	}

	public void setInteractionExecutionThreshold(int interactionExecutionThreshold) {
		this.m_interactionExecutionThreshold = Optional.of(interactionExecutionThreshold);
	}

	public Optional<Integer> getInteractionExecutionThreshold() {
		return this.m_interactionExecutionThreshold;
	}

	public void setAppliToolsEnabled(boolean appliToolsEnabled) {
		this.m_appliToolsEnabled = appliToolsEnabled;
	}

	public boolean isAppliToolsEnabled() {
		return this.m_appliToolsEnabled;
	}

	/**
	 * Keeps the list passed in, and the getter returns that same list, so changes the caller makes
	 * to it show up here.
	 */
	public void setInteractionWeights(List<String> interactionWeights) {
		m_interactionWeights = interactionWeights;
	}

	public List<String> getInteractionWeights() {
		return m_interactionWeights;
	}

	public void setLogRoot(String logRoot) {
		this.m_logRoot = logRoot;
	}

	public String getLogRoot() {
		return m_logRoot;
	}

	/**
	 * Builds a new FeatureFlags from the string each time, replacing any earlier one.
	 */
	public void setFeatureFlags(String featureFlags) {
		m_featureFlags = new FeatureFlags(featureFlags);
	}

	public FeatureFlags getFeatureFlags() {
		return m_featureFlags;
	}

	public void setFlowName(String flowName) {
		this.m_flowName = flowName;
	}

	public String getFlowName() {
		return this.m_flowName;
	}

	public void setUploadResultsEnabled(boolean uploadResultsEnabled) {
		this.m_uploadResultsEnabled = uploadResultsEnabled;
	}

	public boolean isUploadResultsEnabled() {
		return this.m_uploadResultsEnabled;
	}

	public void setUrlsFile(String urlsFile) {
		this.m_urlsFile = urlsFile;
	}

	public String getUrlsFile() {
		return this.m_urlsFile;
	}

	public void setProjectName(String projectName) {
		this.m_projectName = projectName;
	}

	public String getProjectName() {
		return this.m_projectName;
	}

	/**
	 * Reads ScoutConfig on every call rather than a field here; Boolean.parseBoolean is true only
	 * for "true" in any letter case, and null or any other text gives false.
	 */
	public boolean isTestPostGreSQL() {
		String testPostGreSQL = ScoutConfig.getInstance().getTestPostGreSQL();
		return Boolean.parseBoolean(testPostGreSQL);
	}
	
	public void setBranch(String branch, boolean fromArgs) {
		m_branch = branch;
		m_isBranchFromArgs = fromArgs;
	}

	/**
	 * An empty or null branch is replaced by "local" and stored, so later reads of m_branch see it
	 * too.
	 */
	public String getBranch() {
		if (StringUtils.isEmpty(m_branch)) {
			m_branch = "local";
		}
		return m_branch;
	}

	/**
	 * With branch "main" and build "1.2.3", both from arguments, this gives "main.1.2.3";
	 * otherwise it returns the build alone, which for a build not from arguments usually already
	 * starts with its branch.
	 */
	public String getBranchAndBuild() {
		if (isBranchFromArgs() && isBuildFromArgs()) {
			return getBranch() + "." + getBuild();
		}
		return getBuild();
	}

	public boolean isBranchFromArgs() {
		return m_isBranchFromArgs;
	}

	public void setBuild(String build, boolean fromArgs) {
		m_build = build;
		m_isBuildFromArgs = fromArgs;

		// For a build not from arguments, such as "release.4.5.6", the text before the first dot
		// ("release") becomes the branch. This overwrites any branch set earlier but leaves
		// m_isBranchFromArgs unchanged. A null build does not contain '.', so nothing is inferred.
		if (!fromArgs && StringUtils.contains(build, '.')) {
			// Extract branch from build string
			m_branch = build.substring(0, build.indexOf('.'));
		}
	}

	/**
	 * An empty or null build is replaced by "local.0.0.0" and stored.
	 */
	public String getBuild() {
		if (StringUtils.isEmpty(m_build)) {
			m_build = "local.0.0.0";
		}
		return m_build;
	}

	public boolean isBuildFromArgs() {
		return m_isBuildFromArgs;
	}

	/**
	 * Uses the TESTPASS_TIMESTAMP environment variable when present, otherwise the current local
	 * time in the pattern yyyyMMdd.HHmmss, giving an id such as "WEB01." followed by that
	 * timestamp.
	 */
	public void setTestPassId() {
		String timestamp = System.getenv("TESTPASS_TIMESTAMP");
		if (timestamp == null) {
			timestamp = new SimpleDateFormat("yyyyMMdd.HHmmss").format(new Date());
		}
		this.m_testPassId = m_normalizedHostName + "." + timestamp;
	}

	/**
	 * InetAddress.toString gives "name/address", so the text before the slash is the machine name;
	 * if the local host cannot be resolved, the warning is logged and "UnknownHost" is returned.
	 */
	public String getInjectorName() {
		String injectorName = null;
		injectorName = "UnknownHost";
		
		try {
			injectorName = InetAddress.getLocalHost().toString().split("/")[0];
		} catch (UnknownHostException e) {
			s_logger.warn("Could not get client machine name: " + e.toString());
		}
		return injectorName;
	}

	/**
	 * Built on the first call and cached, so a host URL set later does not change the id.
	 */
	public String getTestPassId() {
		if (StringUtils.isEmpty(m_testPassId)) {
			setTestPassId();
		}
		return m_testPassId;
	}

	public String getNormalizedHostName() {
		if (!StringUtils.isEmpty(m_normalizedHostName)) {
			return m_normalizedHostName;
		} else {
			return m_host;
		}
	}

	public void setHostUrl(String hostUrl) {
		this.m_hostUrl = hostUrl;

		try {
			m_host = new URI(hostUrl).getHost();
			if (m_host == null) {
				String errorMessage = "Invalid url, failing Scout run. Please verify the URL passed in: " + hostUrl;
				s_logger.error(errorMessage);
				throw new IllegalStateException(errorMessage);
			}

			try {
				// Use the first dot-separated label of the host name
				this.m_normalizedHostName = this.m_host.split("\\.")[0].toUpperCase();
			} catch (ArrayIndexOutOfBoundsException ex) {
				// Used when splitting on dots yields no element, so the whole host is upper-cased.
				this.m_normalizedHostName = m_host.toUpperCase();
			}

			// Replace "localhost" in the host url with the machine's IP address
			if (StringUtils.equalsIgnoreCase(this.m_normalizedHostName, "localhost")) {
				try {
					String ip = InetAddress.getLocalHost().getHostAddress();

					// Replaces every occurrence of the host text in the URL, ignoring case, not
					// only the authority part.
					m_hostUrl = StringUtils.replaceIgnoreCase(m_hostUrl, m_host, ip);
					m_host = ip;
				} catch (UnknownHostException ex) {
					String errorMessage = "Host is localhost, but failed to get the IP address, Scout will not work. Error: " + ex;
					s_logger.error(errorMessage);
				}
			}

		} catch (URISyntaxException e) {
			s_logger.error("Exception in parsing server url: " + e);
		}
	}

	public String getLogPath() {
		return m_logPath;
	}

	public String getHostUrl() {
		return this.m_hostUrl;
	}

	/**
	 * The three getter calls are made for their side effects: they fill in default branch, build
	 * and test pass id so the fields read directly below are not empty. With all defaults on
	 * Windows the path becomes C:\Scout\Results\Scout\LocalRun\local\local.0.0.0\SERVER\ followed
	 * by the test pass id.
	 */
	public void setLogPath(boolean displayInfo) {
		getBranch();
		getBuild();
		getTestPassId();

		this.m_logPath = getLogRoot() + File.separator +
						 "Scout" + File.separator +
						 this.m_testSuiteName + File.separator +
						 this.m_branch + File.separator +
						 getBranchAndBuild() + File.separator +
						 this.getPlatform().toString() + File.separator +
						 this.m_testPassId;
		
		if (displayInfo) {
			s_logger.info("TestSuite: " + this.m_testSuiteName);
			s_logger.info("Branch: " + this.m_branch);
			s_logger.info("Build: " + this.m_build);
			s_logger.info("TestPassId: " + this.m_testPassId);
			s_logger.info("Platform: " + this.getPlatform().toString());
			s_logger.info("LogPath: " + this.m_logPath);
		}
	}

	/**
	 * Always "ScoutServer".
	 */
	public String getTestLane() {
		String testLane = null;
		testLane = "ScoutServer";
		
		return testLane;
	}

	public Optional<Boolean> isInternalBuild() {
		return m_isInternalBuild;
	}
	
	/**
	 * Optional.of throws NullPointerException for a null argument, so this cannot be used to clear
	 * the value.
	 */
	public void setIsInternalBuild(Boolean isInternalBuild) {
		m_isInternalBuild = Optional.of(isInternalBuild);
	}
	
	public void setConfigName(String configName) {
		m_configName = configName;
	}
	
	public String getConfigName() {
		return m_configName;
	}
	
	/**
	 * Reads from the shared instance rather than this object, so on any other instance it returns
	 * the shared instance's host name.
	 */
	public String getMachineName() {
		return getInstance().getNormalizedHostName();
	}
	
	public void setChangeList(String changeList) {
		m_changeList = changeList;
	}

	public String getChangeList() {
		return m_changeList;
	}

	public void setVisitedFile(String visitedFile) {
		this.m_visitedFile = visitedFile;
	}

	public String getVisitedFile() {
		return this.m_visitedFile;
	}

	public void setSaveVisited(boolean saveVisited) {
		m_saveVisited = saveVisited;
	}

	public boolean getSaveVisited() {
		return m_saveVisited;
	}

	public void setSkipVisited(boolean skipVisited) {
		m_skipVisited = skipVisited;
	}

	public boolean getSkipVisited() {
		return m_skipVisited;
	}

}
