// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class InstanceDataType {
    private String m_instanceId;
    private String m_binaryVersion;
    private ServiceStateType m_requestedDeploymentState;

    public String getInstanceId() {
        return m_instanceId;
    }

    public InstanceDataType setInstanceId(String instanceId) {
        m_instanceId = instanceId;
        return this;
    }

    public String getBinaryVersion() {
        return m_binaryVersion;
    }

    public InstanceDataType setBinaryVersion(String binaryVersion) {
        m_binaryVersion = binaryVersion;
        return this;
    }

    public ServiceStateType getRequestedDeploymentState() {
        return m_requestedDeploymentState;
    }

    public InstanceDataType setRequestedDeploymentState(ServiceStateType requestedDeploymentState) {
        m_requestedDeploymentState = requestedDeploymentState;
        return this;
    }

    public static InstanceDataType copyOf(InstanceDataType other) {
        return new InstanceDataType().setInstanceId(other.m_instanceId).setBinaryVersion(other.m_binaryVersion)
            .setRequestedDeploymentState(other.m_requestedDeploymentState);
    }
}
