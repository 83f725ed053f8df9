/*
 * Fetches a load status for an extension URL on a site. getStatus fills the three transient
 * fields, which only shape the GET URL, and the current user handler returns an instance holding
 * the status attribute from the reply.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "extensionUrlStatus")
public class ServerRestApiExtensionLoadStatus extends TabRestEntity {

    @XmlTransient
    String m_siteId;

    @XmlTransient
    String m_url;

    @XmlTransient
    boolean m_fullData;

    @XmlAttribute(name = "status")
    private String m_extensionUrlStatus;

    public ServerRestApiExtensionLoadStatus() {
        setClassType(getClass());
    }

    public String getExtensionUrlStatus() {
        return m_extensionUrlStatus;
    }

    public void setExtensionUrlStatus(String extensionUrlStatus) {
        m_extensionUrlStatus = extensionUrlStatus;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    public void setUrl(String url) {
        m_url = url;
    }

    public void setFullData(boolean fullData) {
        m_fullData = fullData;
    }

    @Override
    public String getRelativeGetUrl() {
        // Parameters go in unencoded; site s, url u and fullData true give
        // /sites/s/settings/extensions:test?url=u&requireFullData=true, which, unlike the URLs of
        // the other entities, starts with a slash.
        return "/sites/" + m_siteId + "/settings/extensions:test?url=" + m_url
                + "&requireFullData=" + Boolean.toString(m_fullData);
    }

    public static ServerRestApiExtensionLoadStatus getStatus(
            String siteId,
            String url,
            boolean fullData) {
        // A fresh instance is built for each call, so no state is shared between status checks.
        ServerRestApiExtensionLoadStatus status = new ServerRestApiExtensionLoadStatus();
        status.setSiteId(siteId);
        status.setUrl(url);
        status.setFullData(fullData);
        return ServerRestApiHost.getCurrentUserHandler().get(status);
    }
}
