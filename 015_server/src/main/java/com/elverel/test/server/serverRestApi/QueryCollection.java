/*
 * Binds the XML root element tsResponse so that one object can take in any of the listing
 * responses the REST handler reads back. Each list field maps a plural wrapper element to its
 * repeated singular children. Pagination and job are single elements instead. Callers such as the
 * background-job queries pass a fresh instance to the current user handler's get or put, then read
 * only the list for the resource they requested. A field whose element is absent from the response
 * keeps its Java default of null, so check it before iterating.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * All payload kinds share this one root name. A response's content is therefore told apart by
 * which child wrapper is present, not by the root element.
 */
@XmlRootElement(name = "tsResponse")

public class QueryCollection extends TabRestEntity {

    /**
     * Passes its runtime class to the inherited setClassType. Every entity constructor in this
     * package takes the same step.
     */
    public QueryCollection() {
        setClassType(this.getClass());
    }

    /**
     * A single pagination element, not wrapped and not a list.
     */
    @XmlElement(name = "pagination")
    private PaginationPayload m_paginationPayload;
    public PaginationPayload getPaginationPayload() { return m_paginationPayload; }
    public void setPaginationPayload(PaginationPayload paginationPayload) { this.m_paginationPayload = paginationPayload; }

    /**
     * XmlElementWrapper names the outer element and XmlElement names each item, so a
     * backgroundJobs element holding backgroundJob children becomes this list. Every list field
     * below follows the same pairing with its own names.
     */
    @XmlElementWrapper(name = "backgroundJobs")
    @XmlElement(name = "backgroundJob")
    private List<ServerRestApiBackgroundJob> m_backgroundJobsPayloadList;
    public List<ServerRestApiBackgroundJob> getBackgroundJobsPayloadList() { return m_backgroundJobsPayloadList; }
	public void setBackgroundJobsPayloadList(List<ServerRestApiBackgroundJob> backgroundJobsPayloadList) { this.m_backgroundJobsPayloadList = backgroundJobsPayloadList; }

    @XmlElementWrapper(name = "projects")
    @XmlElement(name = "project")
    private List<ServerRestApiProject> m_projectPayloadList;
    public List<ServerRestApiProject> getProjectPayloadList() { return m_projectPayloadList; }
    public void setProjectPayloadList(List<ServerRestApiProject> projectPayloadList) { this.m_projectPayloadList = projectPayloadList; }

    @XmlElementWrapper(name = "sites")
    @XmlElement(name = "site")
    private List<ServerRestApiSite> m_sitePayloadList;
    public List<ServerRestApiSite> getSitePayloadList() { return m_sitePayloadList; }
    public void setSitePayloadList(List<ServerRestApiSite> sitePayloadList) { this.m_sitePayloadList = sitePayloadList; }

    @XmlElementWrapper(name = "users")
    @XmlElement(name = "user")
    private List<ServerRestApiUser> m_userPayloadList;
    public List<ServerRestApiUser> getUserPayloadList() { return m_userPayloadList; }
    public void setUserPayloadList(List<ServerRestApiUser> userPayloadList) { this.m_userPayloadList = userPayloadList; }

    @XmlElementWrapper(name = "views")
    @XmlElement(name = "view")
    private List<ServerRestApiView> m_viewPayloadList;
    public List<ServerRestApiView> getViewPayloadList() { return m_viewPayloadList; }
    public void setViewPayloadList(List<ServerRestApiView> viewPayloadList) { this.m_viewPayloadList = viewPayloadList; }

    @XmlElementWrapper(name = "connections")
    @XmlElement(name = "connection")
    private List<Connection> m_listOfConnections;
    public List<Connection> getListOfConnections() { return m_listOfConnections; }
    /**
     * Reads m_listOfDowngradeFeatures, which is declared further down under the downgradeInfo
     * wrapper. It has no matching setter, and nothing in this class assigns that field, so its
     * value comes from JAXB binding the annotated field.
     */
    public List<DowngradeInfo> getListOfDowngradeFeatures() { return m_listOfDowngradeFeatures; }
    public void setListOfConnections(List<Connection> listOfConnections) { this.m_listOfConnections = listOfConnections; }

    /**
     * The getter and setter for recents sit lower down, after the favorites accessors.
     */
    @XmlElementWrapper(name = "recents")
    @XmlElement(name = "recent")
    private List<ServerRestApiRecent> m_recentPayloadList;

    @XmlElementWrapper(name = "datasources")
    @XmlElement(name = "datasource")
    private List<ServerRestApiDatasource> m_datasourcePayloadList;
    /**
     * The datasource setter is declared separately, below the group accessors.
     */
    public List<ServerRestApiDatasource> getDatasourcePayloadList() { return m_datasourcePayloadList; }

    @XmlElementWrapper(name = "groups")
    @XmlElement(name = "group")
    private List<ServerRestApiGroup> m_groupPayloadList;
    public List<ServerRestApiGroup> getGroupPayloadList() { return m_groupPayloadList; }
    public void setGroupPayloadList(List<ServerRestApiGroup> groupPayloadList) { this.m_groupPayloadList = groupPayloadList; }

    public void setDatasourcePayloadList(List<ServerRestApiDatasource> datasourcePayloadList){this.m_datasourcePayloadList = datasourcePayloadList; }

