// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorType {
    private Integer m_code;
    private String m_summary;
    private String m_detail;

    public Integer getCode() {
        return m_code;
    }

    public ErrorType setCode(Integer code) {
        m_code = code;
        return this;
    }

    public String getSummary() {
        return m_summary;
    }

    public ErrorType setSummary(String summary) {
        m_summary = summary;
        return this;
    }

    public String getDetail() {
        return m_detail;
    }

    public ErrorType setDetail(String detail) {
        m_detail = detail;
        return this;
    }
}
