package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

/**
 * JAXB entity for a project. Fields marked XmlTransient never go into the XML body; they only
 * shape the request URLs built below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "project")
public class ServerRestApiProject extends TabRestEntity {
    /**
     * Default value for the contentPermissions attribute. Nothing in this class applies it by
     * itself.
     */
    public static final String DEFAULT_CONTENT_PERMISSIONS = "ManagedByOwner";

    @XmlAttribute(name = "name")
    private String m_name;

    @XmlAttribute(name = "description")
    private String m_description;

    @XmlAttribute(name = "parentProjectId")
    private String m_parentProjectId;


    @XmlAttribute(name = "contentPermissions")
    private String m_contentPermissions;

    @XmlAttribute(name = "controllingPermissionsProjectId")
    private String m_controllingPermissionsProjectId;


    @XmlElement(name="owner")
    private Owner m_owner;

    @XmlTransient
    private String m_siteId;

    @XmlAttribute(name = "id")
    private String m_id;

    @XmlTransient
    private String m_pageSize;

    @XmlTransient
    private String m_pageNumber;

    /**
     * Starts as false, so a fresh instance asks for no paging until a query overload turns it on.
     */
    @XmlTransient
    private Boolean m_pageRequired = false;

    /**
     * Boxed so that null can mean "not given". The POST and PUT URLs add publishSamples only when
     * this is non-null.
     */
    @XmlTransient
    private Boolean m_publishSamples;

    @XmlTransient
    private FilterClauseList m_filterClauses;

    @XmlTransient
    private FieldsClauseList m_fieldsClauses;

    /**
     * Default Constructor.
     */
    public ServerRestApiProject() {
        // The handler is given the concrete class, presumably for mapping the response.
        setClassType(getClass());
    }

    public ServerRestApiProject(String siteId) {
        setClassType(getClass());
        setSiteId(siteId);
    }

    /**
     * Create project
     *
     * @param name         The name of the project
     * @param description  The description of the project
     *
     * @return             The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public ServerRestApiProject createProject(String name, String description) throws TabRestException {
        return createProject(name, description, Optional.empty());
    }

    /**
     * Create project
     *
     * @param name         The name of the project
     * @param description  The description of the project
     * @param publishSamples  Whether to publish the sample workbook into the sample project
     *
     * @return             The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public ServerRestApiProject createProject(String name, String description, Optional<Boolean> publishSamples) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        // This fresh object is never sent. It is only replaced by the handler's response.
        ServerRestApiProject projectPayload = new ServerRestApiProject();
        setName(name);
        setDescription(description);

        if (publishSamples.isPresent()) {
            setPublishSamples(publishSamples.get());
        }

        // The POST URL comes from getRelativePostUrl, so a present publishSamples adds a query
        // parameter.
        projectPayload = ServerRestApiHost.getCurrentUserHandler().post(this);

        return projectPayload;
    }

    public static ServerRestApiProject createProject(String siteId, String name, String description) throws TabRestException {
        return createProject(siteId, name, description, Optional.empty());
    }

    /**
     * Create Project in a sub-folder
     *
     * @param siteId
     * @param name
     * @param description
     * @param parentId
     * @return The created project
     * @throws TabRestException
     */
    public ServerRestApiProject createProject(String siteId, String name, String description, String parentId) throws TabRestException {
        return createProject(siteId, name, description, Optional.empty(), parentId, null);
    }


    /**
     * Create a project
     *
     * @param siteId           The siteId of the new project
     * @param name             The name of the project
     * @param description      The description of the project
     * @param publishSamples   Whether to publish the sample workbook into the sample project
     *
     * @return                 The ServerRestApiProject with new project information
     *
     * @throws TabRestException
     */
    public static ServerRestApiProject createProject(String siteId, String name, String description, Optional<Boolean> publishSamples) throws TabRestException {
        return createProject(siteId, name, description, publishSamples, null, null);
    }

    /**
     * Create project
     *
     * @param siteId           The siteId of the new project
     * @param name             The name of the project
     * @param description      The description of the project
     * @param publishSamples   Whether to publish the sample workbook into the sample project
     * @param parentId         The parent of this folder
     * @param contentPermissions
     *
     * @return           The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public static ServerRestApiProject createProject(String siteId, String name, String description, Optional<Boolean> publishSamples,
                                                     String parentId, String contentPermissions) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject();
        projectPayload.setSiteId(siteId);
        projectPayload.setName(name);
        projectPayload.setDescription(description);
        projectPayload.setParentId(parentId);
        projectPayload.setContentPermissions(contentPermissions);

        // An empty Optional leaves publishSamples null, so the URL has no publishSamples
        // parameter.
        if (publishSamples.isPresent()) {
            projectPayload.setPublishSamples(publishSamples.get());
        }

        projectPayload = ServerRestApiHost.getCurrentUserHandler().post(projectPayload);

        return projectPayload;
    }

    /**
     * Update project
     *
     * @param id           The ID of the project to be updated
     * @param name         The new name of the project
     * @param description  The new description of the project
     *
     * @return             The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public ServerRestApiProject updateProject(String id, String name, String description) throws TabRestException {
        return updateProject(id, name, description, Optional.empty());
    }

    /**
     * Update project
     *
     * @param id          The ID of the project to be updated
     * @param name        The new name of the project
     * @param description The new description of the project
     * @param publishSamples
     *
     * @return            The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public ServerRestApiProject updateProject(String id, String name, String description, Optional<Boolean> publishSamples) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject();
        setName(name);
        setDescription(description);
        // The name and description are already set on this object before the ID check runs. A
        // blank ID still throws, but those values remain.
        if (StringUtils.isBlank(id)) {
            throw new TabRestException("No project ID to update project.");
        } else {
            setId(id);
        }

        if ( publishSamples.isPresent() ) {
            setPublishSamples(publishSamples.get());
        }

        projectPayload = ServerRestApiHost.getCurrentUserHandler().put(this);

        return projectPayload;
    }

    public static ServerRestApiProject updateProject(String siteId, String id, String name, String description) throws TabRestException {
        return updateProject(siteId, id, name, description, Optional.empty());
    }

    /**
     * Update Project
     *
     * @param siteId
     * @param id
     * @param name
     * @param description
     * @param parentId
     * @return The project
     * @throws TabRestException
     */
    public static ServerRestApiProject updateProject(String siteId, String id, String name, String description,
                                               String parentId) throws TabRestException {
        return updateProject(siteId, id, name, description, Optional.empty(), parentId, null);
    }

    /**
     * Update project
     *
     * @param siteId         The Id of the site on which the project being updated
     * @param id             The ID of the project to be updated
     * @param name           The new name of the project
     * @param description    The new description of the project
     * @param publishSamples
     *
     * @return               The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public static ServerRestApiProject updateProject(String siteId, String id, String name, String description,
                                               Optional<Boolean> publishSamples) throws TabRestException {
        return updateProject(siteId, id, name, description, publishSamples, null, null);
    }

    /**
     * Passes null for name and description, which changes only the parent, the permissions or the
     * samples flag.
     */
    public static ServerRestApiProject updateProject(String siteId, String id, Optional<Boolean> publishSamples,
                                                     String parentId, String contentPermissions) throws TabRestException {
        return updateProject(siteId, id, null, null, publishSamples, parentId, contentPermissions);
    }

    /**
     * Update project
     *
     * @param siteId         The Id of the site on which the project being updated
     * @param id             The ID of the project to be updated
     * @param name           The new name of the project
     * @param description    The new description of the project
     * @param publishSamples
     *
     * @return               The ServerRestApiProject with new project information
     * @throws TabRestException
     */
    public static ServerRestApiProject updateProject(String siteId, String id, String name, String description,
                                                     Optional<Boolean> publishSamples, String parentId,
                                                     String contentPermissions) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(id)) {
            throw new TabRestException("No project ID to update project.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject(siteId);
        projectPayload.setName(name);
        projectPayload.setDescription(description);
        projectPayload.setId(id);
        projectPayload.setParentId(parentId);
        projectPayload.setContentPermissions(contentPermissions);

        if (publishSamples.isPresent()) {
            projectPayload.setPublishSamples(publishSamples.get());
        }

        projectPayload = ServerRestApiHost.getCurrentUserHandler().put(projectPayload);

        return projectPayload;
    }

    /**
     * Delete project.
     *
     * @param projectId    The id of the project needs to delete
     *
     * @return             HttpResponse
     * @throws TabRestException
     */
    public HttpResponse deleteProjectById(String projectId) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        // The new payload copies only the site and the ID, so the DELETE URL is built from those
        // two values alone.
        ServerRestApiProject projectPayload = new ServerRestApiProject(getSiteId());
        HttpResponse response = null;
        // Both checks happen before any request, so a blank ID never reaches the handler.
        if (StringUtils.isBlank(projectId)) {
            throw new TabRestException("No project ID to delete project.");
        } else {
            projectPayload.setId(projectId);
        }

        response = ServerRestApiHost.getCurrentUserHandler().delete(projectPayload);

        return response;
    }

    /**
     * Delete a project on a site
     *
     * @param siteId   The id for the site
     * @param projectId The id of the project needs to delete
     * @return HttpResponse
     * @throws TabRestException
     */
    public static HttpResponse deleteProjectById(String siteId, String projectId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject(siteId);
        HttpResponse response = null;

        if (StringUtils.isBlank(projectId)) {
            throw new TabRestException("No project ID to delete project.");
        } else {
            projectPayload.setId(projectId);
        }

        response = ServerRestApiHost.getCurrentUserHandler().delete(projectPayload);

        return response;
    }

    /**
     * Get projects, retrying up to five times while the result is empty
     *
     * @return      The QueryCollection with the projects
     * @throws TabRestException
     */
    public QueryCollection queryProjects() throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        int retryCount = 1;
        // Turns off paging on this instance, which may have been enabled by an earlier paged
        // query.
        m_pageRequired = false;
        QueryCollection projectQueryCollection = new QueryCollection();
        do {
            Logger.getLogger(ServerRestApiProject.class).info(String.format("%s Try to get projects.", retryCount));
            // The previous result is passed back into each retry.
            projectQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, projectQueryCollection);
        } while(++retryCount <= 5 && projectQueryCollection.getProjectPayloadList().isEmpty());


        return projectQueryCollection;
    }

    /**
     * Makes one call with no retry and no paging. An empty result is returned as is.
     */
    public static QueryCollection queryProjects(String siteId) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject(siteId);
        projectPayload.setPageRequired(false);
        QueryCollection projectQueryCollection = new QueryCollection();
        projectQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(projectPayload, projectQueryCollection);

        return projectQueryCollection;
    }

    /**
     * Get projects
     *
     * @param pageSize   The number of projects to return for each page
     * @param pageNumber The page number to return to satisfy the request
     *
     * @return           The QueryCollection with the projects
     * @throws TabRestException
     */
    public QueryCollection queryProjects(String pageSize, String pageNumber) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        }

        m_pageRequired = true;
        setPageNumber(pageNumber);
        setPageSize(pageSize);
        QueryCollection projectQueryCollection = new QueryCollection();
        projectQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, projectQueryCollection);

        return projectQueryCollection;
    }

    /**
     * These overloads convert Integer to String. TabRestException needs no throws clause here,
     * since calls that throw it compile without one.
     */
    public QueryCollection queryProjects(Integer pageSize, Integer pageNumber) {
        return queryProjects(Integer.toString(pageSize), Integer.toString(pageNumber));
    }

    public QueryCollection queryProjects(Integer pageSize, String pageNumber) {
        return queryProjects(Integer.toString(pageSize), pageNumber);
    }

    public QueryCollection queryProjects(String pageSize, Integer pageNumber) {
        return queryProjects(pageSize, Integer.toString(pageNumber));
    }

    /**
     * Query project
     *
     * @param siteId         The siteId of the projects
     * @param pageSize       The number of projects to return for each page
     * @param pageNumber     The page number to return to satisfy the request
     * @param filterClauses  The filterClauses to filter projects
     * @param fieldsClauses  The fields to return for each project
     *
     * @return               The QueryCollection with the projects
     * @throws TabRestException
     */
    public static QueryCollection queryProjects(String siteId, String pageSize, String pageNumber,
                                                FilterClauseList filterClauses, FieldsClauseList fieldsClauses) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        ServerRestApiProject projectPayload = new ServerRestApiProject(siteId);
        projectPayload.setPageRequired(true);
        projectPayload.setFilterClauses(filterClauses);
        projectPayload.setPageNumber(pageNumber);
        projectPayload.setPageSize(pageSize);
        projectPayload.setFieldsClauses(fieldsClauses);
        QueryCollection projectQueryCollection = new QueryCollection();
        projectQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(projectPayload, projectQueryCollection);

        return projectQueryCollection;
    }

    public static QueryCollection queryProjects(String siteId, Integer pageSize, Integer pageNumber) throws TabRestException {
        return queryProjects(siteId, Integer.toString(pageSize), Integer.toString(pageNumber), null, null);
    }

    /**
     * Get Project ID
     *
     * @return The project ID
     */
    public String getId() {
        return m_id;
    }

    /**
     * Set project ID
     *
     * @param id The project ID
     */
    public void setId(String id) {
        m_id = id;
    }

    /**
     * Get Site ID
     *
     * @return The site ID
     */
    public String getSiteId() {
        return m_siteId;
    }

    /**
     * Set Site ID
     *
     * @param siteId The site ID
     */
    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    /**
     * Get page size
     *
     * @return The page size to get projects
     */
    public String getPageSize() {
        return m_pageSize;
    }

    /**
     * Set page size
     *
     * @param pageSize The page size to get projects
     */
    public void setPageSize(String pageSize) {
        m_pageSize = pageSize;
    }

    /**
     * Get page Number
     *
     * @return The page number to get projects
     */
    public String getPageNumber() {
        return m_pageNumber;
    }

    /**
     * Set page number
     *
     * @param pageNumber The page number to get projects
     */
    public void setPageNumber(String pageNumber) {
        m_pageNumber = pageNumber;
    }

    /**
     * Set filter clauses
     *
     * @param filterClauses The filterClauses to filter projects
     */
    public void setFilterClauses(FilterClauseList filterClauses) {
        m_filterClauses = filterClauses;
    }

    /**
     * Get if we need a page
     *
     * @return To query page or not
     */
    public Boolean getPageRequired() {
        return m_pageRequired;
    }

    /**
     * Set if we need a page
     *
     * @param pageRequired If we need a page
     */
    public void setPageRequired(Boolean pageRequired) {
        m_pageRequired = pageRequired;
    }

    /**
     * Get Owner
     *
     * @return The owner
     */
    public Owner getOwner() {
        return m_owner;
    }

    /**
     * Set owner
     *
     * @param owner The owner
     */
    public void setOwner(Owner owner) {
        this.m_owner = owner;
    }

    /**
     * Get name
     *
     * @return The name of the project
     */
    public String getName() { return m_name; }

    /**
     * Set name
     *
     * @param value The name of the project
     */
    public void setName(String value) {
        m_name = value;
    }

    /**
     * Get description
     *
     * @return The description of the project
     */
    public String getDescription() { return m_description; }

    /**
     * Set Description
     *
     * @param value The description of the project
     */
    public void setDescription(String value) {
        m_description = value;
    }

    public String getParentId() {
        return m_parentProjectId;
    }

    public void setParentId(String value) {
        m_parentProjectId = value;
    }

    public String getContentPermissions() {
        return m_contentPermissions;
    }

    public void setContentPermissions(String contentPermissions) {
        m_contentPermissions = contentPermissions;
    }

    public String getControllingPermissionsProjectId() {
        return m_controllingPermissionsProjectId;
    }

    public void setControllingPermissionsProjectId(String controllingPermissionsProjectId) {
        m_controllingPermissionsProjectId = controllingPermissionsProjectId;
    }

    /**
     * Get the flag to show sample workbook or not
     *
     * @return The flag to show a sample workbook or not
     */
    public boolean getPublishSamples() { return Boolean.TRUE.equals(m_publishSamples); }

    /**
     * Set the flag to show sample workbook or not
     *
     * @param publishSamples The flag to show sample workbook or not
     */
    public void setPublishSamples(boolean publishSamples)
    { m_publishSamples = publishSamples; }

    public void setFieldsClauses(FieldsClauseList fieldsClauses) {
        m_fieldsClauses = fieldsClauses;
    }

    /**
     * Return relative url for project api using GET.
     *
     * @return String the relative url for GET api
     */
    @Override
    public String getRelativeGetUrl() {
        StringBuilder relativeUrl = new StringBuilder();
        String urlBase = String.format("sites/%s/projects?", m_siteId);
        relativeUrl.append(urlBase);
        if (m_pageRequired) {
            if (m_pageSize != null && m_pageNumber != null) {
                relativeUrl.append(String.format("pageSize=%s&pageNumber=%s&", m_pageSize, m_pageNumber));
            } else if (m_pageSize == null) {
                relativeUrl.append(String.format("pageNumber=%s&", m_pageNumber));
            } else {
                relativeUrl.append(String.format("pageSize=%s&", m_pageSize));
            }
        }
        if (m_filterClauses != null) {
            relativeUrl.append(String.format("filter=%s&", m_filterClauses.toUrlParameters()));
        }

        if (m_fieldsClauses != null) {
            // Fields comes last and has no trailing "&", so any parameter added after it would
            // need a separator.
            relativeUrl.append(String.format("fields=%s", m_fieldsClauses.toUrlParameters()));
        }

        return relativeUrl.toString();
    }

    /**
     * Return relative url for project api using PUT.
     *
     * @return String The relative url for PUT url.
     */
    public String getRelativePutUrl() {
        // An empty string is returned unless both the site and the project ID are non-blank.
        String projectsUrl = "";
        if (!StringUtils.isBlank(m_siteId) && !StringUtils.isBlank(m_id)) {
            // %b prints "true" or "false" for the Boolean.
            if (m_publishSamples != null) {
                projectsUrl = String.format("sites/%s/projects/%s?publishSamples=%b", m_siteId, m_id, m_publishSamples);
            } else {
                projectsUrl = String.format("sites/%s/projects/%s", m_siteId, m_id);
            }
        }

        return projectsUrl;
    }

    /**
     * Return relative url for project api using DELETE.
     *
     * @return String  The relative url for DELETE url.
     */
    public String getRelativeDeleteUrl() {
        String projectsUrl = "";
        if (!StringUtils.isBlank(m_siteId) && !StringUtils.isBlank(m_id)) {
            projectsUrl = String.format("sites/%s/projects/%s", m_siteId, m_id);
        }

        return projectsUrl;
    }

    /**
     * Return relative url for project api using POST.
     *
     * @return String  The relative url for POST.
     */
    public String getRelativePostUrl() {
        // Only the site is needed, since the server assigns the project ID.
        String projectsUrl = "";
        if (!StringUtils.isBlank(m_siteId)) {
            if (m_publishSamples != null) {
                projectsUrl = String.format("sites/%s/projects?publishSamples=%b", m_siteId, m_publishSamples);
            } else {
                projectsUrl = String.format("sites/%s/projects", m_siteId);
            }
        }

        return projectsUrl;
    }
}
