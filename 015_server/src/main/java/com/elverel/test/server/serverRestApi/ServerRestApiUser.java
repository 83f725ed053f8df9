package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApiUtils.User;
import com.elverel.test.server.utils.TabHttpRequest;
import com.elverel.test.server.utils.TabHttpResponse;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.log4j.Logger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
// Request & Response payload class
@XmlRootElement(name = "user")
public class ServerRestApiUser extends TabRestEntity
{

    //<editor-fold desc="Constants">
    private static final String IMPORT_XML_BODY_NAME = "request_payload";
    private static final String IMPORT_FILE_BODY_NAME = "tableau_user_import";
    private static final String DELETE_FILE_BODY_NAME = "tableau_user_delete";
    private static final String FILE_UPLOAD_SESSION_ID_NAME = "uploadSessionId";
    //</editor-fold>


    //<editor-fold desc="Member Variables">
    private static Logger s_logger = Logger.getLogger(ServerRestApiUser.class);
    /**
     * This shared instance backs every static helper. Each helper overwrites its site ID, and
     * fields set by earlier calls (ID, group ID, name, password, paging) stay on it and shape
     * later URLs and payloads.
     */
    private static ServerRestApiUser s_user = new ServerRestApiUser();

        // Site ID
    @XmlTransient
    private String m_siteId;

    // Group ID - for associating a user with a group
    @XmlTransient
    private String m_groupId;

    // User ID
    @XmlAttribute(name = "id")
    private String m_id;

    // User name
    @XmlAttribute(name = "name")
    private String m_name;

    // Email
    @XmlAttribute(name = "email")
    private String m_email;

    // Full name
    @XmlAttribute(name = "fullName")
    private String m_fullName;

    // Password
    @XmlAttribute(name = "password")
    private String m_password;

    @XmlAttribute(name = "role")
    private String m_role;

    // Site role - Assigns a user to a site.
    @XmlAttribute(name = "siteRole")
    private String m_siteRole;

    // States whether or not the user can publish (optional).
    @XmlAttribute(name = "publish")
    private String m_publish;

    // States whether the user is a content administrator. (optional)
    @XmlAttribute(name = "contentAdmin")
    private String m_contentAdmin;

    @XmlElement(name = "domain")
    private ServerRestApiGroup.Domain m_domain;

    @XmlTransient
    private String m_suppressGettingStarted;
    // Pagination
    @XmlTransient
    private Boolean m_pageRequired = false;
    @XmlTransient
    private String m_pageSize;
    @XmlTransient
    private String m_pageNumber;
    @XmlAttribute(name = "lastLogin")
    private String m_lastLogin;
    @XmlAttribute(name = "externalAuthUserId")
    private String m_externalAuthUserId;
    @XmlTransient
    private Boolean m_isImport = false;
    @XmlTransient
    private Boolean m_isDelete = false;
    //</editor-fold>


    //<editor-fold desc="Constructors">
    public ServerRestApiUser()
    {
        setClassType(this.getClass());
    }


    public ServerRestApiUser(String siteId)
    {
        setClassType(this.getClass());
        setSiteId(siteId);
    }
    //</editor-fold>


    //<editor-fold desc="POST">

    /**
     * Adds an existing user to the current site.
     *
     * @param user
     * @param siteRole
     * @param suppressGettingStarted
     * @return ServerRestApiUser object
     */
    public ServerRestApiUser addUserToSite(User user, SiteRole siteRole, Boolean suppressGettingStarted)
    {
        return addUserToSite(user, siteRole, suppressGettingStarted, false);
    }


    /**
     * Adds an existing user to the current site.
     *
     * @param user
     * @param siteRole
     * @param suppressGettingStarted
     * @param suppressPassword
     * @return ServerRestApiUser object
     */
    public ServerRestApiUser addUserToSite(
            User user,
            SiteRole siteRole,
            Boolean suppressGettingStarted,
            Boolean suppressPassword) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiUser userPayload = new ServerRestApiUser();

        // The fields go on this instance, not on userPayload. This object is what gets serialized
        // and posted, and the values stay set after the call.
        setName(user.getName());
        String password = user.getPassword();

