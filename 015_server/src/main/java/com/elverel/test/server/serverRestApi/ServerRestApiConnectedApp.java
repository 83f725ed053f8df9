/*
 * Models a connected application as a JAXB entity whose instance is reused across calls: each
 * method sets fields on this object, then hands it to the current user handler to post, get, put
 * or delete. The client id drives the URL, with null addressing the site's connected-applications
 * collection and a value addressing one app, and it also travels as an attribute. Fields are never
 * reset between calls, so values set by one call carry into the next call made on the same
 * instance.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "connectedApplication")
public class ServerRestApiConnectedApp extends TabRestEntity {

    @XmlAttribute(name = "name")
    public String m_name;

    @XmlAttribute(name = "enabled")
    public Boolean m_enabled = true;

    @XmlAttribute(name = "clientId")
    public String m_clientId;

    @XmlAttribute(name = "projectId")
    public String m_projectId;

    @XmlAttribute(name = "createdAt")
    public String m_createdAt;

    @XmlAttribute(name = "unrestrictedEmbedding")
    public Boolean m_unrestrictedEmbedding;

    @XmlAttribute(name = "domainSafelist")
    public String domainSafelist;

    @XmlTransient
    public String m_siteId;

    public ServerRestApiConnectedApp() {
        setClassType(getClass());
    }

    public ServerRestApiConnectedApp(String siteId, String projectId) throws MalformedURLException {
        this();
        m_siteId = siteId;
        m_projectId = projectId;
    }

    public ServerRestApiConnectedApp createConnectedApp(String connectedAppName)
            throws IOException, URISyntaxException {
        // Clearing the client id points the post at the collection URL and, because JAXB omits
        // null attributes, keeps the id out of the body.
        m_clientId = null;
        m_name = connectedAppName;
        // Null leaves unrestrictedEmbedding out of the request body.
        m_unrestrictedEmbedding = null;

        return ServerRestApiHost.getCurrentUserHandler().post(this,
                new ServerRestApiConnectedApp());
    }

    public ServerRestApiConnectedApp createConnectedAppUnrestrictedEmbedding(String connectedAppName)
            throws IOException, URISyntaxException {
        m_clientId = null;
        m_name = connectedAppName;
        // Stays true on this instance afterwards, so later updates made with it also send
        // unrestrictedEmbedding; createConnectedApp clears it.
        m_unrestrictedEmbedding = true;
        return ServerRestApiHost.getCurrentUserHandler().post(this,
                new ServerRestApiConnectedApp());
    }

    public QueryCollection getConnectedApps() throws IOException, URISyntaxException {
        // Listing needs the collection URL, so any client id left over from an earlier call is
        // cleared.
        m_clientId = null;
        return ServerRestApiHost.getCurrentUserHandler().get(this, new QueryCollection());
    }

    public ServerRestApiConnectedApp getConnectedApp(String clientId) {
        m_clientId = clientId;

        return ServerRestApiHost.getCurrentUserHandler().get(this);
    }

    public ServerRestApiConnectedApp updateConnectedApp(String clientId, String name, 
            String projectId, Boolean enabled) {
        m_clientId = clientId;
        m_projectId = projectId;
        m_name = name;
        // A null enabled value is omitted from the body instead of being sent.
        m_enabled = enabled;

        return ServerRestApiHost.getCurrentUserHandler().put(this,
                new ServerRestApiConnectedApp());
    }

    public void deleteConnectedApp(String clientId)
            throws IOException, URISyntaxException {
        m_clientId = clientId;
        ServerRestApiHost.getCurrentUserHandler().delete(this);
    }

    public void deleteConnectedApp(String clientId, String siteId)
            throws IOException, URISyntaxException {
        m_clientId = clientId;
        // The site id set here stays on the instance and is used by every later call made with it.
        m_siteId = siteId;
        ServerRestApiHost.getCurrentUserHandler().delete(this);
    }

    public String getAppName() {
        return m_name;
    }

    public String getClientId() {
        return m_clientId;
    }

    public Boolean getEnabledStatus() {
        return m_enabled;
    }

    public String getRelativePostUrl() {
        return getRelativeUrl();
    }

    public String getRelativePutUrl() {
        return getRelativeUrl();
    }

    @Override
    public String getRelativeGetUrl() {
        return getRelativeUrl();
    }

    public String getRelativeDeleteUrl() {
        return getRelativeUrl();
    }

    private String getRelativeUrl() {
        // For site s1, a null client id yields sites/s1/connected-applications/ and client id c9
        // yields sites/s1/connected-applications/c9.
        String url = "sites/" + m_siteId + "/connected-applications/";
        if (m_clientId != null) {
            url += m_clientId;
        }
        return url;
    }
}
