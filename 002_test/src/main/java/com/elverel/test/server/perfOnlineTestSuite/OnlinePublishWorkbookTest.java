/*
 * Publish-test subclass that uploads one workbook file per call under a unique, time-suffixed name
 * and checks the server's reply. The base class picks the project and the file and calls
 * publishResourceAndVerifyResponse once per publish. A non-matching reply stops this call's timer
 * as failed and throws, so the base run also fails. The main method drives session setup and the
 * test lifecycle locally.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishWorkbookResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Publish the loaded resource
 * 
 */
public class OnlinePublishWorkbookTest extends OnlinePublishResourceBase {
    protected static Logger s_logger = Logger.getLogger(OnlinePublishWorkbookTest.class);

    /**
     * Main function that can be used to test the test flow locally.
     */
    public static void main( String[] args )
    {
        String workbook = "E:\\p4\\asmith\\product-tests\\";
        OnlinePublishWorkbookTest onlinePublishWorkbookTest = new OnlinePublishWorkbookTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath","C:\\config");
        defaultArgs.addArgument("ServerUrl", "https://pod1.server.example");
        defaultArgs.addArgument("Workbook", workbook);
        defaultArgs.addArgument("Project", "default");
        defaultArgs.addArgument("SleepTime","5000");
        defaultArgs.addArgument("NumberofPublishes", "1");
        
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        
        onlinePublishWorkbookTest.setupTest(context);
        onlinePublishWorkbookTest.runTest(context);
        onlinePublishWorkbookTest.teardownTest(context);
    }

    @Override
    protected void publishResourceAndVerifyResponse(String projectName, String workbookName) throws Exception {
        // Unlike the datasource test, the timer starts before the unique name is built, and its
        // label uses the plain file name.
        JmeterTimer apiCallTimer = JmeterTimer.start("PublishWorkbook_" +  workbookName);
        // With a clock of 2000 ms the suffix is 9223372036854775807 - 2000 = 9223372036854773807,
        // so later publishes get smaller suffixes.
        String workbookNameWithTime = workbookName + (Long.MAX_VALUE - DateTime.now().getMillis());
        PublishWorkbookResponse pWbResponse = m_onlineDesktopApi.publishWorkbook(projectName, workbookNameWithTime, "file", null, workbookName, null, true, true, null,null);
        // Requires response code 201 rather than the 200 accepted for project creation, plus a
        // non-blank returned name that matches the sent name ignoring case.
        if(pWbResponse.responseCode == 201  && !StringUtils.isBlank(pWbResponse.workbookName) && pWbResponse.workbookName.equalsIgnoreCase(workbookNameWithTime)){
            apiCallTimer.stop("Publish workbook success", true);
        }
        else{
            String errorMessage = String.format("Publish workbook failed with responseCode: %s, name: %s", pWbResponse.responseCode, pWbResponse.workbookName);
            apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
        
    }
}
