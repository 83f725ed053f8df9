// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityStoreType extends ConfigurationEntityDataType {
    private DomainFamilyType m_type;
    private String m_domain;
    private String m_nickname;
    private String m_hostname;
    private Integer m_port;
    private String m_username;
    private String m_password;
    private String m_bind;
    private String m_directoryServiceType;
    private String m_kerberosConfig;
    private String m_kerberosKeytab;
    private String m_kerberosPrincipal;
    private IdentityStoreSchemaType m_identityStoreSchemaType;

    public DomainFamilyType getType() {
        return m_type;
    }

    public IdentityStoreType setType(DomainFamilyType type) {
        m_type = type;
        return this;
    }

    public String getDomain() {
        return m_domain;
    }

    public IdentityStoreType setDomain(String domain) {
        m_domain = domain;
        return this;
    }

    public String getNickname() {
        return m_nickname;
    }

    public IdentityStoreType setNickname(String nickname) {
        m_nickname = nickname;
        return this;
    }

    public String getHostname() {
        return m_hostname;
    }

    public Integer getPort() {
        return m_port;
    }

    public String getUsername() {
        return m_username;
    }

    public String getPassword() {
        return m_password;
    }

    public String getBind() {
        return m_bind;
    }

    public String getDirectoryServiceType() {
        return m_directoryServiceType;
    }

    public String getKerberosConfig() {
        return m_kerberosConfig;
    }

    public String getKerberosKeytab() {
        return m_kerberosKeytab;
    }

    public String getKerberosPrincipal() {
        return m_kerberosPrincipal;
    }

    public IdentityStoreSchemaType getIdentityStoreSchemaType() {
        return m_identityStoreSchemaType;
    }
}
