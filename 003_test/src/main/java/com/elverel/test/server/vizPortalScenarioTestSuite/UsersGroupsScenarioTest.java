/*
 * Runs a users and groups workload as the server admin. It reads the site's user total, then in
 * ten iterations fetches a page of users and moves those users out of a random pair of groups and
 * back in. After that it pages through groups ten times. runSpecificSteps drives the flow and
 * calls updateGroupMembership once per user page; both use the inherited m_webClientUGApi and
 * share m_apiCallTimer.
 */
package com.elverel.test.server.vizPortalScenarioTestSuite;

import com.elverel.test.server.configuration.User;
import com.elverel.test.server.perfLib.JmeterTimer;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.ErrorListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.GroupListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.UserListViewModel;

import java.util.ArrayList;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.log4j.Logger;

public class UsersGroupsScenarioTest extends VizPortalPerfBaseTest {
	
	protected static Logger s_logger = Logger.getLogger(UsersGroupsScenarioTest.class);
		
	/**
	 * Serves both as the iteration count of the two loops and as the page size for user queries.
	 */
	private final int m_users = 10;
	/**
	 * Page size for group queries, and the number of groups picked for each membership update.
	 */
	private final int m_groups = 2;
			
	@Override
	public SampleResult runTest(JavaSamplerContext context) {
		JmeterTimer testTimer = JmeterTimer.start(UsersGroupsScenarioTest.class.toString());
		String testName = "UsersGroupsScenarioTest";

		User ld = VizPortalTestConfig.getServerAdmin();
		
		try
		{
			loginToVizPortalAndRunTest("", ld.getName(), ld.getPassword()); 

			String msg = String.format("Successfully finished %s  SiteName: %s; userName: %s;", testName, "", ld.getName());
			return testTimer.stop(msg, true);
		}
		catch(Exception ex)
		{				
			String msg = String.format("Failed %s  SiteName: %s; userName: %s; exception: %s", testName, "", ld.getName(), ex.toString());
			s_logger.error(msg, ex);
			return testTimer.stop(msg, false);
		}
	}
	
	@Override
	protected String getApiTestName() {
		return "UsersGroupsScenarioTest";
	}
	
	@Override
	protected void runSpecificSteps(String siteName, String userName) throws Exception {
		// An untimed call made only to learn totalCount, which bounds the page parameters below.
		WebClientResponse<UserListViewModel> uResponse = m_webClientUGApi.getUsers(null, m_pagingParams0, null, 0);
		int siteUsersCount = uResponse.viewModel.totalCount;
		
		// Run some users queries
		for (int i=0; i < m_users; i++) {
			// Iteration i asks for page i of 10 users out of siteUsersCount.
			PagingParams params = VizPortalPerfHelper.getNextPageParams(i, m_users, siteUsersCount);
			m_apiCallTimer = JmeterTimer.start("GetUsers50");
			uResponse = m_webClientUGApi.getUsers(null, params, null, 0);
			VizPortalPerfHelper.processUsersResponse(uResponse, m_apiCallTimer);
			
			// multiple user updates on same page
			updateGroupMembership(uResponse);
		}
		
		// Groups operations
		WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, m_pagingParams0, null, 0);
		// Fetched once, untimed, to bound the group page parameters in the loop below.
		int siteGroupsCount = gResponse.viewModel.totalCount;
		
		// Run some groups queries
		for (int i=0; i < m_users; i++) {
			
			PagingParams params = VizPortalPerfHelper.getNextPageParams(i, m_groups, siteGroupsCount);
			m_apiCallTimer = JmeterTimer.start("GetGroups50");
			gResponse = m_webClientUGApi.getGroups(null, params, null, 0);
			VizPortalPerfHelper.processGroupsResponse(gResponse, m_apiCallTimer);
		}
	}

	/**
	 * Makes its own untimed group-count request on every call, picks up to two groups from a
	 * random offset, and issues a remove and then an add for all users on the given page against
	 * the same groups.
	 */
	private void updateGroupMembership(WebClientResponse<UserListViewModel> uResponse) throws Exception {
		ArrayList<String> groupIds = new ArrayList<>();
		ArrayList<String> userIds = new ArrayList<>();
		
		WebClientResponse<GroupListViewModel> gResponse = m_webClientUGApi.getGroups(null, m_pagingParams0, null, 0);
		int siteGroupsCount = gResponse.viewModel.totalCount;

		// With zero or one group in the site, no membership calls are made and no timers are
		// started.
		if (siteGroupsCount > 1) {
			// Math.random() is in [0, 1), so rand is in [0, siteGroupsCount); with 7 groups and a
			// draw of 0.5, rand is 3 and the page starts there.
			int rand = (int)(Math.random() * siteGroupsCount); // Same random groups are used by both membership update calls below
			PagingParams params = new PagingParams(rand, m_groups);
			gResponse = m_webClientUGApi.getGroups(null, params, null, 0);
			for (int i=0; i < gResponse.viewModel.groups.size(); i++) {
				// The all-users group is skipped, so groupIds may hold fewer than two ids, or
				// none, when that group falls on the chosen page.
				if (!gResponse.viewModel.groups.get(i).isAllUsersGroup) {
					groupIds.add(gResponse.viewModel.groups.get(i).groupId.toString());
				}
			}
			
			for (int i=0; i < uResponse.viewModel.users.size(); i++) {
				userIds.add(uResponse.viewModel.users.get(i).id.toString());
			}
			
			// Remove option of updateUsersGroupMembership api
			m_apiCallTimer = JmeterTimer.start("UpdateGroupMembershipRemoveOp");
			// Going by the existing comments, the argument order is users, groups to add, groups
			// to remove; here the add list is empty and groupIds is the remove list.
			WebClientResponse<ErrorListViewModel> bResponse = m_webClientUGApi.updateUsersGroupMembership(userIds, new ArrayList<String>(), groupIds);
			VizPortalPerfHelper.processBatchResponse(bResponse, m_apiCallTimer);
			
			// Add option of updateUsersGroupMembership api
			m_apiCallTimer = JmeterTimer.start("UpdateGroupMembershipAddOp");
			// The same user and group lists are reused with their roles swapped, so the add undoes
			// the remove for these users.
			bResponse = m_webClientUGApi.updateUsersGroupMembership(userIds, groupIds, new ArrayList<String>());
			VizPortalPerfHelper.processBatchResponse(bResponse, m_apiCallTimer);	
		}	
	}
	
	public static void main(String[] args)
	{
		UsersGroupsScenarioTest vv = new UsersGroupsScenarioTest();

		Arguments defaultArgs = new Arguments();
		JavaSamplerContext context = new JavaSamplerContext(defaultArgs);
		vv.setupTest(context);
		vv.runTest(context);
		vv.teardownTest(context);
	}
}
