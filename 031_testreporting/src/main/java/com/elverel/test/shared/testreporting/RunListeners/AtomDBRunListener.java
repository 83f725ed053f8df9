/*
 * Records JUnit test outcomes into the ATOM results database as the run goes on, then attaches
 * run-wide environment data once it finishes. Each per-test callback passes through
 * pushResultToAtomDB, which builds a result with buildAtomResultBuilder and pushes it, and every
 * returned result ID is kept in m_resultIds. At testRunFinished, browser-service session links and
 * server OS components are attached to those collected IDs, and browser capabilities are recorded
 * against the run correlation ID. Two flags, read through the experienced getters, tell the caller
 * whether any push hit a SQL failure or any failure was marked for retry.
 */
package com.elverel.test.shared.testreporting.RunListeners;

import com.google.common.base.Strings;
import com.elverel.test.server.vizportalUILib.utils.ExecutionContext;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.commonutils.OSInfo;
import com.elverel.test.shared.testreporting.RunListeners.Utils.TestResultsUtils;
import com.elverel.test.shared.testreporting.Utils.AtomDBHelper;
import com.elverel.test.shared.testreporting.Utils.AtomMisc;
import com.elverel.test.shared.testreporting.Utils.MethodFilter;
import com.elverel.test.shared.testreporting.Utils.TestResultAnalyzer;
import com.elverel.test.shared.webuilib.config.BrowserConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/*
 * This {@link RunListener} allows a test run to push its test results to ATOM,
 * which is a SQL DB that stores historical test results and relevant metadata.
 */
public class AtomDBRunListener extends TabRunListener {
  private static Logger s_logger = Logger.getLogger(AtomDBRunListener.class);

  /**
   * Dashboard view templates whose single %s is filled with m_runCorrId, so the view opens on this
   * run.
   */
  private static final String LEGACY_RESULTS_VIZ =
      "https://dashboards.example/#/site/qareports/views/ATOM_AutomationSummaryLive/Dashboard-RunInvestigationUsingCorrelationId?TestRunCorrelationId=%s";
  private static final String RESULTS_VIZ =
      "https://dashboards.example/#/site/qareports/views/ATOM_Automation/TestRunDetails?TestRunCorrelationId=%s";

  // System property used as the server name when none is given.
  private static final String JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME = "java.test.config.override";

  /**
   * Set by pushResultToAtomDBHelper whenever a push returns ATOM_DB_SQL_FAILURE and never reset,
   * so one failed push marks the whole listener.
   */
  private boolean m_sqlErrors = false;
  /**
   * Set once any failure is judged retriable by TestResultAnalyzer; read through
   * experiencedInfrastructureIssuesRequiringTestRetry.
   */
  private boolean m_retryNeededErrors = false;
  /**
   * Copied into every result through isOfficial in buildAtomResultBuilder; protected so subclasses
   * can change it.
   */
  protected boolean m_isOfficial = false;

  /**
   * Groups every result, capability and log line of this run; a random UUID when the caller gives
   * none, so each listener keeps one fixed ID for its lifetime.
   */
  private final String m_runCorrId;
  private final String m_runPurpose;
  private final String m_testRunDescription;
  /**
   * When present, replaces the log file's own directory in the location built by getLogLocation.
   */
  private final Optional<String> m_logDir;
  /**
   * Every ID returned by pushResultToAtomDBHelper is appended here, whatever its value;
   * testRunFinished attaches session links and server OS components to all of them.
   */
  private List<Integer> m_resultIds = new LinkedList<Integer>();

  // Capabilities detection
  private BrowserConfig m_browserConfig = null;

  // Server OS detection;
  private OSInfo m_serverOsInfo = null;

  // Root directory the failure screenshots are copied from
  private String m_screenshotsSourceRoot = null;

  // Directory the failure screenshots are copied to
  private String m_screenshotsDestination = null;

  // A MethodFilter that specifies which methods to run and push results to ATOM db for. A null value indicates no filter, and results for all
  // run test methods are pushed into ATOM db. A non-null value indicates that only results for the supplied class.method patterns are pushed into ATOM db.
  private MethodFilter m_methodFilter = null;

  /**
   * Sent as the server host name on each result; falls back to the java.test.config.override
   * system property, and System.getProperty gives null when that is unset too.
   */
  private String m_serverName = null;
  private String m_s3Bucket = null;

  // Test cases specified on the command line
  private List<String> m_testCasesFromCmdParams = null;

