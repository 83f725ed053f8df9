// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class OpenIDSettingsType extends ConfigurationEntityDataType {
    private String m_clientAuthentication;
    private String m_clientId;
    private String m_clientSecret;
    private String m_configURL;
    private Boolean m_enabled;
    private String m_externalURL;
    private String m_idClaim;
    private String m_staticFile;
    private String m_usernameClaim;

    public String getClientAuthentication() {
        return m_clientAuthentication;
    }

    public String getClientId() {
        return m_clientId;
    }

    public String getClientSecret() {
        return m_clientSecret;
    }

    public String getConfigURL() {
        return m_configURL;
    }

    public Boolean getEnabled() {
        return m_enabled;
    }

    public String getExternalURL() {
        return m_externalURL;
    }

    public String getIdClaim() {
        return m_idClaim;
    }

    public String getStaticFile() {
        return m_staticFile;
    }

    public String getUsernameClaim() {
        return m_usernameClaim;
    }
}
