package com.elverel.test.server.vizportalUILib.perfUtils;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.List;

import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;

/**
 * Network log helpers shared by the perf tests.
 */
public final class PerfNetworkUtils {
    /**
     * Static helpers only; never instantiated.
     */
    private PerfNetworkUtils() {
    }

    /**
     * Returns the Chrome DevTools protocol (performance) log entries of the current driver recorded
     * since the last read; the driver must have been started with performance logging enabled.
     */
    public static List<LogEntry> getChromeDevToolsLog() {
        // Entries returned by one call are not returned again, so keep the list if it is needed
        // twice.
        return WebDriverInstance.getDriver().manage().logs().get(LogType.PERFORMANCE).getAll();
    }
}
