// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RunAsUserType extends ConfigurationEntityDataType {
    private String m_name;
    private String m_password;
    private Boolean m_displayed;
    private String m_windowsLocalServiceUser;
    private String m_windowsPrivilegedUser;

    public String getName() {
        return m_name;
    }

    public RunAsUserType setName(String name) {
        m_name = name;
        return this;
    }

    public String getPassword() {
        return m_password;
    }

    public RunAsUserType setDisplayed(Boolean displayed) {
        m_displayed = displayed;
        return this;
    }

    public RunAsUserType setWindowsLocalServiceUser(String windowsLocalServiceUser) {
        m_windowsLocalServiceUser = windowsLocalServiceUser;
        return this;
    }

    public RunAsUserType setWindowsPrivilegedUser(String windowsPrivilegedUser) {
        m_windowsPrivilegedUser = windowsPrivilegedUser;
        return this;
    }
}
