/*
 * Times a remove-then-re-add cycle of group membership for a page of site users against a page of
 * groups, logged in as the next site admin from VizPortalTestConfig. Each run first reads the
 * total user and group counts through m_pagingParams0, then lets
 * VizPortalPerfHelper.getNextPageParams choose a page from the run's iteration number, page size
 * and total. The ids on those pages fill m_userids and m_groupids. Two updateUsersGroupMembership
 * calls each run under their own JmeterTimer, and processBatchResponse receives each response with
 * its timer.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Group;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class UpdateUsersGroupMembershipApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(UpdateUsersGroupMembershipApiTest.class);
    /**
     * Shared with the two private helpers, which clear and refill these same lists and return
     * them, so the assignments in runSpecificSteps point each field back at itself.
     */
    private ArrayList<String> m_userids = new ArrayList<>();
    private ArrayList<String> m_groupids = new ArrayList<>();

    /**
     * Page sizes: up to 5 groups and 10 users are touched per run.
     */
    private int m_groupCount = 5;
    private int m_userCount  = 10;

    @Override
    protected void runSpecificSteps(String siteName, String userName) throws Exception
    {
        // A new iteration number per run makes getNextPageParams pick a different page of users
        // and groups each time.
        int iteration = getNextIteration();

        // Get our data sets for updating group membership
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, m_pagingParams0, null, 0);
        // The site totals bound the page choice, so a page is picked from the users and groups
        // that exist.
        int siteUsersCount = uResponse.viewModel.totalCount;

        int siteGroupsCount;
        WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, m_pagingParams0, null, 0);
        siteGroupsCount = gResponse.viewModel.totalCount;

        PagingParams params = VizPortalPerfHelper.getNextPageParams(iteration, m_userCount, siteUsersCount);
        m_userids = getSiteUserIds(params);

        params = VizPortalPerfHelper.getNextPageParams(iteration, m_groupCount, siteGroupsCount);
        m_groupids = getGroupIds(params);

        // Remove users from the groups but don't re-add them
        m_apiCallTimer = JmeterTimer.start("UpdateGroupMembershipRemoveOp");
        // Only the third list is filled here; the add call below swaps the second and third lists,
        // so the pair of calls puts back the memberships this one took away.
        WebClientResponse<ErrorListViewModel> bResponse = m_webClientUGApi.updateUsersGroupMembership(m_userids, new ArrayList<String>(), m_groupids);
        VizPortalPerfHelper.processBatchResponse(bResponse, m_apiCallTimer);

        // Now re-add the users to the groups
        m_apiCallTimer = JmeterTimer.start("UpdateGroupMembershipAddOp");
        bResponse = m_webClientUGApi.updateUsersGroupMembership(m_userids, m_groupids, new ArrayList<String>());
        VizPortalPerfHelper.processBatchResponse(bResponse, m_apiCallTimer);
    }

    @Override
    protected String getApiTestName()
    {
        return "UpdateUsersGroupMembershipApiTest";
    }

    @Override
    protected User getLoginDetails()
    {
        return VizPortalTestConfig.getNextSiteAdmin();
    }

    // ---------------------- private method -------------------------
    private ArrayList<String> getSiteUserIds(PagingParams params)
    {
        // Clearing is needed because the list survives between runs; without it, ids from earlier
        // pages would pile up in later update calls.
        m_userids.clear();

        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, params, null, 0);
        for (int i = 0; i < uResponse.viewModel.users.size(); i++)
        {
            m_userids.add(uResponse.viewModel.users.get(i).id.toString());
        }
        return m_userids;
    }

    private ArrayList<String> getGroupIds(PagingParams params)
    {
        m_groupids.clear();

        WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, params, null, 0);
        for (int i = 0; i < gResponse.viewModel.groups.size(); i++)
        {
            // The All Users group is skipped, so a page of 5 groups that holds it yields only 4
            // ids.
            if (!gResponse.viewModel.groups.get(i).isAllUsersGroup)
            {
                m_groupids.add(gResponse.viewModel.groups.get(i).groupId.toString());
            }
        }
        return m_groupids;
    }
}
