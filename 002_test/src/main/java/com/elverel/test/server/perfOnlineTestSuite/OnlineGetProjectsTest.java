/*
 * Times one JMeter get step that requests the first page of projects and passes the response and
 * this get's timer to VizPortalPerfHelper.processProjectsResponse. It extends
 * OnlineGetResourceBase, which signs in once and then calls getResourcesAndVerifyResponse for each
 * requested get, each time with a fresh timer. On failure the timer is stopped as failed and the
 * exception is rethrown, ending the base loop.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ProjectListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineGetProjectsTest extends OnlineGetResourceBase {

    private static Logger s_logger = Logger.getLogger(OnlineGetProjectsTest.class);

    /**
     * Runs one local pass with a single get: session setup first, then setupTest, runTest and
     * teardownTest.
     */
    public static void main(String[] args) {
        OnlineGetProjectsTest getProjectsTest = new OnlineGetProjectsTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl","https://pod-b.qa.example");
        defaultArgs.addArgument("NumberOfGets", "1");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        getProjectsTest.setupTest(context);
        getProjectsTest.runTest(context);
        getProjectsTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse(WebClientApi webClientApi, JavaSamplerContext context, JmeterTimer timer) throws Exception{
        s_logger.info("Starting the GetProjectsTest Test");
        try {
            // Page size comes from itemsPerPage and falls back to 100 when that parameter is
            // absent; paging always starts at offset 0.
            Integer itemsPerPage = context.getIntParameter(ARG_ITEMS_PER_PAGE, 100);
            PagingParams pagingParams = new PagingParams(0,itemsPerPage);
            WebClientResponse<ProjectListViewModel> getProjectsResponse = webClientApi.getProjects(null, pagingParams, null, 0);
            // The helper receives this get's timer; on success this method leaves stopping it to
            // the helper.
            VizPortalPerfHelper.processProjectsResponse(getProjectsResponse, timer);
            String message = "Successfully finished GetProjectsTest Test for the user session";
            s_logger.info(message);
        }
        catch (Exception ex) {
            // The rethrown RuntimeException is caught in the base runTest, which then stops the
            // overall sample as failed.
            String msg = String.format("Failed to finish GetProjectsTest. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            throw new RuntimeException(msg, ex);
        }
    }
}
