/*
 * Holds process-wide pools of test users, loaded from a CSV file and handed out by role.
 * loadUserCsvFile reads the file, skips its header, and sorts each record into a server admin,
 * site admin, publisher-only or viewer/interactor list, while every record also goes into an
 * any-user list. Empty any-user and server admin pools fall back to ServerTestConfig users.
 * Getters walk their pool round-robin with static cursors. getNextUser with a thread group name
 * reserves a contiguous block of viewer/interactor users for that name and cycles inside it.
 * loadUserCsvFile must run first; until then the pools are empty and every getter except
 * getDebugUser throws.
 */
package com.elverel.test.server.vizPortalAPITestSuite;

import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class VizPortalTestConfig
{
    static Logger s_logger = Logger.getLogger(VizPortalTestConfig.class);

    static final String    USER_POOL_CSV_FILE_NAME = "userpool.csv";

    /**
     * Set by loadUserCsvFile before readUserPoolCsvFile opens it.
     */
    private static String s_filePath;

    private static ArrayList<User> s_userPoolServerAdmins       = new ArrayList<User>();
    private static ArrayList<User> s_userPoolSiteAdmins         = new ArrayList<User>();
    private static ArrayList<User> s_userPoolViewerInteractors = new ArrayList<User>();
    private static ArrayList<User> s_userPoolPublihsersOnly    = new ArrayList<User>();
    private static ArrayList<User> s_userPoolAnyUser             = new ArrayList<User>();

    private static int s_userPoolServerAdminIndex = 0;
    private static int s_userPoolSiteAdminIndex   = 0;
    private static int s_userPoolViewerInteractorIndex = 0;
    private static int s_userPollAnyUserIndex = 0;

    // These are used in tests with thread group for dedicated user pool
    private static int s_tgUsersBlockStart = 0;
    private static HashMap<String, Tuple> s_userTgMap = new HashMap<String, Tuple>();

    /**
     * A non-static inner class, so it needs an enclosing instance, which is why getNextUser builds
     * a throwaway VizPortalTestConfig; endIndex is inclusive.
     */
    class Tuple
    {
        public int startIndex;
        public int endIndex;
        public int currentIndex;

        public Tuple(int start, int end, int current) {
            startIndex = start;
            endIndex = end;
            currentIndex = current;
        }
    };

    // ---------------------- public api -------------------------
    public static synchronized void loadUserCsvFile(String filePath)
    {
        s_logger.info("Loading userpool csv file - " + filePath);

        // A blank path falls back to the default name, which FileReader resolves against the
        // working directory.
        if(StringUtils.isBlank(filePath))
        {
            filePath = USER_POOL_CSV_FILE_NAME;
        }
        s_filePath = filePath;

        try
        {
            ArrayList<User> records = new ArrayList<User>();
            try
            {
                // A missing file leaves records empty so the fallbacks below still run; a line
                // with fewer than two fields throws out of here instead, skipping both the records
                // and the fallbacks, and ends in the generic catch.
                records = readUserPoolCsvFile();
            }
            catch(FileNotFoundException fnf)
            {
                s_logger.error("userpool.csv file not found - " + s_filePath);
            }

            // Records are appended, not replaced, so loading twice adds every user twice; any role
            // other than the three checked, including User, goes to the viewer/interactor pool.
            for( User ur : records)
            {
                if( ur.getRole() ==  UserRole.SystemAdmin)
                {
                    s_userPoolServerAdmins.add(ur);
                }
                else if( ur.getRole() == UserRole.SiteAdmin)
                {
                    s_userPoolSiteAdmins.add(ur);
                }
                else if(ur.getRole() == UserRole.PublisherOnly)
                {
                    s_userPoolPublihsersOnly.add(ur);
                }
                else
                {
                    s_userPoolViewerInteractors.add(ur);
                }
                s_userPoolAnyUser.add(ur);
            }

            // In case we don't have any user in UserPool, add user in server config
            if(s_userPoolAnyUser.size() == 0)
            {
                ArrayList<? extends User> users = ServerTestConfig.getInstance().getUsers();
                for(int i = 0; i < users.size(); i++)
                {
                    s_userPoolAnyUser.add(users.get(i));
                }
            }

            // In case we don't have any server admin in UserPool, add user in server config
            if(s_userPoolServerAdmins.size() == 0)
            {
                // Only the first server config user becomes the admin; an empty server config list
                // makes get(0) throw, and the generic catch below just logs it.
                ArrayList<? extends User> users = ServerTestConfig.getInstance().getUsers();
                s_userPoolServerAdmins.add(users.get(0));
            }
        }
        catch(FileNotFoundException fex)
        {
            s_logger.error("userpool.csv file not found - " + s_filePath);
        }
        catch(Exception ex)
        {
            s_logger.error("Can't read userpool reocrds configuration.");
        }
    }

    public static synchronized User getNextSiteAdmin()
    {
        // Round-robin: with 3 site admins, calls return indexes 0, 1, 2, 0. An empty pool makes
        // get(0) throw IndexOutOfBoundsException.
        if(s_userPoolSiteAdminIndex >= s_userPoolSiteAdmins.size()) s_userPoolSiteAdminIndex = 0;
        return s_userPoolSiteAdmins.get(s_userPoolSiteAdminIndex++);
    }

    public static User getServerAdmin()
    {
        if(s_userPoolServerAdminIndex >= s_userPoolServerAdmins.size()) s_userPoolServerAdminIndex = 0;
        return s_userPoolServerAdmins.get(s_userPoolServerAdminIndex++);
    }

    public static synchronized User getNextUser()
    {
        if(s_userPoolViewerInteractorIndex >= s_userPoolViewerInteractors.size()) s_userPoolViewerInteractorIndex = 0;
        return s_userPoolViewerInteractors.get(s_userPoolViewerInteractorIndex++);
    }

    /**
     * Example with 10 viewer/interactors and blocks of 4: the first thread group gets 0..3 and the
     * second 4..7; the third gets 0..3 again because 8 + 4 > 10. A known thread group returns its
     * next index and wraps to its block start once the cursor passes endIndex.
     */
    public static synchronized User getNextUser(String tgName, Integer userCount)
    {
        int userIndexIntoUserCsv;

        if(s_userTgMap.containsKey(tgName))
        {
            Tuple t = s_userTgMap.get(tgName);
            // The cursor may sit one past endIndex after the previous call's post-increment, so
            // the wrap is checked before reading.
            if( t.currentIndex > t.endIndex)
            {
                t.currentIndex = t.startIndex;
            }

            userIndexIntoUserCsv = t.currentIndex++;
            s_userTgMap.put(tgName, t);
        }
        else
        {
            VizPortalTestConfig vt = new VizPortalTestConfig();
            Tuple t = vt.new Tuple(0, 0, 0);

            // Check if we don't have enough users for this TG
            if( (s_tgUsersBlockStart + userCount) > s_userPoolViewerInteractors.size())
            {
                t.currentIndex = 0;
                t.startIndex   = 0;
                s_tgUsersBlockStart = 0;

                // handle special case where we have only few users and requesting large block size
                t.endIndex = s_userPoolViewerInteractors.size() >= userCount?
                    Integer.valueOf(userCount - 1):
                    s_userPoolViewerInteractors.size() - 1;
                s_tgUsersBlockStart = t.endIndex + 1;
            }
            else
            {
                t.startIndex = t.currentIndex = s_tgUsersBlockStart;

                t.endIndex = s_tgUsersBlockStart + userCount.intValue() - 1;

                s_tgUsersBlockStart = t.endIndex + 1;
            }

            userIndexIntoUserCsv = t.currentIndex++;
            s_userTgMap.put(tgName, t);
        }

       return s_userPoolViewerInteractors.get(userIndexIntoUserCsv);
    }

    public static synchronized User getRandomUser()
    {
        // The user returned is the one at the random index; the post-increment only changes the
        // stored field, which the next call overwrites.
        s_userPollAnyUserIndex = new Random().nextInt(s_userPoolAnyUser.size());
        return s_userPoolAnyUser.get(s_userPollAnyUserIndex++);
    }

    public static synchronized User getDebugUser()
    {
        // A new fixed-credential user on each call, independent of the loaded pools.
        return new User("workgroupuser", "PASSWORD_PLACEHOLDER", null, null);
    }

    // ---------------------- private methods -------------------------
    private static User getUserPoolRecord(String [] elements)
    {
        // Expects at least name and password; fewer than two fields throws
        // ArrayIndexOutOfBoundsException.
        User user = new User();
        user.setName(elements[ 0 ].trim());
        user.setPassword(elements[ 1 ].trim());

        // A role is read only with exactly three fields, so four or more fields give the User
        // role.
        if( elements.length == 3 && !StringUtils.isEmpty(elements[ 2 ]))
        {
            // Matching is on the lowercased, trimmed value, so any spelling other than the three
            // lowercase names, including ViewerOrInteractor, lands in the default User role; "u1,
            // pw ,SiteAdmin" gives name u1, password pw, role SiteAdmin.
            switch( elements[ 2 ].toLowerCase().trim())
            {
                case "serveradmin":
                    user.setRole(UserRole.SystemAdmin);
                    break;
                case "publisheronly":
                    user.setRole(UserRole.PublisherOnly);
                    break;
                case "siteadmin":
                    user.setRole(UserRole.SiteAdmin);
                    break;

                case "ViewerOrInteractor":
                default:
                    user.setRole(UserRole.User);
                    break;
            }
        }
        else
        {
            user.setRole(UserRole.User);
        }
        return user;
    }

    private static ArrayList<User> readUserPoolCsvFile() throws Exception
    {
        int i = 0;
        ArrayList<User> records = new ArrayList<User>();
        BufferedReader br = null;

        String record = "";
        String recordSplitter = ",";

        br = new BufferedReader( new FileReader( s_filePath ) );
        while( (record = br.readLine() ) != null )
        {
            // The first line is always treated as a header, so a file with only one line yields no
            // users.
            if( i++ == 0 ) continue;  // header

            // Plain comma split with no quoting; String.split drops trailing empty fields, so
            // "u1,pw," yields two elements and the User role.
            String [] elements = record.split( recordSplitter );
            records.add( getUserPoolRecord( elements ) );
        }
        br.close();

        return records;
    }
}
