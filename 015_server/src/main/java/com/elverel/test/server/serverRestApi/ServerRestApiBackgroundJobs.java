/*
 * Describes a background job as the attributes of a job element, and also serves as the request
 * entity for listing a site's jobs. queryBackgroundJobs rejects a blank site id, then stores the
 * optional page size and number as strings in transient fields. getRelativeGetUrl turns those
 * fields into a query path, and the current user handler's get reads the reply into a fresh
 * QueryCollection. The method returns that collection's backgroundJobs list, typed as
 * ServerRestApiBackgroundJob rather than this class.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.restapi.TabRestNotSupportedException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

@XmlRootElement(name = "job")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "backgroundJobType")
public class ServerRestApiBackgroundJobs extends TabRestEntity {

	@XmlAttribute(name = "id")
    protected String m_id;

	@XmlAttribute(name = "status")
    protected String m_status;

	/**
	 * Declared as dateTime in the schema but held as a String, so the timestamp text is kept as
	 * received with no date parsing here.
	 */
	@XmlAttribute(name = "createdAt")
    @XmlSchemaType(name = "dateTime")
    protected String m_createdAt;

	@XmlAttribute(name = "startedAt")
    @XmlSchemaType(name = "dateTime")
    protected String m_startedAt;

	/**
	 * Boxed Integer, so it stays null until the attribute or setter supplies a value.
	 */
	@XmlAttribute(name = "priority")
    @XmlSchemaType(name = "integer")
    protected Integer m_priority;

	@XmlAttribute(name = "jobType")
    protected String m_jobType;

	@XmlAttribute(name = "title")
    protected String m_title;

	@XmlAttribute(name = "subtitle")
    protected String m_subtitle;

    /**
     * These transient fields feed only the URL and are never marshalled. Page values are held as
     * text, ready to append.
     */
    @XmlTransient
    protected String m_siteId;

    @XmlTransient
    protected String m_pageSize;

    @XmlTransient
    protected String m_pageNumber;


	/**
	 * JAXB needs this no-arg constructor to create instances while unmarshalling.
	 */
	public ServerRestApiBackgroundJobs() {
		super();
        setClassType(this.getClass());
	}

    public ServerRestApiBackgroundJobs(String siteId) {
        this();
        this.m_siteId = siteId;
    }

    public String getId() { return m_id; }
    public void setId(String value) { this.m_id = value; }
    public String getStatus() { return m_status; }
    public void setStatus(String value) { this.m_status = value; }
    public String getCreatedAt() { return m_createdAt; }
    public void setCreatedAt(String value) { this.m_createdAt = value; }
    public String getStartedAt() { return m_startedAt; }
    public void setStartedAt(String value) { this.m_startedAt = value; }
    public Integer getPriority() { return m_priority; }
    public void setPriority(Integer value) { this.m_priority = value; }
    public String getJobType() { return m_jobType; }
    public void setJobType(String value) { this.m_jobType = value; }
    public String getTitle() { return m_title; }
    public void setTitle(String value) { this.m_title = value; }
    public String getSubtitle() { return m_subtitle; }
    public void setSubtitle(String value) { this.m_subtitle = value; }

    @Override
    public String getRelativeGetUrl() {
        // The path always ends in a question mark, and each parameter is prefixed with an
        // ampersand. Site s1 with size 10 and page 2 gives
        // sites/s1/jobs?&pageSize=10&pageNumber=2, and with neither it gives sites/s1/jobs?.
        StringBuilder url = new StringBuilder(String.format("sites/%s/jobs?", m_siteId));
        if (m_pageSize != null) {
            url.append("&pageSize=").append(m_pageSize);
        }
        if (m_pageNumber != null) {
            url.append("&pageNumber=").append(m_pageNumber);
        }
        return url.toString();
    }

    /**
     * Declares TabRestNotSupportedException but simply returns the GET path.
     */
    public String getRelativePostUrl() throws TabRestNotSupportedException {
        return getRelativeGetUrl();
    }

    public static List<ServerRestApiBackgroundJob> queryBackgroundJobs(String siteId) {
        // Passing null for both paging values leaves both parameters out of the URL.
        return queryBackgroundJobs(siteId, null, null);
    }

    public static List<ServerRestApiBackgroundJob> queryBackgroundJobs(String siteId, Integer pageSize, Integer pageNum){
        // A null, empty or whitespace-only site id is rejected here, before any request is built
        // or sent.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        ServerRestApiBackgroundJobs requestEntity = new ServerRestApiBackgroundJobs(siteId);
        // Each paging value is appended only when given, so page size and number can be supplied
        // independently.
        if(pageSize != null){
            requestEntity.m_pageSize = pageSize.toString();
        }
        if(pageNum != null){
            requestEntity.m_pageNumber = pageNum.toString();
        }

        QueryCollection backgroundJobsCollection = ServerRestApiHost.getCurrentUserHandler().get
                (requestEntity, new QueryCollection());
        return backgroundJobsCollection.getBackgroundJobsPayloadList();
    }

}
