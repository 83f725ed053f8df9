/*
 * Times one JMeter get step that requests the first page of datasources and passes the response
 * and this get's timer to VizPortalPerfHelper.processDatasourcesResponse. It plugs into
 * OnlineGetResourceBase, which signs in and calls getResourcesAndVerifyResponse once per requested
 * get, each with a fresh timer. On any exception the timer is stopped as failed and the error is
 * rethrown, so the base stops the whole sample as failed.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.DatasourceListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineGetDatasourcesTest extends OnlineGetResourceBase {

    private static Logger s_logger = Logger.getLogger(OnlineGetDatasourcesTest.class);

    /**
     * Runs one local pass with a single get: session setup first, then setupTest, runTest and
     * teardownTest.
     */
    public static void main(String[] args) {
        OnlineGetDatasourcesTest getDatasourcesTest = new OnlineGetDatasourcesTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
        defaultArgs.addArgument("ServerUrl","https://pod-b.qa.example");
        defaultArgs.addArgument("NumberOfGets", "1");
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        getDatasourcesTest.setupTest(context);
        getDatasourcesTest.runTest(context);
        getDatasourcesTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse(WebClientApi webClientApi, JavaSamplerContext context, JmeterTimer timer) throws Exception{
        s_logger.info("Starting the GetViews Test");
        try {
            // Page size comes from the itemsPerPage parameter and falls back to 100 when it is
            // absent; the request always starts at offset 0.
            Integer itemsPerPage = context.getIntParameter(ARG_ITEMS_PER_PAGE, 100);
            PagingParams pagingParams = new PagingParams(0,itemsPerPage);
            WebClientResponse<DatasourceListViewModel> getdatasourceResponse = webClientApi.getDatasources(null, pagingParams, null, 0, false);
            // The timer goes to the helper together with the response; this method does not stop
            // it itself on the success path.
            VizPortalPerfHelper.processDatasourcesResponse(getdatasourceResponse, timer);
            String message = "Successfully finished GetDatasources Test for the user session";
            s_logger.info(message);
        }
        catch (Exception ex) {
            // Covers failures from both the request and the helper. The exception is wrapped so
            // that the base class loop stops.
            String msg = String.format("Failed to finish GetDatasources Test. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            throw new RuntimeException(msg, ex);
        }
    }
}
