/*
 * Imports one user from Active Directory and then waits until waitForSolrCatchup reports that user
 * present in Solr, timing each phase separately. runSpecificSteps picks a random configured user
 * name, a random site role and a coin flip stored in m_isServerUser. That flag decides both which
 * import call importUser makes and which Solr object type getUser waits for, so it must be set
 * before either runs. Each phase stops its own timer as a failure before rethrowing, and the outer
 * catch logs the exception and rethrows it, so the run still fails.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class ImportADUserApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(ImportADUserApiTest.class);
    /**
     * Set for each run in runSpecificSteps; true selects the server-level import and the
     * ServerUser Solr type.
     */
    private boolean m_isServerUser;
    
    /**
     * Test logic
     */
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        String s_testUserName = VizPortalTestConfig.getRandomUser().getName();
        User.SiteRole siteRole = VizPortalTestHelper.getRandomSiteRole();
        // A new unseeded Random is made each run, and nextBoolean gives each import kind even odds
        // independently of the chosen user and role.
        Random rand = new Random();
        m_isServerUser = rand.nextBoolean();

        try
        {
            importUser(s_testUserName, siteRole);
            getUser(s_testUserName);
        }
        catch(Exception ex)
        {
            // Logged here and rethrown unchanged, so callers still see the failure.
            s_logger.error("Failed one of the import AD user API tests, exception: " + ex.toString());
            throw ex;
        }
    }
    
    /**
     * Gets the client API test name
     */
    protected String getApiTestName()
    {
        // Resolves to the concrete class's simple name, here ImportADUserApiTest, so a subclass
        // reports under its own name.
        return this.getClass().getSimpleName();
    }
    
    /**
     * The user that signs into the server
     */
    protected com.elverel.test.server.configuration.User getLoginDetails()
    {
        // The configuration User is written fully qualified because the view-model User is the one
        // imported in this file.
        return VizPortalTestConfig.getServerAdmin();
    }
    
    private void importUser(String username, User.SiteRole userRole) throws Exception
    {
        // Import AD user/server user
        List<String> users = new ArrayList<String>();
        // The AD import calls take a list; here it holds the single chosen name.
        users.add(username);
        
        try
        {
            WebClientResponse<UserListViewModel> createUserResponse = null;
            // Server-user imports ignore the chosen role; only the site-user import passes it.
            if (m_isServerUser)
            {
                m_apiCallTimer = JmeterTimer.start("importServerUserFromAD");
                s_logger.info("Importing AD server user: " + username);
                createUserResponse = m_webClientUGApi.importServerUsersFromActiveDirectory(users);
            }
            else
            {
                m_apiCallTimer = JmeterTimer.start("importUserFromAD");
                s_logger.info("Importing AD user: " + username + ", role: " + userRole);                
                createUserResponse = m_webClientUGApi.importUsersFromActiveDirectory(users, userRole);
            }
            
            s_logger.info("Processing response:");
            // The timer is passed along with the response, and the two branches use different
            // timer names, so the two import kinds are measured separately.
            VizPortalPerfHelper.processCreateUserResponse(createUserResponse, m_apiCallTimer);
        }
        catch(Exception e)
        {
            // Marks the import sample as failed before rethrowing, so a thrown exception still
            // records a timing.
            m_apiCallTimer.stop("Import user failed", false);
            throw e;
        }
    }
    
    private void getUser(String username) throws Exception
    {
        // Wait for solr catchup in order for getting a user to work
        boolean userInSolr = false;
        m_solrCallTimer = JmeterTimer.start("GetUserSOLR");
        
        // Defaults to SiteUser and switches to ServerUser when the import was server-level,
        // matching the import actually made.
        VizPortalPerfHelper.SolrObjectType type = VizPortalPerfHelper.SolrObjectType.SiteUser;
        if(m_isServerUser)
            type = VizPortalPerfHelper.SolrObjectType.ServerUser;
        
        try
        {
            // Returns whether the user became visible; a thrown exception instead of false is
            // handled by the catch below.
            userInSolr = VizPortalPerfHelper.waitForSolrCatchup(
                m_webClientApi, m_webClientUGApi, username, type);
        }
        catch(Exception e)
        {
            m_solrCallTimer.stop("Get user failed because it didn't show up in SOLR", false);
            throw e;
        }
        
        // Each outcome stops the Solr timer once, and the false case also throws with the user
        // name so the run fails.
        if (userInSolr)
        { 
            m_solrCallTimer.stop("Get user success", true);
        }
        else
        {
            m_solrCallTimer.stop("Get user failed because it didn't show up in SOLR", false);
            throw new Exception("Get user failed because it didn't show up in SOLR, username:" + username);
        }
                 
    }
    
   /**
     * command line runner
     * 
     * @param args command lines arguments
     */
    public static void main(String[] args)
    {
        // Runs setup, one test run and teardown with empty JMeter arguments.
        ImportADUserApiTest vv = new ImportADUserApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
