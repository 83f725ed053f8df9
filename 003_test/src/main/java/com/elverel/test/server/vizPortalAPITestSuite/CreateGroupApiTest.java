/*
 * Performance test step that, signed in as the next site admin, creates a uniquely named group and
 * then checks that it can be found through the SOLR catch-up helper. Each phase is timed as its
 * own JMeter sample. runSpecificSteps passes the create response to the lookup step, which reads
 * its id. Any failure is logged and rethrown after the matching timer is stopped as failed. main
 * runs one setup, run and teardown cycle with an empty argument set for debugging.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.CreateResultViewModel;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Tests that a group can be created via API call, and verifies it shows up in SOLR.
 *
 */
public class CreateGroupApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(CreateGroupApiTest.class);

    
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        try {
            WebClientResponse<CreateResultViewModel> cResponse = createGroupApiTest();

            getGroupApiTest(cResponse);
        } catch (Exception ex) {
            s_logger.error("Failed one of the group API tests " + ex.toString());
            throw ex;
        }

    }
    
    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }
    
    @Override
    protected User getLoginDetails(){
        return VizPortalTestConfig.getNextSiteAdmin();
    }
    
    
    private WebClientResponse<CreateResultViewModel> createGroupApiTest() throws Exception {
        
        // Millisecond time plus the thread id keeps names distinct across threads and runs; for
        // example, time 12345 on thread 7 gives "ZZZZZZGroup123457".
        String groupName = "ZZZZZZGroup" + DateTime.now().getMillis() + m_threadId;
        
        m_apiCallTimer = JmeterTimer.start("CreateGroupApi");
        try { 
            WebClientResponse<CreateResultViewModel> cResponse = m_webClientUGApi.createGroup(groupName);
            
            // Only the exception path below stops the timer in this method; on a normal return the
            // timer is in whatever state processCreateGroupResponse left it.
            VizPortalPerfHelper.processCreateGroupResponse(cResponse, m_apiCallTimer);
            
            return cResponse;
            
        } catch (Exception e) {
            m_apiCallTimer.stop("Create group failed", false);
            throw e;
        }
        
    }
    
    private void getGroupApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception {
        boolean groupIsInSolrNow = false;
        m_solrCallTimer = JmeterTimer.start("GetGroupApiSOLR");
        try {
            // Two outcomes fail the sample: an exception from the wait, or a false result meaning
            // the group was not found. Both stop the SOLR timer as failed and then throw.
            groupIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, cResponse.viewModel.id,
                VizPortalPerfHelper.SolrObjectType.Group);
        } catch (Exception e) {
            m_solrCallTimer.stop("Get group failed because it didn't show up in SOLR", false);
            
            throw e;
        }

        if (groupIsInSolrNow) {
            m_solrCallTimer.stop("Get group success", true);
        } else {
            m_solrCallTimer.stop("Get group failed because it didn't show up in SOLR", false);
            
            throw new Exception("Get group failed because it didn't show up in SOLR");
        }
    }
    /////////////////////////
    //debug
    /////////////////////////
    public static void main(String[] args){
        CreateGroupApiTest vv = new CreateGroupApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }

    
}
