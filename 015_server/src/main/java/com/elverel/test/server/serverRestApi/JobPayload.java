/*
 * Maps a job XML element to and from Java through JAXB field access. It holds attributes for id,
 * mode, type, progress, finish code and creation time, a wrapped list of status notes, and
 * optional nested job detail elements. The site ID is kept out of the XML and is used only to
 * build the job's relative URL. queryJob checks that a site ID and a job ID are present, stores
 * the job ID in this object and hands the object to the current user's handler from
 * ServerRestApiHost, returning what its get call returns.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;

/**
 * The job payload class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "job")
public class JobPayload extends TabRestEntity {
    @XmlAttribute(name = "id")
    private String           m_id;
    @XmlAttribute(name = "mode")
    private String           m_mode;
    @XmlAttribute(name = "type")
    private String           m_type;
    @XmlAttribute(name = "progress")
    private String           m_progress;
    /**
     * Boxed Integer so that a missing finishCode attribute stays null instead of becoming zero.
     */
    @XmlAttribute(name = "finishCode")
    private Integer          m_finishCode;
    @XmlAttribute(name = "createdAt")
    private String           m_createdAt;
    /**
     * Status notes sit inside a statusNotes wrapper element, each one as a statusNote child.
     */
    @XmlElementWrapper(name = "statusNotes")
    @XmlElement(name = "statusNote")
    private List<StatusNote> m_statusNotes;
    @XmlElement(name = "extractRefreshJob")
    private ExtractRefreshJob m_extractRefreshJob;
    @XmlElement(name = "extractCreationJob")
    private ExtractCreationJob m_extractCreationJob;
    @XmlElement(name = "updateUploadedFileJob")
    private UpdateUploadedFileJob m_updateUploadedFileJob;
    
    /**
     * Marked transient so the site ID never appears in the XML. It must be set, through the
     * constructor or setSiteId, before queryJob or getRelativeGetUrl is used.
     */
    @XmlTransient
    private String           m_siteId;

    /**
     * Records the runtime class with the base entity. This no-argument form is also what JAXB
     * uses, and it leaves the site ID null.
     */
    public JobPayload() {
        setClassType(getClass());
    }

    public JobPayload(String siteId) {
        setSiteId(siteId);
        setClassType(getClass());
    }

    /**
     * The site ID is checked before the job ID, so a blank site ID is reported even when the job
     * ID is also blank; blank covers null, empty and whitespace-only text. The job ID is written
     * into this object before the request, so it stays set even if the get call fails.
     */
    public JobPayload queryJob(String jobId) throws TabRestException {
        if (StringUtils.isBlank(getSiteId())) {
            throw new TabRestException("No site ID found.");
        } else if (StringUtils.isBlank(jobId)) {
            throw new TabRestException("No jop ID found.");
        } else {
            setId(jobId);
            return ServerRestApiHost.getCurrentUserHandler().get(this);
        }
    }
    
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }
    
    public String getMode() {
        return m_mode;
    }

    public void setMode(String mode) {
        m_mode = mode;
    }
    
    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }
    
    public String getProgress() {
        return m_progress;
    }

    public void setProgress(String progress) {
        m_progress = progress;
    }

    public Integer getFinishCode() {
        return m_finishCode;
    }

    public void setFinishCode(Integer finishCode) {
        m_finishCode = finishCode;
    }
    
    public String getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(String createdAt) {
        m_createdAt = createdAt;
    }
    
    public String getSiteId() {
        return m_siteId;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }
    
    public List<StatusNote> getStatusNotes() {
        return m_statusNotes;
    }

    public void setStatusNotes(List<StatusNote> statusNotes) {
        m_statusNotes = statusNotes;
    }
    
    public ExtractRefreshJob getExtractRefreshJob() {
        return m_extractRefreshJob;
    }

    public void setExtractRefreshJob(ExtractRefreshJob extractRefreshJob) {
        m_extractRefreshJob = extractRefreshJob;
    }
    
    public ExtractCreationJob getExtractCreationJob() {
        return m_extractCreationJob;
    }

    public void setExtractCreationJob(ExtractCreationJob extractCreationJob) {
        m_extractCreationJob = extractCreationJob;
    }
    
    public UpdateUploadedFileJob getUpdateUploadedFileJob() {
        return m_updateUploadedFileJob;
    }

    public void setUpdateUploadedFileJob(UpdateUploadedFileJob updateUploadedFileJob) {
        m_updateUploadedFileJob = updateUploadedFileJob;
    }
    
    /**
     * Builds the path from the site ID and the job ID. Site s1 and job j9 give "sites/s1/jobs/j9",
     * and an unset value appears as the text null.
     */
    @Override
    public String getRelativeGetUrl() {
        return String.format("sites/%s/jobs/%s", m_siteId, m_id);
    }
}
