package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

/**
 * <code>ServerRestApiPermissions</code> models the permissions of workbooks, datasources, projects, views and
 * collections on a Tableau Server REST site, and lets them be queried, added and deleted for users or groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "permissions")
public class ServerRestApiPermissions extends TabRestEntity {
	
	@XmlElement(name = "workbook")
	private ServerRestApiWorkbook m_workbookPayload;
	@XmlElement(name = "datasource")
	private ServerRestApiDatasource m_datasourcePayload;
	@XmlElement(name = "collection")
	private ServerRestApiCollection m_collectionPayload;
	@XmlElement(name = "project")
	private ServerRestApiProject m_projectPayload;
	@XmlElement(name = "view")
	private ServerRestApiView m_viewPayload;
	/**
	 * This list is the body sent on PUT and the content returned on GET. On DELETE, only its first
	 * entry matters.
	 */
	@XmlElement(name = "granteeCapabilities")
	private ArrayList<GranteeCapabilities> m_granteeCapabilities;

	/**
	 * The transient IDs are not written to XML. They exist only to build the request URLs.
	 */
	@XmlTransient
	private String m_siteId;
	@XmlTransient
	private String m_datasourceId;
	@XmlTransient
	private String m_workbookId;
	@XmlTransient
	private String m_projectId;
	@XmlTransient
	private String m_viewId;
	@XmlTransient
	private String m_collectionId;

	/**
	 * Default constructor. Set class type for matching entity.
	 */
	public ServerRestApiPermissions() {
		// The class type is registered so the handler can parse responses back into this class.
		setClassType(getClass());
	}

	/**
	 * This constructor sets the Site Id and the class type for matching entity.
	 * 
	 * @param siteId
	 *            - String.
	 */
	public ServerRestApiPermissions(String siteId) {
		setSiteId(siteId);
		setClassType(getClass());
	}

	/***************************************************
	 * DATASOURCE PERMISSIONS.
	 */
	
	/**
	 * Query Datasource permissions from the Site.
	 * 
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public ServerRestApiPermissions queryDatasourcePermissions(String datasourceId) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to query datasource permissions.");
		}
		// Query the permissions.
		setDatasourceId(datasourceId);
		// The handler builds the GET URL from this object's ID fields, so the datasource ID must
		// be set before the call.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
		// The ID is cleared again so a later call on this object does not pick up this datasource
		// in the last-set-wins URL choice.
		setDatasourceId(null);
		return permissions;
	}

	/**
	 * Query Datasource permissions from the Site.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param datasourceId
	 *            - Identifier of the datasource
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions queryDatasourcePermissions(String siteId, String datasourceId)
			throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}		
		// A fresh object carries the site ID. Nothing is cleared afterwards because the object is
		// not reused.
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to query datasource permissions.");
		}
		// Query the permissions.
		permissions.setDatasourceId(datasourceId);
		// The returned object is the parsed response, not the request object, so the IDs set on
		// the request are not carried over.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(permissions);
		return permissions;
	}

	/***************************************************
	 * COLLECTION PERMISSIONS.
	 */
	
	/**
	 * Query Collection permissions from the Site.
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the collection ID not
	 *             provided.
	 */
	public ServerRestApiPermissions queryCollectionPermissions(String collectionId) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(collectionId)) {
			throw new TabRestException("No Collection ID to query collection permissions.");
		}
		// Query the permissions.
		setCollectionId(collectionId);
		// The collection ID is cleared after the call so later URLs built by this object are not
		// redirected to this collection.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
		setCollectionId(null);
		return permissions;
	}

	/***************************************************
	 * WORKBOOK PERMISSIONS.
	 */
	
	/**
	 * Query Workbook permissions from the Site.
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public ServerRestApiPermissions queryWorkbookPermissions(String workbookId) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to query workbook permissions.");
		}
		// Query the permissions.
		setWorkbookId(workbookId);
		// The workbook ID is cleared after the call so a later call on this object does not target
		// this workbook.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
		setWorkbookId(null);
		return permissions;
	}

	/**
	 * Query Workbook permissions from the Site.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions queryWorkbookPermissions(String siteId, String workbookId)
			throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to query workbook permissions.");
		}
		// Query the permissions.
		permissions.setWorkbookId(workbookId);
		permissions = ServerRestApiHost.getCurrentUserHandler().get(permissions);
		return permissions;
	}

	/***************************************************
	 * PROJECT PERMISSIONS.
	 */
	
	/**
	 * Query Project permissions from the Site.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public ServerRestApiPermissions queryProjectPermissions(String projectId) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to query project permissions.");
		}
		// Query the permissions.
		setProjectId(projectId);
		// The project ID is set only for the duration of the GET. Clearing it afterwards keeps
		// later URL choices correct.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
		setProjectId(null);
		return permissions;
	}

	/**
	 * Query Project permissions from the Site.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public ServerRestApiPermissions queryProjectPermissionTemplates(String projectId) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to query project permissions.");
		}
		// Query the permissions.
		setProjectId(projectId);
		// This sends the same request as queryProjectPermissions and returns the same URL.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
		setProjectId(null);
		return permissions;
	}

	/**
	 * Query Project permissions from the Site.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions queryProjectPermissions(String siteId, String projectId)
			throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to query project permissions.");
		}
		
		// Both IDs are checked before the object is built, so blank input throws without creating
		// anything.
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		permissions.setProjectId(projectId);
		// Query the permissions.
		permissions = ServerRestApiHost.getCurrentUserHandler().get(permissions);
		return permissions;
	}

	// GROUP PERMISSIONS - WORKBOOK
	/**
	 * Add permissions to a group for a Workbook.
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addWorkbookPermissionToGroup(String workbookId, String name, String mode,
			String groupId) throws TabRestException {
		// The group ID is not checked here. A blank or null ID is passed through to the payload
		// unchanged.
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		// The site and workbook checks happen in addWorkbookPermissions, so they run after the
		// payload has been built.
		return addWorkbookPermissions(workbookId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a user for a Workbook.
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addWorkbookPermissionToUser(String workbookId, String name, String mode,
			String userId) throws TabRestException {
		// The user ID is not validated on any add path.
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		return addWorkbookPermissions(workbookId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a specific Workbook.
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addWorkbookPermissions(String workbookId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to add workbook permissions.");
		}

		// Send the permissions for publishing.
		setWorkbookId(workbookId);
		// The grantee list is sent as the request body, while the workbook ID goes only into the
		// URL because it is transient.
		setGranteeCapabilities(granteeCapabilities);
		// A null result from PUT is turned into the exception below.
		permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
		// The IDs and grantee list are cleared before the null check, so this object is reset even
		// when the add fails.
		setWorkbookId(null);
		setGranteeCapabilities(null);
		if (permissions == null) {
			throw new TabRestException("Workbook permissions failed to add permissions.");
		}
		return permissions;
	}

	/**
	 * Add permissions to a user to a specific Workbook
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addWorkbookPermissionToUser(String siteId, String workbookId, String name, String mode,
			String userId) throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		// This delegates to the static overload, which works on a new object and leaves no state
		// behind.
		return addWorkbookPermissions(siteId, workbookId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a Workbook.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addWorkbookPermissionToGroup(String siteId, String workbookId, String name, String mode,
			String groupId) throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		return addWorkbookPermissions(siteId, workbookId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a Workbook.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the workbook ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addWorkbookPermissions(String siteId, String workbookId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}		
		// A fresh object is used so that concurrent or repeated calls do not share IDs or grantee
		// lists.
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to add workbook permissions.");
		}

		// Send the permissions for publishing.
		permissions.setWorkbookId(workbookId);
		permissions.setGranteeCapabilities(granteeCapabilities);
		// The response object replaces the request reference. A null response raises the exception
		// below.
		permissions = ServerRestApiHost.getCurrentUserHandler().put(permissions);
		if (permissions == null) {
			throw new TabRestException("Workbook permissions failed to add permissions.");
		}
		return permissions;
	}

	/**
	 * Delete permissions to a user to a specific Workbook
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param userId
	 *            - Identifier of the user.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the workbook ID or user
	 *             ID not provided.
	 */
	public HttpResponse deleteUserWorkbookPermissions(String workbookId, String userId, String capabilityName,
			String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to delete workbook permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete workbook permissions.");
		}

		// Only the workbook ID is set, so the DELETE URL resolves to the workbook form.
		permissionsPayload.setWorkbookId(workbookId);
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		// The name and mode become the last two segments of the DELETE URL.
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		// With the group left null, getDeletePermissionsUrl builds the users form of the URL.
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		// The raw HTTP response is returned. No status check is made here, so callers must inspect
		// it.
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions to a user to a specific Workbook
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param userId
	 *            - Identifier of the user.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the workbook ID or user
	 *             ID not provided.
	 */
	public static HttpResponse deleteUserWorkbookPermissions(String siteId, String workbookId, String userId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to delete workbook permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete workbook permissions.");
		}

		permissionsPayload.setWorkbookId(workbookId);
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions to a group to a specific Workbook
	 * 
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param groupId
	 *            - Identifier of the group.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the workbook ID or group
	 *             ID not provided.
	 */
	public HttpResponse deleteGroupWorkbookPermissions(String workbookId, String groupId, String capabilityName,
			String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to delete workbook permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No User ID to delete workbook permissions.");
		}

		permissionsPayload.setWorkbookId(workbookId);
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		// The user is left null, so only the group branch of the URL applies.
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions for a group for a Workbook.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param workbookId
	 *            - Identifier of the workbook.
	 * @param groupId
	 *            - Identifier of the group.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the workbook ID or group
	 *             ID not provided.
	 */
	public static HttpResponse deleteGroupWorkbookPermissions(String siteId, String workbookId, String groupId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}		
		// A fresh payload is built, so no cleanup of shared state is needed.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(workbookId)) {
			throw new TabRestException("No Workbook ID to delete workbook permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No User ID to delete workbook permissions.");
		}
		permissionsPayload.setWorkbookId(workbookId);
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/***************************************************
	 * PROJECT PERMISSIONS.
	 */
	
	// GROUP PERMISSIONS - PROJECT
	/**
	 * Add permissions to a group for a specific Project.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addProjectPermissionToGroup(String projectId, String name, String mode, String groupId)
			throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);

		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));

		return addProjectPermissions(projectId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a user for a specific Project.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addProjectPermissionToUser(String projectId, String name, String mode, String userId)
			throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);

		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));

		return addProjectPermissions(projectId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a specific Project.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addProjectPermissions(String projectId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to add project permissions.");
		}

		// The project element goes into the XML body as well as into the URL through the transient
		// project ID.
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		setProjectPayload(project);
		// Assigning the field directly has the same effect as setProjectId.
		m_projectId = projectId;
		setGranteeCapabilities(granteeCapabilities);
		permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
		// The project ID, project payload and grantees are cleared so later requests made through
		// this object do not carry them.
		setProjectId(null);
		setProjectPayload(null);
		setGranteeCapabilities(null);
		// The check runs after the reset, so this object is already cleared when the exception is
		// thrown.
		if (permissions == null) {
			throw new TabRestException("Project permissions failed to add permissions.");
		}
		return permissions;
	}

	/**
	 * Add permissions to a group for a specific Project.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addProjectPermissionToGroup(String siteId, String projectId, String name, String mode,
			String groupId) throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		return addProjectPermissions(siteId, projectId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a user for a specific Project.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addProjectPermissionToUser(String siteId, String projectId, String name, String mode,
			String userId) throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		return addProjectPermissions(siteId, projectId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a specific Project.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the project ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addProjectPermissions(String siteId, String projectId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}		
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to add project permissions.");
		}
		// The project element in the body carries the same ID as the URL.
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		permissions.setProjectPayload(project);
		permissions.m_projectId = projectId;
		permissions.setGranteeCapabilities(granteeCapabilities);
		permissions = ServerRestApiHost.getCurrentUserHandler().put(permissions);
		if (permissions == null) {
			throw new TabRestException("Project permissions failed to add permissions.");
		}
		return permissions;
	}

	/**
	 * Delete permissions for a user for a Project.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @param userId
	 *            - Identifier of the user.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the project ID or user
	 *             ID not provided.
	 */
	public HttpResponse deleteUserProjectPermissions(String projectId, String userId, String capabilityName,
			String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to delete project permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete project permissions.");
		}

		// The project payload is attached here too, although the DELETE URL is built only from the
		// transient project ID and the first grantee.
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		permissionsPayload.setProjectPayload(project);
		permissionsPayload.m_projectId = projectId;
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions for a user for a Project.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project.
	 * @param userId
	 *            - Identifier of the user.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the project ID or user
	 *             ID not provided.
	 */
	public static HttpResponse deleteUserProjectPermissions(String siteId, String projectId, String userId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to delete project permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete project permissions.");
		}
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		permissionsPayload.setProjectPayload(project);
		permissionsPayload.m_projectId = projectId;
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions for a group for a Project.
	 * 
	 * @param projectId
	 *            - Identifier of the project.
	 * @param groupId
	 *            - Identifier of the group.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the project ID or group
	 *             ID not provided.
	 */
	public HttpResponse deleteGroupProjectPermissions(String projectId, String groupId, String capabilityName,
			String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to delete project permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No group ID to delete project permissions.");
		}
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		permissionsPayload.setProjectPayload(project);
		permissionsPayload.m_projectId = projectId;
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions for a group for a Project.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param projectId
	 *            - Identifier of the project.
	 * @param groupId
	 *            - Identifier of the group.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the project ID or group
	 *             ID not provided.
	 */
	public static HttpResponse deleteGroupProjectPermissions(String siteId, String projectId, String groupId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(projectId)) {
			throw new TabRestException("No project ID to delete project permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No group ID to delete project permissions.");
		}
		ServerRestApiProject project = new ServerRestApiProject();
		project.setId(projectId);
		permissionsPayload.setProjectPayload(project);
		permissionsPayload.m_projectId = projectId;
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/***************************************************
	 * DATASOURCE PERMISSIONS.
	 */
	
	/**
	 * Add permissions to a group for a specific Datasource.
	 * 
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addDatasourcePermissionToGroup(String datasourceId, String name, String mode,
			String groupId) throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		return addDatasourcePermissions(datasourceId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a user for a specific Datasource.
	 * 
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addDatasourcePermissionToUser(String datasourceId, String name, String mode,
			String userId) throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		return addDatasourcePermissions(datasourceId, granteeCapabilitiesList);
	}

	/**
	 * Add Datasource permissions to the Site.
	 * 
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addDatasourcePermissions(String datasourceId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to add datasource permissions.");
		}

		// Send the permissions for publishing.
		setDatasourceId(datasourceId);
		setGranteeCapabilities(granteeCapabilities);
		// The datasource ID travels only in the URL. The body holds just the grantee capabilities.
		permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
		// The ID is cleared so that a later call on this object does not fall back to this
		// datasource.
		setDatasourceId(null);
		setGranteeCapabilities(null);
		if (permissions == null) {
			throw new TabRestException("Datasource permissions failed to publish.");
		}
		return permissions;
	}

	/**
	 * Add permissions to a group for a specific Datasource.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addDatasourcePermissionToGroup(String siteId, String datasourceId, String name, String mode,
			String groupId) throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		return addDatasourcePermissions(siteId, datasourceId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a user for a specific Datasource.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addDatasourcePermissionToUser(String siteId, String datasourceId, String name, String mode,
			String userId) throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		return addDatasourcePermissions(siteId, datasourceId, granteeCapabilitiesList);
	}

	/**
	 * Add Datasource permissions to the Site.
	 * 
	 * @param siteId
	 *            - Identifier of the site.
	 * @param datasourceId
	 *            - Identifier of the datasource.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the datasource ID not
	 *             provided.
	 */
	public static ServerRestApiPermissions addDatasourcePermissions(String siteId, String datasourceId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}		
		ServerRestApiPermissions permissions = new ServerRestApiPermissions(siteId);
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to add datasource permissions.");
		}

		// Send the permissions for publishing.
		permissions.setDatasourceId(datasourceId);
		permissions.setGranteeCapabilities(granteeCapabilities);
		permissions = ServerRestApiHost.getCurrentUserHandler().put(permissions);
		if (permissions == null) {
			throw new TabRestException("Datasource permissions failed to publish.");
		}
		return permissions;
	}

	public HttpResponse deleteUserDatasourcePermissions(String datasourceId, String userId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to delete datasource permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete datasource permissions.");
		}

		// The datasource ID selects the "datasources" segment of the DELETE URL.
		permissionsPayload.setDatasourceId(datasourceId);
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	public static HttpResponse deleteUserDatasourcePermissions(String siteId, String datasourceId, String userId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to delete datasource permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete datasource permissions.");
		}

		permissionsPayload.setDatasourceId(datasourceId);
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	// Delete permissions for a group.
	public HttpResponse deleteGroupDatasourcePermissions(String datasourceId, String groupId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to delete datasource permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No User ID to delete datasource permissions.");
		}

		// The user payload is explicitly null, so the URL takes the groups form.
		permissionsPayload.setDatasourceId(datasourceId);
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	// Delete permissions for a group.
	public static HttpResponse deleteGroupDatasourcePermissions(String siteId, String datasourceId, String groupId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(siteId)) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(siteId);
		HttpResponse response = null;
		if (StringUtils.isBlank(datasourceId)) {
			throw new TabRestException("No Datasource ID to delete datasource permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No User ID to delete datasource permissions.");
		}

		permissionsPayload.setDatasourceId(datasourceId);
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/***************************************************
	 * VIEW PERMISSIONS.
	 */
	
	/**
	 * Add permissions for a View id.
	 * 
	 * @param viewId
	 *            - Identifier of the view.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the view ID not provided.
	 */
	public ServerRestApiPermissions addViewPermissions(String viewId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		if (StringUtils.isBlank(viewId)) {
			throw new TabRestException("No view ID to add view permissions.");
		}
		// This object is reused as the request, so the view ID and grantees become its state for
		// this call.
		setViewId(viewId);
		setGranteeCapabilities(granteeCapabilities);
		ServerRestApiPermissions permissions = ServerRestApiHost.getCurrentUserHandler()
				.put(this);
		// The reset happens before the check, so the view ID and grantees are cleared even on
		// failure.
		setViewId(null);
		setGranteeCapabilities(null);
		if (permissions == null) {
			throw new TabRestException("Failed to add view permissions");
		}
		return permissions;
	}

	/**
	 * Query permissions for a View id.
	 * 
	 * @param viewId
	 *            - Identifier of the view.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the view ID not provided.
	 */
	public ServerRestApiPermissions queryViewPermissions(String viewId) {
		// Confirm the various prerequisites.
		if (StringUtils.isBlank(getSiteId())) {
			// TabRestException is thrown here without a throws clause on this method, so it must
			// be an unchecked exception for this to compile.
			throw new TabRestException("No site ID found.");
		}		
		if (StringUtils.isBlank(viewId)) {
			throw new TabRestException("No view ID to query view permissions.");
		}
		// Query the permissions.
		setViewId(viewId);
		ServerRestApiPermissions permissions = ServerRestApiHost.getCurrentUserHandler()
				.get(this);
		setViewId(null);
		if (permissions == null) {
			throw new TabRestException("Failed to query view permissions.");
		}
		return permissions;
	}

	/**
	 * Delete permissions of a user for a View id.
	 * 
	 * @param viewId
	 *            - Identifier of the view.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the view ID or user ID not
	 *             provided.
	 */
	public HttpResponse deleteUserViewPermissions(String viewId, String userId, String capabilityName,
			String capabilityMode) {
		// Confirm the various prerequisites.
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}		
		if (StringUtils.isBlank(viewId)) {
			throw new TabRestException("No view ID to delete view permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No user ID to delete view permissions.");
		}

		// Configure the User payload.
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);

		// The group payload is never set, so it stays null and the user branch of the URL applies.
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		// The payload is built after the grantee list, but it is still a separate object from this
		// one.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		permissionsPayload.setViewId(viewId);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		return ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
	}

	/**
	 * Delete permissions of a group for a View id.
	 * 
	 * @param viewId
	 *            - Identifier of the view.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the view ID or group ID not
	 *             provided.
	 */
	public HttpResponse deleteGroupViewPermissions(String viewId, String groupId, String capabilityName,
			String capabilityMode) {
		// Confirm the various prerequisites.
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}		
		if (StringUtils.isBlank(viewId)) {
			throw new TabRestException("No view ID to delete view permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No group ID to delete view permissions.");
		}

		// Configure the Group payload.
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);

		// The user payload is never set, so the group branch of the URL applies.
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		permissionsPayload.setViewId(viewId);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		return ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
	}

	/***************************************************
	 * COLLECTION PERMISSIONS.
	 */
	
	/**
	 * Add permissions for a Collection.
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @param granteeCapabilities
	 *            - Permission grantee capabilities payload.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the collection ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addCollectionPermissions(String collectionId,
			ArrayList<GranteeCapabilities> granteeCapabilities) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		ServerRestApiPermissions permissions = null;
		if (StringUtils.isBlank(collectionId)) {
			throw new TabRestException("No Collection ID to add collection permissions.");
		}

		// Send the permissions for publishing.
		setCollectionId(collectionId);
		setGranteeCapabilities(granteeCapabilities);
		// The collection ID appears only in the URL. The grantee list forms the body.
		permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
		// The reset happens before the null check, so this object is clean whether the add
		// succeeds or fails.
		setCollectionId(null);
		setGranteeCapabilities(null);
		if (permissions == null) {
			throw new TabRestException("Collection permissions failed to publish.");
		}
		return permissions;
	}

	// USER AND GROUP PERMISSIONS - COLLECTION
	/**
	 * Add permissions to a user for a specific Collection.
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param userId
	 *            - Identifier of the user.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the collection ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addCollectionPermissionToUser(String collectionId, String name, String mode,
			String userId) throws TabRestException {
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, userPayload));
		return addCollectionPermissions(collectionId, granteeCapabilitiesList);
	}

	/**
	 * Add permissions to a group for a specific Collection.
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @param name
	 *            - Name of the permission.
	 * @param mode
	 *            - Allow or Deny permissions.
	 * @param groupId
	 *            - Identifier of the group.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found or the collection ID not
	 *             provided.
	 */
	public ServerRestApiPermissions addCollectionPermissionToGroup(String collectionId, String name, String mode,
			String groupId) throws TabRestException {
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(ServerRestApiHelpers.createGranteeCapabilities(name, mode, groupPayload));
		return addCollectionPermissions(collectionId, granteeCapabilitiesList);
	}

	/**
	 * Delete permissions to a user to a specific Collection
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @param userId
	 *            - Identifier of the user.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the collection ID or
	 *             user ID not provided.
	 */
	public HttpResponse deleteUserCollectionPermissions(String collectionId, String userId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(collectionId)) {
			throw new TabRestException("No Collection ID to delete collection permissions.");
		}
		if (StringUtils.isBlank(userId)) {
			throw new TabRestException("No User ID to delete collection permissions.");
		}

		// The collection ID is checked last in the URL builders, so it wins over any other content
		// ID.
		permissionsPayload.setCollectionId(collectionId);
		ServerRestApiUser userPayload = new ServerRestApiUser();
		userPayload.setId(userId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(userPayload);
		granteeCapabilities.setGroupPayload(null);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	/**
	 * Delete permissions to a group to a specific Collection
	 * 
	 * @param collectionId
	 *            - Identifier of the collection.
	 * @param groupId
	 *            - Identifier of the group.
	 * @param capabilityName
	 *            - Name of the permission.
	 * @param capabilityMode
	 *            - Allow or Deny permissions.
	 * @throws TabRestException
	 *             - Thrown if the site ID not found, or the collection ID or
	 *             group ID not provided.
	 */
	public HttpResponse deleteGroupCollectionPermissions(String collectionId, String groupId,
			String capabilityName, String capabilityMode) throws TabRestException {
		if (StringUtils.isBlank(getSiteId())) {
			throw new TabRestException("No site ID found.");
		}
		// The general permission payload with site identifier for the URL.
		ServerRestApiPermissions permissionsPayload = new ServerRestApiPermissions(getSiteId());
		HttpResponse response = null;
		if (StringUtils.isBlank(collectionId)) {
			throw new TabRestException("No Collection ID to delete collection permissions.");
		}
		if (StringUtils.isBlank(groupId)) {
			throw new TabRestException("No User ID to delete collection permissions.");
		}

		// With the group payload set, the URL takes the form
		// "sites/{site}/collections/{id}/permissions/groups/{group}/{name}/{mode}".
		permissionsPayload.setCollectionId(collectionId);
		ServerRestApiGroup groupPayload = new ServerRestApiGroup();
		groupPayload.setId(groupId);
		GranteeCapabilities granteeCapabilities = new GranteeCapabilities();
		granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));
		granteeCapabilities.setUserPayload(null);
		granteeCapabilities.setGroupPayload(groupPayload);
		ArrayList<GranteeCapabilities> granteeCapabilitiesList = new ArrayList<>();
		granteeCapabilitiesList.add(granteeCapabilities);
		permissionsPayload.setGranteeCapabilities(granteeCapabilitiesList);
		response = ServerRestApiHost.getCurrentUserHandler().delete(permissionsPayload);
		return response;
	}

	// Getters and Setters.
	public ServerRestApiWorkbook getWorkbookPayload() {
		return m_workbookPayload;
	}

	public void setWorkbookPayload(ServerRestApiWorkbook workbookPayload) {
		this.m_workbookPayload = workbookPayload;
	}

	public ServerRestApiDatasource getDatasourcePayload() {
		return m_datasourcePayload;
	}

	public void setDatasourcePayload(ServerRestApiDatasource datasourcePayload) {
		this.m_datasourcePayload = datasourcePayload;
	}

	public ServerRestApiCollection getCollectionPayload() {
		return m_collectionPayload;
	}

	public void setCollectionPayload(ServerRestApiCollection collectionPayload) {
		this.m_collectionPayload = collectionPayload;
	}

	public ServerRestApiProject getProjectPayload() {
		return m_projectPayload;
	}

	public void setProjectPayload(ServerRestApiProject projectPayload) {
		this.m_projectPayload = projectPayload;
	}

	public ServerRestApiView getViewPayload() {
		return m_viewPayload;
	}

	public void setViewPayload(ServerRestApiView viewPayload) {
		this.m_viewPayload = viewPayload;
	}

	public ArrayList<GranteeCapabilities> getGranteeCapabilities() {
		return m_granteeCapabilities;
	}

	public void setGranteeCapabilities(ArrayList<GranteeCapabilities> granteeCapabilities) {
		this.m_granteeCapabilities = granteeCapabilities;
	}

	public String getSiteId() {
		return m_siteId;
	}

	public String getDatasourceId() {
		return m_datasourceId;
	}

	public void setDatasourceId(String datasourceId) {
		this.m_datasourceId = datasourceId;
	}

	public String getCollectionId() {
		return m_collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.m_collectionId = collectionId;
	}

	public String getWorkbookId() {
		return m_workbookId;
	}

	public void setWorkbookId(String workbookId) {
		this.m_workbookId = workbookId;
	}

	public String getProjectId() {
		return m_projectId;
	}

	public void setProjectId(String projectId) {
		this.m_projectId = projectId;
	}

	public void setSiteId(String siteId) {
		this.m_siteId = siteId;
	}

	public String getViewId() {
		return m_viewId;
	}

	public void setViewId(String viewId) {
		this.m_viewId = viewId;
	}

	/**
	 * <code>GranteeCapabilities</code> contains the capabilities granted to a group, or for a user.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	@XmlRootElement(name = "granteeCapabilities")
	static public class GranteeCapabilities {
		@XmlElement(name = "user")
		private ServerRestApiUser m_userPayload;
		@XmlElement(name = "group")
		private ServerRestApiGroup m_groupPayload;
		/**
		 * The capabilities are wrapped in a single capabilities element with one capability child
		 * per entry.
		 */
		@XmlElementWrapper(name = "capabilities")
		@XmlElement(name = "capability")
		private ArrayList<Capability> m_capabilities;

		public ArrayList<Capability> getCapabilities() {
			return m_capabilities;
		}

		public void setCapabilities(ArrayList<Capability> capabilities) {
			this.m_capabilities = capabilities;
		}

		public ServerRestApiUser getUserPayload() {
			return m_userPayload;
		}

		public void setUserPayload(ServerRestApiUser userPayload) {
			this.m_userPayload = userPayload;
		}

		public ServerRestApiGroup getGroupPayload() {
			return m_groupPayload;
		}

		public void setGroupPayload(ServerRestApiGroup groupPayload) {
			this.m_groupPayload = groupPayload;
		}

		/**
		 * <code>Capability</code> contains the permission name and mode for a capability.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		@XmlRootElement(name = "capability")
		public static class Capability {
			/**
			 * The name and mode are XML attributes. On delete, they also form the last two URL
			 * segments.
			 */
			@XmlAttribute(name = "name")
			private String m_name;
			@XmlAttribute(name = "mode")
			private String m_mode;

			public String getName() {
				return m_name;
			}

			public void setName(String name) {
				this.m_name = name;
			}

			public String getMode() {
				return m_mode;
			}

			public void setMode(String mode) {
				this.m_mode = mode;
			}
		}
	}

	/**
	 * Get Relative Get URL for the entity.
	 * 
	 * @return String - Relative URL for the GET call.
	 */
	@Override
	public String getRelativeGetUrl() {
		// The later checks overwrite the earlier ones, so if several IDs are set the precedence is
		// collection, then view, project, workbook, datasource. With no ID set the result is an
		// empty string. Example: site "s1" and workbook "w9" give
		// "sites/s1/workbooks/w9/permissions".
		String queryPermissionsUrl = "";
		if (!StringUtils.isBlank(m_datasourceId)) {
			queryPermissionsUrl = String.format("sites/%s/datasources/%s/permissions", m_siteId, m_datasourceId);
		}
		if (!StringUtils.isBlank(m_workbookId)) {
			queryPermissionsUrl = String.format("sites/%s/workbooks/%s/permissions", m_siteId, m_workbookId);
		}
		if (!StringUtils.isBlank(m_projectId)) {
			queryPermissionsUrl = String.format("sites/%s/projects/%s/permissions", m_siteId, m_projectId);
		}
		if (!StringUtils.isBlank(m_viewId)) {
			queryPermissionsUrl = String.format("sites/%s/views/%s/permissions", m_siteId, m_viewId);
		}
		if (!StringUtils.isBlank(m_collectionId)) {
			queryPermissionsUrl = String.format("sites/%s/collections/%s/permissions", m_siteId, m_collectionId);
		}
		return queryPermissionsUrl;
	}

	/**
	 * Get Relative Put URL for the entity.
	 * 
	 * @return String - Relative URL for the PUT call.
	 */
	public String getRelativePutUrl() {
		// This uses the same precedence as the GET URL: a later non-blank ID overwrites an earlier
		// one, so only one content ID should be set when this is called.
		String addPermissionsUrl = "";
		if (!StringUtils.isBlank(m_datasourceId)) {
			addPermissionsUrl = String.format("sites/%s/datasources/%s/permissions", m_siteId, m_datasourceId);
		}
		if (!StringUtils.isBlank(m_workbookId)) {
			addPermissionsUrl = String.format("sites/%s/workbooks/%s/permissions", m_siteId, m_workbookId);
		}
		if (!StringUtils.isBlank(m_projectId)) {
			addPermissionsUrl = String.format("sites/%s/projects/%s/permissions", m_siteId, m_projectId);
		}
		if (!StringUtils.isBlank(m_viewId)) {
			addPermissionsUrl = String.format("sites/%s/views/%s/permissions", m_siteId, m_viewId);
		}
		if (!StringUtils.isBlank(m_collectionId)) {
			addPermissionsUrl = String.format("sites/%s/collections/%s/permissions", m_siteId, m_collectionId);
		}
		return addPermissionsUrl;
	}

	/**
	 * Provide the delete URL for the entity.
	 * 
	 * @return String - Relative URL for the Delete call.
	 */
	public String getRelativeDeleteUrl() {
		// The grantee and capability segments come from getDeletePermissionsUrl. The content ID
		// uses the same last-set-wins precedence as the GET and PUT URLs.
		String deletePermissionsUrl = "";
		if (!StringUtils.isBlank(m_datasourceId)) {
			deletePermissionsUrl = getDeletePermissionsUrl("datasources", m_datasourceId);
		}
		if (!StringUtils.isBlank(m_workbookId)) {
			deletePermissionsUrl = getDeletePermissionsUrl("workbooks", m_workbookId);
		}
		if (!StringUtils.isBlank(m_projectId)) {
			deletePermissionsUrl = getDeletePermissionsUrl("projects", m_projectId);
		}
		if (!StringUtils.isBlank(m_viewId)) {
			deletePermissionsUrl = getDeletePermissionsUrl("views", m_viewId);
		}
		if (!StringUtils.isBlank(m_collectionId)) {
			deletePermissionsUrl = getDeletePermissionsUrl("collections", m_collectionId);
		}
		return deletePermissionsUrl;
	}

	/**
	 * Construct a delete permissions Url for a content type and content id.
	 * 
	 * @param contentType
	 *            - Content type constant.
	 * @param contentId
	 *            - Identifier of the content.
	 * @return String - Relative URL for the Delete call.
	 */
	private String getDeletePermissionsUrl(String contentType, String contentId) {
		String deletePermissionsUrl = "";
		// Only the first grantee entry and its first capability reach the URL, so a DELETE removes
		// exactly one capability for one grantee. The list must be non-empty and must have
		// capabilities, otherwise get(0) throws.
		GranteeCapabilities granteeCapabilities = getGranteeCapabilities().get(0);

		// Set the grantee by User or Group.
		if (granteeCapabilities.getGroupPayload() != null) {
			GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
			// Example: site "s1", "projects", project "p2", group "g3", capability "Read" with
			// mode "Allow" give "sites/s1/projects/p2/permissions/groups/g3/Read/Allow".
			deletePermissionsUrl = String.format(
					"sites/%s/" + contentType + "/%s/permissions/groups/%s/%s/%s", m_siteId, contentId,
					granteeCapabilities.getGroupPayload().getId(), capability.getName(), capability.getMode());
		} else if (granteeCapabilities.getUserPayload() != null) {
			GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
			// This builds the same shape as the group form with "users" in place of "groups".
			deletePermissionsUrl = String.format("sites/%s/" + contentType + "/%s/permissions/users/%s/%s/%s",
					m_siteId, contentId, granteeCapabilities.getUserPayload().getId(), capability.getName(),
					capability.getMode());
		}
		return deletePermissionsUrl;
	}
}
