package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

/**
 * Identifies a group at random and deletes it if the random pick identifies a group starting with
 * ZZZZZZGroup.
 */
public class DeleteGroupApiTest extends VizPortalApiBaseTest {
    protected static Logger s_logger = Logger.getLogger(DeleteGroupApiTest.class);

    /**
     * Looks up the total group count, fetches one iteration-chosen page of groups and deletes a
     * random group from that page whose name starts with ZZZZZZGroup. Any exception is logged and
     * rethrown so the sampler records a failure.
     */
    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception {
        try {
        	//Lookup the current number of groups to provide a paging param that will give a random 
            // set of groups to choose from each api call
            WebClientResponse<GroupListViewModel> gResponse =
                    m_webClientUGApi.getGroups(null, m_pagingParams0, null, 0); 
            int siteGroupsCount = gResponse.viewModel.totalCount;
            // The page size and the total are both siteGroupsCount, so the page size equals the
            // whole group count and the random index below is drawn from the same range.
            PagingParams params = VizPortalPerfHelper.getNextPageParams(
                    getNextIteration(), siteGroupsCount, siteGroupsCount);
        	
            //At this point a random page is selected for testing
            gResponse = m_webClientUGApi.getGroups(null, params, null, 0);
            //Check if the random page has groups with test prefixes
            boolean testDataExists = VizPortalTestHelper.
            		hasTestGroups(gResponse.viewModel.groups);
            if (testDataExists) {
            	//In this circumstance there are some groups available to test deleting
            	// Randomly select an index for a group
                int randIndex = new Random().nextInt(siteGroupsCount);
                List<Group> groups = gResponse.viewModel.groups;
                String deleteId = groups.get(randIndex).groupId.toString();
                // This loop ends only when a ZZZZZZGroup entry is hit. hasTestGroups is the only
                // thing that lets the loop terminate, so that check must stay ahead of it.
                while (!groups.get(randIndex).groupName.startsWith("ZZZZZZGroup")) {
                    randIndex = new Random().nextInt(siteGroupsCount);
                    deleteId = groups.get(randIndex).groupId.toString();
                }

                s_logger.info("Deleting group with id: " + deleteId);
                deleteGroupApiTest(deleteId);
            } else {
                s_logger.info("No test groups available to delete.");
            }

            return;
        }
        catch (Exception ex) {
            s_logger.error("Failed one of the group API tests " + ex.toString());
            throw ex;
        }
    }

    @Override
    protected String getApiTestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected User getLoginDetails() {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    /**
     * Deletes the single group id as a one-element batch and times the call under
     * "DeleteGroupApi". On an exception the timer is stopped as failed before the exception is
     * rethrown, so the sample is never left open.
     */
    private void deleteGroupApiTest(String deleteGroupId) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(deleteGroupId);
        m_apiCallTimer = JmeterTimer.start("DeleteGroupApi");

        try {
            WebClientResponse<ErrorListViewModel> batchResponse =
                    m_webClientUGApi.deleteGroups(ids);
            VizPortalPerfHelper.processBatchResponse(batchResponse, m_apiCallTimer);
        } catch (Exception e) {
            m_apiCallTimer.stop("Delete group failed", false);
            throw e;
        }
    }

    public static void main(String[] args) {
        DeleteGroupApiTest vv = new DeleteGroupApiTest();
        Arguments defaultArgs = new Arguments();
        JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
        vv.setupTest(context);
        vv.runTest(context);
        vv.teardownTest(context);
    }
}
