/*
 * Logged in as the next configured site admin, this test reads the site's total user count and
 * picks a page of size 10 for the current iteration. It then fetches that page of site users and
 * collects their ids into an instance list. The getUsersGroupMembershipApi timer starts after the
 * count lookup, so it measures only the second site-users call and the id collection. The timer is
 * stopped as a success inside getSiteUserIDs.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class GetUsersGroupMembershipApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(GetUsersGroupMembershipApiTest.class);
    
    /**
     * Reused across runs of this instance; it is cleared at the start of each fetch, so it holds
     * only the current page's ids.
     */
    private ArrayList<String> m_ids = new ArrayList<String> ();
    
    /**
     * Test logic
     */
    protected void runSpecificSteps(String siteName, String userName) throws Exception 
    {
        // Get the paging params
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, m_pagingParams0, null, 0);        
        int siteUsersCount = uResponse.viewModel.totalCount;
        PagingParams params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), 10, siteUsersCount);

        // Get a list of users
        m_apiCallTimer = JmeterTimer.start("getUsersGroupMembershipApi");
        // The ids stay in m_ids, and the timer started just above is stopped inside this call.
        getSiteUserIDs(params);
    }

    protected String getApiTestName()
    {
        return "GetUsersGroupMembershipApiTest";
    }
    
    // Logs in as the next site admin
    protected User getLoginDetails()
    {
        return VizPortalTestConfig.getNextSiteAdmin();
    }
    
    // Get users for a site
    private ArrayList<String> getSiteUserIDs(PagingParams params)
    {
        // Clearing first keeps ids from an earlier iteration out of this run's list.
        m_ids.clear();

        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getSiteUsers(null, params, null, 0);
        for (int i = 0; i < uResponse.viewModel.users.size(); i++)
            m_ids.add(uResponse.viewModel.users.get(i).id.toString());
        
        // Reached only when the listing call and the loop did not throw; on an exception this stop
        // is skipped and the exception propagates.
        m_apiCallTimer.stop("Get Users Group Membership success", true);    
        
        return m_ids;
    }

    
	/**
	 * command line runner
	 * @param args command lines arguments
	 */
	public static void main(String[] args)
    {
		// Runs setup, one test iteration and teardown with empty JMeter arguments.
		GetUsersGroupMembershipApiTest vv = new GetUsersGroupMembershipApiTest();
		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);	
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
    }

}