  /**
   * Test classes named on the command line; when non-empty, a class-level failure is pushed for
   * each filtered test method of the class.
   */
  private List<String> m_testClassesFromCmdParams = null;

  /**
   * Passed to TestResultAnalyzer.shouldTestRetry to decide whether infrastructure failures count
   * as retriable.
   */
  private boolean m_checkResultForInfrastructureRetriableErrors = true;

  /**
   * Resolves each optional argument to a default once, so later callbacks read plain fields: a
   * random correlation ID, empty purpose and description, null browser and OS info, and an empty
   * S3 bucket.
   */
  public AtomDBRunListener(Optional<String> runCorrId, Optional<String> runPurpose, Optional<String> testRunDescription,
      Optional<String> logDir, String branch, String buildNumber, Optional<BrowserConfig> browserConfig,
      Optional<OSInfo> serverOsInfo, String screenshotsSourceRoot, String screenshotsDestination,
      boolean isOfficial, MethodFilter methodFilter, Optional<String> serverName, Optional<String> s3Bucket,
      List<String> testCasesFromCmdParams, List<String> testClassesFromCmdParams,
      boolean checkResultForInfrastructureRetriableErrors) {
    // Optional.of throws NullPointerException on null, so branch and buildNumber must both be
    // non-null.
    super(Optional.of(branch), Optional.of(buildNumber));

    m_testCasesFromCmdParams = testCasesFromCmdParams;

    m_testClassesFromCmdParams = testClassesFromCmdParams;

    m_runCorrId = runCorrId.orElse(UUID.randomUUID().toString());
    m_runPurpose = runPurpose.orElse("");
    m_testRunDescription = testRunDescription.orElse("");
    m_logDir = logDir;

    m_browserConfig = browserConfig.orElse(null);
    m_serverOsInfo = serverOsInfo.orElse(null);

    m_screenshotsSourceRoot = screenshotsSourceRoot;
    m_screenshotsDestination = screenshotsDestination;
    m_isOfficial = isOfficial;
    m_methodFilter = methodFilter;
    m_serverName = serverName.orElse(System.getProperty(JAVA_TEST_CONFIG_OVERRIDE_PROPERTY_NAME));

    // empty when no S3 bucket is given
    m_s3Bucket = s3Bucket.orElse("");

    m_checkResultForInfrastructureRetriableErrors = checkResultForInfrastructureRetriableErrors;

    // Only logs when the database is unreachable; construction continues and later pushes are
    // still attempted.
    if (!AtomDBHelper.verifyConnection()) {
      s_logger.error("Caught exception attempting to connect to ATOM DB. Failing fast since we can't report results.");
    }

  }

  /**
   * Logs the correlation ID and the legacy dashboard view for it before any test starts; nothing
   * is written to the database here.
   */
  @Override
  public void testRunStarted(Description description) {
    s_logger.info("Recording results to ATOM DB with correlation ID '" + m_runCorrId + "'");
    s_logger.info("Results viz:\n" + String.format(LEGACY_RESULTS_VIZ, m_runCorrId));
  }

  /**
   * Attaches environment data to the results already pushed, so it relies on every per-test
   * callback having filled m_resultIds first. The browser block and the OS block each catch their
   * own IOException, so a failure in one still lets the other run.
   */
  @Override
  public void testRunFinished(Result result) {

    // Nothing to report when the only failure is a filter error
    if (result.getFailureCount() == 1) {
      // isFilterError is inherited; when it accepts the lone failure, the run is treated as having
      // nothing to report and no browser or OS data is written.
      Failure failure = result.getFailures().get(0);
      if (isFilterError(failure.getDescription())) {
        return;
      }
    }

    // Must be invoked at the end of the test.
    // or there will be no sessiion id in webdriver instance

    if (m_browserConfig != null) {
      try {
        // BrowserStack and SauceLabs get session links as well as capabilities; any other context,
        // Local included, goes through pushLocalConfigToAtomDb.
        if (m_browserConfig.getContext() == ExecutionContext.BrowserStack) {
          pushBrowserStackConfigToAtomDb();
        } else if (m_browserConfig.getContext() == ExecutionContext.SauceLabs) {
          pushSauceLabConfigToAtomDb();
        } else {
          pushLocalConfigToAtomDb();
        }
      } catch (IOException e) {
        s_logger.error("Error pushing BrowserStack information to the Atom DB", e);
      }
    }

    // The OS push records one component against every collected result ID.
    if (m_serverOsInfo != null) {
      try {
        pushServerOsInfoToAtomDb();
      } catch (IOException e) {
        s_logger.error("Error pushing Server information to the Atom DB", e);
      }
    }

    s_logger.info("Finished recording results for correlation ID '" + m_runCorrId + "'");
    s_logger.info("Results viz:\n" + String.format(LEGACY_RESULTS_VIZ, m_runCorrId));
  }

