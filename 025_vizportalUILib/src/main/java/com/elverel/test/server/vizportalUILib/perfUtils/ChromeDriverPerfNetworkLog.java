package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 *
 * Wrapper around the chrome driver to record network traffic
 *
 */
public final class ChromeDriverPerfNetworkLog extends PerfNetworkLogBase {
    /**
     * Holds the entries from the last read of the performance log; serializeDevToolLogForWPT reads
     * this list, so call getInstrumentationEntries first.
     */
    private List<LogEntry> m_devLogEntries = new ArrayList<LogEntry>();

    /**
     * Lazily created singleton with no synchronization.
     */
    private static ChromeDriverPerfNetworkLog s_theInstance;

    private ChromeDriverPerfNetworkLog() {
    }

    public static ChromeDriverPerfNetworkLog getInstance() {
        if (null == s_theInstance) {
            s_theInstance = new ChromeDriverPerfNetworkLog();
        }
        return s_theInstance;
    }

    @Override
    public void setDesiredCapabilities(DesiredCapabilities capabilities) {
        throwIfNotChrome();

        // enables the Chrome dev tool protocol logs on the client side
        LoggingPreferences logPrefs = new LoggingPreferences();
        // The browser log keeps all levels so getBrowsersLog returns every console message.
        logPrefs.enable("browser", Level.ALL);

        // Note: there is no 'Level' for performance, so we set it as INFO
        logPrefs.enable("performance", Level.INFO);
        capabilities.setCapability(CapabilityType.LOGGING_PREFS, logPrefs);
    }

    @Override
    public List<Map<String, List<String>>> getWebClientMetricsMap() {
        throwIfNotChrome();
        return super.getWebClientMetricsMap();
    }

    /*
     * Returns a list of entries of the desired WCI beacon metric. Their path
     * begins with /inst
     */
    @Override
    public List<String> getInstrumentationEntries() {
        throwIfNotChrome();
        List<String> wciMetrics = new ArrayList<String>();
        // Reading the performance log replaces m_devLogEntries with the entries it returns.
        getChromeDevToolsLog();

        if (m_devLogEntries != null) {
            for (LogEntry logEntry : m_devLogEntries) {
                URL wciBeacon = getInstrumentationBeaconFromLogEntry(logEntry);
                if (wciBeacon != null) {
                    // The whole log entry text is kept, not only the beacon URL.
                    wciMetrics.add(logEntry.toString());
                }
            }
        }
        return wciMetrics;
    }

    /**
     * Returns the chrome dev tool protocol logs for this driver instance
     */
    private List<LogEntry> getChromeDevToolsLog() {
        throwIfNotChrome();
        WebDriver currentInstance = WebDriverInstance.getDriver();
        m_devLogEntries = currentInstance.manage().logs().get("performance").getAll();
        return m_devLogEntries;
    }

    /**
     * Returns any console logs for this driver instance that were printed out by
     * JavaScript
     */
    public static List<LogEntry> getBrowsersLog() {
        throwIfNotChrome();
        WebDriver currentInstance = WebDriverInstance.getDriver();
        return currentInstance.manage().logs().get("browser").getAll();
    }

    /**
     * Check if chrome performance logs are enabled on the client side
     */
    public static boolean isChromePerfLoggingEnabled() {
        throwIfNotChrome();
        WebDriver currentInstance = WebDriverInstance.getDriver();
        Set<String> logTypes = currentInstance.manage().logs().getAvailableLogTypes();
        return logTypes.contains("performance");
    }

    /**
     * Writes the stored DevTools messages as a JSON array, one per line joined by CRLF; for no
     * entries the output is "[]".
     */
    public String serializeDevToolLogForWPT() {
        int sizeOfPerfLogEntries = m_devLogEntries.size();
        StringBuilder devToolsLogString = new StringBuilder();
        devToolsLogString.append("[");
        for (int i = 0; i < sizeOfPerfLogEntries; i++) {
            // Each entry's message is a JSON wrapper whose "message" field holds the DevTools
            // event; a missing field throws JSONException.
            JSONObject message = new JSONObject(m_devLogEntries.get(i).getMessage());
            JSONObject devToolsMessage = message.getJSONObject("message");
            devToolsLogString.append(devToolsMessage.toString());
            if (i == sizeOfPerfLogEntries - 1) {
                devToolsLogString.append("]");
            } else {
                devToolsLogString.append(",\r\n");
            }
        }
        // An empty log still needs a closing bracket
        if (sizeOfPerfLogEntries == 0) {
            devToolsLogString.append("]");
        }
        return devToolsLogString.toString();
    }

    /*
     * A sanity check to throw if test is not run with Driver = Chrome. This
     * should never be thrown if the test setup is correct
     */
    private static void throwIfNotChrome() {
        // Every Chrome-only helper calls this before using Chrome log types that other browsers
        // may not support.
        if (VizportalUILibConfig.getInstance().getBrowserType() != BrowserType.Chrome) {
            throw new IllegalArgumentException("This helper method is specific to Chrome only");
        }
    }

    /**
     * Parse out the URL from the JSON to see if its path begins with /inst
     */
    private static URL getInstrumentationBeaconFromLogEntry(LogEntry logEntry) {
        throwIfNotChrome();
        try {
            URL url = new URL((String) new JSONObject(logEntry.getMessage()).getJSONObject("message")
                    .getJSONObject("params").getJSONObject("request").get("url"));
            // startsWith at offset 1 skips the leading slash, so "/inst..." matches and so does
            // any path starting "/inst", such as "/instance".
            if (!url.getPath().startsWith("inst", 1)) {
                return null;
            }
            return url;
        } catch (MalformedURLException | JSONException e) {
            // Entries without a valid request url are not beacons
            return null;
        }
    }
}
