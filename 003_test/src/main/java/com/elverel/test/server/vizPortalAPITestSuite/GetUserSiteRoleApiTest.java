/*
 * Logged in as the server administrator, this test reads the total number of server users and uses
 * that count and the current iteration to choose a page of size 10. It collects that page's user
 * ids as strings and then times one call that fetches site roles for those ids. Both user-listing
 * calls run before the timer starts, so only the site-roles request and its processing fall inside
 * the measurement.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalScenarioTestSuite.VizPortalPerfHelper;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserSiteRoleListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.log4j.Logger;

public class GetUserSiteRoleApiTest extends VizPortalApiBaseTest
{
    protected static Logger s_logger = Logger.getLogger(GetUserSiteRoleApiTest.class);
        
    /**
     * Test logic. 
     */
    protected void runSpecificSteps(String siteName, String userName) throws Exception 
    {
        // Get the paging params
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getServerUsers(null, m_pagingParams0, null, 0);        
        // Only the total count is used from this first call; it bounds the page chosen next.
        int siteUsersCount = uResponse.viewModel.totalCount;
        // The chosen page depends on getNextIteration(), so it is computed for each run rather
        // than fixed.
        PagingParams params = VizPortalPerfHelper.getNextPageParams(getNextIteration(), 10, siteUsersCount);
        ArrayList<String> userIds = getServerUserIDs(params);

        // Get site roles for users
        m_apiCallTimer = JmeterTimer.start("getUserSiteRolesApi");
        WebClientResponse<UserSiteRoleListViewModel> siteRolesResponse = m_webClientUGApi.getUsersSiteRoles(userIds);
        // The timer started above is handed to the helper together with the response; this method
        // does not stop it itself.
        VizPortalPerfHelper.processSiteRolesResponse(siteRolesResponse, m_apiCallTimer);

    }

    protected String getApiTestName()
    {
        return "GetUserSiteRoleApiTest";
    }
    
    // Logs in as the server administrator
    protected User getLoginDetails()
    {
        return VizPortalTestConfig.getServerAdmin();
    }
    
    /**
     * Makes its own untimed listing call, separate from the count lookup, and returns the ids of
     * the requested page only.
     */
    private ArrayList<String> getServerUserIDs(PagingParams params)
    {
        ArrayList<String> ids = new ArrayList<String>();     
        WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getServerUsers(null, params, null, 0);
        // Ids become strings because the site-roles call takes a list of strings; an empty page
        // yields an empty list.
        for (int i = 0; i < uResponse.viewModel.users.size(); i++)
            ids.add(uResponse.viewModel.users.get(i).id.toString());
        
        return ids;
    }    
    
	/**
	 * command line runner
	 * @param args command lines arguments
	 */
	public static void main(String[] args)
    {
		// Runs setupTest, runTest and teardownTest once, in that order, with an empty JMeter
		// Arguments set.
		GetUserSiteRoleApiTest vv = new GetUserSiteRoleApiTest();
		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);	
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
    }

}
