// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.Date;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProgressNoteType {
    private String m_step;
    private ProgressNoteStatusType m_status;
    private String m_message;
    private Date m_timestamp;

    public String getStep() {
        return m_step;
    }

    public ProgressNoteType setStep(String step) {
        m_step = step;
        return this;
    }

    public ProgressNoteStatusType getStatus() {
        return m_status;
    }

    public ProgressNoteType setStatus(ProgressNoteStatusType status) {
        m_status = status;
        return this;
    }

    public ProgressNoteType setMessage(String message) {
        m_message = message;
        return this;
    }

    public Date getTimestamp() {
        return m_timestamp;
    }

    public ProgressNoteType setTimestamp(Date timestamp) {
        m_timestamp = timestamp;
        return this;
    }
}
