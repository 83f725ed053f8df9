// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import com.tableau.keymanagement.service.manager.status.KeyManagementDataType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TsmResponse {
    private AsyncJobType m_asyncJob;
    private List<AsyncJobType> m_asyncJobs;
    private ClusterNodesType m_clusterNodes;
    private ClusterPortsType m_clusterPorts;
    private ClusterRestartNeededType m_clusterRestartNeeded;
    private ClusterStatusType m_clusterStatus;
    private ConfigurationEntityDataType m_configEntity;
    private Map<String,Object> m_configKeys;
    private Integer m_daysLeftForMaintenanceExpiring;
    private ErrorType m_error;
    private Boolean m_jobCancelable;
    private KeyManagementDataType m_keyManagementData;
    private Map<String,String> m_licensingCapacities;
    private LicensingStateType m_licensingState;
    private LinksType m_links;
    private LogSnapshotInfoType m_logSnapshotInfo;
    private ProductKeysType m_maintenanceExpiringProductKeys;
    private NodeInfoType m_nodeInfo;
    private Map<String,NodeInfoType> m_nodeInfos;
    private OfflineActivationResponseType m_offlineActivationResponse;
    private OfflineLicensingPropertiesType m_offlineLicensingProperties;
    private ProductKeysType m_productKeys;
    private RegistrationType m_registration;
    private RepositoryNodeInfoType m_repositoryNodeInfo;
    private Boolean m_restartRequired;
    private Set<String> m_sensitiveKeys;
    private ServerInfoType m_serverInfo;
    private ServiceStatusType m_serviceStatus;
    private SupportInfoType m_supportInfo;
    private TopologyVersionType m_topologyVersion;
    private String m_version;
    private ViolatedTopologyConstraintsType m_violatedTopologyConstraints;

    public AsyncJobType getAsyncJob() {
        return m_asyncJob;
    }

    public TsmResponse setAsyncJob(AsyncJobType asyncJob) {
        m_asyncJob = asyncJob;
        return this;
    }

    public List<AsyncJobType> getAsyncJobs() {
        if (m_asyncJobs == null) {
            m_asyncJobs = new ArrayList<>();
        }
        return m_asyncJobs;
    }

    public TsmResponse setAsyncJobs(List<AsyncJobType> asyncJobs) {
        m_asyncJobs = asyncJobs;
        return this;
    }

    public ClusterNodesType getClusterNodes() {
        return m_clusterNodes;
    }

    public TsmResponse setClusterNodes(ClusterNodesType clusterNodes) {
        m_clusterNodes = clusterNodes;
        return this;
    }

    public TsmResponse setClusterPorts(ClusterPortsType clusterPorts) {
        m_clusterPorts = clusterPorts;
        return this;
    }

    public TsmResponse setClusterRestartNeeded(ClusterRestartNeededType clusterRestartNeeded) {
        m_clusterRestartNeeded = clusterRestartNeeded;
        return this;
    }

    public ClusterStatusType getClusterStatus() {
        return m_clusterStatus;
    }

    public TsmResponse setClusterStatus(ClusterStatusType clusterStatus) {
        m_clusterStatus = clusterStatus;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends ConfigurationEntityDataType> T getConfigEntity() {
        return (T) m_configEntity;
    }

    public TsmResponse setConfigEntity(ConfigurationEntityDataType configEntity) {
        m_configEntity = configEntity;
        return this;
    }

    public Map<String,Object> getConfigKeys() {
        return m_configKeys;
    }

    public TsmResponse setConfigKeys(Map<String,Object> configKeys) {
        m_configKeys = configKeys;
        return this;
    }

    public TsmResponse setDaysLeftForMaintenanceExpiring(Integer daysLeftForMaintenanceExpiring) {
        m_daysLeftForMaintenanceExpiring = daysLeftForMaintenanceExpiring;
        return this;
    }

    public ErrorType getError() {
        return m_error;
    }

    public TsmResponse setError(ErrorType error) {
        m_error = error;
        return this;
    }

    public TsmResponse setJobCancelable(Boolean jobCancelable) {
        m_jobCancelable = jobCancelable;
        return this;
    }

    public KeyManagementDataType getKeyManagementData() {
        return m_keyManagementData;
    }

    public TsmResponse setLicensingCapacities(Map<String,String> licensingCapacities) {
        m_licensingCapacities = licensingCapacities;
        return this;
    }

    public LicensingStateType getLicensingState() {
        return m_licensingState;
    }

    public TsmResponse setLicensingState(LicensingStateType licensingState) {
        m_licensingState = licensingState;
        return this;
    }

    public LinksType getLinks() {
        return m_links;
    }

    public TsmResponse setLinks(LinksType links) {
        m_links = links;
        return this;
    }

    public TsmResponse setLogSnapshotInfo(LogSnapshotInfoType logSnapshotInfo) {
        m_logSnapshotInfo = logSnapshotInfo;
        return this;
    }

    public TsmResponse setMaintenanceExpiringProductKeys(ProductKeysType maintenanceExpiringProductKeys) {
        m_maintenanceExpiringProductKeys = maintenanceExpiringProductKeys;
        return this;
    }

    public NodeInfoType getNodeInfo() {
        return m_nodeInfo;
    }

    public TsmResponse setNodeInfo(NodeInfoType nodeInfo) {
        m_nodeInfo = nodeInfo;
        return this;
    }

    public TsmResponse setNodeInfos(Map<String,NodeInfoType> nodeInfos) {
        m_nodeInfos = nodeInfos;
        return this;
    }

    public TsmResponse setOfflineActivationResponse(OfflineActivationResponseType offlineActivationResponse) {
        m_offlineActivationResponse = offlineActivationResponse;
        return this;
    }

    public TsmResponse setOfflineLicensingProperties(OfflineLicensingPropertiesType offlineLicensingProperties) {
        m_offlineLicensingProperties = offlineLicensingProperties;
        return this;
    }

    public ProductKeysType getProductKeys() {
        return m_productKeys;
    }

    public TsmResponse setProductKeys(ProductKeysType productKeys) {
        m_productKeys = productKeys;
        return this;
    }

    public RegistrationType getRegistration() {
        return m_registration;
    }

    public TsmResponse setRegistration(RegistrationType registration) {
        m_registration = registration;
        return this;
    }

    public RepositoryNodeInfoType getRepositoryNodeInfo() {
        return m_repositoryNodeInfo;
    }

    public TsmResponse setRestartRequired(Boolean restartRequired) {
        m_restartRequired = restartRequired;
        return this;
    }

    public TsmResponse setSensitiveKeys(Set<String> sensitiveKeys) {
        m_sensitiveKeys = sensitiveKeys;
        return this;
    }

    public ServerInfoType getServerInfo() {
        return m_serverInfo;
    }

    public TsmResponse setServerInfo(ServerInfoType serverInfo) {
        m_serverInfo = serverInfo;
        return this;
    }

    public ServiceStatusType getServiceStatus() {
        return m_serviceStatus;
    }

    public TsmResponse setSupportInfo(SupportInfoType supportInfo) {
        m_supportInfo = supportInfo;
        return this;
    }

    public TopologyVersionType getTopologyVersion() {
        return m_topologyVersion;
    }

    public TsmResponse setTopologyVersion(TopologyVersionType topologyVersion) {
        m_topologyVersion = topologyVersion;
        return this;
    }

    public String getVersion() {
        return m_version;
    }

    public TsmResponse setVersion(String version) {
        m_version = version;
        return this;
    }

    public TsmResponse setViolatedTopologyConstraints(ViolatedTopologyConstraintsType violatedTopologyConstraints) {
        m_violatedTopologyConstraints = violatedTopologyConstraints;
        return this;
    }
}
