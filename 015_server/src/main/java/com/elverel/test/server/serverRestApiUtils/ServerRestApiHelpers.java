/*
 * Static helpers that let server tests drive the REST API. They sign in, find or create sites,
 * users, projects, groups, workbooks and datasources, publish files through a two-step upload
 * session, and poll with a fixed ten-second deadline until a server-side change shows up. Many
 * helpers query without passing a token, so they depend on an earlier signIn, and several helpers
 * sign in themselves first. Others build permission payloads, assemble URLs from ServerTestConfig,
 * rewrite or marshal XML, extract files from zips, and call generated settings and lens clients
 * through a wrapper that logs failures instead of throwing them.
 */
package com.elverel.test.server.serverRestApiUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.client.DefaultApi;
import com.tableau.tag.swagger.client.SettingsApi;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1BlockListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SafeListItem;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1ServerSettings;
import com.tableau.tag.swagger.client.TableauExtensionsDashboardV1SiteSettings;
import com.tableau.tag.swagger.client.TableauNlpLensMonolithserviceCreateLensRequest;
import com.tableau.tag.swagger.client.TableauNlpLensMonolithserviceEditableLensAttributes;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.restapi.TsRequest;
import com.elverel.test.restapi.TsResponse;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.enums.DatasourceExtractFileType;
import com.elverel.test.server.serverRestApi.AdminMode;
import com.elverel.test.server.serverRestApi.CapabilityName;
import com.elverel.test.server.serverRestApi.FilterClause;
import com.elverel.test.server.serverRestApi.FilterClauseList;
import com.elverel.test.server.serverRestApi.QueryCollection;
import com.elverel.test.server.serverRestApi.ServerRestApiDatasource;
import com.elverel.test.server.serverRestApi.ServerRestApiFileUpload;
import com.elverel.test.server.serverRestApi.ServerRestApiGroup;
import com.elverel.test.server.serverRestApi.ServerRestApiHost;
import com.elverel.test.server.serverRestApi.ServerRestApiPermissions;
import com.elverel.test.server.serverRestApi.ServerRestApiPermissions.GranteeCapabilities;
import com.elverel.test.server.serverRestApi.ServerRestApiPermissions.GranteeCapabilities.Capability;
import com.elverel.test.server.serverRestApi.ServerRestApiProject;
import com.elverel.test.server.serverRestApi.ServerRestApiSite;
import com.elverel.test.server.serverRestApi.ServerRestApiUser;
import com.elverel.test.server.serverRestApi.ServerRestApiWorkbook;
import com.elverel.test.server.serverRestApi.SiteRole;
import com.elverel.test.server.serverRestApi.vconn.VirtualConnectionApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

public class ServerRestApiHelpers {

	/**
	 * Shared by every helper below. The polling helpers also log the last HTTP response through it
	 * when they give up.
	 */
	protected static Logger s_logger = Logger.getLogger(ServerRestApiHelpers.class) ;
	
    /**
     * Guava's immutableEnumSet returns an unmodifiable set that iterates in enum declaration
     * order, whatever order the arguments are listed in. This set holds fifteen workbook
     * capabilities.
     */
    public static final Set<CapabilityName> ALL_WORKBOOK_CAPABILITIES = 
                    Sets.immutableEnumSet(CapabilityName.CREATE_REFRESH_METRICS, CapabilityName.EXPLAIN_DATA, CapabilityName.EXPORT_DATA,
                                          CapabilityName.EXPORT_XML, CapabilityName.ADD_COMMENT, CapabilityName.VIEW_COMMENTS,
                                          CapabilityName.VUD, CapabilityName.SHARE_VIEW, CapabilityName.WEB_AUTHORING,
                                          CapabilityName.CHANGE_HIERARCHY, CapabilityName.CHANGE_PERMISSIONS,
                                          CapabilityName.FILTER, CapabilityName.READ, CapabilityName.WRITE, CapabilityName.DELETE);
    
    /**
     * READ and WRITE here, plus PROJECT_LEADER; the default project set below drops only
     * PROJECT_LEADER.
     */
    public static final Set<CapabilityName> ALL_PROJECT_CAPABILITIES = 
                    Sets.immutableEnumSet(CapabilityName.PROJECT_LEADER, CapabilityName.READ, CapabilityName.WRITE);
    
    /**
     * Seven datasource capabilities; the default datasource set further down keeps only CONNECT,
     * READ and WRITE.
     */
    public static final Set<CapabilityName> ALL_DATASOURCE_CAPABILITIES = 
                    Sets.immutableEnumSet(CapabilityName.CONNECT, CapabilityName.EXPORT_XML, CapabilityName.READ,
                                          CapabilityName.WRITE, CapabilityName.DELETE, CapabilityName.CHANGE_PERMISSIONS,
                                          CapabilityName.XML_SAVE_AS);
    /**
     * These ten capabilities are not a subset of ALL_WORKBOOK_CAPABILITIES, because EXPORT_IMAGE
     * appears only here. A comparison between the two sets must not assume that one contains the
     * other.
     */
    public static final Set<CapabilityName> DEFAULT_WORKBOOK_CAPABILITIES =
                    Sets.immutableEnumSet(CapabilityName.EXPLAIN_DATA, CapabilityName.EXPORT_IMAGE, CapabilityName.EXPORT_DATA,
                                          CapabilityName.ADD_COMMENT, CapabilityName.VIEW_COMMENTS, CapabilityName.VUD,
                                          CapabilityName.SHARE_VIEW, CapabilityName.CHANGE_HIERARCHY, CapabilityName.FILTER,
                                          CapabilityName.READ);
	public static final Set<CapabilityName> DEFAULT_PROJECT_CAPABILITIES = Sets.immutableEnumSet(CapabilityName.READ, CapabilityName.WRITE);
	public static final Set<CapabilityName> DEFAULT_DATASOURCE_CAPABILITIES = Sets.immutableEnumSet(
			CapabilityName.CONNECT, CapabilityName.READ, CapabilityName.WRITE);
  /**
   * Gets the luid of the named project in a site.
   *
   * @param site The site
   * @param projectName name of the project in the site
   * @return The luid of the project
   * @throws IllegalStateException thrown if no project with the given name exists on the site
   * 
   */
  public static String getDefaultProjectId(ServerRestApiSite site, String projectName) throws IllegalStateException {
    // The handle is scoped to the site's luid, so queryProjects lists only that site's projects.
    ServerRestApiProject serverRestApiProject = new ServerRestApiProject(site.getId());
    QueryCollection queryCollection = serverRestApiProject.queryProjects();
    s_logger.info("query projects to find the luid for the default project");
    List<ServerRestApiProject> projects = queryCollection.getProjectPayloadList();
    // The count is logged as "Null" when the payload list is absent, which tells an empty site
    // apart from a missing list.
    s_logger.info(String.format("No of projects found = %s", projects != null? projects.size() : "Null"));
    if(projects != null && projects.size() > 0){
    	for(ServerRestApiProject project : projects){
    		s_logger.info("Current Project Checking = " +project.getName());
    		// The match ignores case, so "default" finds a project named "Default". The first
    		// match in query order wins if names differ only in case.
    		if( project.getName().equalsIgnoreCase(projectName)){ 
    			return project.getId();
    		}
    	}
    }
	// Reached when the list is null, empty, or has no project with that name.
	s_logger.error("couldn't locate default project on site");
	throw new IllegalStateException("couldn't locate default project on site");	
  } 
  