  /**
   * Records the server OS name, version and architecture as a test-result component tied to every
   * ID in m_resultIds.
   */
  private void pushServerOsInfoToAtomDb() throws IOException {
    s_logger.info("Pushing the Server OS information to the DB");

    String componentName = null;
    String componentVer = null;
    String settings = "1";
    String type = null;

    // The return value is ignored, so the push is attempted whether or not the connection check
    // passes.
    AtomDBHelper.verifyConnection();

    OSInfo serverOsInfo = m_serverOsInfo;
    if (serverOsInfo != null) {
      componentName = serverOsInfo.getName();
      componentVer = serverOsInfo.getVersion();
      type = serverOsInfo.getArch();

      AtomDBHelper.addTestResultComponent(componentName, componentVer, settings, type, m_resultIds);
    }
  }

  /**
   * Collects the configured capabilities and tags them with the browser service. When a WebDriver
   * session ID exists, it asks the service's REST API for the session's public recording URL and
   * stores that URL as extra info on every collected result. Capabilities are reported even when
   * the session lookup is skipped.
   */
  private void pushBrowserStackConfigToAtomDb() throws IOException {
    s_logger.info("Pushing the BrowserStack information to the DB");
    final String capabilityType = "BrowserAutomation";
    final String extraInfoName = "BrowserStack session URL";
    final String versionPostfix = "_version";

    Map<String, String> capabilitiesMap = new HashMap<String, String>();

    AtomDBHelper.verifyConnection();

    BrowserConfig browserConfig = m_browserConfig;
    if (browserConfig != null && browserConfig.getContext() == ExecutionContext.BrowserStack) {
      try {
        // If reading capabilities throws, the empty HashMap created above remains, so only the
        // browserservice entry is reported.
        capabilitiesMap = browserConfig.getBrowserStack().getMapCapabilities();
      } catch (Exception ex) {
        s_logger.warn("Failed retrieving capabilities from config", ex);
      }
      capabilitiesMap.put("browserservice", "BrowserStack");

      // get the Sessionid associated with this Selenium session
      String testClassSessionId = WebDriverInstance.getSessionId();

      // if BrowserStack information exists, push to the database
      if (StringUtils.isEmpty(testClassSessionId)) {
        s_logger.info("No BrowserStack session information to push to the DB");
      } else {

        // build the JSON REST call to get information about the session from BrowserStack
        String initUrl = String.format("https://www.browserstack.com/automate/sessions/%s.json", testClassSessionId);
        // Building a java.net.URL rejects a malformed address with MalformedURLException, an
        // IOException that testRunFinished logs.
        java.net.URL url = new java.net.URL(initUrl);

        String username = browserConfig.getBrowserStack().getUsername();
        String password = browserConfig.getBrowserStack().getAccessKey();
        // curl runs as a child process with the account name and access key passed as basic
        // credentials; its standard output is read line by line until the stream closes.
        String[] command =
            {"curl", "-H", "Accept:application/json", "-u", username + ":" + password, url.toExternalForm()};
        ProcessBuilder process = new ProcessBuilder(command);
        Process p;
        p = process.start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
          builder.append(line);
          builder.append(System.getProperty("line.separator"));
        }
        String result = builder.toString();

        // convert the JSON to a JSONObject for easier access
        JSONObject jObject = new JSONObject(result);

        // parse the JSON and gain access to the public URL
        // that is the URL that points to the recording.
        // This URL is submitted to the database
        String publicUrl = (String) jObject.getJSONObject("automation_session").get("public_url");

        // The same URL is attached to every result ID collected during the run.
        AtomDBHelper.addExtraInfoToResults(extraInfoName, publicUrl, m_resultIds);
        s_logger.info("BrowserStack link: " + publicUrl);
      }
    }

