/*
 * Models a connected-application secret as a JAXB entity addressed under one app's secrets path.
 * The site and client ids are transient and only build that path. The secret id is both a path
 * segment and an attribute, and each method sets or clears it before the current user handler
 * posts, gets or deletes this instance.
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
@XmlRootElement(name = "connectedApplicationSecret")
public class ServerRestApiConnectedAppSecret extends TabRestEntity {

    @XmlAttribute(name = "value")
    private String m_secretValue;

    @XmlAttribute(name = "id")
    private String m_secretId;

    @XmlAttribute(name = "createdAt")
    private String m_createdAt;

    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private String m_clientId;

    public ServerRestApiConnectedAppSecret() {
        setClassType(getClass());
    }

    public ServerRestApiConnectedAppSecret(String siteId, String clientId) {
        this();
        m_siteId = siteId;
        m_clientId = clientId;
    }

    public ServerRestApiConnectedAppSecret createConnectedAppSecret() {
        // Clearing the secret id makes the post target the secrets collection and leaves the id
        // attribute out of the body.
        m_secretId = null;
        return ServerRestApiHost.getCurrentUserHandler().post(this,
                new ServerRestApiConnectedAppSecret());
    }

    public ServerRestApiConnectedAppSecret getConnectedAppSecret(String secretId) {
        m_secretId = secretId;
        return ServerRestApiHost.getCurrentUserHandler().get(this);
    }

    public void deleteConnectedAppSecret(String secretId) {
        m_secretId = secretId;
        ServerRestApiHost.getCurrentUserHandler().delete(this);
    }

    public String getSecretValue() {
        return m_secretValue;
    }

    public String getSecretId() {
        return m_secretId;
    }

    /**
     * Retargets this instance at another app's secrets without building a new one.
     */
    public void setClientId(String clientId){
        m_clientId = clientId;
    }

    public String getRelativePostUrl() {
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
        // For site s1, client c9 and secret x2 this gives
        // sites/s1/connected-applications/c9/secrets/x2; with no secret id the path ends in
        // secrets/.
        String url = "sites/" + m_siteId + "/connected-applications/" + m_clientId + "/secrets/";
        if (m_secretId != null) {
            url += m_secretId;
        }
        return url;
    }
}
