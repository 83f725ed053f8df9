/*
 * Load-test sampler step that lists the first page of workbooks visible to the session, picks one
 * at random, fetches it by id and compares its name with the listed name. The base class calls
 * getResourcesAndVerifyResponse with the API client, sampler context and a running timer. This
 * method either stops that timer as a success, or stops it as a failure and rethrows. The main
 * method runs the same setup, run and teardown sequence outside JMeter.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SingleWorkbookViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.WorkbookListViewModel;

import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineGetWorkbookTest extends OnlineGetResourceBase {
    private static Logger s_logger = Logger.getLogger(OnlineGetWorkbookTest.class);

    /**
     * Main function that can be used to test the test flow locally.
     */
    public static void main( String[] args )
    {
        OnlineGetWorkbookTest getWorkbookTest = new OnlineGetWorkbookTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath","C:\\config");
        defaultArgs.addArgument("ServerUrl", "https://pod1.server.example");
        defaultArgs.addArgument("NumberOfGets", "2");
        
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        // The session setup runs first because it loads the configuration and the user CSV pool;
        // the test's own setup, run and teardown then follow in that order.
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        
        getWorkbookTest.setupTest(context);
        getWorkbookTest.runTest(context);
        getWorkbookTest.teardownTest(context);
    }

    @Override
    protected void getResourcesAndVerifyResponse( WebClientApi webClientApi,JavaSamplerContext context, JmeterTimer timer) throws Exception {
        s_logger.info("Starting the GetWorkbookTest Test");
        // The listing asks for page 0 with at most 100 items, and the random index below is drawn
        // from the items actually returned in that page.
        PagingParams pagingParams = new PagingParams(0, 100);
        try {
            WebClientResponse <WorkbookListViewModel> getWorkbooksResponse = webClientApi.getWorkbooks(null, pagingParams, null, 0);
            // nextInt needs a positive bound, so an empty page throws here, and that
            // exception is handled by the catch below.
            Integer workbookIndex = new Random().nextInt(getWorkbooksResponse.viewModel.workbooks.size());
            // The id comes from the same listed entry as the random index, and is sent as a string
            // to fetch that single workbook.
            Integer workbookId = getWorkbooksResponse.viewModel.workbooks.get(workbookIndex).id;
            WebClientResponse <SingleWorkbookViewModel> getWorkbookResponse = webClientApi.getWorkbook(workbookId.toString(), 0);
            // The name comparison only decides whether the success message is logged; the timer
            // below is stopped as successful either way.
            if(getWorkbookResponse.viewModel.name.equals(getWorkbooksResponse.viewModel.workbooks.get(workbookIndex).name)){
               String message = "GetWorkbook Test succeeded for the user session";
               s_logger.info(message);
            }
            timer.stop("GetWorkbook successful", true);
        } catch (Exception ex) {
            String msg = String.format("Failed to finish GetWorkbookTest. Exception: %s", ex.toString());
            s_logger.error(msg, ex);
            timer.stop(msg, false);
            // The timer is stopped as failed before rethrowing, so the failure is recorded even
            // though the exception also propagates to the caller.
            throw new RuntimeException(msg, ex);
        } 
       
    }
}