  /**
   * Scans every user on the site and compares names without regard to case. It returns the luid of
   * the first match, or logs a warning and returns null, which callers use as the "absent" signal.
   */
  public static String checkUser(String username, String siteId) throws TabRestException {
      ServerRestApiUser user = new ServerRestApiUser(siteId);
      List<ServerRestApiUser> userList = user.queryUsers().getUserPayloadList();
      // The iterator is raw, so each element has to be cast back to ServerRestApiUser.
      Iterator iter = userList.iterator();
      ServerRestApiUser userChoice;

      while (iter.hasNext()) {
          userChoice = (ServerRestApiUser) iter.next();

          if (userChoice.getName().equalsIgnoreCase(username)) {
              s_logger.info(String.format("Found userId %s with name %s, role %s on site %s", userChoice.getId(),
                      userChoice.getName(), userChoice.getRole(), siteId));
              return userChoice.getId();
          }

      }
      s_logger.warn(String.format("Could not find user %s on site %s", username, siteId));
      return null;
  }
  
	/**
	 * Creates a site if it doesn't already exist; otherwise deletes it and then creates it again
	 */

	public static ServerRestApiSite createSiteOverwriteExisting(ServerRestApiHost host, String username, String Password, String runasUserId, String siteName , 
			String contentUrl, AdminMode adminMode , String userQuota, String storageQuota, Boolean disableSubscriptions) throws TabRestException, UnsupportedCharsetException, SAXException, TransformerException, IOException, URISyntaxException 
	{
		ServerRestApiSite serverRestApiSite = new ServerRestApiSite();
		// A failed sign-in to contentUrl is taken to mean the site does not exist. In that case
		// checkSigninToSite has already signed back in to the default site, and the site can be
		// created straight away.
		if(checkSigninToSite(host, username, Password, runasUserId, contentUrl) == false) {
			serverRestApiSite= ServerRestApiSite.createSite(siteName, contentUrl, adminMode.toString(), userQuota, storageQuota, disableSubscriptions);
		} 
		else {
			// The site exists and the session is now on that site. It is deleted by name, and the
			// admin signs in again with a null content URL before the create call, so the create
			// runs from the default site rather than from the site that was just removed.
			ServerRestApiSite.deleteSiteBySiteName(siteName);
			host.signIn(username, Password, null, null);
			serverRestApiSite= ServerRestApiSite.createSite(siteName, contentUrl, adminMode.toString(), userQuota, storageQuota, disableSubscriptions);
		}
		return serverRestApiSite;
	}
	
	/**
	 * Returns true only when sign-in yields a non-null token. On TabRestException it logs, signs
	 * in again to the default site and returns false. A null token returns false without that
	 * second sign-in, and an exception from the fallback sign-in propagates to the caller.
	 */
	public static boolean checkSigninToSite(ServerRestApiHost host, String username, String Password, String runAsUserId, String contentUrl) throws TabRestException {
		try{
			host = host.signIn(username, Password, runAsUserId, contentUrl);
			if (host.getToken() == null)
				return false;
			else
				return true;
		}
		catch(TabRestException e)
		{ 
			s_logger.error("Site " + contentUrl + " does not exist, signing back in to default site");
			host.signIn(username, Password, null, null);
			return false;
		}
	}
	/**
	 * A check-then-add step: the name is looked up through checkUser, and addUserToSite runs only
	 * when that returns null. The result is the existing luid or the luid of the newly added user.
	 */
	public static String addUsertoSiteIfNotExists(User user, String siteId, SiteRole siteRole) throws TabRestException 
	{
		String userId = null;
		ServerRestApiUser userRest = new ServerRestApiUser(siteId);
		userId = checkUser(user.getName(), siteId); 	
		if(userId == null) {
			userRest = userRest.addUserToSite(user, siteRole,Boolean.TRUE);
			userId = userRest.getId();
			}
		return userId;
	}
	/**
	 * Signs in as the admin to siteName and turns it into a site luid. The later query and add
	 * depend on that session.
	 */
	public static String addUserToSiteIfNotExists(String siteName, String adminUsername, String adminPassword, String usernameToAdd, SiteRole siteRole) {
		String siteId = signInAndGetSiteId(siteName, adminUsername, adminPassword);
		String userId = null;
		
		ServerRestApiUser userRest = new ServerRestApiUser(siteId);
		userId = checkUser(usernameToAdd, siteId);
		s_logger.debug("User check when attempting to add user: " + userId);
		// A null from checkUser means no user with this name, compared without case, exists yet.
		if (userId == null) {
			s_logger.debug("User was null, adding user: " + usernameToAdd + " to site: " + siteId);
			userRest = userRest.addUserToSite(usernameToAdd, siteRole, Boolean.TRUE);
			userId = userRest.getId();
		}
		return userId;
	}
	
	/**
	 * Returns true when deleteUserByName completes and false when it throws TabRestException. Any
	 * other exception propagates.
	 */
	public static boolean deleteUserFromSiteIfExists(String siteName, String adminUsername, String adminPassword, String usernameToDelete) {
		String siteId = signInAndGetSiteId(siteName, adminUsername, adminPassword);
		
		ServerRestApiUser serverRestApiUser = new ServerRestApiUser(siteId);
		
		try{
		    serverRestApiUser.deleteUserByName(usernameToDelete);
		    return true;
		}  catch (TabRestException e) {
		    s_logger.debug("Exception when deleting user: " + e.getMessage());
		    return false;
		}
	}
	
	
	
	/**
	 * siteName is used twice: as the content URL for sign-in and as the key for
	 * querySiteByContentUrl. So it must be the content URL, not the display name.
	 */
	private static String signInAndGetSiteId(String siteName, String adminUsername, String adminPassword){
		String result = "";
		signIn(adminUsername, adminPassword, siteName, ServerTestConfig.getInstance().getRestApiVersion());
		ServerRestApiSite site = ServerRestApiSite.querySiteByContentUrl(siteName);
		result = site.getId();
		return result;
	}
	
	/**
	 * Delegates to the password-taking overload with a null password.
	 */
	public static String addUsertoSiteIfNotExists(String username, String siteId, SiteRole siteRole) throws TabRestException {
	    return addUserToSiteIfNotExists(username, (String) null, siteId, siteRole);
	}
	