    @XmlElementWrapper(name = "workbooks")
    @XmlElement(name = "workbook")
    private List<ServerRestApiWorkbook> m_workbookPayloadList;
    public List<ServerRestApiWorkbook> getWorkbookPayloadList() { return m_workbookPayloadList; }
    public void setWorkbookPayloadList(List<ServerRestApiWorkbook> workbookPayloadList) { this.m_workbookPayloadList = workbookPayloadList; }

    @XmlElementWrapper(name = "favorites")
    @XmlElement(name = "favorite")
    private List<ServerRestApiFavorite> m_favoritePayloadList;
    /**
     * The favorites setter is declared after the recents accessors.
     */
    public List<ServerRestApiFavorite> getFavoritePayloadList() { return m_favoritePayloadList; }

    public List<ServerRestApiRecent> getRecentPayloadList() { return m_recentPayloadList; }
    public void setRecentPayloadList(List<ServerRestApiRecent> recentPayloadList) { this.m_recentPayloadList = recentPayloadList; }
    public void setFavoritePayloadList(List<ServerRestApiFavorite> favoritePayloadList) { this.m_favoritePayloadList = favoritePayloadList; }

    @XmlElementWrapper(name = "schedules")
    @XmlElement(name = "schedule")
    private List<ServerRestApiSchedule> m_schedulePayloadList;
    public List<ServerRestApiSchedule> getSchedulePayloadList() { return m_schedulePayloadList; }
    public void setSchedulePayloadList(List<ServerRestApiSchedule> schedulePayloadList) {
        this.m_schedulePayloadList = schedulePayloadList;
    }

    @XmlElementWrapper(name = "extracts")
    @XmlElement(name = "extract")
    private List<ServerRestApiExtract> m_extractPayloadList;
    public List<ServerRestApiExtract> getExtractPayloadList() { return m_extractPayloadList; }
    public void setExtractPayloadList(List<ServerRestApiExtract> extractPayloadList) {
        this.m_extractPayloadList = extractPayloadList;
    }

    @XmlElementWrapper(name = "revisions")
    @XmlElement(name = "revision")
    private List<ServerRestApiResourceRevision> m_listOfRevisions;
    public List<ServerRestApiResourceRevision> getListOfRevisions() { return m_listOfRevisions; }
    public void setListOfRevisions(List<ServerRestApiResourceRevision> listOfRevisions) {
        this.m_listOfRevisions = listOfRevisions;
    }

    @XmlElementWrapper(name = "subscriptions")
    @XmlElement(name = "subscription")
    private List<ServerRestApiSubscription> m_listOfSubscriptions;
    public List<ServerRestApiSubscription> getListOfSubscriptions() { return m_listOfSubscriptions; }
    public void setListOfSubscriptions(List<ServerRestApiSubscription> listOfSubscriptions) {
        this.m_listOfSubscriptions = listOfSubscriptions;
    }

    @XmlElementWrapper(name = "tasks")
    @XmlElement(name = "task")
    private List<ServerRestApiTask> m_taskPayloadList;
    /**
     * Despite the extract wording in the accessor names, the field binds the generic tasks wrapper
     * with task items. Any task list in a response lands here.
     */
    public List<ServerRestApiTask> getExtractTaskPayloadList() { return m_taskPayloadList; }
    public void setExtractTaskPayloadList(List<ServerRestApiTask> extractTaskList) {
        this.m_taskPayloadList = extractTaskList;
    }

    @XmlElementWrapper(name = "webhooks")
    @XmlElement(name = "webhook")
    private List<ServerRestApiWebhook> m_webhookPayloadList;
    public List<ServerRestApiWebhook> getWebhookPayloadList() { return m_webhookPayloadList; }
    public void setWebhookPayloadList(List<ServerRestApiWebhook> webhookPayloadList) {
        this.m_webhookPayloadList = webhookPayloadList;
    }

    /**
     * A single job element, separate from the backgroundJobs list, which binds backgroundJob
     * items.
     */
    @XmlElement(name = "job")
    private ServerRestApiJob m_jobPayload;
    public ServerRestApiJob getJobPayload() { return m_jobPayload; }
    public void setJobPayload(ServerRestApiJob job) { this.m_jobPayload = job; }

    @XmlElementWrapper(name = "downgradeInfo")
    @XmlElement(name = "downgradedFeature")
    private List<DowngradeInfo> m_listOfDowngradeFeatures;

    @XmlElementWrapper(name = "connectedApplications")
    @XmlElement(name = "connectedApplication")
    private List<ServerRestApiConnectedApp> m_listOfConnectedApplications;
    /**
     * Connected applications have only this getter. Nothing in the class assigns the list, so it
     * is filled by binding the annotated field.
     */
    public List<ServerRestApiConnectedApp> getConnectedApps() { return m_listOfConnectedApplications; }

    @XmlElementWrapper(name = "userNotificationsPreferences")
    @XmlElement(name = "userNotificationsPreference")
    private List<ServerRestApiSiteUserNotificationsPreference> m_userNotificationPreferencePayLoadList;
    public List<ServerRestApiSiteUserNotificationsPreference> getUserNotificationPreferencesPayloadList() { return m_userNotificationPreferencePayLoadList; }
    public void setUserNotificationPreferencesPayloadList(List<ServerRestApiSiteUserNotificationsPreference> userNotificationPreferencePayLoadList) {
        m_userNotificationPreferencePayLoadList = userNotificationPreferencePayLoadList;
    }

}
