/*
 * Holds a static, process-wide pool of users and their sites, filled from a comma-separated file
 * and handed out in round-robin order. loadUserDetailsfromCsvFile records the path and then reads
 * it, appending each user and its site to two parallel lists at the same position.
 * getUserSiteTuple then returns the pair at a shared cursor, wrapping to the start after the last
 * entry. The accessors are synchronized on the class, so concurrent threads advance the cursor one
 * step at a time.
 */
package com.elverel.test.server.perfOnlineTestSuite;

import com.elverel.test.server.configuration.Site;
import com.elverel.test.server.configuration.User;
import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.server.vizPortalAPITestSuite.VizPortalTestConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class keeps track of the online user pool (users and their sites)
 * read from a csv file.
 */
public class OnlineVizPortalTestConfig extends VizPortalTestConfig {
	
	private static final String USER_POOL_CSV_FILE_NAME = "userpool.csv";
	
    private static Logger s_logger = Logger.getLogger(OnlineVizPortalTestConfig.class);
	private static String s_filePath;
	
    private static List<User> s_userPoolPublisherOnly = new ArrayList<User>();
    private static List<Site> s_userPoolPublisherOnlySite = new ArrayList<Site>();
    private static int s_userPoolPublisherOnlyIndex = 0;
    
	/*
	 * Each d.t.o holds 1 user details and the site name for this user.
	 */
    public static class UserSiteTuple
    {
    	User m_user;
    	Site m_site;
    	
    	public UserSiteTuple(User user, Site site)
    	{
    		m_user = user;
    		m_site = site;
    	}
    	
    	public User getUser()
    	{
    		return m_user;
    	}
    	
    	public Site getSite()
    	{
    		return m_site;
    	}
    }
      
    public static void loadUserDetailsfromCsvFile(String filePath)
    {
		s_logger.info("Loading userpool csv file - "+ filePath);
		
		// A null or blank path falls back to the bare file name, which File resolves against the
		// working directory.
		if(StringUtils.isBlank(filePath))
			filePath = USER_POOL_CSV_FILE_NAME;
		
		// The lists are never cleared, so loading a second time appends duplicate entries after
		// the existing ones.
		s_filePath = filePath;
		
		try{
			 // load all user/pool/site from Csv file 
			readUserPoolCsvFile();
		}
		catch(Exception ex)
		{
			s_logger.error("Can't read userpool records configuration.");
		}
    }
    
    public static synchronized User getUserAtIndex(int index)
    {
    	return s_userPoolPublisherOnly.get(index);
    }
    
    public static synchronized Site getSiteAtIndex(int index)
    {
        return s_userPoolPublisherOnlySite.get(index);
    }
    
    /**
     * The pool must not be empty: with no entries the cursor resets to 0 and get(0) throws. With 3
     * users, calls return indexes 0, 1 and 2; the cursor then reaches 3, which is at least 3, so
     * it resets and index 0 is returned again.
     */
    public static synchronized UserSiteTuple getUserSiteTuple()
    {
    	assert(s_userPoolPublisherOnly.size() == s_userPoolPublisherOnlySite.size());
    	
    	// Reset index if it exceed the pool size.
    	if(s_userPoolPublisherOnlyIndex >= s_userPoolPublisherOnly.size())
    	{
    		s_userPoolPublisherOnlyIndex = 0;
    	}
    	
    	// Arguments are evaluated left to right, so the post-increment runs only after the user
    	// lookup, and both lists are read at the same index.
    	return new UserSiteTuple(getUserAtIndex(s_userPoolPublisherOnlyIndex),
									getSiteAtIndex(s_userPoolPublisherOnlyIndex++));
    }
    
    private static void readUserPoolCsvFile() throws Exception
    {
    	// gets the file from path
	   	File file = new File(s_filePath);
	
	    try (Scanner sc = new Scanner(file))
	    {
		    String recordSplitter = ",";
		    
		    // each token is one "user,password,site" record
		    while (sc.hasNext())  
		    {
		    	String userDetail = sc.next();
		    	String[] userDetails = userDetail.split(recordSplitter);
		    	

		    	User user = new User();
		    	user.setRole(UserRole.PublisherOnly);
		    	user.setName(userDetails[0].trim());
		    	user.setPassword(userDetails[1].trim());
		    	
		    	// The user and its site are appended in the same iteration, which keeps the two
		    	// lists index-aligned.
		    	s_userPoolPublisherOnly.add(user);
		    	
		    	Site site = new Site();
		    	site.setName(userDetails[2].trim());
		    	
		    	s_userPoolPublisherOnlySite.add(site);
		    }
	    }
    }
    
}
