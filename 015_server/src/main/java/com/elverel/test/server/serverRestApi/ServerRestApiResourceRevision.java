package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Revision of a published resource, addressed by site id, resource id and revision number under a
 * resource-specific URL part.
 */
public class ServerRestApiResourceRevision extends TabRestEntity {

    public final static String API_VERSION = "2.3";

    //
    // Payload properties
    //

    @XmlElement(name = "publisher")
    protected ServerRestApiUser m_publisher;

    @XmlAttribute(name = "revisionNumber")
    protected Integer m_revisionNumber;

    @XmlAttribute(name = "publishedAt")
    protected Date m_publishedAt;

    @XmlAttribute(name = "deleted")
    protected Boolean m_deleted;

    @XmlAttribute(name = "current")
    protected Boolean m_current;

    @XmlAttribute(name = "sizeInBytes")
    protected Long m_sizeInBytes;

    /**
     * Not serialized; switches getRelativeGetUrl between the revision list and one revision's
     * content, and defaults to false so the list URL is built.
     */
    @XmlTransient
    private Boolean m_download = false;
    /** Part of the get URL that varies by resource type */
    protected String m_resourceUrlPart;
    // Parameters that are necessarily part of the URL

    protected String m_siteId;
    protected String m_resourceId;
    // Query parameters are encoded here
    protected Map<String, String> m_queryParams;

    /**
     * Replaces the map by reference, so later changes by the caller to the same map show up in the
     * built URL.
     */
    public void setqueryParams(Map<String, String> queryParams) {
        this.m_queryParams = queryParams;
    }

    public ServerRestApiUser getPublisher() {
        return m_publisher;
    }

    public void setPublisher(ServerRestApiUser publisher) {
        this.m_publisher = publisher;
    }

    //
    // A bunch of accessors
    //
    public Integer getRevisionNumber() {
        return m_revisionNumber;
    }

    public void setRevisionNumber(Integer revisionNumber) {
        this.m_revisionNumber = revisionNumber;
    }

    public Date getPublishedAt() {
        return m_publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.m_publishedAt = publishedAt;
    }

    public Boolean getDeleted() {
        return m_deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.m_deleted = deleted;
    }

    public Boolean getCurrent() {
        return m_current;
    }

    public void setCurrent(Boolean current) {
        this.m_current = current;
    }

    public Long getSizeInBytes() {
        return m_sizeInBytes;
    }

    public void setSizeInBytes(Long size) {
        this.m_sizeInBytes = size;
    }

    public Boolean getDownload() {
        return m_download;
    }

    public void setDownload(Boolean download) {
        this.m_download = download;
    }

    /** Default no argument constructor */
    public ServerRestApiResourceRevision() {

    }

    public ServerRestApiResourceRevision(String siteId,
            String resourceId,
            Integer revisionNumber) {
        m_siteId = siteId;
        m_resourceId = resourceId;
        m_revisionNumber = revisionNumber;
    }

    /**
     * Helper function for making a query map to do pagination
     * @param pageSize The size of a page
     * @param pageNum The page we want
     * @return The pagination parameters
     */
    public static Map<String, String> makePagination(Integer pageSize,
            Integer pageNum) {
        // Null arguments stay null so the string overload leaves those keys out of the map.
        return makePagination(pageSize == null ? null : pageSize.toString(),
                pageNum == null ? null : pageNum.toString());
    }

    /**
     * Helper function for making a query map to do pagination
     * @param pageSize The size of a page as a string
     * @param pageNum The page we want as a string
     * @return The pagination parameters
     */
    public static Map<String, String> makePagination(String pageSize,
            String pageNum) {
        // Only non-null arguments become keys, so passing both as null gives an empty map and no
        // query string.
        Map<String, String> ret = new HashMap<String, String>();
        if (pageSize != null)
            ret.put("pageSize", pageSize);
        if (pageNum != null)
            ret.put("pageNumber", pageNum);
        return ret;
    }

    /**
     * Get the resource URL minus any query parameters
     * @return The partial resource URL
     */
    public String getRelativeDeleteUrl() {
        // Always names one revision, whatever m_download says; for example site "s1", part
        // "workbooks", id "w1" and revision 3 give "sites/s1/workbooks/w1/revisions/3".
        return String.format("sites/%s/%s/%s/revisions/%s", m_siteId,
                m_resourceUrlPart, m_resourceId, m_revisionNumber);
    }

    /** {@inheritDoc} */
    @Override
    public String getRelativeGetUrl() {
        String url = null;
        // Unboxes m_download, so setting it to null through setDownload makes this line throw a
        // NullPointerException.
        if (m_download) {
            url =
                    String.format("sites/%s/%s/%s/revisions/%s/content",
                            m_siteId, m_resourceUrlPart, m_resourceId,
                            m_revisionNumber);
        } else {
            // The list URL leaves out the revision number, so m_revisionNumber is ignored here.
            url =
                    String.format("sites/%s/%s/%s/revisions", m_siteId,
                            m_resourceUrlPart, m_resourceId);
        }
        // A null or empty map returns the bare path with no trailing "?".
        if (m_queryParams == null || m_queryParams.isEmpty())
            return url;
        StringBuilder builder = new StringBuilder();
        // The first pair gets "?" and each later pair gets "&". Keys and values are not encoded,
        // and HashMap order is not fixed, so {pageSize=10, pageNumber=2} may come out in either
        // order.
        for (Map.Entry<String, String> pair : m_queryParams.entrySet()) {
            if (builder.length() == 0)
                builder.append("?");
            else
                builder.append("&");
            builder.append(pair.getKey());
            builder.append("=");
            builder.append(pair.getValue());
        }
        return url + builder.toString();
    }
}