        // A null suppressPassword fails with a NullPointerException when it is unboxed here. The
        // log line below also calls toString on it.
        if (!suppressPassword && (password != null))
        {
            setPassword(password);
        } else
        {
            setPassword(null);
            s_logger.info(String.format("Password not being set: suppress=%s, password=%s",
                    suppressPassword.toString(), (password == null) ? null : "****"));
        }

        if (siteRole != null)
        {
            setSiteRole(siteRole.getName());
        }

        if (suppressGettingStarted != null)
        {
            setSuppressGettingStarted(suppressGettingStarted.toString());
        }

        s_logger.info(String.format("Adding user %s with role %s to site %s",
                user.getName(), siteRole, getSiteId()));

        String oldBaseUrl = null;

        try
        {
            // Remember the base URL so it can be restored afterwards
            oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();

            // The post returns the created user as parsed by the handler. The empty userPayload
            // made above is only a placeholder that gets replaced.
            userPayload = ServerRestApiHost
                    .getCurrentUserHandler()
                    .post(this);
        } finally
        {
            // Reset the base URL
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        return userPayload;
    }


    /**
     * Adds an existing user to the current site.
     * This is a convenience methods for cases where a User object is not available.
     *
     * @param username
     * @param password
     * @param siteRole
     * @param suppressGettingStarted
     * @return ServerRestApiUser object
     */
    public ServerRestApiUser addUserToSite(
            String username,
            String password,
            SiteRole siteRole,
            Boolean suppressGettingStarted) throws TabRestException
    {

        // Delegates to the three-argument overload, so the password is posted unless it is null.
        return addUserToSite(new User(username, password, null),
                siteRole, suppressGettingStarted);
    }


    /**
     * Adds an existing user to the current site.
     * This is a convenience methods for cases where a User object is not available.
     *
     * @param username
     * @param siteRole
     * @param suppressGettingStarted
     * @return ServerRestApiUser object
     */
    public ServerRestApiUser addUserToSite(
            String username,
            SiteRole siteRole,
            Boolean suppressGettingStarted) throws TabRestException
    {

        // The cast picks the String, String overload, so the call resolves to the password-less
        // variant and does not recurse into this method.
        return addUserToSite(username, (String) null, siteRole,
                suppressGettingStarted);
    }


    /**
     * Adds an existing user to the current site.
     *
     * @param user
     * @return ServerRestApiUser
     * @throws TabRestException
     */
    public ServerRestApiUser addUserToSite(
            ServerRestApiUser user) throws TabRestException
    {

        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        // This variant requires a site role and copies this instance's site ID onto the given user
        // before posting that user.
        if (user.getSiteRole() == null)
        {
            throw new TabRestException("No role specified");
        }

        user.setSiteId(getSiteId());

        s_logger.info(String.format("Adding user %s with role %s to site %s",
                user.getName(), user.getSiteRole(), user.getSiteId()));

        return ServerRestApiHost
                .getCurrentUserHandler()
                .post(user);
    }


    /**
     * Adds an existing user to the current site.
     *
     * @param siteId
     * @param user
     * @param siteRole
     * @param suppressGettingStarted
     * @return ServerRestApiUser
     * @throws TabRestException
     */
    public static ServerRestApiUser addUserToSite(String siteId, User user,
                                                  SiteRole siteRole, Boolean suppressGettingStarted) throws TabRestException
    {

        // The static helpers share s_user, so concurrent callers race on its site ID and fields.
        s_user.setSiteId(siteId);

        s_user.setGroupId(null);
        return s_user.addUserToSite(user, siteRole, suppressGettingStarted);
    }


    /**
     * Adds an existing user to the current site.
     *
     * @param siteId
     * @param user
     * @param siteRole
     * @param suppressGettingStarted
     * @param suppressPassword
     * @return ServerRestApiUser
     * @throws TabRestException
     */
    public static ServerRestApiUser addUserToSite(
            String siteId,
            User user,
            SiteRole siteRole,
            Boolean suppressGettingStarted,
            Boolean suppressPassword) throws TabRestException
    {

        s_user.setSiteId(siteId);

        s_user.setGroupId(null);
        return s_user.addUserToSite(user, siteRole, suppressGettingStarted,
                suppressPassword);
    }


    /**
     * Add a user id to a group id on a specific site
     *
     * @param groupId
     * @param userId
     * @return ServerRestApiUser
     */
    public ServerRestApiUser addUserToGroup(String groupId, String userId) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiUser userPayload = new ServerRestApiUser();


