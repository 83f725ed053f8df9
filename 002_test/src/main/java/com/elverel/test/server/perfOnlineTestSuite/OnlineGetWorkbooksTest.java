/*
 * Load-test sampler step that requests one page of workbooks for the current session and hands the
 * response and the running timer to a shared helper. The page size comes from the sampler
 * parameters. Any exception stops the timer as failed and is rethrown wrapped in a
 * RuntimeException. The main method drives the session setup and the test lifecycle locally.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Sample code by which multiple get workbooks can run as a load test.
 * 
 */
public class OnlineGetWorkbooksTest extends OnlineGetResourceBase {
    private static Logger s_logger = Logger.getLogger(OnlineGetWorkbooksTest.class);

    /**
     * Main function that can be used to test the test flow locally.
     */
    public static void main( String[] args )
    {
        OnlineGetWorkbooksTest getWorkbooksTest = new OnlineGetWorkbooksTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath","C:\\config");
        defaultArgs.addArgument("ServerUrl", "https://pod2.server.example");
        defaultArgs.addArgument("NumberOfGets", "1");
        
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        
        getWorkbooksTest.setupTest(context);
        getWorkbooksTest.runTest(context);
        getWorkbooksTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse( WebClientApi webClientApi,JavaSamplerContext context, JmeterTimer timer) throws Exception {
        s_logger.info("Starting the GetWorkbooksTest Test");
        try {
                // Falls back to 100 items when the sampler context has no itemsPerPage parameter;
                // the listing always starts at page 0.
                Integer itemsPerPage = context.getIntParameter("itemsPerPage", 100);
                PagingParams pagingParams = new PagingParams(0, itemsPerPage);
                WebClientResponse <WorkbookListViewModel> getWorkbooksResponse = webClientApi.getWorkbooks(null, pagingParams, null, 0);
                // The helper receives the timer, and this method itself never stops it on the
                // success path, unlike the single-workbook test.
                VizPortalPerfHelper.processWorkbooksResponse(getWorkbooksResponse, timer);
                String message = "Successfully finished GetWorkbooksTest Test for the user session";
                s_logger.info(message);
         } catch (Exception ex) {
            String msg = String.format("Failed to finish GetWorkbooksTest. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            // Stopping the timer before wrapping keeps the failed sample recorded even when the
            // caller handles the rethrown exception.
            throw new RuntimeException(msg, ex);
        } 
    }

}