	public static String addUserToSiteIfNotExists(String username, String password, String siteId, SiteRole siteRole) throws TabRestException 
	{
		String userId = null;
		ServerRestApiUser userRest = new ServerRestApiUser(siteId);
		
		// Retry adding the user until it succeeds or the time runs out
		userId = checkUser(username, siteId); 	
		if(userId == null) {
			ServerRestApiUser userAdded = null;
			// The loop stops once an add returns a user or the ten-second deadline passes. Because
			// each round sleeps one second before its call, roughly ten attempts fit in the
			// window.
			long startTime = System.currentTimeMillis();
			long end = startTime + 10000; // give 10 seconds to add the user
			int reTryCount = 0;
			long callTime = 0;
			while( (System.currentTimeMillis() < end) && (userAdded == null)){
				waitMilliseconds(1000);				
				try{
					// If adding the user fails, re-try the call 
					userAdded = userRest.addUserToSite(username, password, siteRole, Boolean.TRUE);
					// Counts calls that returned without throwing. The count is used only in the
					// logged duration below.
					reTryCount++;
				}catch(Exception e){
					s_logger.error(String.format("User %s failed to add", username));
				}				
			}
			
			// Elapsed time minus 100 ms for each counted call. For example, 10,050 ms elapsed with
			// no call returning gives 10050.
			callTime = ((System.currentTimeMillis() - startTime) - (reTryCount * 100));
			
			userRest = userAdded;
			// If every attempt failed, the method logs and returns null, like checkUser does when
			// a user is missing.
			if( userRest != null){
				userId = userRest.getId();
			}else{
				s_logger.info(String.format("user was not added in %s ms", callTime));
			}
			}
		return userId;
	}
  
	/**
	 * Sleeps the current thread. An interrupt is caught and ignored, and because Thread.sleep
	 * clears the interrupted status when it throws, callers cannot see that an interrupt happened.
	 */
	public static void waitMilliseconds(int nMilliseconds){
		try {
			Thread.sleep(nMilliseconds);
		} catch (InterruptedException e) {
			
		}
	}		
	/**
	 * Queries once before the loop. Each round then sleeps 100 ms, checks the previous result by
	 * case-insensitive name and re-queries. A site that already exists is therefore reported after
	 * one 100 ms wait.
	 */
	public static boolean pollForCreateSite(String siteName) throws TabRestException {
		long start = System.currentTimeMillis();
		long end = start + 10 * 1000; // 10 seconds
		
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
		List<ServerRestApiProject> projects = null;
		while (System.currentTimeMillis() < end) {
			waitMilliseconds(100);
			if( (site != null) && (site.getName().equalsIgnoreCase(siteName))){
				return true;
			}
			site = ServerRestApiSite.querySiteByName(siteName);
		}
		// On timeout the last HTTP response held by the current user handler is logged to help
		// diagnose the failure.
		s_logger.error("Site " + siteName + " not found");
		s_logger.info(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse());
		return false;
	}
	
	/**
	 * Succeeds once the site's usage reports numUsers equal to expectedQuota. Both the user quota
	 * and the usage must be present before the count is read.
	 */
	public static boolean pollForUpdatedSiteQuota(String siteName, int expectedQuota) {
		long start = System.currentTimeMillis();
		long end = start + 10 * 1000; // 10 seconds
		
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
		int numUsers = 0;
		while (System.currentTimeMillis() < end) {
			waitMilliseconds(100);
			if (site.getuserQuota() != null && site.getUsage() != null){
				// numUsers arrives as a string. parseInt throws NumberFormatException if it is not
				// numeric, and the last parsed value is what the timeout message reports (0 if
				// none was parsed).
				numUsers = Integer.parseInt(site.getUsage().getNumUsers());
				if (numUsers == expectedQuota){
					return true;
				}
			}
			// Later queries pass the extra "true" argument, which is the form
			// pollForUpdatedSiteUsage uses from its first query.
			site = ServerRestApiSite.querySiteByName(siteName, "true");
		}
		s_logger.error("User quota for site " + siteName + " is still " + numUsers);
		s_logger.info(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse());
		return false;
	}
	
