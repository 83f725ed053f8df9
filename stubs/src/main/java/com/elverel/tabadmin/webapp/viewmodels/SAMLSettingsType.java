// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SAMLSettingsType extends ConfigurationEntityDataType {
    private Boolean m_appNoSAML;
    private String m_certFile;
    private String m_certFileId;
    private Boolean m_desktopNoSAML;
    private Boolean m_enabled;
    private String m_entityId;
    private Boolean m_IFramedIdpEnabled;
    private Boolean m_idpAttributeUseDefaultDomain;
    private String m_idpDisplayNameAttribute;
    private String m_idpDomainAttribute;
    private String m_idpEmailAttribute;
    private String m_idpMetadataFile;
    private String m_idpMetadataFileId;
    private String m_idpUsernameAttribute;
    private String m_keyFile;
    private String m_keyFileId;
    private Boolean m_logoutEnabled;
    private String m_logoutRedirectUrl;
    private Integer m_maxAssertionTime;
    private Integer m_maxAuthenticationAge;
    private Integer m_port;
    private String m_protocol;
    private String m_returnUrl;
    private Boolean m_SHA256Enabled;
    private Boolean m_signRequests;

    public Boolean getAppNoSAML() {
        return m_appNoSAML;
    }

    public String getCertFile() {
        return m_certFile;
    }

    public String getCertFileId() {
        return m_certFileId;
    }

    public Boolean getDesktopNoSAML() {
        return m_desktopNoSAML;
    }

    public Boolean getEnabled() {
        return m_enabled;
    }

    public String getEntityId() {
        return m_entityId;
    }

    public Boolean getIFramedIdpEnabled() {
        return m_IFramedIdpEnabled;
    }

    public Boolean getIdpAttributeUseDefaultDomain() {
        return m_idpAttributeUseDefaultDomain;
    }

    public String getIdpDisplayNameAttribute() {
        return m_idpDisplayNameAttribute;
    }

    public String getIdpDomainAttribute() {
        return m_idpDomainAttribute;
    }

    public String getIdpEmailAttribute() {
        return m_idpEmailAttribute;
    }

    public String getIdpMetadataFile() {
        return m_idpMetadataFile;
    }

    public String getIdpMetadataFileId() {
        return m_idpMetadataFileId;
    }

    public String getIdpUsernameAttribute() {
        return m_idpUsernameAttribute;
    }

    public String getKeyFile() {
        return m_keyFile;
    }

    public String getKeyFileId() {
        return m_keyFileId;
    }

    public Boolean getLogoutEnabled() {
        return m_logoutEnabled;
    }

    public String getLogoutRedirectUrl() {
        return m_logoutRedirectUrl;
    }

    public Integer getMaxAssertionTime() {
        return m_maxAssertionTime;
    }

    public Integer getMaxAuthenticationAge() {
        return m_maxAuthenticationAge;
    }

    public Integer getPort() {
        return m_port;
    }

    public String getProtocol() {
        return m_protocol;
    }

    public String getReturnUrl() {
        return m_returnUrl;
    }

    public Boolean getSHA256Enabled() {
        return m_SHA256Enabled;
    }

    public Boolean getSignRequests() {
        return m_signRequests;
    }
}
