// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import com.elverel.tabadmin.webapp.asyncjobs.DeploymentsJobParam;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import java.util.Map;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TsmRequest {
    private AuthenticationType m_authentication;
    private ClusterPortsType m_clusterPorts;
    private ConfigurationEntityDataType m_configEntity;
    private Map<String,Object> m_configKeys;
    private DeploymentsJobParam m_deployment;
    private ExternalRepositoryPasswordType m_externalRepositoryPassword;
    private ExternalRepositorySettingsType m_externalRepositorySettingsType;
    private Boolean m_forceKeys;
    private InstancePortsType m_instancePorts;
    private NodeInfoType m_nodeInfo;
    private NodePortsType m_nodePorts;
    private NodeInfoStatusType m_nodeStatus;
    private PreflightCheckParametersType m_preflightCheckParameters;
    private RegistrationType m_registration;
    private RemoteStorageEncryptionInfoType m_remoteStorageEncryptionInfo;
    private ScheduleInfoType m_scheduleInfo;
    private ServicePortsType m_servicePorts;
    private TopologyVersionType m_topologyVersion;

    public AuthenticationType getAuthentication() {
        return m_authentication;
    }

    public TsmRequest setAuthentication(AuthenticationType authentication) {
        m_authentication = authentication;
        return this;
    }

    public TsmRequest setClusterPorts(ClusterPortsType clusterPorts) {
        m_clusterPorts = clusterPorts;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends ConfigurationEntityDataType> T getConfigEntity() {
        return (T) m_configEntity;
    }

    public TsmRequest setConfigEntity(ConfigurationEntityDataType configEntity) {
        m_configEntity = configEntity;
        return this;
    }

    public Map<String,Object> getConfigKeys() {
        return m_configKeys;
    }

    public TsmRequest setConfigKeys(Map<String,Object> configKeys) {
        m_configKeys = configKeys;
        return this;
    }

    public TsmRequest setDeployment(DeploymentsJobParam deployment) {
        m_deployment = deployment;
        return this;
    }

    public ExternalRepositoryPasswordType getExternalRepositoryPassword() {
        return m_externalRepositoryPassword;
    }

    public TsmRequest setExternalRepositoryPassword(ExternalRepositoryPasswordType externalRepositoryPassword) {
        m_externalRepositoryPassword = externalRepositoryPassword;
        return this;
    }

    public ExternalRepositorySettingsType getExternalRepositorySettingsType() {
        return m_externalRepositorySettingsType;
    }

    public TsmRequest setForceKeys(Boolean forceKeys) {
        m_forceKeys = forceKeys;
        return this;
    }

    public TsmRequest setInstancePorts(InstancePortsType instancePorts) {
        m_instancePorts = instancePorts;
        return this;
    }

    public TsmRequest setNodeInfo(NodeInfoType nodeInfo) {
        m_nodeInfo = nodeInfo;
        return this;
    }

    public TsmRequest setNodePorts(NodePortsType nodePorts) {
        m_nodePorts = nodePorts;
        return this;
    }

    public TsmRequest setNodeStatus(NodeInfoStatusType nodeStatus) {
        m_nodeStatus = nodeStatus;
        return this;
    }

    public TsmRequest setPreflightCheckParameters(PreflightCheckParametersType preflightCheckParameters) {
        m_preflightCheckParameters = preflightCheckParameters;
        return this;
    }

    public TsmRequest setRegistration(RegistrationType registration) {
        m_registration = registration;
        return this;
    }

    public TsmRequest setRemoteStorageEncryptionInfo(RemoteStorageEncryptionInfoType remoteStorageEncryptionInfo) {
        m_remoteStorageEncryptionInfo = remoteStorageEncryptionInfo;
        return this;
    }

    public TsmRequest setScheduleInfo(ScheduleInfoType scheduleInfo) {
        m_scheduleInfo = scheduleInfo;
        return this;
    }

    public TsmRequest setServicePorts(ServicePortsType servicePorts) {
        m_servicePorts = servicePorts;
        return this;
    }

    public TsmRequest setTopologyVersion(TopologyVersionType topologyVersion) {
        m_topologyVersion = topologyVersion;
        return this;
    }
}
