/*
 * Times one JMeter get step that requests the first page of views and passes the response and this
 * get's timer to VizPortalPerfHelper.processViewsResponse. It extends OnlineGetResourceBase, which
 * signs in and then calls getResourcesAndVerifyResponse for each requested get, each time with a
 * fresh timer. On any exception the passed timer is stopped as failed and the error is rethrown,
 * ending the base loop and failing the overall sample.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineGetViewsTest extends OnlineGetResourceBase {

    private static Logger s_logger = Logger.getLogger(OnlineGetViewsTest.class);

    /**
     * Runs one local pass with a single get: session setup first, then setupTest, runTest and
     * teardownTest.
     */
    public static void main(String[] args) {
        OnlineGetViewsTest getViewsTest = new OnlineGetViewsTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl","https://pod-b.qa.example");
        defaultArgs.addArgument("NumberOfGets", "1");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        getViewsTest.setupTest(context);
        getViewsTest.runTest(context);
        getViewsTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse(WebClientApi webClientApi, JavaSamplerContext context, JmeterTimer timer) throws Exception{
        s_logger.info("Starting the GetViews Test");
        JmeterTimer.start("Starting the GetViewsAPI call");
        try {
            // Page size comes from itemsPerPage and falls back to 100 when that parameter is
            // absent; paging always starts at offset 0.
            Integer itemsPerPage = context.getIntParameter(ARG_ITEMS_PER_PAGE, 100);
            PagingParams pagingParams = new PagingParams(0,itemsPerPage);
            WebClientResponse<ViewListViewModel> getViewsResponse = webClientApi.getViews(null, pagingParams, null, 0);
            // The timer passed in by the base goes to the helper along with the response; this
            // method does not stop it on success.
            VizPortalPerfHelper.processViewsResponse(getViewsResponse, timer);
            String message = "Successfully finished GetViews Test for the user session";
            s_logger.info(message);
        }
        catch (Exception ex) {
            // The wrapped exception is caught in the base runTest, which then stops the overall
            // sample as failed.
            String msg = String.format("Failed to finish GetViews Test. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            throw new RuntimeException(msg, ex);
        }
    }
}
