/*
 * Runs CreateScheduleAndTasks by class name on a context whose ParamsKeyValue names the schedule,
 * its action and the workbook. The results are then read back from the state of PerfStandIn:
 * schedules, tasks and subscriptions are listed from ServerState and tied together by id. runTest
 * returns null on every call shown, so success is judged only from that state. The second test
 * calls runTest twice on one sampler instance to show that the later call runs the schedule again.
 */
package com.elverel.test.server.perfTestSuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.standin.server.ServerState;
import com.google.gson.JsonObject;

import java.util.List;

import org.apache.jmeter.protocol.java.sampler.JavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.junit.Rule;
import org.junit.Test;

/**
 * CreateScheduleAndTasks as a plan's run-once thread calls it: as the server administrator of the
 * pool it makes a disabled extract schedule with a refresh task of the workbook and runs it; the
 * schedule and the task are in the stand-in's lists. It records no sample.
 */
public class ScheduleAndTasksSamplerTest
{
    @Rule
    public PerfStandIn m_standIn = new PerfStandIn();

    @Test
    public void makesTheScheduleWithATaskAndRunsIt() throws Exception
    {
        // Serial execution is expected to store the schedule with parallel false; the assertions
        // below check that.
        JavaSamplerContext context = m_standIn.context("ParamsKeyValue", "{scheduleName: PerfExtractRefresh, "
                + "scheduleType: Hourly, scheduledAction: Extract, recurrenceMinutes: 1, InitialWaitTimeMins: 0, "
                + "Execution: Serial, MaxIterations: 1, typeKeyword: Superstore, ExtractType: Workbook, WorkbookName: Superstore}");
        VizSamplersTest.setUpSession(context);

        // The null result is the expected one, so only the server state can show what the sampler
        // did.
        assertNull(VizSamplersTest.run("com.elverel.test.server.perfTestSuite.CreateScheduleAndTasks", context));

        // The filter s -> true lists every schedule; a count of one shows the sampler made no
        // extra schedule.
        List<JsonObject> schedules = m_standIn.getState().list(ServerState.SCHEDULES, s -> true);
        assertEquals(1, schedules.size());
        assertEquals("PerfExtractRefresh", schedules.get(0).get("name").getAsString());
        assertFalse(schedules.get(0).get("parallel").getAsBoolean());
        assertFalse(schedules.get(0).get("enabled").getAsBoolean());
        List<JsonObject> tasks = m_standIn.getState().list(ServerState.TASKS, t -> true);
        assertEquals(1, tasks.size());
        JsonObject workbook = m_standIn.getState().find(ServerState.WORKBOOKS, w -> ServerState.named(w, "name", "Superstore"));
        // The task links the Superstore workbook and the new schedule by id, so both ids are read
        // from the state instead of being assumed.
        assertEquals(workbook.get("id").getAsInt(), tasks.get(0).get("targetId").getAsInt());
        assertEquals(schedules.get(0).get("id").getAsInt(), tasks.get(0).get("scheduleId").getAsInt());
        // The presence of lastRunAt on the task is taken as proof that the schedule was run.
        assertTrue("the schedule ran", tasks.get(0).has("lastRunAt"));
    }

    @Test
    public void runsTheSubscriptionScheduleAgainOnTheNextCall() throws Exception
    {
        JavaSamplerContext context = m_standIn.context("ParamsKeyValue", "{scheduleName: PerfSubscription, "
                + "scheduleType: Hourly, scheduledAction: Subscription, recurrenceMinutes: 0, InitialWaitTimeMins: 0, "
                + "Execution: Serial, MaxIterations: 2, SubscriptionTo: Workbook, typeKeyword: Superstore, WorkbookName: Superstore}");
        VizSamplersTest.setUpSession(context);
        // One instance is set up once and called twice, so the second call continues the same
        // sampler and is not a fresh run.
        JavaSamplerClient sampler = PerfStandIn.sampler("com.elverel.test.server.perfTestSuite.CreateScheduleAndTasks");
        sampler.setupTest(context);
        assertNull(sampler.runTest(context));
        // The first call leaves two subscriptions in the state.
        assertEquals(2, m_standIn.getState().list(ServerState.SUBSCRIPTIONS, s -> true).size());
        // a task put on the schedule shows whether the next call runs it
        JsonObject task = new JsonObject();
        // The task goes on the first listed schedule, the one the first call made; its target id
        // of 0 is arbitrary, since only the schedule link matters here.
        task.addProperty("scheduleId", m_standIn.getState().list(ServerState.SCHEDULES, s -> true).get(0).get("id").getAsInt());
        task.addProperty("targetType", "Workbook");
        task.addProperty("targetId", 0);
        m_standIn.getState().insert(ServerState.TASKS, task);

        // The inserted object is the same one checked below, so lastRunAt added during this run
        // shows on task without a further query.
        assertNull(sampler.runTest(context));
        sampler.teardownTest(context);

        assertTrue("the schedule ran again", task.has("lastRunAt"));
    }
}
