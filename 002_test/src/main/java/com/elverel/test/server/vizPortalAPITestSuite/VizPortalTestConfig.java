package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.shared.commonutils.CSharpCompatibleCryptoUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class VizPortalTestConfig {
	static Logger s_logger = Logger.getLogger(VizPortalTestConfig.class);

	/**
	* Name of comma separated file containing users and passwords for testing.
	*/
	final static String USER_POOL_CSV_FILE_NAME = "userpool.csv";

	/**
	* Full path of file containing user and passwords.
	*/
	private static String s_filePath;

	/*
	 * All users which can be ServerAdmins.
	 */
	private static ArrayList<User> s_userPoolServerAdmins = new ArrayList<>();

	/*
	 * All users which can be SiteAdmins.
	 */
	private static ArrayList<User> s_userPoolSiteAdmins = new ArrayList<>();

	/*
	 * All users that can be used to test interactor permissions.
	 */
	private static ArrayList<User> s_userPoolViewerInteractors = new ArrayList<>();

	/*
	 * All users that can be used to test publisher permissions.
 	 */
	private static ArrayList<User> s_userPoolPublihsersOnly = new ArrayList<>();

	/*
	 * All users irrespective of role name
	 */
	private static ArrayList<User> s_userPoolAnyUser = new ArrayList<>();

	/*
	 * Index used to iterate across all system admins.
	 */
	private static int s_userPoolServerAdminIndex = 0;

	/*
	 * Index used to iterate across all site admins.
	 */
	private static int s_userPoolSiteAdminIndex = 0;

	/*
	 * Index used to iterate across all publisher users.
	 */
	private static int s_userPoolPublisherOnlyIndex = 0;

	/*
	 * Index used to iterate across all viewer/interactor users.
	 */
	private static int s_userPoolViewerInteractorIndex = 0;

	/*
	 * Index used to iterate across all users irrespective of role.
	 */
	private static int s_userPoolAnyUserIndex = 0;

	private static int s_tgUsersBlockStart = 0;

	/*
	 * Map of TG->(UserBlock start, UserBlock end, current position) to distribute users among TGs, non-overlapping
	 */ // TODO: cleanup this map when some tg finishes
	private static HashMap<String, Tuple> s_userTgMap = new HashMap<>();

	//Cryptographic utility
	private static CSharpCompatibleCryptoUtil s_cryptoUtil = null;

	/**
	 * Lists and indices are never cleared, so a second call appends the same users again. Load
	 * errors are only logged; the pools stay empty and the getters throw later, naming s_filePath.
	 */
	public static synchronized void loadUserCsvFile(String filePath) {

		s_logger.info("Loading userpool csv file - "+filePath);
		// A blank path falls back to the bare file name, which FileReader resolves against the
		// working directory.
		if (StringUtils.isBlank(filePath)) {
			filePath = USER_POOL_CSV_FILE_NAME;
		}
		s_filePath = filePath;		
		// Must be set before reading, because every CSV record's password is decrypted while it is
		// parsed.
		s_cryptoUtil = CSharpCompatibleCryptoUtil.getInstance();

		try {
			ArrayList<User> records = VizPortalTestConfig.readUserPoolCsvFile();
			for (User ur : records) {
				if (ur.getRole() == UserRole.SystemAdmin) {
					s_userPoolServerAdmins.add(ur);
				} else if (ur.getRole() == UserRole.SiteAdmin) {
					s_userPoolSiteAdmins.add(ur);
				} else if (ur.getRole() == UserRole.PublisherOnly) {
					s_userPoolPublihsersOnly.add(ur);
				} else
					s_userPoolViewerInteractors.add(ur);
				// Every user also goes into the any-role pool, whatever its role.
				s_userPoolAnyUser.add(ur);
			}

			// If the pool file has no users, we use the users from the login file
			if (s_userPoolAnyUser.size() == 0) {
				ArrayList<? extends User> users = ServerTestConfig.getInstance().getUsers();
				for (int i = 0; i < users.size(); i++) {
					if (!StringUtils.isEmpty(users.get(i).getName())) {
						User user = users.get(i);
						user.setPassword(s_cryptoUtil.decodeAndDecrypt(user.getPassword()));
						s_userPoolAnyUser.add(user);
					}
				}
			}
			// Runs even when the CSV had users but none with the serveradmin role. An empty login
			// list throws here, and the exception is logged below.
			if (s_userPoolServerAdmins.size() == 0) {
				// We use the login file to determine the server admins
				ArrayList<? extends User> users = ServerTestConfig.getInstance().getUsers();
				User admin = users.get(0);
				if (records.size() > 0) {
					admin.setPassword(s_cryptoUtil.decodeAndDecrypt(admin.getPassword()));
				}
				s_userPoolServerAdmins.add(admin);
			}
		} catch (FileNotFoundException fex) {
			s_logger.error("userpool.csv file not found - "+s_filePath);
		} catch (Exception ex) {
			s_logger.error("Can't read userpool records configuration.", ex);
		}
	}

	/**
	 * Round-robin: the index wraps to 0 once it passes the end, so call n returns user n mod size.
	 */
	public static synchronized User getNextSiteAdmin() {
		if (s_userPoolSiteAdmins.size() == 0) {
			throw new RuntimeException("SiteAdmin user not found in " + s_filePath);
		}
		
		if (s_userPoolSiteAdminIndex >= s_userPoolSiteAdmins.size()) {
			s_userPoolSiteAdminIndex = 0;
		}

		return s_userPoolSiteAdmins.get(s_userPoolSiteAdminIndex++);
	}
	
	public static User getServerAdmin() {
		if (s_userPoolServerAdmins.size() == 0) {
			throw new RuntimeException("ServerAdmin user not found in " + s_filePath);
		}
		
		if (s_userPoolServerAdminIndex >= s_userPoolServerAdmins.size()){
			s_userPoolServerAdminIndex = 0;
		}

		return s_userPoolServerAdmins.get(s_userPoolServerAdminIndex++);
	}
	
	public static User getPublisherOnly() {
		if (s_userPoolPublihsersOnly.size() == 0) {
			throw new RuntimeException("PublisherOnly user not found in " + s_filePath);
		}

		if (s_userPoolPublisherOnlyIndex >= s_userPoolPublihsersOnly.size()) {
			s_userPoolPublisherOnlyIndex = 0;
		}

		return s_userPoolPublihsersOnly.get(s_userPoolPublisherOnlyIndex++);
	}
	 
	public static synchronized User getNextUser() {
		if (s_userPoolViewerInteractors.size() == 0) {
			throw new RuntimeException("ViewerOrInteractor user not found in " + s_filePath);
		}
		
		if (s_userPoolViewerInteractorIndex >= s_userPoolViewerInteractors.size())
			s_userPoolViewerInteractorIndex = 0;

		return s_userPoolViewerInteractors.get(s_userPoolViewerInteractorIndex++);
	}

	public static synchronized User getNextUserAnyRole() {
		if (s_userPoolAnyUser.size() == 0) {
			throw new RuntimeException("No user could be found in " + s_filePath);
		}
		
		if (s_userPoolAnyUserIndex >= s_userPoolAnyUser.size())
			s_userPoolAnyUserIndex = 0;

		return s_userPoolAnyUser.get(s_userPoolAnyUserIndex++);
	}

	/**
	 * A new test user name (USER_PREFIX and a unique part), for a test that imports the user from
	 * the directory and deletes it again; no pool user is taken off its site.
	 */
	public static String getNextADUserName() {
		return VizPortalTestStrings.Messages.USER_PREFIX + UUID.randomUUID().toString().substring(0, 8);
	}

	public static synchronized User getNextUser(String tgName, Integer userCount) {
		int userIndexIntoUserCsv = 0;
		if (s_userTgMap.containsKey(tgName)) {
			Tuple t = s_userTgMap.get(tgName);
			// Each thread group cycles only through its own block, starting again at startIndex
			// after endIndex.
			if (t.currentIndex > t.endIndex)
				t.currentIndex = t.startIndex;

			userIndexIntoUserCsv = t.currentIndex++;
			s_userTgMap.put(tgName, t);
		} else {
			// Tuple is a non-static inner class, so creating one needs an enclosing instance; this
			// throwaway object only provides it.
			VizPortalTestConfig vt = new VizPortalTestConfig();
			Tuple t = vt.new Tuple(0, 0, 0);

			// TODO: if userCount > userPool.size()
			if (s_tgUsersBlockStart + userCount > s_userPoolViewerInteractors.size()) {
				t.currentIndex = 0;
				t.startIndex = 0;
				s_tgUsersBlockStart = 0;

				// When fewer users exist than requested, the block is cut to the whole pool.
				t.endIndex = s_userPoolViewerInteractors.size() >= userCount
						? userCount - 1
						: s_userPoolViewerInteractors.size() - 1;
				s_tgUsersBlockStart = t.endIndex + 1;
			} else {
				t.startIndex = t.currentIndex = s_tgUsersBlockStart;
				t.endIndex = s_tgUsersBlockStart + userCount - 1;
				s_tgUsersBlockStart = t.endIndex + 1;
			}

			userIndexIntoUserCsv = t.currentIndex++;
			s_userTgMap.put(tgName, t);
		}
		return s_userPoolViewerInteractors.get(userIndexIntoUserCsv);
	}

	/**
	 * Depending on where in the lifecycle the test has reached, some required credentials for testing may not be available.
	 *
	 * @return a random user of any role, or null if no users are loaded
	 */

	public static synchronized User getRandomUser() {
		if (s_userPoolAnyUser.size() == 0) {
			return null;
		}
		// Random number below is generated in the range [0,s_userPoolAnyUser.size())
		s_userPoolAnyUserIndex = new Random().nextInt(s_userPoolAnyUser.size());

		return s_userPoolAnyUser.get(s_userPoolAnyUserIndex++);
	}

	public static synchronized User getDebugUser() {
		return new User("workgroupuser", "PASSWORD_PLACEHOLDER", null, null);
	}

	/** Form User object from File record
	 * @param elements - Elements of a comma separated line read from file
	 * @return User built from the record
	 */
	private static User getUserPoolRecord(String[] elements) {
		User user = new User();
		user.setName(elements[0].trim());
		try {
			// Any decryption failure aborts the whole file read, not just this line.
			user.setPassword(s_cryptoUtil.decodeAndDecrypt(elements[1].trim()));
		} catch (Exception e1) {
			throw new RuntimeException("Failed to decrypt User password", e1);
		}

		// A missing or empty third field, or an unrecognised role name, gives UserRole.User.
		// Matching ignores case and surrounding spaces.
		if (elements.length < 3 || StringUtils.isEmpty(elements[2])) {
			user.setRole(UserRole.User);
		} else {
			switch (elements[2].toLowerCase().trim()) {
				case "serveradmin":
					user.setRole(UserRole.SystemAdmin);
					break;
				case "publisheronly":
					user.setRole(UserRole.PublisherOnly);
					break;
				case "siteadmin":
					user.setRole(UserRole.SiteAdmin);
					break;
				case "viewerorinteractor":
				default:
					user.setRole(UserRole.User);
					break;
			}
		}

		// A site is read only when there are exactly four fields; extra fields drop it.
		if (elements.length == 4) {
			user.setSite(elements[3].trim());
		}
		return user;
	}

	/**
	 * Read the userpool csv file and return the list of Users
	 * @return list of Users read from the file
	 * @throws Exception
	 */
	private static ArrayList<User> readUserPoolCsvFile() throws Exception {
		ArrayList<User> records = new ArrayList<>();
		BufferedReader br = null;
		String record = "";  //A single line from the file
		String recordSplitter = ",";  //Comma separated file to split on
		br = new BufferedReader(new FileReader(s_filePath));

		while ((record = br.readLine()) != null) {
			if (shouldSkipUserPoolLine(record)) {
				continue;
			}
			// No quoting: a field can't contain a comma. split drops trailing empty fields, so
			// "a,b,," gives two elements, and a line with one field throws.
			String[] elements = record.split(",");
			records.add(getUserPoolRecord(elements));
		}
		br.close();
		return records;
	}

	/**
	 * Skips blank lines, lines starting with '#', and header lines. A header must match one of
	 * these strings exactly, ignoring case and outer spaces.
	 */
	public static boolean shouldSkipUserPoolLine(String line) {
		String trimmedLine = line.trim();
		String commentIndicator = "#";
		if (trimmedLine.isEmpty() || trimmedLine.startsWith(commentIndicator)) {
			return true;
		}

		// Check if the line is simply printing the CSV file labels.
		String[] labelsLines = {
			"username,password,role",
			"username,password,usertype",
		};
		boolean isLabel = Arrays.stream(labelsLines).anyMatch(trimmedLine::equalsIgnoreCase);
		if (isLabel) {
			s_logger.debug("Ignoring line [" + line + "] in user pool since it is a label.");
			return true;
		}

		return false;
	}

	/**
	 * Indices are inclusive positions in s_userPoolViewerInteractors; currentIndex is the next one
	 * to hand out.
	 */
	class Tuple {
		public int startIndex;
		public int endIndex;
		public int currentIndex;

		public Tuple(int start, int end, int current) {
			startIndex = start;
			endIndex = end;
			currentIndex = current;
		}
	}
}