    // Add capabilities from the Selenium Driver extracted earlier
    reportCapabilitiesToDB(capabilitiesMap);
  }

  /**
   * Follows the BrowserStack path, but the session link is built directly from the session ID with
   * no HTTP call, and a combined browser entry is added.
   */
  private void pushSauceLabConfigToAtomDb() throws IOException {
    s_logger.info("Pushing the SauceLab information to the DB");
    final String capabilityType = "BrowserAutomation";
    final String extraInfoName = "BrowserStack session URL";
    final String versionPostfix = "_version";

    Map<String, String> capabilitiesMap = new HashMap<String, String>();

    AtomDBHelper.verifyConnection();

    BrowserConfig browserConfig = m_browserConfig;
    if (browserConfig != null && browserConfig.getContext() == ExecutionContext.SauceLabs) {
      try {
        capabilitiesMap = browserConfig.getSauceLabs().getMapCapabilities();
      } catch (Exception ex) {
        s_logger.warn("Failed retrieving capabilities from config", ex);
      }
      capabilitiesMap.put("browserservice", "SauceLabs");
      // Example: browserName chrome and version 120 give browser = "chrome 120"; the separate
      // browserName and version entries are still reported as well.
      capabilitiesMap.put("browser",
          capabilitiesMap.get("browserName") + " " + capabilitiesMap.get("version"));

      // get the Session id associated with this Selenium session
      String testClassSessionId = WebDriverInstance.getSessionId();
      s_logger.info("SaucLabs session id: " + testClassSessionId);

      // if SauceLabs information exists, push to the database
      if (StringUtils.isEmpty(testClassSessionId)) {
        s_logger.info("No SauceLabs session information to push to the DB");
      } else {

        String publicUrl = "https://app.saucelabs.com/tests/" + testClassSessionId;
        AtomDBHelper.addExtraInfoToResults(extraInfoName, publicUrl, m_resultIds);
        s_logger.info("SaucLabs link: " + publicUrl);
      }
    }

    // Add capabilities from the Selenium Driver extracted earlier
    reportCapabilitiesToDB(capabilitiesMap);
  }

  /**
   * Local runs have no session link; only browserservice=local and the browser name are recorded.
   * In a context that is not Local the map stays empty and nothing is reported.
   */
  private void pushLocalConfigToAtomDb() throws IOException {
    s_logger.info("Pushing the Local information to the DB");
    Map<String, String> capabilitiesMap = new HashMap<String, String>();

    AtomDBHelper.verifyConnection();

    BrowserConfig browserConfig = m_browserConfig;
    if (browserConfig != null && browserConfig.getContext() == ExecutionContext.Local) {
      capabilitiesMap.put("browserservice", "local");
      capabilitiesMap.put("browser", browserConfig.getBrowser());
    }

    // Add capabilities from the Local Webdriver extracted earlier
    reportCapabilitiesToDB(capabilitiesMap);
  }

  /**
   * Records each capability against the run correlation ID, pairing a name with its companion
   * name_version entry. Example: {browser=chrome, browser_version=120, os=Windows} yields two
   * rows, browser/chrome/120 and os/Windows with an empty version; browser_version is not written
   * on its own. An empty map writes nothing.
   */
  private void reportCapabilitiesToDB(Map<String, String> capabilitiesMap) {
    final String capabilityType = "BrowserAutomation";
    final String versionPostfix = "_version";
    s_logger.info("Adding capabilities for the run to the ATOM db...");
    for (Map.Entry<String, String> capability : capabilitiesMap.entrySet()) {
      String capabilityName = capability.getKey();

      // skip the capability if its versions
      // when the name ends in "_version"
      if (capabilityName.endsWith(versionPostfix)) {
        continue;
      }
      String capabilityValue = capability.getValue();

      String capabilityVersion = "";
      if (capabilitiesMap.containsKey(capabilityName + versionPostfix)) {
        capabilityVersion = capabilitiesMap.get(capabilityName + versionPostfix);
      }

      s_logger.info("SaucLabs Capabilities: " + capabilityName + ":" + capabilityValue);

      AtomDBHelper.addCapabilityToRun(m_runCorrId, capabilityType, capabilityName, capabilityValue, capabilityVersion);
    }
  }

  /**
   * A passed test carries no failure, so none of the placeholder message, error type or trace
   * defaults are applied.
   */
  @Override
  public void testPassedMethod(Description description) {
    pushResultToAtomDB(description, AtomDBHelper.AtomResult.SUCCESS, null);
  }

  /**
   * A failure the analyzer marks retriable is stored as IGNORED and raises the retry flag, which
   * the caller reads through experiencedInfrastructureIssuesRequiringTestRetry.
   */
  @Override
  public void testFailureMethod(Failure failure) {

    TestResultAnalyzer testResultAnalyzer = new TestResultAnalyzer();
    if (testResultAnalyzer.shouldTestRetry(failure, m_checkResultForInfrastructureRetriableErrors)) {
      m_retryNeededErrors = true;
      s_logger.debug("Changing status of test result from failure to ignore since this test will be retried.");
      // A failure that will be retried is recorded as ignored
      pushResultToAtomDB(failure.getDescription(), AtomDBHelper.AtomResult.IGNORED, failure);
    } else {
      pushResultToAtomDB(failure.getDescription(), AtomDBHelper.AtomResult.FAILURE, failure);
    }
  }

  @Override
  public void testIgnoredMethod(Description description) {
    pushResultToAtomDB(description, AtomDBHelper.AtomResult.IGNORED, null);
  }

  /**
   * Assumption failures are stored as IGNORED but still carry the failure's message and trace.
   */
  @Override
  public void testAssumptionFailureMethod(Failure failure) {
    pushResultToAtomDB(failure.getDescription(), AtomDBHelper.AtomResult.IGNORED, failure);
  }

  /**
   * True once any result push made by this listener returned ATOM_DB_SQL_FAILURE.
   */
  public boolean experiencedSqlErrors() {
    return m_sqlErrors;
  }

  public boolean experiencedInfrastructureIssuesRequiringTestRetry() {
    return m_retryNeededErrors;
  }

  protected void pushResultToAtomDB(Description testDesc, AtomDBHelper.AtomResult result, Failure testFail) {
    AtomDBHelper.AtomResultBuilder atomResultBuilder = buildAtomResultBuilder(testDesc, result, testFail);

    // pushResult fills this with the test case ID, which copyLastScreenshot receives together with
    // the result ID.
    MutableInt testCaseId = new MutableInt();
    String className = testDesc.getClassName();
    String methodName = testDesc.getMethodName();

    if (methodName != null) {
      int resultId = pushResultToAtomDBHelper(atomResultBuilder, testCaseId);
      AtomMisc.copyLastScreenshot(methodName, testCaseId.intValue(), resultId, m_screenshotsSourceRoot,
          m_screenshotsDestination, m_s3Bucket);
    } else { // Method failure not associated with a single test case...
      try {
        // Loads the class by its JUnit description name; getMethods covers only public methods,
        // inherited ones included.
        Class<?> testClass = Class.forName(className);
        for (Method m : testClass.getMethods()) {
          if (m.isAnnotationPresent(Test.class) && !m.isAnnotationPresent(Ignore.class)) {

            // Results only pushed to ATOM db for those methods that match method filtering pattern, null pattern means no filtering (all methods run)
            if (m_methodFilter == null || m_methodFilter.shouldRun(className, m.getName())) {
              // The one builder is reused across methods; each iteration overwrites methodName and
              // message before any push.
              atomResultBuilder.methodName(m.getName());
              if (testFail != null) {
                atomResultBuilder.message(
                    String.format("[Class configuration: failure in a @BeforeClass or @AfterClass method]\n%s",
                        testFail.getMessage()));
              }
              // test cases specified from comdline params
              if (m_testCasesFromCmdParams != null && !m_testCasesFromCmdParams.isEmpty()) {
                boolean matched = false;
                for (String testCaseFromCmdParams : m_testCasesFromCmdParams) {
                  // Example: class a.B and method run give a.B.run, compared ignoring case, so
                  // A.b.RUN also matches.
                  String buildTestCaseName = className.concat(".").concat(m.getName());
                  if (testCaseFromCmdParams.equalsIgnoreCase(buildTestCaseName)) {
                    matched = true;
                    break;
                  }
                }
                // continue skips the class-parameter check, so a method matched by name is pushed
                // once, not twice.
                if (matched) {
                  pushResultToAtomDBHelper(atomResultBuilder, testCaseId);
                  continue;
                }
              }
              // test classes specified in cmdline params
              if (m_testClassesFromCmdParams != null && !m_testClassesFromCmdParams.isEmpty()) {
                // Reached when no test-case name matched or none were given; every filtered method
                // of the class then gets a result.
                pushResultToAtomDBHelper(atomResultBuilder, testCaseId);
              }
            }
          }
        }
      } catch (ClassNotFoundException ex) {
        // If we weren't able to find the failing test class, then just post
        // a generic result line.
        pushResultToAtomDBHelper(atomResultBuilder, testCaseId);
      }
    }
  }

  /**
   * Pushes the result, keeps the returned ID for testRunFinished, and raises the SQL flag when the
   * helper returns ATOM_DB_SQL_FAILURE.
   */
  private int pushResultToAtomDBHelper(AtomDBHelper.AtomResultBuilder resultBuilder, MutableInt testCaseId) {
    int resultId = resultBuilder.pushResult(testCaseId);
    m_resultIds.add(resultId);
    if (resultId == AtomDBHelper.ATOM_DB_SQL_FAILURE) {
      m_sqlErrors = true;
    }
    return resultId;
  }

  /**
   * Fills the common fields from the description, the run settings and inherited run data, and
   * stamps the end time as now. For failures, it replaces each blank JUnit value with a fixed
   * placeholder, so the result never stores an empty message, error type or trace. When the
   * description has no method name, the method is taken from the failure through TestResultsUtils.
   */
  protected AtomDBHelper.AtomResultBuilder buildAtomResultBuilder(Description testDesc, AtomDBHelper.AtomResult result,
      Failure testFail) {
    AtomDBHelper.AtomResultBuilder atomResultBuilder = new AtomDBHelper.AtomResultBuilder();
    atomResultBuilder.className(testDesc.getClassName()).isOfficial(m_isOfficial).methodName(testDesc.getMethodName())
        .setTCMAttributes().result(result).stackTrace(testFail == null ? null : testFail.getTrace())
        .buildNumber(getBuildNum().get()).runStartTime(getRunStartTime()).testStartTime(getTestStartTime())
        .testEndTime(LocalDateTime.now()).branch(getBranch().get()).runCorrId(m_runCorrId).runPurpose(m_runPurpose)
        .testRunDescription(m_testRunDescription).logLocation(getLogLocation()).serverHostName(m_serverName);

    if (testFail != null) {
      if (StringUtils.isEmpty(testFail.getMessage())) {
        atomResultBuilder.message("No failure message supplied by JUnit");
      } else {
        atomResultBuilder.message(testFail.getMessage());
      }

      if (StringUtils.isEmpty(testFail.getException().getClass().getName())) {
        atomResultBuilder.errorType("No failure error type supplied by JUnit");
      } else {
        atomResultBuilder.errorType(testFail.getException().getClass().getName());
      }

      if (StringUtils.isEmpty(testFail.getTrace())) {
        atomResultBuilder.stackTrace("No stack trace supplied by JUnit");
      } else {
        atomResultBuilder.stackTrace(testFail.getTrace());
      }

      if (testDesc.getMethodName() == null) {
        atomResultBuilder.methodName(TestResultsUtils.getMethodFromFailure(testFail).orElse(null));
      }
    }
    return atomResultBuilder;
  }

  /**
   * Derives the log location from the first log4j FileAppender on the root logger. Example:
   * appender file /work/logs/run.log with no bucket and no m_logDir gives /work/logs/run.log; with
   * m_logDir C:\out and bucket b it gives b/C:/out/run.log, with backslashes turned into slashes.
   * Returns null when no FileAppender exists.
   */
  private String getLogLocation() {
    Optional<FileAppender> logAppender =
        Collections.list(LogManager.getRootLogger().getAllAppenders()).stream().filter(app -> app instanceof FileAppender)
            .map(app -> (FileAppender) app).findFirst();

    if (!logAppender.isPresent()) {
      s_logger.debug("No log4j FileAppender's found, blank LogLocation value will be written to atom db.");
      return null;
    }

    Path logPath = Paths.get(logAppender.get().getFile()).toAbsolutePath();
    String origLogDir = logPath.getParent().toString();
    String logName = logPath.getFileName().toString();

    // Strings.isNullOrEmpty covers the empty default set in the constructor.
    if (Strings.isNullOrEmpty(m_s3Bucket)) {
      return Paths.get(m_logDir.orElse(origLogDir), logName).toString();
    } else {
      return String.join("/", new String[] {m_s3Bucket, m_logDir.orElse(origLogDir).replace('\\', '/'), logName});
    }
  }

  public String getRunCorrId() {
    return m_runCorrId;
  }

  public String getRunPurpose() {
    return m_runPurpose;
  }

  public String getTestRunDescription() {
    return m_testRunDescription;
  }

  /**
   * The same view that testRunStarted and testRunFinished log.
   */
  public String getLegacyResultsViz() {
    return String.format(LEGACY_RESULTS_VIZ, m_runCorrId);
  }

  /**
   * Newer dashboard view for the same correlation ID; this class never logs it.
   */
  public String getResultsViz() {
    return String.format(RESULTS_VIZ, m_runCorrId);
  }

  /**
   * Returns the destination directory, not the source root the screenshots are copied from.
   */
  public String getScreenshotsDir() {
    return m_screenshotsDestination;
  }

}
