package com.elverel.test.tools.Replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.tools.ReplayConfig.ReplayLogConfig;

import java.io.File;
import java.util.Map;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;

/**
 * PlayBack from its command line in the browser mode (httpRequests false), in the headless
 * Chromium of config/BrowserConfig.yaml and VizportalUILibConfig.yaml, on one view session of the
 * stand-in server: it signs in on the sign-in page, opens the view and runs the session's command
 * in the page.
 */
public class PlayBackBrowserTest {

    @Rule
    public ReplayStandIn m_standIn = new ReplayStandIn();

    @Test
    public void replaysAViewSessionInTheBrowser() throws Exception {
        // Skipped, not failed, where no chromedriver is installed at that path.
        Assume.assumeTrue(new File("/usr/bin/chromedriver").exists());
        ReplayLogConfig config = ReplayLogConfig.getInstance();
        Boolean httpRequests = config.getHttpRequests();
        // The config is one shared instance; the old value is put back in finally, even if
        // PlayBack throws, so later tests keep their mode.
        config.setHttpRequests(false);
        try {
            m_standIn.playBack("-m", m_standIn.getUrl(), "-p", m_standIn.file("browser_session.json"));
        } finally {
            config.setHttpRequests(httpRequests);
        }

        Map<String, String> summary = m_standIn.summary();
        assertEquals("1", summary.get("Sessions replayed"));
        assertEquals("1", summary.get("Sessions loaded"));
        assertEquals("1", summary.get("Interactions"));
        assertEquals("0", summary.get("Failed interactions"));
        // The row itself is the failure message; "chrome" in the fourth column marks the browser
        // mode.
        assertTrue(m_standIn.sessionResults().get(0), m_standIn.sessionResults().get(0).startsWith(
                "vizql,REQ-BROWSER,/views/Regions/Sales?:embed=y,chrome,"));
    }
}
