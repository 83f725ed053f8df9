/*
 * Looks up configured test users: maps a server user's name to a UserPool constant by its position
 * in a list, filters users by role, and finds an online user by name.
 */
package com.elverel.test.online.onlineUtils;

import com.elverel.test.online.onlineLib.configuration.MultiInstanceUser;
import com.elverel.test.online.onlineLib.configuration.OnlineTestConfig;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.vizportal.test.serverStateManager.UserPool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Assert;

public class Utils {

	public Utils() {
	}

	public static UserPool getUserIdFromName(String name) {
		// Searches only the server config users with the User role.
		return getUserIdFromName(name, ServerTestConfig.getInstance().getUsersByRole(UserRole.User));
	}

	/**
	 * Uses the given user name to get the UserPool enum from the users in
	 * server configuration
	 * 
	 * @param name
	 * @param users
	 */
	public static UserPool getUserIdFromName(String name, List<? extends User> users) {
		Assert.assertNotNull(users);
		// The counter is incremented before the comparison, so a match at list position 0 yields
		// UserPool.values()[1], position 1 yields values()[2], and so on; names are compared after
		// lowercasing both sides.
		Integer userId = 0;
		for (User loopUser : users) {
			userId++;
			if (loopUser.getName().toLowerCase().equals(name.toLowerCase())) {
				return (UserPool.values()[userId]);
			}
		}
		// Reached when no name matches; Assert.fail throws, so callers never receive this null.
		Assert.fail("The user could not be found on the server config");
		return null;
	}

	/**
	 * Returns server configuration users for the given role
	 * 
	 * @param role
	 *            user role to get users
	 */
	public static ArrayList<? extends User> getUsersByRole(UserRole role, List<? extends User> users) {
		// Keeps the input order and returns an empty list when no user has the role.
		ArrayList<User> returnUsers = new ArrayList<User>();

		for (User user : users) {
			if (user.getRole() == role) {
				returnUsers.add(user);
			}
		}

		return returnUsers;
	}
	
	
	public static MultiInstanceUser getUserByName(String name) {
		MultiInstanceUser user = null;
		// Case-insensitive match on name; returns the first hit, or null when none exists.
		Optional<MultiInstanceUser> optional = OnlineTestConfig.getInstance().getUsers().stream().filter(u -> u.getName().equalsIgnoreCase(name)).findFirst();
		if(optional.isPresent()) {
			
			user = optional.get();
		}
		
		return user;
	}
}
