/*
 * Starts a search index rebuild through the web client API as the server administrator, then polls
 * the action info endpoint once a second until the rebuild looks finished. One JMeter timer,
 * started just before the rebuild request, covers both the request and the wait. It is stopped as
 * a failure when the request returns a code other than 200 or the wait runs past m_maxTimeMins.
 * Otherwise it is stopped as a success once polling ends. The main method runs setupTest, runTest
 * and teardownTest with empty arguments, so the test can run outside a JMeter plan.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionIdViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionInfo;
import com.elverel.vizportal.test.webClientApi.viewmodels.ActionInfoListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.Minutes;

/**
 * Rebuild search index API test to rebuild search index.
 */
public class RebuildSearchIndexApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(RebuildSearchIndexApiTest.class);
    // For now rough 5 hours max
    private int m_maxTimeMins = 300;

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        // Call API to rebuild search index
        m_apiCallTimer = JmeterTimer.start("RebuildSearchIndex");
        WebClientResponse<ActionIdViewModel> actionResponse = m_webClientApi
                .rebuildSearchIndex(0);
        // startTime is taken after the rebuild call has returned, so the time limit counts only
        // the polling phase and not the request itself.
        processActionResponseAndWaitForItToFinish(actionResponse, m_apiCallTimer, DateTime.now());
    }

    @Override
    protected String getApiTestName() {
        return "RebuildSearchIndexApiTest";
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getServerAdmin();
    }

    private void processActionResponseAndWaitForItToFinish(
        WebClientResponse<ActionIdViewModel> actionResponse,
        JmeterTimer timer,
        DateTime startTime) throws Exception {
        // The timer is stopped as a failed sample before throwing, so the error is recorded even
        // though the run aborts here.
        if (actionResponse.responseCode != 200) {
            timer.stop("RebuildSeachIndex returned error " + actionResponse.responseCode, false);
            throw new Exception("RebuildSeachIndex returned error " + actionResponse.responseCode);
        }

        // Search Index rebuilding may take a long time
        DateTime endTime = DateTime.now();
        int minutes=0;
        while (true) {
            // minutesBetween counts whole minutes only, so with the 300 limit the check fires once
            // 301 full minutes have passed.
            minutes = Minutes.minutesBetween(startTime, endTime).getMinutes();

            if (minutes > m_maxTimeMins) {
                timer.stop("RebuildSeachIndex taking longer than 5 hours", false);
                throw new Exception("RebuildSeachIndex taking longer than 5 hours");
            }

            // Asks only for actions named rebuildSearchIndex, and only the first entry of the
            // returned list is used to judge progress.
            WebClientResponse<ActionInfoListViewModel> actionInfoResponse = m_webClientApi.getActionInfo(
                null,
                "rebuildSearchIndex",
                0);
            // No pending action left, or the first one has completed
            if ((actionInfoResponse.viewModel.actions == null) ||
                (actionInfoResponse.viewModel.actions.size() <= 0) ||
                (actionInfoResponse.viewModel.actions.get(0).percentComplete >= 100)) {
                // A null list, an empty list or a first action at 100 percent all end the wait as
                // a success.
                break;
            }
            Thread.sleep(1000);
            // endTime is refreshed after the sleep so the next pass measures elapsed time up to
            // now.
            endTime = DateTime.now();
        }
        timer.stop("RebuildSeachIndex success", true);
        return;
    }

    /**
     * Entry point for running a single iteration by hand with default, empty sampler arguments.
     */
    public static void main(String[] args) {
        RebuildSearchIndexApiTest vv = new RebuildSearchIndexApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
