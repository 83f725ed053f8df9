package com.elverel.test.tools.Replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.test.tools.ReplayConfig.ReplayLogConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

/**
 * PlayBack from its command line in the HTTP mode of config/ReplayLogConfig.yaml, against the
 * stand-in server, on three_sessions.json: the Sales view with two filter commands (the second on
 * a field the view has no quick filter for) and a skipped get-world-update, a Profit view the
 * server doesn't have, and a portal session that lists the workbooks.
 */
public class PlayBackHttpTest {

    @Rule
    public ReplayStandIn m_standIn = new ReplayStandIn();

    @Test
    public void replaysViewSessionsThroughCommandsAndThePortalSessionThroughItsApi() throws Exception {
        // -m gives the server and -p the replay file.
        m_standIn.playBack("-m", m_standIn.getUrl(), "-p", m_standIn.file("three_sessions.json"));

        Map<String, String> summary = m_standIn.summary();
        assertEquals(m_standIn.getUrl(), summary.get("Configured server"));
        assertEquals("3", summary.get("Sessions replayed"));
        // Three sessions, one failing to load because the server has no Profit view.
        assertEquals("2", summary.get("Sessions loaded"));
        assertEquals("1", summary.get("Sessions failed to load"));
        // The skipped get-world-update is not counted; of the two filter commands, the one on a
        // field without a quick filter is expected to fail.
        assertEquals("2", summary.get("Interactions"));
        assertEquals("1", summary.get("Failed interactions"));
        String results = String.join("\n", m_standIn.sessionResults());
        assertTrue(results, results.contains("vizql,REQ-SALES,/views/Regions/Sales?:embed=y&:tabs=n,http,"));
        assertTrue(results, results.contains("vizportal,REQ-WORKBOOKS,getWorkbooks,http,"));
        String profit = m_standIn.sessionResults().stream().filter(row -> row.contains("REQ-PROFIT")).findFirst().get();
        // The false column marks the session that failed to load.
        assertTrue(profit, profit.contains(",false,"));

        // the dump of the failed sessions is a replay file of them
        List<BrowserSession> failed = new Gson().fromJson(
                new String(Files.readAllBytes(new File(m_standIn.getResultFolder(), "failedSessions.json").toPath())),
                new TypeToken<List<BrowserSession>>() {
                }.getType());
        // Only the session that failed to load is dumped, its commands kept.
        assertEquals(1, failed.size());
        assertEquals("REQ-PROFIT", failed.get(0).getAccessRequestID());
        assertEquals(ISession.SessionType.VIZQL, failed.get(0).getSessionType());
        assertEquals("select-none", failed.get(0).getCommands().get(0).getCommand().m_cmdName);
    }

    @Test
    public void aStartAndStopTimeKeepOneSessionWithItsCommandsUpToTheStopTime() throws Exception {
        // both bounds are inclusive: the Sales session starts at 08:10:00.1, its first command is at
        // 08:10:02 and the next at 08:10:02.5
        m_standIn.playBack("-m", m_standIn.getUrl(), "-p", m_standIn.file("three_sessions.json"), "-x",
                "2019-09-13T08:10:00.100", "-y", "2019-09-13T08:10:02.000", "--loginonce", "true");

        Map<String, String> summary = m_standIn.summary();
        assertEquals("2019-09-13T08:10:00.100", summary.get("Filter start time"));
        // Only the Sales session starts inside the window; the 08:11 and 08:12 sessions fall after
        // it.
        assertEquals("1", summary.get("Sessions replayed"));
        assertEquals("1", summary.get("Sessions loaded"));
        assertEquals("1", summary.get("Interactions"));
        assertEquals("0", summary.get("Failed interactions"));
        assertTrue(m_standIn.sessionResults().get(0).startsWith("vizql,REQ-SALES,"));
    }

    @Test
    public void aHalfLoadReplaysTheSessionsOfTheFirstHalfOfTheRecordedSpan() throws Exception {
        // the sessions start at 08:10:00.1, 08:11 and 08:12: half the span ends just after 08:11
        ReplayLogConfig config = ReplayLogConfig.getInstance();
        // The config is shared; the old load is put back in finally.
        Double load = config.getLoad();
        config.setLoad(0.5);
        try {
            m_standIn.playBack("-m", m_standIn.getUrl(), "-p", m_standIn.file("three_sessions.json"));
        } finally {
            config.setLoad(load);
        }

        // The span 08:10:00.1 to 08:12 is 119.9 s, half is 59.95 s, ending at 08:11:00.05: the
        // 08:11 session is in, the 08:12 one out.
        assertEquals("2", m_standIn.summary().get("Sessions replayed"));
        String results = String.join("\n", m_standIn.sessionResults());
        assertFalse(results, results.contains("REQ-WORKBOOKS"));
    }

    @Test
    public void withoutAReplayFileItPrintsTheUsage() throws Exception {
        String printed = m_standIn.playBack("-m", m_standIn.getUrl());

        assertTrue(printed, printed.contains("Missing required option: p"));
        assertTrue(printed, printed.contains("usage: PlayBack"));
        assertTrue(printed, printed.contains("--machineName"));
        assertFalse(printed, printed.contains("Exception"));
        // Nothing was written, so no result folder is tracked.
        assertNull(m_standIn.getResultFolder());
    }
}
