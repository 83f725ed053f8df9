// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProductKeyInfoType {
    private String m_serial;
    private Boolean m_valid;
    private Long m_numCores;
    private Long m_interactorUserCount;
    private Boolean m_isUpdatable;
    private String m_maintenance;
    private String m_expiration;
    private Boolean m_ITManagementBundleEnabled;

    public String getSerial() {
        return m_serial;
    }

    public ProductKeyInfoType setSerial(String serial) {
        m_serial = serial;
        return this;
    }

    public ProductKeyInfoType setValid(Boolean valid) {
        m_valid = valid;
        return this;
    }

    public ProductKeyInfoType setNumCores(Long numCores) {
        m_numCores = numCores;
        return this;
    }

    public ProductKeyInfoType setInteractorUserCount(Long interactorUserCount) {
        m_interactorUserCount = interactorUserCount;
        return this;
    }

    public ProductKeyInfoType setIsUpdatable(Boolean isUpdatable) {
        m_isUpdatable = isUpdatable;
        return this;
    }

    public ProductKeyInfoType setMaintenance(String maintenance) {
        m_maintenance = maintenance;
        return this;
    }

    public ProductKeyInfoType setExpiration(String expiration) {
        m_expiration = expiration;
        return this;
    }

    public Boolean getITManagementBundleEnabled() {
        return m_ITManagementBundleEnabled;
    }
}
