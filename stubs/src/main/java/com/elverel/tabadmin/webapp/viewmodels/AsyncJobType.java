// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.Date;

@XmlAccessorType(XmlAccessType.FIELD)
public class AsyncJobType {
    private Integer m_id;
    private String m_jobType;
    private JobStatusType m_status;
    private Integer m_progress;
    private String m_statusMessage;
    private String m_worker;
    private String m_args;
    private Integer m_jobTimeout;
    private Date m_createdAt;
    private Date m_updatedAt;
    private Date m_completedAt;
    private DetailedProgressType m_detailedProgress;

    public Integer getId() {
        return m_id;
    }

    public AsyncJobType setId(Integer id) {
        m_id = id;
        return this;
    }

    public String getJobType() {
        return m_jobType;
    }

    public AsyncJobType setJobType(String jobType) {
        m_jobType = jobType;
        return this;
    }

    public JobStatusType getStatus() {
        return m_status;
    }

    public AsyncJobType setStatus(JobStatusType status) {
        m_status = status;
        return this;
    }

    public Integer getProgress() {
        return m_progress;
    }

    public AsyncJobType setProgress(Integer progress) {
        m_progress = progress;
        return this;
    }

    public AsyncJobType setStatusMessage(String statusMessage) {
        m_statusMessage = statusMessage;
        return this;
    }

    public String getWorker() {
        return m_worker;
    }

    public AsyncJobType setWorker(String worker) {
        m_worker = worker;
        return this;
    }

    public String getArgs() {
        return m_args;
    }

    public AsyncJobType setArgs(String args) {
        m_args = args;
        return this;
    }

    public Integer getJobTimeout() {
        return m_jobTimeout;
    }

    public AsyncJobType setJobTimeout(Integer jobTimeout) {
        m_jobTimeout = jobTimeout;
        return this;
    }

    public Date getCreatedAt() {
        return m_createdAt;
    }

    public AsyncJobType setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
        return this;
    }

    public Date getUpdatedAt() {
        return m_updatedAt;
    }

    public AsyncJobType setUpdatedAt(Date updatedAt) {
        m_updatedAt = updatedAt;
        return this;
    }

    public Date getCompletedAt() {
        return m_completedAt;
    }

    public AsyncJobType setCompletedAt(Date completedAt) {
        m_completedAt = completedAt;
        return this;
    }

    public DetailedProgressType getDetailedProgress() {
        return m_detailedProgress;
    }

    public AsyncJobType setDetailedProgress(DetailedProgressType detailedProgress) {
        m_detailedProgress = detailedProgress;
        return this;
    }
}
