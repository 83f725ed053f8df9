/*
 * Logged in as the next site administrator, this test reads the site's total user count from a
 * first page, then fetches the page chosen for the current iteration. From that page it draws a
 * random user whose name starts with "ZZZZZZUser", who is not the logged-in admin, and whose role
 * is neither Guest nor ServerAdministrator. It gives that user a random site role through a batch
 * endpoint, timed under "UpdateUserSiteRole", where error code 10009 counts as acceptable.
 * getLoginDetails stores the login in m_login, which the selection loop reads, so it must run
 * before runSpecificSteps.
 */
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
 * Update the site role of a random test user.
 */
public class UpdateUserSiteRoleApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(UpdateUserSiteRoleApiTest.class);
    /**
     * Set only by getLoginDetails; it stays null until that method has run.
     */
    private User m_login;

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
            // Get the first page to count the users, then fetch the page for this iteration
            WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(
                null,
                m_pagingParams0,
                null,
                0);
            // totalCount from the first page is the user count used both for the paging parameters
            // and as the random index bound.
            int numUsers = uResponse.viewModel.totalCount;
            // The page fetched for this iteration is derived from the iteration number and the
            // total user count.
            PagingParams params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), numUsers, numUsers);
            uResponse = m_webClientUGApi.getSiteUsers(
                null,
                params,
                null,
                0);
            // Users are selected only when the fetched page contains test users; otherwise this
            // run only logs a message.
            boolean testDataExists = VizPortalTestHelper.hasTestUsers(uResponse.viewModel.users);

            if (testDataExists) {
                // Pick a user from the list
                int randIndex = new Random().nextInt(numUsers);

                com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole newRole;
                // The index is drawn from 0 to numUsers-1, so it is valid only while the fetched
                // page's list holds all numUsers users.
                com.elverel.vizportal.test.webClientApi.viewmodels.User selectedUser = uResponse.viewModel.users.get(randIndex);
                String name = selectedUser.systemUser.name;
                // Dont modify property of logged in user
                // Do not update guest users or server administrators
                while (!name.startsWith("ZZZZZZUser") || name.equalsIgnoreCase(m_login.getName())
                        || selectedUser.siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.Guest
                        || selectedUser.siteRole == com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole.ServerAdministrator) {
                    // The loop draws again at random until a user passes every check. It ends only
                    // if the page holds at least one qualifying user.
                    randIndex = new Random().nextInt(numUsers);
                    selectedUser = uResponse.viewModel.users.get(randIndex);
                    name = selectedUser.systemUser.name;
                }
                // Reqeust change in role
                newRole = VizPortalTestHelper.getRandomSiteRole();
                // Log request
                s_logger.info("Updating site role for user: " + selectedUser.systemUser.name + " from role:" + selectedUser.siteRole + " to role:" + newRole);
                // Now submit update user request
                String userId = selectedUser.id.toString();
                // A false result is logged but does not fail the run; only an exception does.
                boolean userUpdated = updateUser(userId, newRole);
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
            // Rethrown after logging so the caller still sees the failure.
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return "UpdateUserSiteRoleApiTest";
    }

    @Override
    protected User getLoginDetails() {
        // Return admin with update user permissions
        m_login = VizPortalTestConfig.getNextSiteAdmin();
        return m_login;
    }

    private boolean updateUser(String userId,
            com.elverel.vizportal.test.webClientApi.viewmodels.User.SiteRole newRole) throws Exception {
        // The batch endpoint takes a list of ids, so the single user is wrapped in a one-element
        // list.
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(userId);

        // Now call API
        m_apiCallTimer = JmeterTimer.start("UpdateUserSiteRole");

        try {
            WebClientResponse<ResultsListViewModel> batchResponse =
                m_webClientUGApi.updateUsersSiteRole(ids, newRole);
            // Error code 10009 is tolerated
            ArrayList<String> acceptableErrorCodes = new ArrayList<String>();
            acceptableErrorCodes.add("10009");
            // processBatchResponseWithResults gets the timer, and its boolean result is returned
            // unchanged to runSpecificSteps.
            return VizPortalPerfHelper.processBatchResponseWithResults(batchResponse, acceptableErrorCodes, m_apiCallTimer);
        } catch (Exception e) {
            // Any exception from the call or the response check stops the timer as a failed
            // sample, then propagates.
            m_apiCallTimer.stop("Update user site role failed", false);
            throw e;
        }
    }

    public static void main(String[] args) {
        UpdateUserSiteRoleApiTest vv = new UpdateUserSiteRoleApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
