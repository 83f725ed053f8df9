/*
 * Models an extract refresh task as a JAXB-mapped entity and turns its fields into REST calls
 * through the current user's handler from ServerRestApiHost. The XML-mapped attributes and
 * elements carry task data. The transient site and paging fields only shape the URLs that the
 * overridden getRelative*Url methods build. queryExtractTasks and the static deleteExtractTask use
 * the GET path, runNow uses the POST path, and updateTask uses the PUT path, which needs both a
 * schedule and a workbook set first. Paging values stay on the object between calls, so each query
 * and each runNow sets them anew.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "extractRefresh")
public class ServerRestApiExtractRefreshTask extends TabRestEntity {

    @XmlAttribute(name = "id")
    private String m_id;
    @XmlAttribute(name = "priority")
    private BigInteger m_priority;
    @XmlAttribute(name = "type")
    private String m_type;
    @XmlAttribute(name = "consecutiveFailedCount")
    private BigInteger m_consecutiveFailedCount;
    @XmlAttribute(name = "frequency")
    private String m_frequency;
    @XmlElement(name = "schedule")
    private ServerRestApiSchedule m_schedule;
    @XmlElement(name = "workbook")
    private ServerRestApiWorkbook m_workbook;
    /**
     * Transient fields are left out of the XML and are used only when building URLs.
     */
    @XmlTransient
    private String m_siteId;
    @XmlTransient
    private String m_pageSize;
    @XmlTransient
    private String m_pageNumber;
    @XmlTransient
    private boolean m_runNow;

    // For schedules
    @XmlAttribute(name = "incremental")
    private boolean m_incremental;

    // Empty Constructor
    public ServerRestApiExtractRefreshTask() {

        // Each constructor records its own runtime class through setClassType before doing any
        // other setup.
        setClassType(this.getClass());
    }

    public ServerRestApiExtractRefreshTask(String siteId, String taskId) {

        setClassType(this.getClass());
        setSiteId(siteId);
        setId(taskId);
    }

    public ServerRestApiExtractRefreshTask(String siteId) {

        setClassType(this.getClass());
        setSiteId(siteId);
    }

    // For Schedule Creation
    public ServerRestApiExtractRefreshTask(final String siteId, final ServerRestApiSchedule schedule,
            final ServerRestApiWorkbook workbook, final boolean incremental) {

        setClassType(this.getClass());
        setSiteId(siteId);
        setSchedule(schedule);
        setWorkbook(workbook);
        setIncremental(incremental);
    }

    /**
     * pageSize and pageNumber are stored on the object so that getRelativeGetUrl can add them as
     * query parameters. Passing null for either one omits that parameter.
     */
    public List<ServerRestApiTask> queryExtractTasks(String pageSize, String pageNumber) throws TabRestException {

        setPageSize(pageSize);
        setPageNumber(pageNumber);

        QueryCollection extractQueryCollection = new QueryCollection();
        // The collection the handler returns replaces the empty one created just above, and its
        // extract task list is the result.
        extractQueryCollection = ServerRestApiHost.getCurrentUserHandler().get(this, extractQueryCollection);

        return extractQueryCollection.getExtractTaskPayloadList();
    }

    public ServerRestApiExtractRefreshTask updateTask() throws TabRestException {

        // Sends this task by PUT, so getRelativePutUrl applies and throws unless both schedule and
        // workbook are set. The fresh instance passed in has the same type that is returned.
        return ServerRestApiHost.getCurrentUserHandler()
                .putNoTsResponseUnMarshal(this, new ServerRestApiExtractRefreshTask());
    }

    public List<ServerRestApiTask> queryExtractTasks() throws TabRestException {

        // Passing null for both clears any paging left from an earlier call, which gives a URL
        // with no query parameters.
        return queryExtractTasks(null, null);
    }

    public ServerRestApiJob runNow() throws TabRestException {
        // Clearing the paging fields keeps a later GET or DELETE built from this object from
        // carrying old query parameters. The POST URL itself does not use them.
        setPageSize(null);
        setPageNumber(null);

        m_runNow = true;

        ServerRestApiJob job = new ServerRestApiJob();
        // Posts with no body to the runNow URL built from the site and task ids, and returns the
        // job the handler produces.
        job = ServerRestApiHost.getCurrentUserHandler().post(getRelativePostUrl(), null, job);

        return job;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        this.m_id = id;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        this.m_type = type;
    }

    public BigInteger getPriority() {
        return m_priority;
    }

    public void setPriority(BigInteger priority) {
        this.m_priority = priority;
    }

    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        this.m_siteId = siteId;
    }

    public String getFrequency() {
        return m_frequency;
    }

    public void setFrequency(String frequency) {
        this.m_frequency = frequency;
    }

    public BigInteger getConsecutiveFailedCount() {
        return m_consecutiveFailedCount;
    }

    public void setConsecutiveFailedCount(BigInteger cfc) {
        this.m_consecutiveFailedCount = cfc;
    }

    public ServerRestApiSchedule getSchedule() {
        return m_schedule;
    }

    public void setSchedule(ServerRestApiSchedule schedule) {
        this.m_schedule = schedule;
    }

    public String getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(String pageSize) {

        this.m_pageSize = pageSize;

    }

    public String getPageNumber() {
        return m_pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.m_pageNumber = pageNumber;

    }

    public boolean getIncremental() {
        return m_incremental;
    }

    public void setIncremental(boolean incremental) {
        m_incremental = incremental;
    }

    /**
     * Builds the path first and gathers query parameters on the side, so the task id lands in the
     * path before the '?'. For example, site s1, id t1 and page number 2 give
     * /sites/s1/tasks/extractRefreshes/t1?pageNumber=2, while no site and no paging give
     * /tasks/extractRefreshes.
     */
    @Override
    public String getRelativeGetUrl() {

        List<String> queryParams = new ArrayList<String>();

        final StringBuilder url = new StringBuilder();
        if (m_siteId != null) {
            url.append(String.format("/sites/%s", m_siteId));
        }
        url.append("/tasks/extractRefreshes");
        if (m_pageSize != null) {
            queryParams.add(String.format("pageSize=%s", m_pageSize));
        }
        if (m_pageNumber != null) {
            queryParams.add(String.format("pageNumber=%s", m_pageNumber));
        }
        if (m_id != null) {
            url.append(String.format("/%s", m_id));
        }
        if (queryParams.size() > 0) {
            url.append("?");
            url.append(String.join("&", queryParams));
        }
        return url.toString();
    }

    @Override
    public String getRelativePostUrl() {
        final StringBuilder url = new StringBuilder();
        url.append(String.format("/sites/%s/", m_siteId));
        url.append(String.format("tasks/extractRefreshes/%s/runNow", m_id));
        return url.toString();
    }

    /**
     * This method throws TabRestException without a throws clause, so that exception is unchecked.
     * The URL targets the schedule's workbooks and uses only the schedule id; the workbook is
     * checked but kept out of the path.
     */
    @Override
    public String getRelativePutUrl() {
        // Update a schedule...
        if (getSchedule() == null || getWorkbook() == null) {
            throw new TabRestException("Need ScheduleId and WorkbookId for PUT");
        }

        final StringBuilder url = new StringBuilder();
        url.append(String.format("/sites/%s/", m_siteId));
        url.append(String.format("schedules/%s/workbooks", getSchedule().getId()));
        return url.toString();

    }

    /**
     * Deletion reuses the GET URL, so a set id addresses a single task, and any paging values
     * still on the object are appended as query parameters.
     */
    @Override
    public String getRelativeDeleteUrl() {
        return getRelativeGetUrl();
    }

    public ServerRestApiWorkbook getWorkbook() {
        return m_workbook;
    }

    public void setWorkbook(ServerRestApiWorkbook workbook) {
        m_workbook = workbook;
    }

    /**
     * Both ids are checked for blank before any request is made, and each failure raises
     * TabRestException. The handler's HttpResponse is returned without being read.
     */
    public static HttpResponse deleteExtractTask(String siteId, String taskId) throws TabRestException {

        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        HttpResponse response = null;

        if (StringUtils.isBlank(taskId)) {
            throw new TabRestException("No workbook ID to delete.");
        }

        ServerRestApiExtractRefreshTask task = new ServerRestApiExtractRefreshTask(siteId, taskId);
        task.setId(taskId);

        response = ServerRestApiHost.getCurrentUserHandler().delete(task);

        return response;
    }
}