	/**
	 * Like pollForUpdatedSiteQuota, but it needs only the usage block and compares numUsers with
	 * expectedUsage.
	 */
	public static boolean pollForUpdatedSiteUsage(String siteName, int expectedUsage) {
		long start = System.currentTimeMillis();
		long end = start + 10 * 1000; // 10 seconds
		
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName, "true");
		int numUsers = 0;
		while (System.currentTimeMillis() < end) {
			waitMilliseconds(100);
			if (site.getUsage() != null){
				numUsers = Integer.parseInt(site.getUsage().getNumUsers());
				if (numUsers == expectedUsage){
					return true;
				}
			}
			site = ServerRestApiSite.querySiteByName(siteName, "true");
		}
		s_logger.error("Usage numbers for site " + siteName + " is still " + numUsers);
		s_logger.info(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse());
		return false;
	}

	/**
	 * Re-queries the project list every 100 ms and returns true on the first project whose name
	 * matches without regard to case. A null list just leads to another round.
	 */
	public static boolean pollForCreateProject(String siteId, String projectName) throws TabRestException {
		long start = System.currentTimeMillis();
		long end = start + 10 * 1000; // 10 seconds
		
		ServerRestApiProject project = new ServerRestApiProject(siteId);
		List<ServerRestApiProject> projects = null;
		while (System.currentTimeMillis() < end) {
			waitMilliseconds(100);
			QueryCollection collection = project.queryProjects();
			projects = collection.getProjectPayloadList();
			if(projects != null){				
			for (ServerRestApiProject proj : projects) {
				if( proj.getName().equalsIgnoreCase(projectName)){
						return true;
					}				
				}
			}
		}
		s_logger.error("Project " + projectName + " not found");
		s_logger.info(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse());
		return false;
	}

	  /**
	   * The match needs both an exact project luid and an exact, case-sensitive contentPermissions
	   * string, so a project that exists but still has the old setting keeps the loop running.
	   */
	  public static boolean pollForProjectContentPermissionsSet(
			  String siteId, String projectId, String contentPermissions) throws TabRestException {
		    long start = System.currentTimeMillis();
		    long end = start + 10 * 1000; // 10 seconds

		    ServerRestApiProject project = new ServerRestApiProject(siteId);
		    List<ServerRestApiProject> projects = null;
		    while (System.currentTimeMillis() < end) {
		      waitMilliseconds(100);
		      QueryCollection collection = project.queryProjects();
		      projects = collection.getProjectPayloadList();
		      if (projects != null) {
		        for (ServerRestApiProject proj : projects) {
		          if (proj.getId().equals(projectId) && proj.getContentPermissions().equals(contentPermissions)) {
		            return true;
		          }
		        }
		      }
		    }
		    s_logger.error("Content permissions " + contentPermissions + " for Project ID " + projectId + " not set");
		    s_logger.info(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse());
		    return false;
		  }

	  /**
	   * Treats the project as deleted when the list is null or no project's id matches ignoring
	   * case. It returns false without logging when the deadline passes.
	   */
	  public static boolean pollForDeleteProject(String siteId, String projectId) {
		    long start = System.currentTimeMillis();
		    long end = start + 10 * 1000; // 10 seconds
		    boolean found = false;
		    while (System.currentTimeMillis() < end) {
		      waitMilliseconds(100);
		      QueryCollection collection = ServerRestApiProject.queryProjects(siteId);
		      List<ServerRestApiProject> projects = collection.getProjectPayloadList();
		      if (projects == null) {
		        return true;
		      }
		      for (ServerRestApiProject proj : projects) {
		    	  if( proj.getId().equalsIgnoreCase(projectId)) {
		    		  found = true;
		    	  }
		      }
		      if (!found) {
		        return true;
		      }
		      // Reset so that a match in one round does not carry into the next query.
		      found = false;
		    }		  
		    return false;
	  }

	  /**
	   * Returns true as soon as any group's name matches without regard to case, and false after
	   * ten seconds.
	   */
	  public static boolean pollForCreateGroup(String siteId, String groupName) throws TabRestException {
		    long start = System.currentTimeMillis();
		    long end = start + 10 * 1000; // 10 seconds

		    while (System.currentTimeMillis() < end) 
		    {
		      waitMilliseconds(100);
		      List<ServerRestApiGroup> groups = ServerRestApiGroup.queryGroups(siteId);
		      if (groups != null) 
		      {
				for (ServerRestApiGroup group : groups) 
				{
					if( group.getName().equalsIgnoreCase(groupName))
					{
						return true;
					}
				}
		      }
		   }
		   return false;
	  }

	  /**
	   * Both sides are lowercased so the check ignores case. containsAll ignores counts, so a name
	   * listed twice in expectedGroups needs only one matching group, and an empty expectedGroups
	   * succeeds on the first non-null query.
	   */
	  public static boolean pollForGroups(String siteId, List<String> expectedGroups) throws TabRestException {
		    long start = System.currentTimeMillis();
		    long end = start + 10 * 1000; // 10 seconds
		    
		    List<String> lowercaseExpectedGroups = expectedGroups.parallelStream()
		    		.map(p -> p.toLowerCase())
		    		.collect(Collectors.toList());

		    while (System.currentTimeMillis() < end) 
		    {
		      waitMilliseconds(100);
		      List<ServerRestApiGroup> groups = ServerRestApiGroup.queryGroups(siteId);
		      if (groups != null) 
		      {
		    	List<String> actualGroups = groups.parallelStream()
		    				.map(g -> g.getName().toLowerCase())
		    				.collect(Collectors.toList());
		        if(actualGroups.containsAll(lowercaseExpectedGroups)) {
		        	return true;
		        }
		      }
		   }
		   return false;
	  }
	  
	  /**
	   * Filters by name on the server, then confirms with a case-sensitive equals on the first
	   * result only. Any later results in the list are never examined.
	   */
	  public static ServerRestApiDatasource getDataSource(String siteName, String dataSourceName) {
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
		FilterClauseList filterClauses = new FilterClauseList();
		filterClauses.addClause(new FilterClause("name", FilterClause.Operator.EQUAL, dataSourceName));
		// The third argument to queryDatasources is passed as null.
		List<ServerRestApiDatasource> dataSources = ServerRestApiDatasource.queryDatasources(site.getId(), filterClauses, null).getDatasourcePayloadList();
		if (dataSources.size() > 0 && dataSources.get(0).getName().equals(dataSourceName)){
			return dataSources.get(0);
		}
		
		s_logger.warn(String.format("data source %s was not found on site %s", dataSourceName, siteName));
	   return null;
	  }
	  
	  /**
	   * Queries all datasources without a filter and keeps those whose name equals dataSourceName
	   * exactly. The result is an empty list when nothing matches; null is returned only when the
	   * payload list itself is null.
	   */
	  public static List<ServerRestApiDatasource> getDataSources(String siteName, String dataSourceName) {
			ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
			List<ServerRestApiDatasource> dataSources = ServerRestApiDatasource.queryDatasources(site.getId()).getDatasourcePayloadList();
			if (dataSources != null){
				return dataSources.stream().filter(e -> e.getName().equals(dataSourceName)).collect(Collectors.toList());
			}
			
			s_logger.warn(String.format("data source %s was not found on site %s", dataSourceName, siteName));
		   return null;
	}
	  
	  /**
	   * Lists every workbook on the site and returns the first one with an exact, case-sensitive
	   * name match, or null after a warning.
	   */
	  public static ServerRestApiWorkbook getWorkBook(String siteName, String workBookName) {
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
		List<ServerRestApiWorkbook> workBooks = ServerRestApiWorkbook.queryWorkbooks(site.getId()).getWorkbookPayloadList();
		for(ServerRestApiWorkbook workBook: workBooks){
			if( workBook.getName().equals(workBookName)){
				return workBook;
			}
		}
		s_logger.warn(String.format("workbook %s was not found on site %s", workBookName, siteName));
	   return null;
	  }
	  
	  /**
	   * Same lookup as getWorkBook, but the name filter is also sent to the server so fewer
	   * workbooks come back. The client-side equals check still decides the result.
	   */
	  public static ServerRestApiWorkbook getWorkBookWithFilter(String siteName, String workBookName) {
		ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
		FilterClauseList filterClauses = new FilterClauseList();
		filterClauses.addClause(new FilterClause("name", FilterClause.Operator.EQUAL, workBookName));
		List<ServerRestApiWorkbook> workBooks = ServerRestApiWorkbook.queryWorkbooks(site.getId(), filterClauses).getWorkbookPayloadList();
		for(ServerRestApiWorkbook workBook: workBooks){
			if( workBook.getName().equals(workBookName)){
				return workBook;
			}
		}
		s_logger.warn(String.format("workbook %s was not found on site %s", workBookName, siteName));
	   return null;
	  }

	  /**
	   * Builds a grantee entry for a user that holds exactly one capability with the given name
	   * and mode. addCapability can append more entries afterwards.
	   */
	  public static GranteeCapabilities createGranteeCapabilities(String name, String mode, ServerRestApiUser user){
		  ArrayList<Capability> capabilities = Lists.newArrayList();
		  capabilities.add(createCapability(name, mode));
		  GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		  granteeCapabilities.setCapabilities(capabilities);
		  granteeCapabilities.setUserPayload(user);
		  
		  return granteeCapabilities;
	  }

	  /**
	   * Same as the user overload, but the single capability is attached to a group payload
	   * instead.
	   */
	  public static GranteeCapabilities createGranteeCapabilities(String name, String mode, ServerRestApiGroup group){
		  ArrayList<Capability> capabilities = Lists.newArrayList();
		  capabilities.add(createCapability(name, mode));
		  GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		  granteeCapabilities.setCapabilities(capabilities);
		  granteeCapabilities.setGroupPayload(group);
		  
		  return granteeCapabilities;
	  }
	  
	  /**
	   * Appends to the list the grantee already holds, changing it in place, then sets the same
	   * list back onto the grantee.
	   */
	  public static void addCapability(GranteeCapabilities granteeCapabilities, String name, String mode) {
		  ArrayList<Capability> capabilities = granteeCapabilities.getCapabilities();
			Capability newCapability = new Capability();
			newCapability.setName(name);
			newCapability.setMode(mode);
			capabilities.add(newCapability);
			granteeCapabilities.setCapabilities(capabilities);
	  }
	  
	  public static Capability createCapability(String name, String mode){
		  Capability capability = new Capability();
		  capability.setName(name);
		  capability.setMode(mode);
		  return capability;		  
	  }

    /**
     * Returns a mutable single-element list, so callers can add more capabilities to it.
     */
    public static ArrayList<ServerRestApiPermissions.GranteeCapabilities.Capability> createCapabilityList(String name,
                    String mode) {
        ServerRestApiPermissions.GranteeCapabilities.Capability capability = new ServerRestApiPermissions.GranteeCapabilities.Capability();
        capability.setName(name);
        capability.setMode(mode);
        return Lists
                        .newArrayList(capability);
    }

    public static final String PROJECT_TEMPLATE_API_VERSION = "2.1";

    /**
     * Returns "api/" followed by the constant, for example "api/2.1".
     */
    public static String getProjectPermissionTemplateApiVersion() {
        return String.format("%s%s", "api/", PROJECT_TEMPLATE_API_VERSION);
    }

    public static final String DELETE_GROUP_API_VERSION = "2.1";

    public static String getDeletGroupApiVersion() {
        return String.format("%s%s", "api/", DELETE_GROUP_API_VERSION);
    }

	/**
	 * When isCompressed is true, the response string is ignored and the raw bytes buffered in the
	 * current user handler's last HTTP response are written instead. That means it must be called
	 * right after the download request, before any other request. Otherwise the text is written
	 * with FileWriter's default charset.
	 */
	public static void inputStreamToFile(String response,  String fileName, boolean isCompressed) throws IOException, TabRestException {
        if(isCompressed){
		    OutputStream outputStream = new FileOutputStream(fileName);
		    ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getByteArrayOutputStream().writeTo(outputStream);
        }
        else {
         File newTextFile = new File(fileName);
            FileWriter fileWriter = new FileWriter(newTextFile);
        fileWriter.write(response);
        fileWriter.close();
        }
	}
	/**
	 * Opens an upload session, then appends the file to it using the session id that the first
	 * call returned. The append response is what callers receive.
	 */
	public static ServerRestApiFileUpload uploadFile(ServerRestApiSite serverRestApiSite, String filePath) throws TabRestException {
        ServerRestApiFileUpload serverRestApiFileUpload = new ServerRestApiFileUpload(serverRestApiSite.getId());
        ServerRestApiFileUpload fileUploadResponse = null;
        fileUploadResponse = serverRestApiFileUpload.initiateFileUpload();
        fileUploadResponse = serverRestApiFileUpload.appendToFileUpload(filePath, fileUploadResponse.getUploadSessionId());
        return fileUploadResponse;
    }
	
	/**
	 * Reads the status of whatever request the current user handler sent last, so its meaning
	 * depends on call order.
	 */
	public static int getLastResponseCode() throws TabRestException {
		HttpResponse httpResponse = ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
		return httpResponse.getStatusLine().getStatusCode();
	}
	
	/**
	 * Parses the string with external general and parameter entities turned off. It passes every
	 * element through a filter and serializes the result with an identity Transformer into a
	 * string.
	 */
	public static String addNamespacePrefixToXmlString(String xmlString) throws SAXException, TransformerException {
		StringReader stringReader = new StringReader(xmlString);
		XMLReader parser = XMLReaderFactory.createXMLReader();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Moves every element into the api namespace and gives it the ns0 prefix
		XMLReader xmlReader = new XMLFilterImpl(parser) {
			String m_namespace = "http://elverel.com/api";
			String m_prefix = "ns0:";

			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
				// The incoming namespace URI is replaced by m_namespace, and m_prefix is put in
				// front of the qualified name.
				super.startElement(m_namespace, localName, m_prefix + qName, atts);
			}
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// The end tag gets the same rewrite as the start tag so the output stays
				// well-formed.
				super.endElement(m_namespace, localName, m_prefix + qName);
			}
		};
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		StringWriter stringWriter = new StringWriter();
        transformer.transform(new SAXSource(xmlReader, new InputSource(stringReader)), new StreamResult(stringWriter));
        
        return stringWriter.toString();
	}
	
	/**
	 * Wraps the given entity in a TsRequest and returns its XML content.
	 * @throws TabRestException 
	 */
	public static String wrapTsRequestToRequestEntity(TabRestEntity entity) throws TabRestException {
	     // The entity's class tells TsRequest what to marshal, and the result is serialized as
	     // XML.
	     TsRequest<TabRestEntity> tsRequest = new TsRequest<TabRestEntity>();
	     tsRequest.setEntityClass(entity);
	     return tsRequest.toContentString(ContentType.APPLICATION_XML);
	}

	public static String getAbsoluteUrl(String relativeUrl) throws MalformedURLException, FileNotFoundException {
		// Uses the configured host URI as the base path part between host and relative URL.
		return ServerRestApiHelpers.getAbsoluteUrl(ServerTestConfig.getInstance().getHostUri(), relativeUrl);
	}

	public static String getAbsoluteUrl(String baseUrl, String relativeUrl) throws MalformedURLException, FileNotFoundException {
		ServerTestConfig testConfig = ServerTestConfig.getInstance();
		// Scheme, host and port come from ServerTestConfig; only the path parts are supplied by
		// the caller.
		return ServerRestApiHelpers.getAbsoluteUrl(testConfig.getScheme(), testConfig.getHost(), testConfig.getPort(),
				baseUrl, relativeUrl);
	}

	public static String getAbsoluteUrlForApi(String apiVersion, String relativeUrl) throws MalformedURLException, FileNotFoundException {
		ServerTestConfig testConfig = ServerTestConfig.getInstance();
		// The base path becomes "api/" plus apiVersion, so a version of "3.1" yields a path
		// starting "/api/3.1".
		return ServerRestApiHelpers.getAbsoluteUrl(testConfig.getScheme(), testConfig.getHost(), testConfig.getPort(),
				String.format("api/%s", apiVersion), relativeUrl);
	}
	
	public static String getAbsoluteUrl(String scheme, String host, int port, String baseUrlPart, String relativeUrl)
			throws MalformedURLException {
		// Both parts are given a leading "/" when they lack one. A base ending in "/" combined
		// with a relative part such as "/x" therefore produces a double slash.
		baseUrlPart = baseUrlPart.startsWith("/") ? baseUrlPart : "/" + baseUrlPart;
		URL url = new URL(scheme, host, port, baseUrlPart);
		relativeUrl = relativeUrl.startsWith("/") ? relativeUrl : "/" + relativeUrl;
		// With scheme https, host h, port 443, base "api/3.1" and relative "sites", the URL built
		// from the parts ends in ":443/api/3.1", and appending gives the path "/api/3.1/sites".
		// The port is kept because it was given explicitly.
		String urlStr = String.format("%s%s", url.toString(), relativeUrl);
		// Parsing the joined string again throws MalformedURLException if the combination is not a
		// valid URL.
		URL absoluteUrl = new URL(urlStr);
		return absoluteUrl.toString();
	}
	
	/**
	 * The entity fixes which class the XML is read into. The unchecked cast assumes
	 * fromContentString returns the same TsResponse type, and only the inner entity is returned.
	 */
	public static TabRestEntity unMarshalResponse(String response, TabRestEntity entity) throws TabRestException {
	    TsResponse<TabRestEntity> tsResponse = new TsResponse<TabRestEntity>();
	    tsResponse.setEntityClass(entity);
	    tsResponse = (TsResponse<TabRestEntity>) tsResponse.fromContentString(response, ContentType.APPLICATION_XML);
	    return tsResponse.getEntityContext();
	}

    /**
     * Only the entry name is lowercased before the suffix check, so a match needs the suffix from
     * getDatasourceExtractType to be lowercase. The method returns on the first matching entry.
     */
    public static Boolean zipFileContainsExtract(String filename, DatasourceExtractFileType fileType) throws IOException {
        ZipFile zipFile = new ZipFile(filename);
        // Take a peek inside extract file
        Enumeration entries = zipFile.entries();
        ZipEntry entry;
        while (entries.hasMoreElements()) {
            entry = (ZipEntry) entries.nextElement();
            String entryFilename = entry.getName();
            if (entryFilename.toLowerCase().endsWith(fileType.getDatasourceExtractType())) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /*
     * Given a zip file, save the extract file to disk
     */
    public static boolean saveExtractFromZipFile(String source, String target) throws IOException {
        boolean saved = false;
        ZipFile zipFile = new ZipFile(source);
        // Take a peek inside extract file
        Enumeration entries = zipFile.entries();
        ZipEntry entry;
        while (entries.hasMoreElements()) {
            entry = (ZipEntry) entries.nextElement();
            String entryFilename = entry.getName();
            if (entryFilename.toLowerCase().endsWith(".hyper")) {
                InputStream inStream = zipFile.getInputStream(entry);
                OutputStream outStream = new FileOutputStream(target);
                // Copies in 8 KB chunks until read returns -1.
                byte[] buf = new byte[8192];
                int read;
                while ((read = inStream.read(buf, 0, buf.length)) >= 0) {
                    outStream.write(buf, 0, read);
                }
                inStream.close();
                outStream.close();
                saved = true;
            }
        }
        zipFile.close();
        return saved;
    }	
    
	/**
	 * Convenience method to signin to site and return ServerRestApiHost instance
	 */
	public static ServerRestApiHost signIn(String username, String password, String site, String restApiVersion) {
		// Builds a fresh host from ServerTestConfig with base path "api/" plus restApiVersion and
		// XML content. It signs in with no run-as user, and site is passed as the content URL, so
		// an empty string means the default site.
		String scheme = ServerTestConfig.getInstance().getScheme();
		String hostName = ServerTestConfig.getInstance().getHost();
		int port = ServerTestConfig.getInstance().getPort();
		String baseUrl = String.format("%s%s", "api/", restApiVersion);
		ServerRestApiHost host = new ServerRestApiHost(scheme, hostName, port, baseUrl, ContentType.APPLICATION_XML);
		return host.signIn(username, password, null, site);
	}

  /**
   * Convenience method to sign into the test server, authenticate as the
   * specified {@code publisherUsername}, and upload a workbook to the
   * 'default' project of the specified site.
   * <p>
   * Assumes there is a 'default' Project resident on the site
   * 
   *
   * @param siteNameUrl supply empty string "" for default site
   * @param siteName supply "Default" for default site
   * @param workbookName name to use for the published workbook
   * @param filename workbook file which is to be uploaded
   * @param showTabs true for tabs to be shown, false for them to be hidden
   * @param dbUsername if not null (together with dbPassword), will be sent as the database username
   * @param dbPassword if not null (together with dbUsername), will be sent as the database password
   * @param embedPassword if true, will embed the password in the payload
   */
  public static void publishWorkbook(String publisherUsername, String publisherPassword,
      String siteNameUrl, String siteName,
      String workbookName, String filename, boolean showTabs,
      String dbUsername, String dbPassword, boolean embedPassword, String restApiVersion) {
    // Signing in as the publisher also supplies the site object, and the JUnit assertion fails the
    // test when none is returned.
    ServerRestApiSite site = signIn(publisherUsername, publisherPassword, siteNameUrl,
        restApiVersion).getSite();
    Assert.assertNotNull(
        String.format("ServerRestApiSite.signIn should not return null"), site);

    // Throws IllegalStateException if the site has no project named "default", ignoring case. This
    // happens before the retry loop, so it is not retried.
    String projectId = getDefaultProjectId(site, "default");

    // Publish Workbooks
    ServerRestApiWorkbook workbook = new ServerRestApiWorkbook(site);

    String showTabsString = showTabs ? "true" : "false";
    String embedPasswordString = embedPassword ? "true" : "false";
    // The type is the text after the last dot, for example "twbx" for "sales.twbx". A filename
    // with no dot gives the whole name, since lastIndexOf returns -1 and -1 + 1 = 0.
    String workbookType = filename.substring(filename.lastIndexOf('.') + 1);

    HashMap<String, String> queryParams = new HashMap<String, String>();
    // With overwrite=true, a retry, or a second publish under the same name, replaces the earlier
    // workbook instead of failing.
    queryParams.put("overwrite", "true");

    String uploadSessionId;
    final int uploadAttempts = 3;
    final int sleepSeconds = 1;

    s_logger.info(String.format("Attempting to publish workbook %s.%s...", workbookName, workbookType));
    // Up to three attempts, and each attempt opens a new upload session before publishing. Only
    // TabRestException is retried; any other exception leaves the method at once.
    for (int attempt = 0; attempt < uploadAttempts; ++attempt) {
      try {
        uploadSessionId = doFileUpload(filename, site);
        // Database credentials are sent only when both are non-null; if either is missing, neither
        // is sent.
        if (dbUsername != null && dbPassword != null) {
          workbook.publishWorkbook(workbookName, uploadSessionId, projectId, workbookType, queryParams,
              dbUsername, dbPassword, embedPasswordString, showTabsString);
        } else {
          workbook.publishWorkbook(workbookName, uploadSessionId, projectId, workbookType, queryParams, showTabsString);
        }
        s_logger.info("Done with publishing workbooks.");
        break;
      } catch (TabRestException ex) {
        // On the third failure the method rethrows with the workbook name, type and cause message
        // instead of sleeping again.
        if (attempt == uploadAttempts - 1) {
          throw new TabRestException(String.format("Workbook %s.%s publish failed: %s",
              workbookName, workbookType, ex.getMessage()), ex);
        }
        s_logger.warn(String.format("Workbook %s.%s publish failed: %s." +
            " Retrying after %d seconds.", workbookName, workbookType, ex, sleepSeconds));
        try {
          // The one-second pause happens only between attempts, never after the last one.
          TimeUnit.SECONDS.sleep(sleepSeconds);
        } catch (InterruptedException e) {
          // ignored
        }
      }
    }
  }

  /**
   * Same two-step upload as uploadFile, but it returns just the session id that the publish call
   * needs.
   */
  private static String doFileUpload(String filename, ServerRestApiSite site) {
    ServerRestApiFileUpload serverRestApiFileUpload = new ServerRestApiFileUpload(site.getId());
    ServerRestApiFileUpload fileUploadResponse = null;
    fileUploadResponse = serverRestApiFileUpload.initiateFileUpload();

    fileUploadResponse = serverRestApiFileUpload.appendToFileUpload(filename,
        fileUploadResponse.getUploadSessionId());

    return fileUploadResponse.getUploadSessionId();
  }

  /**
   * Convenience method to sign into the test server, authenticate as the
   * specified {@code publisherUsername}, and upload a datasource to the
   * 'default' project of the specified site.
   * <p>
   * Assumes there is a 'default' Project resident on the site
   *
   * @param siteNameUrl supply empty string "" for default site
   * @param siteName supply "Default" for default site
   * @param datasourceName name to use for the published datasource
   * @param filename datasource file which is to be uploaded
   * @param dbUsername if not null (together with dbPassword), will be sent as the database username
   * @param dbPassword if not null (together with dbUsername), will be sent as the database password
   * @param embedPassword if true, will embed the password in the payload
   */
  public static void publishDatasource(String adminUsername, String adminPassword,
                                       String publisherUsername, String publisherPassword,
                                       String siteNameUrl, String siteName,
                                       String datasourceName, String filename,
                                       String dbUsername, String dbPassword, boolean embedPassword,
                                       String restApiVersion) {
    // First sign in as admin and query the site
    signIn(adminUsername, adminPassword, siteNameUrl, restApiVersion);
    // The site is looked up while signed in as the admin. The same site object is then used after
    // switching to the publisher, which may not be able to query sites.
    ServerRestApiSite site = ServerRestApiSite.querySiteByName(siteName);
    Assert.assertNotNull(
            String.format("ServerRestApiSite.querySiteByName(\"%s\") should not return null", siteName),
            site);

    // Now sign in as publisher
    signIn(publisherUsername, publisherPassword, siteNameUrl, restApiVersion);
    // Resolved under the publisher's session, so the "default" project must be visible to the
    // publisher.
    String projectId = getDefaultProjectId(site, "default");

    // Publish Datasources
    ServerRestApiDatasource datasource = new ServerRestApiDatasource(site.getId());

    // Produces "true" or "false"; toLowerCase leaves the value unchanged.
    String embedPasswordString = Boolean.toString(embedPassword).toLowerCase();
    // Same suffix rule as for workbooks, for example "tdsx" for "orders.tdsx".
    String datasourceType = filename.substring(filename.lastIndexOf('.') + 1);

    HashMap<String, String> queryParams = new HashMap<String, String>();
    queryParams.put("overwrite", "true");

    String uploadSessionId;
    final int uploadAttempts = 3;
    final int sleepSeconds = 1;

    s_logger.info(String.format("Attempting to upload datasource %s.%s...", datasourceName, datasourceType));
    for (int attempt = 0; attempt < uploadAttempts; ++attempt) {
      try {
        uploadSessionId = doFileUpload(filename, site);
        if (dbUsername != null && dbPassword != null) {
          datasource.publishDatasource(datasourceName, uploadSessionId, projectId, datasourceType,
                  queryParams, dbUsername, dbPassword, embedPasswordString);
        } else {
          datasource.publishDatasource(datasourceName, uploadSessionId, projectId, datasourceType, queryParams);
        }
        s_logger.info("Done with uploading datasource.");
        break;
      } catch (TabRestException ex) {
        if (attempt == uploadAttempts - 1) {
          // Unlike the workbook path, the final message reports the number of attempts, and the
          // cause's text is available only through the chained exception.
          throw new TabRestException(String.format("Datasource %s.%s upload failed after %d unsuccessful attempts.",
                  datasourceName, datasourceType, uploadAttempts), ex);
        }
        s_logger.warn(String.format("Datasource %s.%s publish failed: %s." +
                " Retrying after %d seconds.", datasourceName, datasourceType, ex, sleepSeconds));
        try {
          TimeUnit.SECONDS.sleep(sleepSeconds);
        } catch (InterruptedException e) {
          // ignored
        }
      }
    }
  }

  /**
   * Each extensions helper signs in with REST API version "3.1" only to get a token. It then
   * passes that token straight to the generated settings client, and failures are logged, not
   * thrown.
   */
  public static void updateExtensionsSiteSettings(String adminUsername, String adminPassword,
                                                  String siteNameUrl, TableauExtensionsDashboardV1SiteSettings siteSettings) {
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      api.dashboardExtensionsSiteSettingsServiceUpdateDashboardExtensionsSiteSettings(siteSettings, token);
      return null;
    }, "failed to update site settings for extensions");
  }

  public static void addToExtensionsSafeList(String adminUsername, String adminPassword,
                                             String siteNameUrl, List<TableauExtensionsDashboardV1SafeListItem> toAdd) {
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      for (TableauExtensionsDashboardV1SafeListItem item : toAdd) {
        api.dashboardExtensionsSiteSettingsServiceCreateDashboardExtensionsSafeListItem(item, token);
      }
      return null;
    }, "failed to add items to extensions site safe list");
  }

  /**
   * Fetches the current safe-list items and deletes each one by its luid, so the site ends with an
   * empty safe list unless a delete fails partway and the error is logged.
   */
  public static void resetExtensionsSafeList(String adminUsername, String adminPassword, String siteNameUrl) {
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      List<TableauExtensionsDashboardV1SafeListItem> safeListItems = api
              .dashboardExtensionsSiteSettingsServiceGetDashboardExtensionsSafeListItems(token).getSafeListItems();
      for (TableauExtensionsDashboardV1SafeListItem item : safeListItems) {
        api.dashboardExtensionsSiteSettingsServiceDeleteDashboardExtensionsSafeListItem(item.getSafeListItemLuid(),
                token);
      }
      return null;
    }, "failed to reset extensions site safe list");
  }

  /**
   * Fetches and deletes every block-list item through the server-settings service methods.
   * siteNameUrl decides only which site the sign-in targets.
   */
  public static void resetExtensionsBlockList(String adminUsername, String adminPassword, String siteNameUrl) {
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      List<TableauExtensionsDashboardV1BlockListItem> blockListItems = api
              .dashboardExtensionsServerSettingsServiceGetDashboardExtensionsBlockListItems(token).getBlockListItems();
      for (TableauExtensionsDashboardV1BlockListItem item : blockListItems) {
        api.dashboardExtensionsServerSettingsServiceDeleteDashboardExtensionsBlockListItem(
                item.getBlockListItemLuid(), token);
      }
      return null;
    }, "failed to reset extensions server block list");
  }

  public static void updateExtensionsServerSettings(
          String adminUsername, String adminPassword,
          String siteNameUrl, TableauExtensionsDashboardV1ServerSettings settings) {
    // Sends the whole settings object in a single update call.
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      api.dashboardExtensionsServerSettingsServiceUpdateDashboardExtensionsServerSettings(settings, token);
      return null;
    }, "failed to reset extensions server settings");
  }

  public static void addToExtensionsBlockList(
          String adminUsername, String adminPassword,
          String siteNameUrl, List<TableauExtensionsDashboardV1BlockListItem> toAdd) {
    // Creates one block-list item per call, in list order. A failure stops the loop, so the items
    // before it remain.
    executeWithExceptionLogging(() -> {
      String token = signIn(adminUsername, adminPassword, siteNameUrl, "3.1").getToken();
      SettingsApi api = getTagSettingsApiClient();
      for (TableauExtensionsDashboardV1BlockListItem item : toAdd) {
        api.dashboardExtensionsServerSettingsServiceCreateDashboardExtensionsBlockListItem(item, token);
      }
      return null;
    }, "failed to add items to extensions site safe list");
  }

  /**
   * Runs the callable and logs any Exception with errMsg and its stack trace. Errors that are not
   * Exceptions still propagate, and callers cannot tell success from a logged failure.
   */
  private static void executeWithExceptionLogging(Callable<Void> f, String errMsg) {
    try {
      // The callable's value is ignored, which is why the lambdas above return null to satisfy
      // Callable<Void>.
      f.call();
    } catch (Exception e) {
      s_logger.error(errMsg, e);
    }
  }

  public static com.tableau.tag.swagger.client.SettingsApi getTagSettingsApiClient()
          throws MalformedURLException {
    // The settings client shares the base client, which points at the root of the configured host.
    ApiClient baseClient = getTagApiClient();
    return new com.tableau.tag.swagger.client.SettingsApi(baseClient);
  }

  public static com.tableau.tag.swagger.ApiClient getTagApiClient() throws MalformedURLException {
    // An empty base path makes the client address the host root.
    return getTagApiClient("");
  }

  public static com.tableau.tag.swagger.ApiClient getTagApiClient(String basePath) throws MalformedURLException {
    String scheme = ServerTestConfig.getInstance().getScheme();
    String hostName = ServerTestConfig.getInstance().getHost();
    int port = ServerTestConfig.getInstance().getPort();
    // The URL is built from the configured scheme, host and port with basePath as its file part.
    URL url = new URL(scheme, hostName, port, basePath);
    return new ApiClient().setBasePath(url.toString());
  }

    /**
     * Sets the password for a given user
     *
     * @param userId user to change the password for
     * @param password password to set
     * @param siteId site the user exists on
     * @return the user as queried before the update
     */
    public static ServerRestApiUser setPasswordForUser(String userId, String password, String siteId) {
        // The user is queried first so the unchanged fields can be resent. A null result is turned
        // into a TabRestException that names the user id.
        ServerRestApiUser user = ServerRestApiUser.queryUserOnASite(siteId, userId);
        if (user == null) {
            throw new TabRestException("Unable to find user " + userId);
        }

        // The existing full name, email and role are sent back with the new password. The role
        // string is uppercased for SiteRole.valueOf, which throws IllegalArgumentException when no
        // constant matches.
        ServerRestApiUser.updateUser(siteId, userId, user.getFullName(), user.getEmail(), password, SiteRole.valueOf(user.getSiteRole().toUpperCase()), false);

        return user;
    }

	/**
	 * The sign-in uses the configured REST version only to get a token. The lens request then goes
	 * through the generated client at the host root, and any failure is logged, not thrown.
	 */
	public static void createLens(String adminUsername, String adminPassword, String siteNameUrl, String lensName, int projectId, int datasourceId, int ownerId, int siteId) {
		executeWithExceptionLogging(() -> {
			ServerRestApiHost host = signIn(adminUsername, adminPassword, siteNameUrl, ServerTestConfig.getInstance().getRestApiVersion());
			String authToken = host.getToken();
			ApiClient baseClient = getTagApiClient("");


			// call create lens api
			DefaultApi lensMonolithAPIClient = new DefaultApi(baseClient);
			TableauNlpLensMonolithserviceEditableLensAttributes lens = new TableauNlpLensMonolithserviceEditableLensAttributes();
			lens.setName(lensName);
			// The int ids are widened to long as the generated lens attributes require; widening
			// never changes the value.
			lens.setDatasourceId((long) datasourceId);
			lens.setOwnerId((long) ownerId);
			lens.setProjectId((long) projectId);
			lens.setSiteId((long) siteId);

			TableauNlpLensMonolithserviceCreateLensRequest req = new TableauNlpLensMonolithserviceCreateLensRequest();
			req.setLens(lens);

			lensMonolithAPIClient.lensMonolithServiceCreateLens(req, authToken);
			return null;
		}, "failed to create lens");
    }

	public static void createVConn(String siteName, String projectName, String vconnDisplayName,
			String publisherUserName, String publisherPassword, String revisablePropertiesJson) {

		// Signs in as the publisher, and the returned host supplies both the auth token and the
		// site used below.
		ServerRestApiHost apiHost = signIn(
			publisherUserName,
			publisherPassword,
			siteName,
			ServerTestConfig.getInstance().getRestApiVersion());

		String authToken = apiHost.getToken();
		ServerRestApiSite site = apiHost.getSite();
		String siteLuid = apiHost.getSite().getId();
		// An empty projectName falls back to "Default", and because the lookup ignores case this
		// also matches a project named "default". If the project is missing, IllegalStateException
		// is thrown.
		String projectLuid = ServerRestApiHelpers.getDefaultProjectId(site, projectName.isEmpty() ? "Default" : projectName);

		// The virtual connection client is built from the site luid and token, and it creates the
		// connection and then activates it in one call.
		new VirtualConnectionApi(siteLuid, authToken)
				.createThenActivateVirtualConnection(vconnDisplayName, projectLuid, revisablePropertiesJson);
	}
}
