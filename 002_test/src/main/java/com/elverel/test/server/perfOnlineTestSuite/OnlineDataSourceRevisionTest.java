/*
 * Publishes a datasource under a numbered name that cycles from 1 to 50, so repeated runs create
 * new revisions of a bounded set of datasources. publishResourceAndVerifyResponse overrides the
 * publish step of OnlinePublishResourceBase. It times each publish call and counts it as a success
 * only when the server answers 201 with the same name, ignoring case. Any other response records a
 * failed sample and throws.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.vizportal.test.desktopapi.publicApi.PublishDatasourceResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class OnlineDataSourceRevisionTest extends OnlinePublishResourceBase{
	
	protected static Logger s_logger  = Logger.getLogger(OnlineDataSourceRevisionTest.class);
	/**
	 * A per-instance counter, not shared between sampler instances; it always holds a value from 1
	 * to 51 before the reset check.
	 */
	private int m_datasourceRevisionIndex = 1;
	
    /**
     * Driver for local debugging
     */
    @SuppressWarnings("PMD.SystemPrintln")
	public static void main(String[] args) {
		String datasource = "D:\\workspace\\server-dev\\product-tests\\";
		OnlineDataSourceRevisionTest onlineDataSourceRevisionTest = new OnlineDataSourceRevisionTest();
		Arguments defaultArgs = new Arguments();
		defaultArgs.addArgument("ConfigFolderPath", "C:\\config");
		defaultArgs.addArgument("ServerUrl", "https://qa-server.example");
		defaultArgs.addArgument("Datasource", datasource);
		defaultArgs.addArgument("Project", "default");
		defaultArgs.addArgument("SleepTime", "5000");
		defaultArgs.addArgument("NumberofPublishes", "2");
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		OnlineLoadSessionSetup onlineLoadSessionSetup = new OnlineLoadSessionSetup();
		onlineLoadSessionSetup.runTest(context);
		onlineDataSourceRevisionTest.setupTest(context);
		onlineDataSourceRevisionTest.runTest(context);
		onlineDataSourceRevisionTest.teardownTest(context);
	}

    /**
	 * The actual test is done here
	 */
	@Override
	protected void publishResourceAndVerifyResponse(String projectName, String datasourceName) throws Exception {
		// For example, after name50 has been published the counter is 51, which resets it to 1, so
		// the next publish reuses name1 as a new revision.
		if(m_datasourceRevisionIndex > 50){
			m_datasourceRevisionIndex = 1;
		}
		// The counter is read before it is incremented, so the first call appends 1 and leaves the
		// counter at 2.
		String datasourceNameWithNumber = datasourceName + m_datasourceRevisionIndex++;
		JmeterTimer apiCallTimer = JmeterTimer.start("PublishDatasourceWithRevision_" + datasourceNameWithNumber);
		PublishDatasourceResponse pDSResponse = m_onlineDesktopApi.publishDatasource(projectName, 
				                                                               datasourceNameWithNumber, 
				                                                               "file", 
				                                                               null, 
				                                                               datasourceName, null, true);
		// Success needs all three conditions: status 201, a non-blank returned name, and that name
		// equal to the requested numbered name, ignoring case.
		if(pDSResponse.responseCode == 201 &&
		   !StringUtils.isBlank(pDSResponse.datasourceName) &&
		   pDSResponse.datasourceName.equalsIgnoreCase(datasourceNameWithNumber)){
			apiCallTimer.stop("Publish datasource with revision success", true);
			return;
		}
		else{
			String errorMessage = String.format("Publish datasource revision failed with responseCode: %s, name: %s", pDSResponse.responseCode, pDSResponse.datasourceName);
			apiCallTimer.stop(errorMessage, false);
			// The timer is stopped first so the failed sample is recorded before the exception
			// propagates.
			throw new Exception(errorMessage);
		}
	}
}
