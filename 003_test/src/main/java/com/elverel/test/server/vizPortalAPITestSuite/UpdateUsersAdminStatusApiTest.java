/*
 * Logged in as the server administrator, this test flips a coin each run to choose between server
 * users and site users. It reads the total count from a first page of that list, fetches the page
 * chosen for the current iteration, and draws a random user: the name must start with
 * "ZZZZZZUser", the user must not be the logged-in admin, and the role must not be Guest. That
 * user is then randomly promoted to or demoted from admin. m_isServerUser is set at the start of
 * runSpecificSteps and read by updateUserAdminStatus, which uses it to pick both the endpoint and
 * the timer label. In both methods, failures are logged or recorded on the timer and then
 * rethrown.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.ResultsListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Update the admin status of a random test user.
 */
public class UpdateUsersAdminStatusApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(UpdateUsersAdminStatusApiTest.class);
    /**
     * Set by getLoginDetails and read by the selection loop, so login must happen before
     * runSpecificSteps.
     */
    private User m_login;
    /**
     * Shared state between runSpecificSteps and updateUserAdminStatus; it must be set before the
     * update call in the same run.
     */
    private boolean m_isServerUser;

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
            // Randomly promote / demote admin for server / site users
            m_isServerUser = new Random().nextBoolean();

            // Now get first page to count users
            WebClientResponse<UserListViewModel> uResponse = null;
            int numUsers = 0;
            // Both branches follow the same two steps: read the count from the first page, then
            // fetch the page for this iteration. Only the endpoint differs.
            if (m_isServerUser) {
                uResponse = m_webClientUGApi.getServerUsers(
                    null,
                    m_pagingParams0,
                    null,
                    0);
                // This total is both the paging input and the upper bound for the random index
                // below.
                numUsers = uResponse.viewModel.totalCount;
                PagingParams params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), numUsers, numUsers);
                uResponse = m_webClientUGApi.getServerUsers(
                    null,
                    params,
                    null,
                    0);
            } else {
                uResponse = m_webClientUGApi.getSiteUsers(
                    null,
                    m_pagingParams0,
                    null,
                    0);
                numUsers = uResponse.viewModel.totalCount;
                PagingParams params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), numUsers, numUsers);
                uResponse = m_webClientUGApi.getSiteUsers(
                    null,
                    params,
                    null,
                    0);
            }
            // Without test users on the page, nothing is updated and the run only logs a message.
            boolean testDataExists = VizPortalTestHelper.hasTestUsers(uResponse.viewModel.users);

            if (testDataExists) {
                // Pick a user from the list
                int randIndex = new Random().nextInt(numUsers);

                // Valid only while the fetched page's list holds all numUsers users, since the
                // index is drawn from 0 to numUsers-1.
                com.elverel.vizportal.test.webClientApi.viewmodels.User selectedUser = uResponse.viewModel.users.get(randIndex);
                String name = selectedUser.systemUser.name;
                // Dont modify property of logged in user
                // Do not update guest users but any other site user should work
                while (!name.startsWith("ZZZZZZUser") || name.equalsIgnoreCase(m_login.getName())
                        || selectedUser.siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Guest) {
                    // Draws again at random until a user passes every check, even on the
                    // server-user path where siteRole is still what gets checked. The loop ends
                    // only if a qualifying user exists on the page.
                    randIndex = new Random().nextInt(numUsers);
                    selectedUser = uResponse.viewModel.users.get(randIndex);
                    name = selectedUser.systemUser.name;
                }

                // Reqeusting change in admin permissions
                boolean promoteToAdmin = new Random().nextBoolean();
                // Log request
                s_logger.info("Updating server admin status for user: " + selectedUser.systemUser.name + " to: " + (promoteToAdmin ? "admin" : "not admin"));
                // Now submit update user request
                String userId = selectedUser.id.toString();
                // A false result is logged but does not fail the run.
                boolean userUpdated = updateUserAdminStatus(userId, promoteToAdmin);
                if (userUpdated) {
                    // Log result
                    s_logger.info("Update user successful.");
                } else {
                    s_logger.info("User could not be updated.");
                }
            } else {
                s_logger.info("No test users available to update.");
            }
        } catch (Exception ex) {
            s_logger.error("Failed update user API test due to exception: " + ex.toString());
            // Rethrown after logging so the failure reaches the caller.
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return "UpdateUsersAdminStatusApiTest";
    }

    @Override
    protected User getLoginDetails() {
        // Return server admin
        m_login = VizPortalTestConfig.getServerAdmin();
        return m_login;
    }

    private boolean updateUserAdminStatus(String userId, boolean promoteToAdmin) throws Exception {
        // A one-element list, because both endpoints take a batch of ids.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(userId);

        // Now call API
        try {
            // Branches on the same flag that chose the user list, so the update goes to the
            // matching server or site endpoint.
            if (m_isServerUser) {
                m_apiCallTimer = JmeterTimer.start("UpdateServerUsersAdminStatus");
                WebClientResponse<ResultsListViewModel> batchResponse =
                    m_webClientUGApi.updateServerUsersAdminStatus(ids, promoteToAdmin);
                // No list of acceptable error codes is given on this path, and the helper's
                // boolean result becomes the return value.
                return VizPortalPerfHelper.processBatchResponseWithResults(batchResponse, null, m_apiCallTimer);
            } else {
                m_apiCallTimer = JmeterTimer.start("UpdateUsersAdminStatus");
                WebClientResponse<ErrorListViewModel> batchResponse =
                    m_webClientUGApi.updateUsersAdminStatus(ids, promoteToAdmin);
                // This helper returns nothing here, so any failure must surface as an exception,
                // which the catch below handles.
                VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
                // If we get here, everything was successful
                return true;
            }
        } catch (Exception e) {
            // Each branch starts its own timer before any call that can throw, so the timer
            // stopped here is the one for the current attempt.
            m_apiCallTimer.stop("Update user admin status failed", false);
            throw e;
        }
    }

    /**
     * Runs one iteration by hand with empty sampler arguments.
     */
    public static void main(String[] args) {
        UpdateUsersAdminStatusApiTest vv = new UpdateUsersAdminStatusApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
