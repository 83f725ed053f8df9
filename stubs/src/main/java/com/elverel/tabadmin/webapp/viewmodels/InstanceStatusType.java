// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class InstanceStatusType {
    private String m_instanceId;
    private String m_binaryVersion;
    private String m_code;
    private CurrentDeploymentStateType m_currentDeploymentState;
    private InstanceProcessStatusType m_processStatus;
    private Long m_timestampUtc;

    public String getInstanceId() {
        return m_instanceId;
    }

    public InstanceStatusType setInstanceId(String instanceId) {
        m_instanceId = instanceId;
        return this;
    }

    public String getBinaryVersion() {
        return m_binaryVersion;
    }

    public String getCode() {
        return m_code;
    }

    public InstanceStatusType setCode(String code) {
        m_code = code;
        return this;
    }

    public CurrentDeploymentStateType getCurrentDeploymentState() {
        return m_currentDeploymentState;
    }

    public InstanceStatusType setCurrentDeploymentState(CurrentDeploymentStateType currentDeploymentState) {
        m_currentDeploymentState = currentDeploymentState;
        return this;
    }

    public InstanceProcessStatusType getProcessStatus() {
        return m_processStatus;
    }

    public InstanceStatusType setProcessStatus(InstanceProcessStatusType processStatus) {
        m_processStatus = processStatus;
        return this;
    }

    public Long getTimestampUtc() {
        return m_timestampUtc;
    }
}
