/*
 * Publish-test subclass that uploads one datasource file per call under a unique name and checks
 * the server's reply. The base class chooses the project and the file name and calls
 * publishResourceAndVerifyResponse once per publish. A failure here is thrown, so the base stops
 * its run timer as failed. The main method runs session setup, then the test lifecycle, locally.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Publish the loaded resource
 * 
 */
public class OnlinePublishDatasourceTest extends OnlinePublishResourceBase {
    protected static Logger s_logger = Logger.getLogger(OnlinePublishDatasourceTest.class);

    /**
     * Main function that can be used to test the test flow locally.
     */
    public static void main( String[] args )
    {
        String datasource = "D:\\p4\\jdoe-server-dev\\product-tests\\";
        OnlinePublishDatasourceTest onlinePublishDatasourceTest = new OnlinePublishDatasourceTest();
        Arguments defaultArgs = new Arguments();
        defaultArgs.addArgument("ConfigFolderPath","C:\\config");
        defaultArgs.addArgument("ServerUrl", "https://pod2.server.example");
        defaultArgs.addArgument("Datasource", datasource);
        defaultArgs.addArgument("Project", "default");
        defaultArgs.addArgument("SleepTime","5000");
        defaultArgs.addArgument("NumberofPublishes", "1");
        
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        
        OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
        onlineLoadSessionSetup.runTest(context);
        
        onlinePublishDatasourceTest.setupTest(context);
        onlinePublishDatasourceTest.runTest(context);
        onlinePublishDatasourceTest.teardownTest(context);
    }

    @Override
    protected void publishResourceAndVerifyResponse(String projectName, String datasourceName) throws Exception {
        // The suffix makes each published name unique per millisecond and gets smaller as time
        // passes: with a clock of 1000 ms it is 9223372036854775807 - 1000 = 9223372036854774807,
        // appended directly after the file name.
        String datasourceNameWithTime = datasourceName + (Long.MAX_VALUE - DateTime.now().getMillis());
        // The timer label uses the plain file name, so samples for the same file share a label
        // while the published names differ.
        JmeterTimer apiCallTimer = JmeterTimer.start("PublishDatasource_" + datasourceName);
        PublishDatasourceResponse pDSResponse = m_onlineDesktopApi.publishDatasource(projectName, datasourceNameWithTime, "file", null, datasourceName, null, true);
        // Success needs response code 201, a non-blank returned name and a case-insensitive match
        // with the suffixed name that was sent.
        if (pDSResponse.responseCode == 201  && !StringUtils.isBlank(pDSResponse.datasourceName) && pDSResponse.datasourceName.equalsIgnoreCase(datasourceNameWithTime)){
            apiCallTimer.stop("Publish datasource success", true);
        }
        else{
            String errorMessage = String.format("Publish datasource failed with responseCode: %s, name: %s", pDSResponse.responseCode, pDSResponse.datasourceName);
            apiCallTimer.stop(errorMessage, false);
            throw new Exception(errorMessage);
        }
        
    }
}
