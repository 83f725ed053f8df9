package com.elverel.test.server.vizPortalAPITestSuite;

import static org.junit.Assert.assertEquals;

import com.elverel.standin.server.ServerState;
import com.elverel.standin.server.StandInServer;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.utils.TabHttpRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CleanupSchedules as its command line runs it (server URL, user, password, name start): the
 * schedules whose names start with the string, in any case, are deleted and the others stay.
 */
public class CleanupSchedulesTest
{
    private StandInServer m_server;
    private String m_configuredHost;

    @Before
    public void startServer() throws Exception
    {
        m_server = new StandInServer("127.0.0.1", 0, new ServerState("admin", "admin"));
        m_server.start();
        // The lower-case "zzzzzzschedule2" checks that the name match ignores case.
        for (String name : new String[] { "ZZZZZZSchedule1", "Nightly", "zzzzzzschedule2" })
        {
            JsonObject schedule = new JsonObject();
            schedule.addProperty("name", name);
            m_server.getState().insert(ServerState.SCHEDULES, schedule);
        }
        // Saved so stopServer can put it back whatever the run set there.
        m_configuredHost = ServerTestConfig.getInstance().getHostUri();
        TabHttpRequest.clearCookieStore();
    }

    @After
    public void stopServer()
    {
        TabHttpRequest.clearCookieStore();
        ServerTestConfig.getInstance().setHostUri(m_configuredHost);
        m_server.stop();
    }

    @Test
    public void deletesTheSchedulesWhoseNamesStartWithTheString()
    {
        CleanupSchedules.main(new String[] { m_server.getUrl(), "admin", "admin", "ZZZZZZSchedule" });

        List<String> left = new ArrayList<String>();
        // The predicate accepts every schedule, so all remaining names are collected.
        for (JsonObject schedule : m_server.getState().list(ServerState.SCHEDULES, s -> true))
        {
            left.add(schedule.get("name").getAsString());
        }
        // An exact list: anything deleted wrongly or left behind fails it.
        assertEquals(Arrays.asList("Nightly"), left);
    }
}
