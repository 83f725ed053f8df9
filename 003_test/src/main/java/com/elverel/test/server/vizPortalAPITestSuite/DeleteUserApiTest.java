package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Randomly selects a user of the possible users to delete and looks for a user that starts with
 * ZZZZZZUser.
 * This test is only designed to delete user created through the test framework. 
 */
public class DeleteUserApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(DeleteUserApiTest.class);
    private boolean m_serverUser = false;
    private User m_login;

    /**
     * Randomly picks server-level or site-level users, fetches a page picked from the iteration,
     * and deletes a random ZZZZZZUser who is not the logged-in account.
     */
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
        	//select whether to delete a site or a server user
            m_serverUser = new Random().nextBoolean();
            int numUsers = 0;
            WebClientResponse<UserListViewModel> uResponse = null; 
            if(m_serverUser) {
                uResponse =
                        m_webClientUGApi.getServerUsers(null, m_pagingParams0, null, 0);
                numUsers = uResponse.viewModel.totalCount;
                // The page size equals the user total, so the index drawn below is bounded by
                // numUsers.
                PagingParams params = VizPortalPerfHelper.getNextPageParams(
                        getNextIteration(), numUsers, numUsers);
                uResponse =
                        m_webClientUGApi.getServerUsers(null, params, null, 0);
            }
            else {
        
                uResponse =
                m_webClientUGApi.getSiteUsers(null, m_pagingParams0, null, 0);
                numUsers = uResponse.viewModel.totalCount;
                PagingParams params = VizPortalPerfHelper.getNextPageParams(
                    getNextIteration(), numUsers, numUsers);
                uResponse =
                m_webClientUGApi.getSiteUsers(null, params, null, 0);
            }
            
            boolean testDataExists = VizPortalTestHelper.hasTestUsers(uResponse.viewModel.users);
            if (testDataExists) {
            	//this case is one where there is a test user available to try delete
                int randIndex = new Random().nextInt(numUsers);
                com.elverel.vizportal.test.webClientApi.viewmodels.User selectedUser =
                        uResponse.viewModel.users.get(randIndex);
                String name = selectedUser.systemUser.name; 

                    // Skips the logged-in admin even when its name carries the test prefix. If the
                    // only prefixed user is the login, this loop never exits. m_login must already
                    // be set, which getLoginDetails does.
                    while (!name.startsWith("ZZZZZZUser") ||
                           name.equalsIgnoreCase(m_login.getName())) {
                        randIndex = new Random().nextInt(numUsers);
                        selectedUser = uResponse.viewModel.users.get(randIndex);
                        name = selectedUser.systemUser.name; 
                        
                    }
                
                s_logger.info("Deleting " + (m_serverUser ? "Server" : "Site") +  " user: " +
                        selectedUser.systemUser.name + ", site role:" + selectedUser.siteRole);
                String userId = selectedUser.id.toString();
                boolean userDeleted = deleteUser(userId);
                if(userDeleted)
                	s_logger.info("Delete user successful");
                else
                	s_logger.info("User could not be deleted due to expected errors");
            } else {
                s_logger.info("No test users available to delete.");
            }

            return;
        }
        catch (Exception ex) {
            s_logger.error("Failed delete user API test due to exception: " + ex.toString());
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected User getLoginDetails() {
        // Stores the login so runSpecificSteps can avoid deleting the account the test is running
        // as.
        m_login = VizPortalTestConfig.getServerAdmin();
        return m_login;
    }

    /**
     * Returns false when the batch fails only with the listed acceptable error codes. Any other
     * failure is left to processBatchResponseWithResults, and an exception marks the timer failed
     * before rethrowing.
     */
    private boolean deleteUser(String userId) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(userId);

        boolean userDeleted = false;
        m_apiCallTimer = JmeterTimer.start("DeleteUser");
        WebClientResponse<ResultsListViewModel> batchResponse  = null;
        try {
            if(m_serverUser)
            	batchResponse = m_webClientUGApi.deleteServerUsers(ids);
            else
            	batchResponse = m_webClientUGApi.deleteUsers(ids);
            //Provide a list of errors that can be expected from the state of the system
            ArrayList<String> acceptableErrorCodes = new ArrayList<String>();
            acceptableErrorCodes.add("80014");
            acceptableErrorCodes.add("5");
            acceptableErrorCodes.add("4");
            userDeleted = VizPortalPerfHelper.
            		processBatchResponseWithResults(batchResponse, acceptableErrorCodes, m_apiCallTimer);
        } catch (Exception e) {
            m_apiCallTimer.stop("Delete user failed", false);
            throw e;
        }
        return userDeleted;
    }

    public static void main(String[] args) {
        DeleteUserApiTest vv = new DeleteUserApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
