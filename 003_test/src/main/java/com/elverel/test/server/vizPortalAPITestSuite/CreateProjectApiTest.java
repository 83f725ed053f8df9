/*
 * Performance test step that, signed in as the server admin, creates a uniquely named project and
 * then checks that it can be found through the SOLR catch-up helper. The create and lookup phases
 * are timed as separate JMeter samples. The id from the create response is what the lookup
 * searches for. Failures are logged in runSpecificSteps and rethrown. main runs one setup, run and
 * teardown cycle with empty arguments for debugging.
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
 * Tests that a project can be created and shows up in SOLR
 * 
 *
 */
public class CreateProjectApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(CreateProjectApiTest.class);

    
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        try {
            WebClientResponse<CreateResultViewModel> pResponse = createProjectApiTest();

            getProjectApiTest(pResponse);
        } catch (Exception ex) {
            s_logger.error("Failed one of the project API tests " + ex.toString());
            throw ex;
        }

    }
    
    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }
    
    @Override
    protected User getLoginDetails(){
        return VizPortalTestConfig.getServerAdmin();
    }
    
    private WebClientResponse<CreateResultViewModel> createProjectApiTest() throws Exception {
        
        // Millisecond time followed by the thread id keeps names distinct; for example, time 12345
        // on thread 3 gives "ZZZZZZTestProject123453".
        String projectName = "ZZZZZZTestProject" + DateTime.now().getMillis() + m_threadId;
        
        m_apiCallTimer = JmeterTimer.start("CreateProjectApi");
        try {
            // Created through m_webClientApi, with the fixed text "description" as its
            // description.
            WebClientResponse<CreateResultViewModel> pResponse = m_webClientApi.createNewProject(projectName, "description");
            VizPortalPerfHelper.processCreateProjectResponse(pResponse, m_apiCallTimer);
            return pResponse;
        } catch (Exception e) {
            // Stops the create timer as failed before rethrowing, so the sample is recorded even
            // when the call throws.
            m_apiCallTimer.stop("Create project failed", false);
            throw e;
        }
    }
    
    /**
     * An exception from the wait propagates straight to runSpecificSteps; only a false result
     * stops the timer as failed here and then throws.
     */
    private void getProjectApiTest(WebClientResponse<CreateResultViewModel> cResponse) throws Exception {
        boolean projInSolrNow = false;
        m_solrCallTimer = JmeterTimer.start("GetProjectApiSOLR");
        
        projInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, cResponse.viewModel.id,
                VizPortalPerfHelper.SolrObjectType.Project);

        if (projInSolrNow) {
            m_solrCallTimer.stop("Get project success", true);
        } else {
            m_solrCallTimer.stop("Get project failed because it didn't show up in SOLR", false);
            
            throw new Exception("Get project failed because it didn't show up in SOLR");
        }
    }
    
    /////////////////////////
    //debug
    /////////////////////////
    public static void main(String[] args){
        CreateProjectApiTest vv = new CreateProjectApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }

}
