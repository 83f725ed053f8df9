// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ServerInfoType {
    private InitializationStateType m_initializationState;
    private String m_productVersion;
    private String m_serverVersion;
    private OperatingSystemType m_operatingSystem;
    private Integer m_daysLeftForMaintenanceExpiring;

    public InitializationStateType getInitializationState() {
        return m_initializationState;
    }

    public ServerInfoType setInitializationState(InitializationStateType initializationState) {
        m_initializationState = initializationState;
        return this;
    }

    public ServerInfoType setProductVersion(String productVersion) {
        m_productVersion = productVersion;
        return this;
    }

    public String getServerVersion() {
        return m_serverVersion;
    }

    public ServerInfoType setOperatingSystem(OperatingSystemType operatingSystem) {
        m_operatingSystem = operatingSystem;
        return this;
    }

    public ServerInfoType setDaysLeftForMaintenanceExpiring(Integer daysLeftForMaintenanceExpiring) {
        m_daysLeftForMaintenanceExpiring = daysLeftForMaintenanceExpiring;
        return this;
    }
}
