/*
 * Models an extractRefresh element. It has id, priority, type, consecutive failure count and
 * frequency as attributes, plus nested schedule and workbook elements, while the site and paging
 * fields stay out of XML. Its get URL lists a schedule's workbooks by id, and its put URL adds a
 * site prefix only when a workbook is set.
 */
package com.elverel.test.server.serverRestApi;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlRootElement (name = "extractRefresh")
public class ServerRestApiExtractRefreshSchedule extends ServerRestApiSchedule {

    @XmlAttribute (name="id")
    private String m_id;
    @XmlAttribute (name="priority")
    private BigInteger m_priority;
    @XmlAttribute (name="type")
    private String m_type;
    @XmlAttribute (name="consecutiveFailedCount")
    private BigInteger m_consecutiveFailedCount;
    @XmlAttribute (name="frequency")
    private String m_frequency;

    @XmlElement (name="schedule")
    private ServerRestApiSchedule m_schedule;
    @XmlElement (name="workbook")
    private ServerRestApiWorkbook m_workbook;

    @XmlTransient private String m_siteId;
    @XmlTransient private String m_pageSize;
    @XmlTransient private String m_pageNumber;

    // For id 7, this gives schedules/7/workbooks, with no site segment and no leading slash.
    @Override
    public String getRelativeGetUrl() {
        return String.format("schedules/%s/workbooks", m_id);
    }

    // With site s1, id 7 and a workbook set, this gives /sites/s1/schedules/7/workbooks.
    @Override
    public String getRelativePutUrl() {
        StringBuilder url = new StringBuilder();
        url.append( String.format("/sites/%s/", m_siteId) );
        if (m_workbook != null) {
            url.append( String.format("schedules/%s/workbooks", m_id) );
        }
        else {
            // Without a workbook, the builder is replaced, so the site prefix is dropped and the
            // get URL is returned unchanged.
            url = new StringBuilder();
            url.append( getRelativeGetUrl() );
        }
        return url.toString();
    }
}
