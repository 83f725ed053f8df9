// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class MutualSSLSettingsType extends ConfigurationEntityDataType {
    private String m_caCertFile;
    private String m_caCertFileId;
    private String m_certFileName;
    private String m_chainFile;
    private String m_cipherSuite;
    private String m_clientCertMapping;
    private Boolean m_clientCertRequired;
    private Boolean m_fallbackToPassword;
    private Boolean m_forceHTTPForPublicEmbed;
    private String m_keyFileName;
    private String m_keyPassphrase;
    private Integer m_port;
    private String m_protocols;
    private Boolean m_proxyLogin;
    private Boolean m_redirect;
    private String m_revocationFile;
    private Boolean m_SSLEnabled;

    public String getCaCertFile() {
        return m_caCertFile;
    }

    public String getCaCertFileId() {
        return m_caCertFileId;
    }

    public String getCertFileName() {
        return m_certFileName;
    }

    public String getChainFile() {
        return m_chainFile;
    }

    public String getCipherSuite() {
        return m_cipherSuite;
    }

    public String getClientCertMapping() {
        return m_clientCertMapping;
    }

    public Boolean getClientCertRequired() {
        return m_clientCertRequired;
    }

    public Boolean getFallbackToPassword() {
        return m_fallbackToPassword;
    }

    public Boolean getForceHTTPForPublicEmbed() {
        return m_forceHTTPForPublicEmbed;
    }

    public String getKeyFileName() {
        return m_keyFileName;
    }

    public String getKeyPassphrase() {
        return m_keyPassphrase;
    }

    public Integer getPort() {
        return m_port;
    }

    public String getProtocols() {
        return m_protocols;
    }

    public Boolean getProxyLogin() {
        return m_proxyLogin;
    }

    public Boolean getRedirect() {
        return m_redirect;
    }

    public String getRevocationFile() {
        return m_revocationFile;
    }

    public Boolean getSSLEnabled() {
        return m_SSLEnabled;
    }
}
