// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class AuthenticationType {
    private String m_name;
    private String m_password;

    public String getName() {
        return m_name;
    }

    public AuthenticationType setName(String name) {
        m_name = name;
        return this;
    }

    public String getPassword() {
        return m_password;
    }

    public AuthenticationType setPassword(String password) {
        m_password = password;
        return this;
    }
}
