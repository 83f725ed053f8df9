package com.elverel.test.shared.webuilib.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.server.vizportalUILib.utils.BrowserType;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;

/**
 * Runs 013's own WebDriverInstanceTests for the one browser type this machine has (Chrome, through
 * config/BrowserConfig.yaml); the other types need browsers and drivers that are not here.
 */
public class WebDriverInstanceChromeTest {

    @Test
    public void registersChromeAndLoadsTheTestPage() {
        Filter chromeOnly = new Filter() {
            @Override
            public boolean shouldRun(Description description) {
                // Suites are kept so their children are reached; a test runs only when its name
                // holds "_" and the Chrome type right before a closing bracket.
                return description.isSuite() || description.getDisplayName().contains("_" + BrowserType.Chrome + "]");
            }

            @Override
            public String describe() {
                return "Chrome only";
            }
        };

        Result result = new JUnitCore().run(Request.aClass(WebDriverInstanceTests.class).filterWith(chromeOnly));

        // Exactly one test is expected to get through the filter.
        assertEquals(1, result.getRunCount());
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
    }
}
