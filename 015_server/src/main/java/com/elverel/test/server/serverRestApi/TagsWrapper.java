/*
 * Binds a "tags" element holding repeated "tag" children. It also keeps the site and workbook IDs,
 * which are used only to build the PUT URL for the workbook's tags.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "tags")
public class TagsWrapper extends TabRestEntity
{
    /**
     * Written as repeated "tag" elements with no wrapper element of their own; a null list writes
     * no "tag" children.
     */
    @XmlElement(name = "tag")
    private List<TagPayload> m_listOfTags;

    /**
     * Transient, so it never appears in the XML and is used only by getRelativePutUrl.
     */
    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_workbookId;

    public TagsWrapper()
    {
        setClassType(getClass());
    }

    public TagsWrapper(String siteId, String workbookId)
    {
        setSiteId(siteId);
        setWorkbookId(workbookId);
        setClassType(getClass());
    }

    public List<TagPayload> getListOfTags()
    {
        return m_listOfTags;
    }

    public void setListOfTags(List<TagPayload> listOfTags)
    {
        m_listOfTags = listOfTags;
    }

    public String getSiteId()
    {
        return m_siteId;
    }

    public void setSiteId(String siteId)
    {
        m_siteId = siteId;
    }

    public String getWorkbookId()
    {
        return m_workbookId;
    }

    public void setWorkbookId(String workbookId)
    {
        m_workbookId = workbookId;
    }

    @Override
    public String getRelativePutUrl()
    {
        // For example, siteId "s1" and workbookId "w1" give "sites/s1/workbooks/w1/tags". If
        // either ID is unset, String.format writes "null" in its place.
        return String.format("sites/%s/workbooks/%s/tags", m_siteId, m_workbookId);
    }
}
