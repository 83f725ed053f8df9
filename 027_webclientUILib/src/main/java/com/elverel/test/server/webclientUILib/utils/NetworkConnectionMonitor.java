/*
 * Optional in-browser network monitoring for UI tests. decideWhetherToEnableWithAnnotations sets
 * the static s_enabled flag from the suite and test-case annotations. startIfEnabled then injects
 * a JavaScript pinger into the current page. Later, summarize runs two more scripts that log the
 * collected records and warn if any ping was marked bad. Both browser steps are skipped while the
 * flag is false. The records live in the page's sessionStorage, so start and summarize must run
 * against the same browser session.
 */
package com.elverel.test.server.webclientUILib.utils;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.common.TestVizMeta;
import com.elverel.vizportal.test.serverStateManager.ServerStateManager;

import org.apache.log4j.Logger;
import org.openqa.selenium.JavascriptExecutor;

public class NetworkConnectionMonitor {
    private static Logger s_logger = Logger.getLogger(ServerStateManager.class);

    /**
     * String.format fills the single %s with the server URL, so any literal percent sign added to
     * this script must be written as %%. The helper functions are hoisted declarations, so they
     * can be called above their definitions, and the top-level return works because the driver
     * runs the script as a function body. With pings every 2 s and a 3 s threshold, a good
     * response at 0 s followed by a lost one means the ping at 4 s is 4 s past the last good
     * response and is logged Bad.
     */
    private static final String PING_SCRIPT_TEMPLATE =
        // This is a simple script to monitor network connection stability.
        // Run a JS interval to ping [server url] every 2 seconds.
        // Responses with status code 200~399 are recorded as good; a ping made more than 3 seconds
        // after the last good response is recorded as bad.
        // The records are kept in sessionStorage with the client's time.
        // At the end of test case, they can be displayed by executing LOG_GENERATING_SCRIPT,
        // and DETECT_NETWORK_ISSUE_SCRIPT returns true if any bad connection was recorded.
        "let logPrefix = '[TABLEAU NETWORK MONITOR] ';" +
        "let lastGoodRequestTimestamp = new Date();" +
        "if (document) {" +
            "    let previousDataString = sessionStorage.getItem('networkMonitoringData');" +
            "    if (!previousDataString) {" +
            "        sessionStorage.setItem('networkMonitoringData', '[]');" +
            "    }" +
            "    let xhr = new XMLHttpRequest();" +
            "    xhr.onload = function () {" +
            "        if (xhr.status >= 200 && xhr.status < 400) {" +
            "            lastGoodRequestTimestamp = new Date();" +
            "            appendData(lastGoodRequestTimestamp, 'Good');" +
            "        }" +
            "    };" +
            "    setInterval(function () {" +
            "        ping(xhr);" +
            "    }, 2000);" +
            "    ping(xhr);" +
            "    return logPrefix + 'Initialized';" +
            "} else {" +
            "    return logPrefix + 'Failed to set up network monitoring.';" +
            "}" +
            "" +
            "function ping(xhr) {" +
            "    xhr.open('GET', '%s?monitor=true&a=' + Math.random());" +
            "    xhr.send();" +
            "    let now = new Date();" +
            "    if (now.getTime() - lastGoodRequestTimestamp.getTime() > 3000) {" +
            "        appendData(now, 'Bad');" +
            "    }" +
            "}" +
            "" +
            "function appendData(timestamp, status) {" +
            "    let dataString = sessionStorage.getItem('networkMonitoringData');" +
            "    let data = JSON.parse(dataString);" +
            "    data.push({" +
            "        timestamp: timestamp.toISOString()," +
            "        status: status" +
            "    });" +
            "    dataString = JSON.stringify(data);" +
            "    sessionStorage.setItem('networkMonitoringData', dataString);" +
            "}";

    /**
     * Builds one line per record, each prefixed by CRLF, in the form "timestamp: status"; it
     * returns an empty string when no records are stored.
     */
    private static final String LOG_GENERATING_SCRIPT =
            "let dataString = sessionStorage.getItem('networkMonitoringData');" +
            "let result = '';" +
            "if (dataString) {" +
            "    let data = JSON.parse(dataString);" +
            "    result = data && data.reduce(function(result, item){ " +
            "        return result + '\\r\\n' + item.timestamp + ': ' + item.status;" +
            "}, '');" +
            "}" +
            "return result;";

    /**
     * Gives true when at least one stored record has status Bad, and false when the storage key is
     * absent.
     */
    private static final String DETECT_NETWORK_ISSUE_SCRIPT =
            "let dataString = sessionStorage.getItem('networkMonitoringData');" +
            "let result = false;" +
            "if (dataString) {" +
            "    let data = JSON.parse(dataString);" +
            "    result = data && data.filter(function(item) { return item.status=='Bad';}).length>0;" +
            "}" +
            "return result;";

    /**
     * Defaults to false and is shared by every caller in the JVM, so it keeps the last decision
     * until decideWhetherToEnableWithAnnotations runs again.
     */
    private static boolean s_enabled;

    public static void startIfEnabled() {
        if (s_enabled) {
            String serverUrl = ServerTestConfig.getInstance().getHostUri();
            // Adding the trailing slash makes the ping URL the host root followed directly by the
            // monitor query, whose random value keeps each request distinct.
            if (!serverUrl.endsWith("/")) {
                serverUrl += "/";
            }
            String script = String.format(PING_SCRIPT_TEMPLATE, serverUrl);

            try {
                JavascriptExecutor executor = (JavascriptExecutor) WebDriverInstance.getDriver();
                executor.executeScript(script);
            } catch (Exception ex) {
                s_logger.warn("Network Monitoring Exception: " + ex.getMessage());
            }
        }
    }

    public static void decideWhetherToEnableWithAnnotations(TestVizMeta testCaseAnnotation, TestVizMeta testSuiteAnnotation) {
        // Suite ON enables monitoring, and suite OFF, NOT_SET or null leaves it off. A test case
        // set to ON or OFF overrides the suite: suite ON with case NOT_SET gives true, and suite
        // ON with case OFF gives false.
        boolean enabled = false;

        if (testSuiteAnnotation != null) {
            enabled = testSuiteAnnotation.networkConnectionMonitoringSwitch() == NetworkConnectionMonitorSwitch.ON;
        }

        /*
         * This gives TestCaseLevel the ability to override SuiteLevel behavior.
         */
        if (testCaseAnnotation != null && testCaseAnnotation.networkConnectionMonitoringSwitch() != NetworkConnectionMonitorSwitch.NOT_SET) {
            enabled = testCaseAnnotation.networkConnectionMonitoringSwitch() == NetworkConnectionMonitorSwitch.ON;
        }

        s_enabled = enabled;
    }

    public static void summarize() {
        if (s_enabled) {
            try {
                JavascriptExecutor executor = (JavascriptExecutor) WebDriverInstance.getDriver();
                String logs = (String) executor.executeScript(LOG_GENERATING_SCRIPT);
                s_logger.info("Network Connection Monitoring Logs:");
                s_logger.info(logs);

                boolean hasNetworkIssue = (boolean)executor.executeScript(DETECT_NETWORK_ISSUE_SCRIPT);

                if (hasNetworkIssue) {
                    s_logger.warn("Network connection issue has been detected.");
                }
            } catch (Exception ex) {
                s_logger.warn("Network Monitoring Exception: " + ex.getMessage());
            }
        }
    }
}
