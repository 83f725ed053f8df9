/*
 * Empties the server of content outside the automation user pool. After an API sign-in it deletes
 * groups and then users through ServerStateManager and UserManager, and finally every site through
 * SitesManager. User deletion signs in to the given site as the default pool user. It then
 * repeatedly lists users through the web client API, drops names belonging to any UserPool entry,
 * and deletes the rest until at most two remain.
 */
package com.elverel.test.server.vizPortalContentCreate;

import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.serverStateManager.UserManager;
import com.elverel.vizportal.test.serverStateManager.UserPool;
import com.elverel.vizportal.test.webClientApi.GetUsersResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;
import com.elverel.vizportal.test.webClientApi.viewmodels.PagingParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.User;

import java.util.ArrayList;
import java.util.List;

public class ServerCleanup {
	
	static ServerStateManager s_stateMgr = new ServerStateManager();
	static WebClientApi s_webClientApi = WebClientApi.getNewInstance();
	static WebClientUserApi s_webClientUserApi = WebClientUserApi.getNewInstance();
	
	static void deleteSitesAndUsers () {
		// Sign-in comes first; groups and users are removed before SitesManager.deleteAllSites
		// runs last.
		ServerStateManager.loginViaApi();
		deleteGroups();
		deleteUsers();
		deleteProjects();
		SitesManager.deleteAllSites();
	}

	private static void deleteProjects() {
	}

	private static void deleteGroups() {
		s_stateMgr.deleteAllGroupsInGivenSite("");
	}

	
	private static void deleteUsers () {	
		deleteAllUSersInGivenSite("");
	}
	
	public static List<String> getUserNames() {
		ArrayList<String> list = new ArrayList<String>();
		// Users are fetched in one call with PagingParams(0, Integer.MAX_VALUE-1); no further page
		// is requested.
		PagingParams pagingParams = new PagingParams(0, Integer.MAX_VALUE-1);
		GetUsersResponse usersResponse = s_webClientUserApi.getUsers(null,  pagingParams, null, 0);
		for (int i = 0; i <usersResponse.userListViewModel.users.length; i++) {
			User user = usersResponse.userListViewModel.users[i];
			// Skip users that belong to the automation user pool
			if (! isUserUsedInAutomation(user.systemUser.name)) {
				list.add (user.systemUser.name);
			}
		}
		return list;
	}
	
	public static void deleteAllUSersInGivenSite (String siteName) {
		ServerStateManager.loginViaApi (siteName, UserPool.DEFAULT);
		List<String> userNames;
		while(true) {
			userNames = getUserNames();		
			// The list is fetched again after each pass; with 7 names all 7 are deleted and it is
			// re-checked, while 2 or fewer names are left in place.
			if(userNames.size() <= 2) { break;} // No clean up needed or possible
			System.out.println (String.format ("Deleting %d users from site %s", userNames.size(), siteName));
	    	for (String userName : userNames) {
	    		UserManager um = new UserManager(userName);
	    		um.deleteServerUser();
	    	}
		}
	}
	
	private static boolean isUserUsedInAutomation (String userName) {
	     for (UserPool u : UserPool.values()) {
	    	 // The match is case-insensitive against the configured name of every UserPool
	    	 // constant.
	    	 if(u.getUserConfig().getName().equalsIgnoreCase(userName)) {
	    		 return true;
	    	 }
	     }
	     
	     return false;
	}
}
