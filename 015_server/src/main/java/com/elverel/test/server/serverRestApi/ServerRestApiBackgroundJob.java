/*
 * Addresses one background job on a site so that it can be cancelled. cancelJob puts the site and
 * job ids on a request entity and sends it through the current user handler's put. It returns the
 * backgroundJobs list read back into a fresh QueryCollection. Both ids are XmlTransient, so they
 * shape only the URL and are not written into the XML body.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "not_used")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "not_used")
public class ServerRestApiBackgroundJob extends TabRestEntity {

    @XmlTransient
    protected String m_siteId;

    @XmlTransient
    protected String m_jobLuid;
    public void setJobLuid(String jobLuid) { this.m_jobLuid = jobLuid; }

    public ServerRestApiBackgroundJob() {
        setClassType(this.getClass());
    }

    /**
     * Chains to the no-arg constructor so the class type is recorded before the site id is stored.
     */
    public ServerRestApiBackgroundJob(String siteId) {
        this();
        this.m_siteId = siteId;
    }

    @Override
    public String getRelativeGetUrl() {
        // For site s1 and job j7 the path is sites/s1/jobs/j7, and the PUT and POST urls reuse it.
        // String.format writes a null id as the text null rather than failing.
        return new StringBuilder(String.format("sites/%s/jobs/%s", m_siteId, m_jobLuid)).toString();
    }

    public String getRelativePutUrl() {
        return getRelativeGetUrl();
    }

    public String getRelativePostUrl() {
        return getRelativeGetUrl();
    }

    public static List<ServerRestApiBackgroundJob> cancelJob(String siteId, String jobLuid) {
        ServerRestApiBackgroundJob requestEntity = new ServerRestApiBackgroundJob(siteId);
        requestEntity.setJobLuid(jobLuid);
        QueryCollection backgroundJobsCollection = ServerRestApiHost.getCurrentUserHandler().put
                (requestEntity, new QueryCollection());
        return backgroundJobsCollection.getBackgroundJobsPayloadList();
    }

}
