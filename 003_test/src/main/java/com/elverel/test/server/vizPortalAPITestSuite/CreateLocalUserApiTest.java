/*
 * Performance test step that, signed in as the server admin, creates a local user and then checks
 * that it can be found through the SOLR catch-up helper. Each run randomly picks whether the new
 * account is a server user or a site user. A single instance flag then steers both the create call
 * and the SOLR object type used for the lookup. Each phase has its own JMeter timer, and a failure
 * is logged and rethrown. main runs one setup, run and teardown cycle with empty arguments for
 * debugging.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.Random;
import java.util.UUID;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Tests that a local user can be created and shows up in SOLR
 * 
 *
 */
public class CreateLocalUserApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(CreateLocalUserApiTest.class);

    /**
     * Chosen afresh in each runSpecificSteps and read by both createUser and getUser, so the
     * create call and the lookup type match within a run.
     */
    private boolean m_isServerUser;
    
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        // The first four characters of a random UUID are hex digits, giving 65,536 possible names
        // such as "ZZZZZZUser3f9a"; the password takes the first eight.
        String username = "ZZZZZZUser" + UUID.randomUUID().toString().substring(0, 4);
        String password = UUID.randomUUID().toString().substring(0, 8);
        // Randomly choose to create a server user vs normal user
        m_isServerUser = new Random().nextBoolean(); 
        try {
            createUser(username, password);

            getUser(username);
        } catch (Exception ex) {
            s_logger.error("Failed one of the create user API tests, exception: " + ex.toString());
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
    
    private void createUser(String username, String password) throws Exception {

        WebClientResponse<UserListViewModel> createUserResponse = null;
        try {
            // The timer name differs by kind, so server-user and site-user creations are reported
            // as separate samples.
            if (m_isServerUser) {
                m_apiCallTimer = JmeterTimer.start("CreateLocalServerUser");
                s_logger.info("Creating local server user: " + username);
                // The same username fills the first two arguments in both branches.
                createUserResponse = m_webClientUGApi.createLocalServerUser(username, username, password, "test@user.example");
            } else {
                m_apiCallTimer = JmeterTimer.start("CreateLocalUser");
                s_logger.info("Creating local user: " + username);
                createUserResponse = m_webClientUGApi.createLocalUser(username, username, password, "test@user.example");
            }
            
            s_logger.info("Processing response:");
            VizPortalPerfHelper.processCreateUserResponse(createUserResponse, m_apiCallTimer);
        } catch (Exception e) {
            // The timer was started inside this try, so it is set whenever the create call or
            // response processing throws.
            m_apiCallTimer.stop("Create user failed", false);
            throw e;
        } 
    }

    private void getUser(String username) throws Exception {
        boolean userInSolr = false;
        m_solrCallTimer = JmeterTimer.start("GetUserSOLR");
        
        // Defaults to a site user and switches to a server user when the same flag chose
        // createLocalServerUser, so the lookup searches for the kind that was created.
        VizPortalPerfHelper.SolrObjectType type = VizPortalPerfHelper.SolrObjectType.SiteUser;
        if (m_isServerUser) {
            type = VizPortalPerfHelper.SolrObjectType.ServerUser;
        }
        
        try {
            // The lookup uses the username, not an id from the create response.
            userInSolr = VizPortalPerfHelper.waitForSolrCatchup(m_webClientApi, m_webClientUGApi, username, type);
        } catch (Exception e) {
            m_solrCallTimer.stop("Get user failed because it didn't show up in SOLR", false);
            
            throw e;
        }

        if (userInSolr) {
            m_solrCallTimer.stop("Get user success", true);
        } else {
            m_solrCallTimer.stop("Get user failed because it didn't show up in SOLR", false);
            
            // The username is added to the message so a failing run can be traced to its account.
            throw new Exception("Get user failed because it didn't show up in SOLR, username:" + username);
        }
    }
    
    /////////////////////////
    //debug
    /////////////////////////
    public static void main(String[] args){
        CreateLocalUserApiTest vv = new CreateLocalUserApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }

}
