/*
 * Performance test step that, signed in as the server admin, creates a uniquely named site with
 * fixed settings and then checks that it can be found through the SOLR catch-up helper. The site's
 * id from the create response is turned into a string for the lookup. Creation and lookup are
 * timed as separate JMeter samples. A failure in either is logged and rethrown. main runs one
 * setup, run and teardown cycle with empty arguments for debugging.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionSettings;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;

/**
 * Tests that a site can be created and shows up in SOLR. 
 * 
 *
 */
public class CreateSiteApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(CreateSiteApiTest.class);
    
    /**
     * Byte counts passed into the site settings: 1024 cubed is 1,073,741,824 and 1024 squared
     * below is 1,048,576.
     */
    private final long m_gb = 1024L*1024L*1024L;
    private final long m_mb = 1024L*1024L;

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        try {
            WebClientResponse<SiteViewModel> newSiteResponse = createSiteApiTest();

            getSiteApiTest(newSiteResponse);
        } catch (Exception ex) {
            s_logger.error("Failed one of the site API tests " + ex.toString());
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
    
    private WebClientResponse<SiteViewModel> createSiteApiTest() throws Exception {

        // Millisecond time followed by the thread id, for example "ZZZZZZSite" plus 12345 plus 2,
        // giving "ZZZZZZSite123452".
        String siteName = "ZZZZZZSite" + DateTime.now().getMillis() + m_threadId;
        // The new site name fills the first two arguments; every other flag and size is the same
        // on every run.
        SiteSettings siteSettings = new SiteSettings(siteName, siteName, true, m_gb, true, true, m_mb, true, true, true, true, false, null);
        SubscriptionSettings subSettings = new SubscriptionSettings(true, true, "r@mail.example", "Blah", true, true);

        m_apiCallTimer = JmeterTimer.start("CreateSiteApi");
        try {
            WebClientResponse<SiteViewModel> newSiteResponse = m_webClientApi.createNewSite(siteSettings, subSettings);
            
            VizPortalPerfHelper.processCreateNewSiteResponse(newSiteResponse, m_apiCallTimer);
            
            return newSiteResponse;
        } catch (Exception e) {
            // Stopping the create timer before rethrowing keeps a failed sample on record.
            m_apiCallTimer.stop("Create site failed", false);
            
            throw e;
        } 
    }

    private void getSiteApiTest(WebClientResponse<SiteViewModel> createResponse) throws Exception {

        boolean siteIsInSolrNow = false;
        // Reported under the sample name "CreateSiteSOLR" for the lookup phase.
        m_solrCallTimer = JmeterTimer.start("CreateSiteSOLR");
        
        // The id is converted with toString before the helper gets it, and an exception from the
        // wait propagates without this method stopping the timer.
        siteIsInSolrNow = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, createResponse.viewModel.id.toString(),
                VizPortalPerfHelper.SolrObjectType.Site);

        if (siteIsInSolrNow) {
            m_solrCallTimer.stop("Get site success", true);
        } else {
            m_solrCallTimer.stop("Get site failed because it didn't show up in SOLR", false);
            
            throw new Exception("Get site failed because it didn't show up in SOLR");
        }
    }
    
    /////////////////////////
    //debug
    /////////////////////////
    public static void main(String[] args){
        CreateSiteApiTest vv = new CreateSiteApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }

}
