/*
 * Binds a "usage" element whose single "totalViewCount" attribute is read into a TabRestEntity.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "usage")
public class Usage extends TabRestEntity
{
    /**
     * Kept as the raw attribute text with no numeric parsing, so callers must convert it, for
     * example "42" to 42, themselves.
     */
    @XmlAttribute(name = "totalViewCount")
    private String m_totalViewCount;

    public Usage()
    {
        setClassType(getClass());
    }

    public String getTotalViewCount()
    {
        return m_totalViewCount;
    }

    public void setTotalViewCount(String totalViewCount)
    {
        m_totalViewCount = totalViewCount;
    }
}
