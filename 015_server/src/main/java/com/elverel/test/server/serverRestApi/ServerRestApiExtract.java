/*
 * Models the extract element of a site schedule and builds the URL used to query that schedule's
 * extracts, with an optional page size and page number. Only id, priority and type are marshalled,
 * as XML attributes; the site, schedule, paging and job fields are XmlTransient and kept on the
 * Java side. queryExtracts stores the paging values on this object, passes it with a
 * QueryCollection to the current user handler's get, and returns the extract list.
 * getQueryExtractsPaginationPayload runs the same query on a fresh copy and returns the pagination
 * payload instead.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class used to define TS Server Rest API element <extract>
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "extract")
public class ServerRestApiExtract
    extends TabRestEntity {

    // These three fields become attributes of the extract element; every other field is excluded
    // from XML.
    @XmlAttribute (name="id")
    private String m_id;
    @XmlAttribute (name="priority")
    private String m_priority;
    @XmlAttribute (name="type")
    private String m_type;

    // Paging values are strings that only appear in the query string of getRelativeGetUrl, where
    // null means the parameter is left out.
    @XmlTransient
    private String m_pageSize;
    @XmlTransient
    private String m_pageNumber;

    // Site and schedule IDs fill the path of every URL this class builds.
    @XmlTransient
    private String m_scheduleId;
    @XmlTransient
    private String m_siteId;

    @XmlTransient private String m_asJob;
    @XmlTransient private JobPayload m_jobPayload;

    // Each constructor first passes the runtime class to the base entity through setClassType.
    public ServerRestApiExtract() {
        setClassType(getClass());
    }
    public ServerRestApiExtract(String siteId, String scheduleId) {
        setClassType(getClass());
        setSiteId(siteId);
        setScheduleId(scheduleId);
    }
    // The schedule ID stays null here, so setScheduleId must be called before querying because the
    // URL path needs both IDs.
    public ServerRestApiExtract(String siteId) {
        setClassType(getClass());
        setSiteId(siteId);
    }
    // Get Extracts
    public List<ServerRestApiExtract> queryExtracts(String pageSize, String pageNumber)
        throws TabRestException{

        // Paging is stored on this object and stays set for later URL builds until changed. The
        // no-argument overload resets both values to null.
        setPageSize(pageSize);
        setPageNumber(pageNumber);

        // Use QueryCollection to get the list returned from the query,
        // but return the List<ServerRestApiExtract> to users
        QueryCollection extractQueryCollection = new QueryCollection();
        // The result is taken from get's return value rather than from the QueryCollection
        // instance passed in.
        extractQueryCollection = ServerRestApiHost
            .getCurrentUserHandler()
            .get(this, extractQueryCollection);

        return extractQueryCollection.getExtractPayloadList();
    }
    // Overloaded version of above function with null pageSize and pageNumber
    public List<ServerRestApiExtract> queryExtracts()
        throws TabRestException {
        // With both values null, getRelativeGetUrl picks the plain URL that has no query string.
        return queryExtracts(null, null);
    }

    // Used to get the PaginationPayload of the extracts query
    public PaginationPayload getQueryExtractsPaginationPayload()
        throws TabRestException{
        return getQueryExtractsPaginationPayload(null, null);
    }
    // Overloaded
    public PaginationPayload getQueryExtractsPaginationPayload(String pageSize, String pageNumber)
        throws TabRestException{

        // A fresh entity with this instance's site and schedule IDs, so the page settings given
        // here stay off this object.
        ServerRestApiExtract extract = new ServerRestApiExtract(m_siteId, m_scheduleId);
        // The paging goes on the copy, so this object's own page settings are left as they were.
        extract.setPageSize(pageSize);
        extract.setPageNumber(pageNumber);

        // Use QueryCollection to get the result of the query,
        // but return only its PaginationPayload to users
        QueryCollection extractQueryCollection = new QueryCollection();
        extractQueryCollection = ServerRestApiHost
            .getCurrentUserHandler()
            .get(extract, extractQueryCollection);

        return extractQueryCollection.getPaginationPayload();
    }

    public String getId() {
        return m_id;
    }
    public void setId(String id) {
        m_id = id;
    }
    public String getType() {
        return m_type;
    }
    public void setType(String type) {
        m_type = type;
    }
    public String getPriority() {
        return m_priority;
    }
    public void setPriority(String priority) {
        m_priority = priority;
    }
    public String getScheduleId() {
        return m_scheduleId;
    }
    public void setScheduleId(String scheduleId) {
        m_scheduleId = scheduleId;
    }
    public String getSiteId() {
        return m_siteId;
    }
    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }
    public JobPayload getJobPayload() {
        return m_jobPayload;
    }
    public void setJobPayload(JobPayload jobPayload) {
        m_jobPayload = jobPayload;
    }
    public String getPageSize() {
        return m_pageSize;
    }
    public void setPageSize(String pageSize) {
        m_pageSize = pageSize;
    }
    public String getPageNumber() {
        return m_pageNumber;
    }
    public void setPageNumber(String pageNumber) {
        m_pageNumber = pageNumber;
    }


    // The URL form depends on which paging values are set. For example, with site s1, schedule c2,
    // pageSize 10 and pageNumber 2, it gives
    // sites/s1/schedules/c2/extracts?pageSize=10&pageNumber=2. With only pageNumber 2 set, it
    // gives sites/s1/schedules/c2/extracts?pageNumber=2.
    @Override
    public String getRelativeGetUrl() {
        if ((m_pageSize == null) && (m_pageNumber == null)) {
            return String.format("sites/%s/schedules/%s/extracts", m_siteId, m_scheduleId);
        }
        else if ((m_pageSize != null) && (m_pageNumber != null)) {
            return String.format("sites/%s/schedules/%s/extracts?pageSize=%s&pageNumber=%s", m_siteId, m_scheduleId, m_pageSize, m_pageNumber);
        }
        else if (m_pageNumber != null) {
            return String.format("sites/%s/schedules/%s/extracts?pageNumber=%s", m_siteId, m_scheduleId, m_pageNumber);
        }
        else {
            // This branch is reached only when pageSize is set and pageNumber is null.
            return String.format("sites/%s/schedules/%s/extracts?pageSize=%s", m_siteId, m_scheduleId, m_pageSize);
        }
    }
    // The put, post and delete URLs reuse the get URL, including any paging query string.
    public String getRelativePutUrl() {
        return getRelativeGetUrl();
    }
    public String getRelativePostUrl() {
        return getRelativeGetUrl();
    }
    public String getRelativeDeleteUrl() {
        return getRelativeGetUrl();
    }
}
