/*
 * Maps a pagination XML element through JAXB field access, with the page number, page size and
 * total available count all kept as strings.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The pagination payload class.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "pagination")
public class PaginationPayload extends TabRestEntity {
    /**
     * All three values stay as text, so callers must parse them before doing arithmetic. An absent
     * attribute leaves its field null.
     */
    @XmlAttribute(name = "pageNumber")
    private String m_pageNumber;
    @XmlAttribute(name = "pageSize")
    private String m_pageSize;
    @XmlAttribute(name = "totalAvailable")
    private String m_totalAvailable;
    
    public String getPageNumber() {
        return m_pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        m_pageNumber = pageNumber;
    }
    
    public String getPageSize() {
        return m_pageSize;
    }

    public void setPageSize(String pageSize) {
        m_pageSize = pageSize;
    }
    
    public String getTotalAvailable() {
        return m_totalAvailable;
    }

    public void setTotalAvailable(String totalAvailable) {
        m_totalAvailable = totalAvailable;
    }
}
