/*
 * Binds an error element from the REST API: its code attribute and its summary, detail and
 * callstack child elements, each read back as a string through plain getters and setters.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an error payload from the REST API.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "error")
public class ErrorPayload extends TabRestEntity {

    /**
     * Kept as a String, so codes compare as text rather than as numbers.
     */
    @XmlAttribute(name = "code", required = true)
    private String m_statusCode;

    @XmlElement(name = "summary", required = true)
    private String m_summary;

    @XmlElement(name = "detail", required = true)
    private String m_detail;

    /**
     * The only field not marked required; it stays null when the element is absent.
     */
    @XmlElement(name = "callstack")
    private String m_callstack;

    /**
     * Passes the runtime class to setClassType, as Connection and DowngradeInfo do.
     */
    public ErrorPayload() {
        setClassType(this.getClass());
    }

    public String getStatusCode() {
        return m_statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.m_statusCode = statusCode;
    }

    public String getSummary() {
        return m_summary;
    }

    public void setSummary(String summary) {
        this.m_summary = summary;
    }

    public String getDetail() {
        return m_detail;
    }

    public void setDetail(String detail) {
        this.m_detail = detail;
    }

    public String getCallstack() {
        return m_callstack;
    }

    public void setCallstack(String callstack) {
        this.m_callstack = callstack;
    }
}
