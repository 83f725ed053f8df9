/*
 * Reads, adds and deletes the default permissions for workbooks or datasources in one project. A
 * single instance serves as both the XML request body and the holder of the URL parts. It is
 * created with a site ID and a TemplateType. Each operation checks its IDs, stores the project ID
 * (and, for add and delete, a grantee capability list) on the instance, passes the instance to the
 * current user's handler, and then clears those values. The URL builders at the end read that
 * stored state, so calls on one instance must not overlap.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.collect.Lists;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.serverRestApiUtils.ServerRestApiHelpers;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

/**
 * Field-level XML mapping under the root element "permissions": only the project and the grantee
 * capability list are written, while the transient fields exist only to build request paths.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "permissions")
public class ServerRestApiPermissionTemplates extends TabRestEntity {

   /**
    * Selects the path segment: Workbook gives workbook paths, and any other value, including the
    * null left by the no-arg constructor, gives datasource paths.
    */
   public enum TemplateType {
      Datasource,
      Workbook
   };

   /**
    * Set by the add methods and, unlike the capability list, never cleared afterwards, so it stays
    * on the instance after the call.
    */
   @XmlElement(name = "project")
   private ServerRestApiProject m_project;
   /**
    * Filled for a single add or delete call and set back to null once the handler returns;
    * getRelativeDeleteUrl reads only its first entry.
    */
   @XmlElement(name = "granteeCapabilities")
   private List<ServerRestApiPermissions.GranteeCapabilities> m_granteeCapabilities;

   /**
    * Site segment of every path; query and add methods reject a blank value before any request is
    * made.
    */
   @XmlTransient
   private String m_siteId;
   /**
    * Read by all three URL builders to choose between workbook and datasource paths.
    */
   @XmlTransient
   private TemplateType m_templateType;
   /**
    * Set only for the length of one handler call; while it is blank, the GET and PUT URL builders
    * return an empty string.
    */
   @XmlTransient
   private String m_projectId;

   /**
    * No-arg constructor for XML unmarshalling; the site ID and type stay null, so setSiteId must
    * be called before querying or adding.
    */
   public ServerRestApiPermissionTemplates() {
      setClassType(getClass());
   }

   /**
    * Usual entry point: fixes the site and template type that every later request path uses.
    */
   public ServerRestApiPermissionTemplates(String siteId, TemplateType templateType) {
      setSiteId(siteId);
      setTemplateType(templateType);
      setClassType(getClass());
   }

   /**
    * Checks the site ID and then the project ID, and sets the project ID only around the GET so
    * that getRelativeGetUrl can build the path. The handler's result is returned unchecked, so it
    * may be null.
    */
   public ServerRestApiPermissionTemplates queryProjectPermissions(String projectId) throws TabRestException {
      if (StringUtils.isBlank(getSiteId())) {
         throw new TabRestException("No site ID found.");
      }

      ServerRestApiPermissionTemplates permissions = null;

      if (StringUtils.isBlank(projectId)) {
         throw new TabRestException("No project ID to query project permissions.");
      }
      setProjectId(projectId);
      permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
      setProjectId(null);
      return permissions;
   }

   /**
    * Performs exactly the same steps as queryProjectPermissions, so both methods send the same GET
    * request.
    */
   public ServerRestApiPermissionTemplates queryProjectPermissionTemplates(String projectId) throws TabRestException {
      if (StringUtils.isBlank(getSiteId())) {
         throw new TabRestException("No site ID found.");
      }

      ServerRestApiPermissionTemplates permissions = null;

      if (StringUtils.isBlank(projectId)) {
         throw new TabRestException("No project ID to query project permissions.");
      }
      setProjectId(projectId);
      permissions = ServerRestApiHost.getCurrentUserHandler().get(this);
      setProjectId(null);
      return permissions;
   }

   /**
    * The user ID is checked before the site ID, so a missing user is reported first. Builds a
    * one-entry grantee list for the user with the helper, sends a PUT, clears the project ID and
    * list, and turns a null response into an exception.
    */
   public ServerRestApiPermissionTemplates addProjectPermissionTemplateToUser(String projectId, String userId, String capabilityName, String capabilityMode) throws TabRestException {
      if (StringUtils.isBlank(userId)) {
         throw new TabRestException("No User ID to add project permission template.");
      } else if (StringUtils.isBlank(getSiteId())) {
         throw new TabRestException("No site ID found.");
      }

      ServerRestApiPermissionTemplates permissions = null;

      if (StringUtils.isBlank(projectId)) {
         throw new TabRestException("No project ID to add project permission template.");
      }
      ServerRestApiProject project = new ServerRestApiProject();
      project.setId(projectId);
      setProject(project);

      // Assigned directly rather than through setProjectId, with the same effect;
      // getRelativePutUrl needs it set before the handler call.
      m_projectId = projectId;

      ServerRestApiUser userPayload = new ServerRestApiUser();
      userPayload.setId(userId);
      List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilitiesList = Lists.newArrayList(
            ServerRestApiHelpers.createGranteeCapabilities(capabilityName, capabilityMode, userPayload));
      setGranteeCapabilities(granteeCapabilitiesList);

      permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
      // Cleared before the null check, so the instance is reset even when the PUT fails to return
      // a result.
      setProjectId(null);
      setGranteeCapabilities(null);
      if (permissions == null) {
         throw new TabRestException("Failed to add project permission template.");
      }
      return permissions;
   }

   /**
    * Convenience overload that passes the enum's name; capabilityName must not be null because
    * getName() is called on it.
    */
   public ServerRestApiPermissionTemplates addProjectPermissionTemplateToUser(String projectId, String userId, CapabilityName capabilityName, String capabilityMode) throws TabRestException {
      return addProjectPermissionTemplateToUser(projectId, userId, capabilityName.getName(), capabilityMode);
   }

   /**
    * Mirrors the user variant with a group payload; the group ID is validated before the site ID
    * and project ID.
    */
   public ServerRestApiPermissionTemplates addProjectPermissionTemplateToGroup(String projectId, String groupId, CapabilityName capabilityName, String capabilityMode) throws TabRestException {
      if (StringUtils.isBlank(groupId)) {
         throw new TabRestException("No Group ID to add project permission template.");
      } else if (StringUtils.isBlank(getSiteId())) {
         throw new TabRestException("No site ID found.");
      }

      ServerRestApiPermissionTemplates permissions = null;

      if (StringUtils.isBlank(projectId)) {
         throw new TabRestException("No project ID to add project permission template.");
      }
      ServerRestApiProject project = new ServerRestApiProject();
      project.setId(projectId);
      setProject(project);

      m_projectId = projectId;

      ServerRestApiGroup groupPayload = new ServerRestApiGroup();
      groupPayload.setId(groupId);
      List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilitiesList = Lists.newArrayList(
            ServerRestApiHelpers.createGranteeCapabilities(capabilityName.getName(), capabilityMode, groupPayload));
      setGranteeCapabilities(granteeCapabilitiesList);

      permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
      setProjectId(null);
      setGranteeCapabilities(null);
      if (permissions == null) {
         throw new TabRestException("Failed to add project permission template.");
      }
      return permissions;
   }

   /**
    * Sends the caller's list as given, with any number of entries and no check for null or empty;
    * the list is held by reference only until the call returns.
    */
   public ServerRestApiPermissionTemplates addProjectPermissionTemplates(String projectId, List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilities) throws TabRestException {
      if (StringUtils.isBlank(getSiteId())) {
         throw new TabRestException("No site ID found.");
      }

      ServerRestApiPermissionTemplates permissions = null;

      if (StringUtils.isBlank(projectId)) {
         throw new TabRestException("No project ID to add project permission template.");
      }
      ServerRestApiProject project = new ServerRestApiProject();
      project.setId(projectId);
      setProject(project);

      m_projectId = projectId;

      setGranteeCapabilities(granteeCapabilities);

      permissions = ServerRestApiHost.getCurrentUserHandler().put(this);
      setProjectId(null);
      setGranteeCapabilities(null);
      if (permissions == null) {
         throw new TabRestException("Failed to add project permission template.");
      }
      return permissions;
   }

   /**
    * Overload that resolves the enum to its name; a null capabilityName fails on getName().
    */
   public HttpResponse deleteUserPermissionTemplate(String projectId, String userId, CapabilityName capabilityName, String capabilityMode) throws TabRestException {
      return deleteUserPermissionTemplate(projectId, userId, capabilityName.getName(), capabilityMode);
   }

   /**
    * Unlike the add methods, this checks only the user ID. The single grantee entry built here is
    * what getRelativeDeleteUrl encodes into the path, so it must be set before the handler call.
    */
   public HttpResponse deleteUserPermissionTemplate(String projectId, String userId, String capabilityName, String capabilityMode) throws TabRestException {
      HttpResponse response = null;
      if (StringUtils.isBlank(userId)) {
         throw new TabRestException("No User ID to delete project permission template.");
      }

      ServerRestApiPermissions.GranteeCapabilities granteeCapabilities = new ServerRestApiPermissions.GranteeCapabilities();
      // The helper builds the capability list; the DELETE path takes its first element's name and
      // mode.
      granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName, capabilityMode));

      ServerRestApiUser userPayload = new ServerRestApiUser();
      userPayload.setId(userId);
      granteeCapabilities.setUserPayload(userPayload);

      List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilitiesList = Lists.newArrayList(granteeCapabilities);
      setGranteeCapabilities(granteeCapabilitiesList);
      setProjectId(projectId);

      // A null response becomes an exception, but only after the project ID and capability list
      // have been cleared.
      response = ServerRestApiHost.getCurrentUserHandler().delete(this);
      setProjectId(null);
      setGranteeCapabilities(null);

      if (response == null) {
         throw new TabRestException("Failed to delete project permission template.");
      }
      return response;
   }

   /**
    * Group version of deleteUserPermissionTemplate; only the enum form exists, so capabilityName
    * must not be null.
    */
   public HttpResponse deleteGroupPermissionTemplate(String projectId, String groupId, CapabilityName capabilityName, String capabilityMode) throws TabRestException {
      HttpResponse response = null;
      if (StringUtils.isBlank(groupId)) {
         throw new TabRestException("No Group ID to delete project permission template.");
      }

      ServerRestApiPermissions.GranteeCapabilities granteeCapabilities = new ServerRestApiPermissions.GranteeCapabilities();
      granteeCapabilities.setCapabilities(ServerRestApiHelpers.createCapabilityList(capabilityName.getName(), capabilityMode));

      ServerRestApiGroup groupPayload = new ServerRestApiGroup();
      groupPayload.setId(groupId);
      granteeCapabilities.setGroupPayload(groupPayload);

      List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilitiesList = Lists.newArrayList(granteeCapabilities);
      setGranteeCapabilities(granteeCapabilitiesList);
      setProjectId(projectId);

      response = ServerRestApiHost.getCurrentUserHandler().delete(this);
      setProjectId(null);
      setGranteeCapabilities(null);

      if (response == null) {
         throw new TabRestException("Failed to delete project permission template.");
      }
      return response;
   }

   public ServerRestApiProject getProject() {
      return m_project;
   }

   public void setProject(ServerRestApiProject project) {
      this.m_project = project;
   }

   public List<ServerRestApiPermissions.GranteeCapabilities> getGranteeCapabilities() {
      return m_granteeCapabilities;
   }

   public void setGranteeCapabilities(List<ServerRestApiPermissions.GranteeCapabilities> granteeCapabilities) {
      this.m_granteeCapabilities = granteeCapabilities;
   }

   public String getSiteId() {
      return m_siteId;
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

   public void setTemplateType(TemplateType templateType) {
      this.m_templateType = templateType;
   }

   /**
    * Example: site "s1", project "p1" and type Workbook give
    * "sites/s1/projects/p1/default-permissions/workbooks"; a blank project ID gives "".
    */
   @Override
   public String getRelativeGetUrl() {
      String queryPermissionsUrl = "";
      if (!StringUtils.isBlank(m_projectId)) {
         if (m_templateType == TemplateType.Workbook) {
            queryPermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/workbooks", m_siteId, m_projectId);
         } else {
            queryPermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/datasources", m_siteId, m_projectId);
         }
      }
      return queryPermissionsUrl;
   }

   /**
    * Builds the same path as the GET, so a PUT targets the collection that a query reads.
    */
   public String getRelativePutUrl() {
      String addPermissionsUrl = "";
      if (!StringUtils.isBlank(m_projectId)) {
         if (m_templateType == TemplateType.Workbook) {
            addPermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/workbooks", m_siteId, m_projectId);
         } else {
            addPermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/datasources", m_siteId, m_projectId);
         }
      }
      return addPermissionsUrl;
   }

   /**
    * Requires a non-empty capability list, because get(0) throws on an empty list and a null list
    * fails earlier. A group payload takes precedence over a user payload, and an entry with
    * neither gives "". Example: Workbook, group "g1", capability "Read", mode "Allow" give
    * "sites/s1/projects/p1/default-permissions/workbooks/groups/g1/Read/Allow".
    */
   public String getRelativeDeleteUrl() {
      String deletePermissionsUrl = "";

      if (m_templateType == TemplateType.Workbook) {
         ServerRestApiPermissions.GranteeCapabilities granteeCapabilities = getGranteeCapabilities().get(0);
         if (granteeCapabilities.getGroupPayload() != null) {
            ServerRestApiPermissions.GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
            deletePermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/workbooks/groups/%s/%s/%s",
                  m_siteId, m_projectId, granteeCapabilities.getGroupPayload().getId(), capability.getName(), capability.getMode());
         } else if (granteeCapabilities.getUserPayload() != null) {
            ServerRestApiPermissions.GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
            deletePermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/workbooks/users/%s/%s/%s",
                  m_siteId, m_projectId, granteeCapabilities.getUserPayload().getId(), capability.getName(), capability.getMode());
         }
      } else {
         // Datasource branch: same selection rules, with only the path segment changed.
         ServerRestApiPermissions.GranteeCapabilities granteeCapabilities = getGranteeCapabilities().get(0);
         if (granteeCapabilities.getGroupPayload() != null) {
            ServerRestApiPermissions.GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
            deletePermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/datasources/groups/%s/%s/%s",
                  m_siteId, m_projectId, granteeCapabilities.getGroupPayload().getId(), capability.getName(), capability.getMode());
         } else if (granteeCapabilities.getUserPayload() != null) {
            ServerRestApiPermissions.GranteeCapabilities.Capability capability = granteeCapabilities.getCapabilities().get(0);
            deletePermissionsUrl = String.format("sites/%s/projects/%s/default-permissions/datasources/users/%s/%s/%s",
                  m_siteId, m_projectId, granteeCapabilities.getUserPayload().getId(), capability.getName(), capability.getMode());
         }
      }
      return deletePermissionsUrl;
   }
}