        // When groupId is null, any group ID left on the instance is kept. When it is non-null,
        // the POST URL becomes the group-members path.
        if (groupId != null)
        {
            setGroupId(groupId);
        }

        if (userId != null)
        {
            setId(userId);
        }

        s_logger.info(String.format("Adding userId %s to groupId %s on siteId %s",
                userId, groupId, getSiteId()));

        userPayload = ServerRestApiHost
                .getCurrentUserHandler()
                .post(this);

        return userPayload;
    }


    public static ServerRestApiUser addUserToGroup(String siteId, String groupId,
                                                   String userId) throws TabRestException
    {

        s_user.setSiteId(siteId);
        return s_user.addUserToGroup(groupId, userId);
    }


    /**
     * Add a user to a specific site
     *
     * @param name
     * @param role
     * @param publish
     * @param contentAdmin
     * @param suppressGettingStarted
     * @return ServerRestApiUser
     */
    public ServerRestApiUser addUserToSite(String name, String role, Boolean publish,
                                           Boolean contentAdmin,
                                           Boolean suppressGettingStarted) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiUser userPayload = new ServerRestApiUser();

        setName(name);

        if (role != null)
        {
            setRole(role);
        }

        if (suppressGettingStarted != null)
        {
            setSuppressGettingStarted(suppressGettingStarted.toString());
        }

        // publish and contentAdmin are unboxed without a null check, so passing null throws a
        // NullPointerException.
        setPublish(publish.toString());
        setContentAdmin(contentAdmin.toString());

        userPayload = ServerRestApiHost
                .getCurrentUserHandler()
                .post(this);

        return userPayload;
    }

    //</editor-fold>


    //<editor-fold desc="PUT">

    /**
     * Update specific user on a specific site.
     *
     * @param userId
     * @param fullName
     * @param email
     * @param password
     * @param siteRole
     * @param serverAdmin
     * @return ServerRestApiUser
     * @throws TabRestException
     */
    public ServerRestApiUser updateUser(
            String userId,
            String fullName,
            String email,
            String password,
            SiteRole siteRole,
            Boolean serverAdmin) throws TabRestException
    {

        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(userId))
        {
            throw new TabRestException("No user ID found to update.");
        }

        ServerRestApiUser userPayload = new ServerRestApiUser();

        setId(userId);

        if (!StringUtils.isBlank(email))
        {
            setEmail(email);
        }

        // Unlike email, fullName and password are always set, even to null. A null value means the
        // attribute is left out of the XML, since JAXB skips null attributes.
        setFullName(fullName);

        if (siteRole != null)
        {
            setSiteRole(siteRole.getName());
        }

        // serverAdmin=true overrides any siteRole given above with "SystemAdministrator".
        if ((serverAdmin != null) && serverAdmin)
        {
            setSiteRole("SystemAdministrator");
        }

        setPassword(password);

        userPayload = ServerRestApiHost
                .getCurrentUserHandler()
                .put(this);

        return userPayload;
    }


    /**
     * Update specific user on a specific site.
     *
     * @param siteId
     * @param userId
     * @param fullName
     * @param email
     * @param password
     * @param siteRole
     * @param serverAdmin
     * @return ServerRestApiUser
     * @throws TabRestException
     */
    public static ServerRestApiUser updateUser(String siteId, String userId,
                                               String fullName, String email, String password, SiteRole siteRole,
                                               Boolean serverAdmin) throws TabRestException
    {

        s_user.setSiteId(siteId);
        s_user.setName(null);
        s_user.setEmail(null);
        s_user.setSiteRole(null);
        return s_user.updateUser(userId, fullName, email, password, siteRole,
                serverAdmin);
    }

    //</editor-fold>


    //<editor-fold desc="DELETE">

    /**
     * deleteUserById - deletes a user with a specific Id from a site
     *
     * @param userId
     * @return HttpResponse
     * @throws TabRestException
     */
    public HttpResponse deleteUserById(String userId) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        HttpResponse response = null;

        if (StringUtils.isBlank(userId))
        {
            throw new TabRestException("No user ID to delete user.");
        }

        setId(userId);

        response = ServerRestApiHost
                .getCurrentUserHandler()
                .delete(this);

        return response;
    }


    private HttpResponse deleteUserByNameIfExist(String userName) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(userName))
        {
            throw new TabRestException("No user name to delete user.");
        }

        // Lists the unpaged user collection for the site and deletes the first name that matches
        // without regard to case. Returns null when there is no match.
        for (ServerRestApiUser user : queryUsers().getUserPayloadList())
        {
            if (user.getName().equalsIgnoreCase(userName))
            {
                // Listed users carry no site ID, because it is @XmlTransient, so it is filled in
                // here to build the delete URL.
                if (user.getSiteId() == null)
                {
                    user.setSiteId(getSiteId());
                }

                return ServerRestApiHost
                        .getCurrentUserHandler()
                        .delete(user);
            }
        }

        return null;
    }


    /**
     * deleteUserByName - deletes a user with a specific username from a site
     *
     * @param userName
     * @return HttpResponse
     * @throws TabRestException
     */
    public HttpResponse deleteUserByName(String userName) throws TabRestException
    {
        // A null response means no user matched, and this turns that into an exception.
        HttpResponse response = deleteUserByNameIfExist(userName);

        if (response == null)
        {
            throw new TabRestException("Could not find user: " + userName);
        }

        return response;
    }


    /**
     * deleteUserByIdAndMapAssets - Delete a user by id and map assets to another user id
     *
     * @param userId
     * @param userIDToMap
     * @return
     */
    public HttpResponse deleteUserByIdAndMapAssets(String userId, String userIDToMap)
            throws TabRestException, IOException, URISyntaxException
    {

        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        // Both IDs are required. mapAssetsTo is sent as a query parameter on a direct DELETE,
        // bypassing getRelativeDeleteUrl.
        if ((StringUtils.isBlank(userId)) || (StringUtils.isBlank(userIDToMap)))
        {
            throw new TabRestException("No user id to delete or map user.");
        }

        Map<String, String> queryParamMap = new HashMap<>();
        queryParamMap.put("mapAssetsTo", userIDToMap);

        String relativeDeleteUrl = String.format("sites/%s/users/%s", m_siteId, userId);

        TabHttpResponse tabResponse = TabHttpRequest
                .delete(getAbsoluteDeleteURL(relativeDeleteUrl),
                        queryParamMap,
                        ServerRestApiHost.getCurrentUserHandler().getHeaders());

        // Stores the response on the handler so callers can inspect it the same way as for
        // handler-issued calls.
        ServerRestApiHost.getCurrentUserHandler().setLastTabHttpResponse(tabResponse);

        return tabResponse.getResponse();
    }


    /**
     * deleteUserById - Deletes a user with a specific user id
     *
     * @param siteId
     * @param userId
     * @return HttpResponse
     * @throws TabRestException
     */
    public static HttpResponse deleteUserById(String siteId, String userId) throws TabRestException
    {

        s_user.setSiteId(siteId);

        s_user.setGroupId(null);
        return s_user.deleteUserById(userId);
    }


    /**
     * deleteUserByNameIfExists - Deletes a user with a specific username, if it exists
     *
     * @param siteId
     * @param userName
     * @return HttpResponse
     * @throws TabRestException
     */

    public static HttpResponse deleteUserByNameIfExists(String siteId, String userName) throws TabRestException
    {

        s_user.setSiteId(siteId);

        s_user.setGroupId(null);
        s_user.setId(null);
        return s_user.deleteUserByNameIfExist(userName);
    }


    /**
     * removeUserFromGroup - removes a user from a group
     *
     * @param groupId
     * @param userId
     * @return HttpResponse
     * @throws TabRestException
     */
    public HttpResponse removeUserFromGroup(String groupId, String userId) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        HttpResponse response = null;

        if (StringUtils.isBlank(userId))
        {
            throw new TabRestException("No user ID to remove user from group.");
        }

        if (StringUtils.isBlank(groupId))
        {
            throw new TabRestException("No group ID to remove user from group.");
        }

        // Setting a group ID changes getRelativeDeleteUrl to the group-membership path, so only
        // the membership is removed.
        setId(userId);
        setGroupId(groupId);

        response = ServerRestApiHost
                .getCurrentUserHandler()
                .delete(this);

        return response;
    }


    /**
     * Removes a user from a group
     *
     * @param siteId
     * @param groupId
     * @param userId
     * @return HttpResponse
     */
    public static HttpResponse removeUserFromGroup(String siteId, String groupId,
                                                   String userId)
    {
        s_user.setSiteId(siteId);

        return s_user.removeUserFromGroup(groupId, userId);
    }

    //</editor-fold>


    //<editor-fold desc="GET">

    /**
     * queryUsers - queries and returns the collection of users on the current site
     *
     * @return QueryCollection user collection
     */

    public QueryCollection queryUsers()
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        // Turns off paging left on by an earlier paginated query on this instance. Otherwise the
        // stale page settings would go into the URL.
        m_pageRequired = false;

        QueryCollection userQueryCollection = new QueryCollection();

        userQueryCollection = ServerRestApiHost
                .getCurrentUserHandler()
                .get(this, userQueryCollection);

        return userQueryCollection;
    }


    /**
     * queryUsers - returns the collection of users for a site
     *
     * @param siteId
     * @return QueryCollection user collection
     */

    public static QueryCollection queryUsers(String siteId)
    {

        s_user.setSiteId(siteId);

        s_user.setGroupId(null);
        s_user.setId(null);
        return s_user.queryUsers();
    }


    /**
     * Queries for a specific user on a site.
     *
     * @param siteId
     * @param userId
     * @return ServerRestApiUser The specific user
     */
    public static ServerRestApiUser queryUserOnASite(String siteId, String userId)
    {
        if (StringUtils.isBlank(siteId))
        {
            throw new TabRestException("No site ID found.");

        }

        if (StringUtils.isBlank(userId))
        {
            throw new TabRestException("No user ID found.");
        }

        // A fresh instance is used, so no group ID or paging state from s_user can change the GET
        // URL.
        ServerRestApiUser user = new ServerRestApiUser(siteId);

        user.setId(userId);

        user = ServerRestApiHost.getCurrentUserHandler().get(user);

        return user;
    }


    /**
     * queryUsers - query for users from current site with pagination on
     *
     * @param pageSize
     * @param pageNumber
     * @return QueryCollection
     * @throws TabRestException
     */
    public QueryCollection queryUsers(String pageSize, String pageNumber) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        setPageSize(pageSize);
        setPageNumber(pageNumber);
        m_pageRequired = true;

        QueryCollection userQueryCollection = new QueryCollection();

        userQueryCollection = ServerRestApiHost
                .getCurrentUserHandler()
                .get(this, userQueryCollection);

        return userQueryCollection;
    }


    public static QueryCollection queryUsers(String siteId, String pageSize, String pageNumber)
    {

        s_user.setSiteId(siteId);
        s_user.setGroupId(null);
        s_user.setId(null);
        return s_user.queryUsers(pageSize, pageNumber);
    }


    /**
     * listUsersInGroup - list all users in a group
     *
     * @param groupId
     * @param pageSize
     * @param pageNumber
     * @return QueryCollection
     * @throws TabRestException
     */
    public QueryCollection listUsersInGroup(String groupId, String pageSize, String pageNumber) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        // A null groupId keeps any earlier group ID. With none set, the request falls back to the
        // site user list.
        if (groupId != null)
        {
            setGroupId(groupId);
        }

        setPageSize(pageSize);
        setPageNumber(pageNumber);
        m_pageRequired = true;

        QueryCollection userQueryCollection = new QueryCollection();

        userQueryCollection = ServerRestApiHost
                .getCurrentUserHandler()
                .get(this, userQueryCollection);

        return userQueryCollection;
    }


    /**
     * Lists all users in a group
     *
     * @param siteId
     * @param groupId
     * @param pageSize
     * @param pageNumber
     * @return QueryCollection
     * @throws TabRestException
     */
    public static QueryCollection listUsersInGroup(String siteId, String groupId,
                                                   String pageSize, String pageNumber) throws TabRestException
    {

        s_user.setSiteId(siteId);
        return s_user.listUsersInGroup(groupId, pageSize, pageNumber);
    }


    /**
     * listUsersInGroup - list all users in a group
     *
     * @param groupId
     * @return QueryCollection
     * @throws TabRestException
     */
    public QueryCollection listUsersInGroup(String groupId) throws TabRestException
    {
        if (StringUtils.isBlank(getSiteId()))
        {
            throw new TabRestException("No site ID found.");
        }

        if (groupId != null)
        {
            setGroupId(groupId);
        }

        // Turns off paging left on by an earlier paged call on this instance.
        m_pageRequired = false;
        QueryCollection userQueryCollection = new QueryCollection();

        userQueryCollection = ServerRestApiHost
                .getCurrentUserHandler()
                .get(this, userQueryCollection);

        return userQueryCollection;
    }


    /**
     * Lists all users in a group
     *
     * @param siteId
     * @param groupId
     * @return QueryCollection
     */
    public static QueryCollection listUsersInGroup(String siteId, String groupId)
    {

        s_user.setSiteId(siteId);
        return s_user.listUsersInGroup(groupId);
    }
    //</editor-fold>


    //<editor-fold desc="Utility Methods: Import">

    /**
     * importUsersFromCsvWithFile - Imports all given users in a CSV file.
     * Import is asynchronous. Method post XML with filename and returns JobPayload response.
     *
     * @param siteId
     * @param filePath
     * @return
     */
    public static JobPayload importUsersFromCsvWithFile(String siteId, String filePath)
    {
        ServerRestApiUser user = new ServerRestApiUser(siteId);
        // Marks the POST for the import endpoint. This only holds while no group ID is set,
        // because the group check comes first in getRelativePostUrl.
        user.m_isImport = true;

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filePath);
        bodyParts.put(IMPORT_FILE_BODY_NAME, new FileBody(testFile,
                testFile.getName(), "application/octet-stream", null));

        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        try
        {
            // Import and delete jobs are pinned to API version 3.15. The finally block restores
            // the previous base URL even when the post throws.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.15");

            Map<String, String> queryParams = new HashMap<String, String>();

            JobPayload jobPayload = ServerRestApiHost
                    .getCurrentUserHandler()
                    .postMultipart(user, IMPORT_XML_BODY_NAME, queryParams, bodyParts,
                            new JobPayload());

            // A missing job ID counts as failure. The raw response body is logged before throwing.
            if ((jobPayload == null) || (jobPayload.getId() == null))
            {
                s_logger.error("Async job failed to create.");
                s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
                throw new TabRestException("User import job failed at creation.");
            }

            return jobPayload;
        }
        finally
        {
            // Reset the base URL
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }


    /**
     * importUsersFromCsvWithFileUpload - Imports all given users in a previously uploaded CSV file.
     * Import is asynchronous. Method post XML with the upload session id and returns JobPayload response.
     *
     * @param siteId
     * @param fileUploadSessionId
     * @return
     */
    public static JobPayload importUsersFromCsvWithFileUpload(String siteId, String fileUploadSessionId)
    {
        ServerRestApiUser user = new ServerRestApiUser(siteId);
        user.m_isImport = true;

        // No file part is added. The CSV comes from the earlier upload named by the
        // uploadSessionId query parameter.
        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.15");

            Map<String, String> queryParams = new HashMap<>();
            queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);

            JobPayload jobPayload = ServerRestApiHost
                    .getCurrentUserHandler()
                    .postMultipart(user, IMPORT_XML_BODY_NAME, queryParams, bodyParts,
                            new JobPayload());

            if ((jobPayload == null) || (jobPayload.getId() == null))
            {
                s_logger.error("Async job failed to create.");
                s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
                throw new TabRestException("User import job failed at creation.");
            }

            return jobPayload;
        }
        finally
        {
            // Reset the base URL
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }
    //</editor-fold>


    //<editor-fold desc="Utility Methods: Delete">

    /**
     * deleteUsersFromCsvWithFile - Deletes all users in a CSV file.
     * Delete is asynchronous. Method post XML with filename and returns JobPayload response.
     *
     * @param siteId
     * @param filePath
     * @return
     */
    public static JobPayload deleteUsersFromCsvWithFile(String siteId, String filePath)
    {
        ServerRestApiUser user = new ServerRestApiUser(siteId);
        user.m_isDelete = true;

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        File testFile = new File(filePath);
        bodyParts.put(DELETE_FILE_BODY_NAME, new FileBody(testFile,
                testFile.getName(), "application/octet-stream", null));

        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.15");

            Map<String, String> queryParams = new HashMap<String, String>();

            // The delete job reuses the request_payload part name. Only the file part name differs
            // from import.
            JobPayload jobPayload = ServerRestApiHost
                    .getCurrentUserHandler()
                    .postMultipart(user, IMPORT_XML_BODY_NAME, queryParams, bodyParts,
                            new JobPayload());

            if ((jobPayload == null) || (jobPayload.getId() == null))
            {
                s_logger.error("Async job failed to create.");
                s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
                throw new TabRestException("User delete job failed at creation.");
            }

            return jobPayload;
        }
        finally
        {
            // Reset the base URL
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }


    /**
     * deleteUsersFromCsvWithFileUpload - Deletes all users in a previously uploaded CSV file.
     * Delete is asynchronous. Method post XML with the upload session id and returns JobPayload response.
     *
     * @param siteId
     * @param fileUploadSessionId
     * @return
     */
    public static JobPayload deleteUsersFromCsvWithFileUpload(String siteId, String fileUploadSessionId)
    {
        ServerRestApiUser user = new ServerRestApiUser(siteId);
        user.m_isDelete = true;

        Map<String, ContentBody> bodyParts = new HashMap<String, ContentBody>();

        String oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
        try
        {
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/3.15");

            Map<String, String> queryParams = new HashMap<>();
            queryParams.put(FILE_UPLOAD_SESSION_ID_NAME, fileUploadSessionId);

            JobPayload jobPayload = ServerRestApiHost
                    .getCurrentUserHandler()
                    .postMultipart(user, IMPORT_XML_BODY_NAME, queryParams, bodyParts,
                            new JobPayload());

            if ((jobPayload == null) || (jobPayload.getId() == null))
            {
                s_logger.error("Async job failed to create.");
                s_logger.error(ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getContent());
                throw new TabRestException("User delete job failed at creation.");
            }

            return jobPayload;
        }
        finally
        {
            // Reset the base URL
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }
    }
    //</editor-fold>


    //<editor-fold desc="Getters/Setters">
    public String getSiteId()
    {
        return m_siteId;
    }


    public void setSiteId(String siteId)
    {
        this.m_siteId = siteId;
    }


    public String getLastLogin()
    {
        return m_lastLogin;
    }


    public void setLastLogin(String lastLogin)
    {
        this.m_lastLogin = lastLogin;
    }


    public String getExternalAuthUserId()
    {
        return m_externalAuthUserId;
    }


    public void setExternalAuthUserId(String externalAuthUserId)
    {
        this.m_externalAuthUserId = externalAuthUserId;
    }


    public String getPassword()
    {
        return m_password;
    }


    public void setPassword(String password)
    {
        this.m_password = password;
    }


    public String getId()
    {
        return m_id;
    }


    public void setId(String value)
    {
        m_id = value;
    }


    public String getGroupId()
    {
        return m_groupId;
    }


    public void setGroupId(String groupId)
    {
        this.m_groupId = groupId;
    }


    public String getName()
    {
        return m_name;
    }


    public String getEmail()
    {
        return m_email;
    }


    public String getFullName()
    {
        return m_fullName;
    }


    public void setFullName(String fullName)
    {
        this.m_fullName = fullName;
    }


    public void setEmail(String email)
    {
        this.m_email = email;
    }


    public void setName(String value)
    {
        m_name = value;
    }


    public String getRole()
    {
        return m_role;
    }


    public void setRole(String value)
    {
        m_role = value;
    }


    public String getSiteRole()
    {
        return m_siteRole;
    }


    public void setSiteRole(String siteRole)
    {
        this.m_siteRole = siteRole;
    }


    public ServerRestApiGroup.Domain getDomain()
    {
        return m_domain;
    }


    public void setDomain(ServerRestApiGroup.Domain domain)
    {
        this.m_domain = domain;
    }


    public String getPublish()
    {
        return m_publish;
    }


    public void setPublish(String value)
    {
        m_publish = value;
    }


    public String getContentAdmin()
    {
        return m_contentAdmin;
    }


    public void setContentAdmin(String value)
    {
        m_contentAdmin = value;
    }


    public String getPageSize()
    {
        return m_pageSize;
    }


    public void setPageSize(String pageSize)
    {
        this.m_pageSize = pageSize;
    }


    public String getPageNumber()
    {
        return m_pageNumber;
    }


    public void setPageNumber(String pageNumber)
    {
        this.m_pageNumber = pageNumber;
    }


    public Boolean getPageRequired()
    {
        return m_pageRequired;
    }


    public void setPageRequired(Boolean pageRequired)
    {
        this.m_pageRequired = pageRequired;
    }


    public String getSuppressGettingStarted()
    {
        return m_suppressGettingStarted;
    }


    public void setSuppressGettingStarted(String value)
    {
        m_suppressGettingStarted = value;
    }
    //</editor-fold>


    //<editor-fold desc="TabRestEntity Overrides">

    /**
     * Get the URL part for PUT call
     *
     * @return
     */
    public String getRelativePutUrl()
    {
        return String.format("sites/%s/users/%s", m_siteId, m_id);
    }


    /**
     * Get the URL part for GET call
     *
     * @return
     */
    @Override
    public String getRelativeGetUrl()
    {
        // The group branch is checked before m_id, so a user instance that still holds a group ID
        // from an earlier call always gets the group user list, even when an ID is also set.
        if (m_groupId != null)
        {
            if (m_pageRequired)
            {
                // With paging on, a null page size with a null page number still takes the
                // pageNumber branch and formats the literal text "null" into the query.
                if ((m_pageSize != null) && (m_pageNumber != null))
                {
                    return String.format("sites/%s/groups/%s/users?pageSize=%s&pageNumber=%s",
                            m_siteId, m_groupId, m_pageSize, m_pageNumber);
                }
                else if (m_pageSize == null)
                {
                    return String.format("sites/%s/groups/%s/users?pageNumber=%s",
                            m_siteId, m_groupId, m_pageNumber);
                }
                else
                {
                    return String.format("sites/%s/groups/%s/users?pageSize=%s",
                            m_siteId, m_groupId, m_pageSize);
                }
            }
            else
            {
                return String.format("sites/%s/groups/%s/users/", m_siteId, m_groupId);
            }
        }

        else if (m_id != null)
        {
            return String.format("sites/%s/users/%s", m_siteId, m_id);
        }

        else if (m_pageRequired)
        {
            // Paginated query
            if ((m_pageSize != null) && (m_pageNumber != null))
            {
                return String.format("sites/%s/users?pageSize=%s&pageNumber=%s",
                        m_siteId, m_pageSize, m_pageNumber);
            }
            else if (m_pageSize == null)
            {
                return String.format("sites/%s/users?pageNumber=%s", m_siteId, m_pageNumber);
            }
            else
            {
                return String.format("sites/%s/users?pageSize=%s", m_siteId, m_pageSize);
            }
        }

        return String.format("sites/%s/users", m_siteId);
    }


    /**
     * Get the URL part for DELETE call
     *
     * @return
     */
    public String getRelativeDeleteUrl()
    {

        if (m_groupId != null)
        {
            return String.format("sites/%s/groups/%s/users/%s", m_siteId, m_groupId, m_id);
        }

        return String.format("sites/%s/users/%s", m_siteId, m_id);
    }


    /**
     * Get the URL part for POST call
     *
     * @return
     */
    public String getRelativePostUrl()
    {

        // The order decides the endpoint. A leftover group ID wins over the import, delete and
        // suppressGettingStarted flags, so a reused instance can post to the group path.
        if (m_groupId != null)
        {
            return String.format("sites/%s/groups/%s/users", m_siteId, m_groupId);

        }
        else if (m_isImport)
        {
            return String.format("sites/%s/users/import/", m_siteId);
        }
        else if (m_isDelete)
        {
            return String.format("sites/%s/users/delete/", m_siteId);
        }
        else if (!StringUtils.isBlank(m_suppressGettingStarted))
        {
            return String.format("sites/%s/users?suppressGettingStarted=%s",
                    m_siteId, m_suppressGettingStarted);
        }

        return String.format("sites/%s/users", m_siteId);
    }

    //</editor-fold>


    //<editor-fold desc="Helper Methods">

    public String getAbsoluteDeleteURL(String relativeUrl) throws MalformedURLException, TabRestException
    {
        // Ensures exactly one slash joins the base URL and the path, for example "sites/a/users/b"
        // becomes "/sites/a/users/b", provided the base URL has no trailing slash.
        relativeUrl = (relativeUrl.startsWith("/")) ? relativeUrl : "/" + relativeUrl;

        String urlStr = String.format("%s%s",
                ServerRestApiHost.getCurrentUserHandler().getAbsoluteBaseUrl(), relativeUrl);

        // Parsing through URL rejects malformed results with MalformedURLException before the
        // request is made.
        URL url = new URL(urlStr);

        return url.toString();
    }
    //</editor-fold>

}
