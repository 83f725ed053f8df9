package com.elverel.test.serveradministration.api;

import com.google.common.collect.Lists;
import com.elverel.tabadmin.webapp.viewmodels.InstanceDataType;
import com.elverel.tabadmin.webapp.viewmodels.NodeTopologyType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStateType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceSummaryType;
import com.elverel.tabadmin.webapp.viewmodels.TopologyVersionType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server.
 */
public class ClusterTopology implements IServerAdminRestEntity {

    /**
     * Returned by addServiceInstances: the server's response to the PUT and the topology object
     * that was sent, so callers can compare what was sent with what the server stored.
     */
    public static class AddServiceResult {
        public TsmResponse result;
        public TopologyVersionType topologySet;
    }

    /**
     * Fixed at construction; getRelativePath() and query() always target this id.
     */
    private final String m_topologyId;

    /**
     * Used only by promote(), which needs the raw TabHttpResponse instead of a parsed TsmResponse.
     */
    ServerAdminRestApiHandler m_rawResponseHandler = new ServerAdminRestApiHandler();
    private Nodes m_nodesApi = new Nodes();

    /**
     * The topology id can refer to either pending, active, or requested.
     *
     * @param topologyId to query
     */
    public ClusterTopology(VersionIdentifiers topologyId) {
        this(topologyId.getName());
    }

    public ClusterTopology(String topologyId) {
        m_topologyId = topologyId;
    }

    /**
     * Method to query the "pending" topology.
     */
    public ClusterTopology() {
        this(VersionIdentifiers.PENDING);
    }

    /**
     * The rest endpoint for the topologies object.
     */
    private static final String ENDPOINT = "topologies";

    protected static Logger s_logger = Logger.getLogger(ClusterTopology.class);

    @Override
    public String getRelativePath() {
        return getRelativePath(m_topologyId);
    }

    /**
     * Builds "topologies/<id>", e.g. "topologies/pending"; the id is appended as given, with no
     * encoding.
     */
    public String getRelativePath(String topologyId) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ENDPOINT).append("/").append(topologyId);
        return urlBuilder.toString();
    }

    /**
     * List Topologies.
     *
     * @return TsmResponse from the call.
     */
    public TsmResponse listTopologies() {
        return ServerAdminRestApiHandler.getDefault().get(ENDPOINT);
    }

    /**
     * Then endpoint can be pointed at pending, active, or requested. This will
     * return the topology for the current endpoint.
     *
     * @return TsmResponse the current topology
     */
    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    /**
     * Returns the topology for a specified topology id.
     *
     * @return TsmResponse the current topology
     */
    public TsmResponse query(String topologyVersion) {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath(topologyVersion));
    }

    /**
     * Returns the topology for the specified topology id & node.
     *
     * @return TsmResponse the current topology
     */
    public TsmResponse query(String topologyVersion, String nodeId) {
        final String url = getRelativePath(topologyVersion) + "/nodes/" + nodeId;
        return ServerAdminRestApiHandler.getDefault().get(url);
    }

    /**
     * Return the topology for the REQUESTED endpoint.
     *
     * @return topology version type.
     */
    public TsmResponse queryRequestedVersion() {
        return query(VersionIdentifiers.REQUESTED.getName());
    }

    /**
     * Sets the topology to the pending endpoint.
     *
     * @param topologyVersion to set
     * @return SettingsUpdates job if window is open.
     */
    public TsmResponse setPending(TopologyVersionType topologyVersion) {
        return set(VersionIdentifiers.PENDING.getName(), topologyVersion, Optional.empty());
    }

    /**
     * An empty removeOldNodes leaves out the removeMissingNodes query parameter entirely, so the
     * server default applies.
     */
    public TsmResponse setPending(TopologyVersionType topologyVersion, Optional<Boolean> removeOldNodes) {
        return set(VersionIdentifiers.PENDING.getName(), topologyVersion, removeOldNodes);
    }

    /**
     * Sets the topology to a specified topology id.
     *
     * @param topologyId      to set to
     * @param topologyVersion topologyversion to set
     * @param removeOldNodes  if present, passed as the removeMissingNodes query parameter
     * @return SettingsUpdate job if the window is open
     */
    public TsmResponse set(String topologyId, TopologyVersionType topologyVersion, Optional<Boolean> removeOldNodes) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setTopologyVersion(topologyVersion);
        String url = getRelativePath(topologyId);
        if (removeOldNodes.isPresent()) {
            // Only one query parameter is ever appended, so "?" is always the correct separator
            // here.
            url += removeOldNodes.get() ? "?removeMissingNodes=true" : "?removeMissingNodes=false";
        }
        return ServerAdminRestApiHandler.getDefault().put(url, Optional.of(tsmRequest));
    }

    /**
     * Sends a PATCH to the pending topology instead of a PUT; it does not take the
     * removeMissingNodes option.
     */
    public TsmResponse patchPending(TopologyVersionType topologyVersionType) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setTopologyVersion(topologyVersionType);

        String url = getRelativePath(VersionIdentifiers.PENDING.getName());
        return ServerAdminRestApiHandler.getDefault().patch(url, Optional.of(tsmRequest));
    }

    public TsmResponse patchNonPending(String topologyId, TopologyVersionType topologyVersionType) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setTopologyVersion(topologyVersionType);

        String url = getRelativePath(topologyId);
        return ServerAdminRestApiHandler.getDefault().patch(url, Optional.of(tsmRequest));
    }

    public TsmResponse getRequestedVersion() {
        // Returns only the version id of the requested topology, e.g. for use as a topology id in
        // query(String).
        String url = getRelativePath(VersionIdentifiers.REQUESTED.getName()) + "/version";
        return ServerAdminRestApiHandler.getDefault().get(url);
    }

    public TsmResponse delete(String topologyVersion) {
        return ServerAdminRestApiHandler.getDefault().delete(getRelativePath(topologyVersion));
    }

    public TsmResponse promotePending() {
        String url = getRelativePath(VersionIdentifiers.PENDING.getName()) + "/promote";
        return ServerAdminRestApiHandler.getDefault().post(url, Optional.empty());
    }

    /**
     * Unlike promotePending, this returns the raw HTTP response, so callers can inspect status
     * codes of failed promotions.
     */
    public TabHttpResponse promote(String topologyVersion) {
        String url = getRelativePath(topologyVersion) + "/promote";
        return m_rawResponseHandler.getDefault().postTabHttpResponse(url, Optional.empty());
    }

    /**
     * The diff compares this object's topology id against the id passed as "to".
     */
    public ClusterTopologyDiff diff(String to) {
        return new ClusterTopologyDiff(this, to);
    }

    /**
     * Adds a service to the requested topology.
     * <p/>
     * This call assumes that all server nodes are the same and will take the first service
     * names and versions for the others if the values are left unspecified.
     * <p/>
     * This makes it so that this method should be called to add the first service to a node. In order to add additional remote services you
     * should use addService.
     *
     * @param topologyVersion      topology to modify (pending is preferred)
     * @param existingService      if the service is expected to already exist
     * @param serviceName          service name to add to the node
     * @param instanceId           id of the new instance
     * @param serviceDesiredState  desired state of the service
     * @param serviceBinaryVersion specifies the binary version that added services should be versions. Leave null in most cases,
     *                             which uses the first available service (e.g. tabsvc) as the value
     * @return AddServiceResult with Result of the call which includes the new topology version as well as the topology we set to the server.
     */
    public AddServiceResult addServiceInstances(String topologyVersion, boolean existingService, String serviceName,
                                                String instanceId, ServiceStateType serviceDesiredState,
                                                String serviceBinaryVersion) {
        // Read, modify, write: the topology is fetched, changed locally and PUT back whole, so any
        // change made by others in between is overwritten.
        TsmResponse response = query(topologyVersion);
        TopologyVersionType topo = response.getTopologyVersion();
        // Takes whichever node and service the map yields first; get() throws
        // NoSuchElementException if the topology has no nodes or that node has no services.
        final String nodeId = topo.getNodes().keySet().stream().findFirst().get();
        final String serviceId =
                topo.getNodes().get(nodeId).getServices().keySet().stream().findFirst().get();

        if (StringUtils.isEmpty(serviceBinaryVersion)) {
            // Falls back to the first instance's binary version; this throws if that service has
            // no instances.
            serviceBinaryVersion = topo.getNodes().get(nodeId).getServices().get(serviceId).getInstances().get(0).getBinaryVersion();
        }

        InstanceDataType instance = new InstanceDataType();
        instance.setBinaryVersion(serviceBinaryVersion);
        instance.setRequestedDeploymentState(serviceDesiredState);
        instance.setInstanceId(instanceId);

        // The new instance goes on the first node with more than two services, which is not
        // necessarily the node picked above.
        Optional<NodeTopologyType> node = topo.getNodes().values().stream().filter(s -> s.getServices().size() > 2).findFirst();
        if (!node.isPresent()) {
            throw new IllegalStateException("No node has at least agent or tabsvc on them!");
        }
        boolean existingServiceFound = false;
        // If the service already exists the instance is appended to it, and existingService is not
        // checked.
        if (node.get().getServices().containsKey(serviceName)) {
            node.get().getServices().get(serviceName).addInstance(instance);
                /* Set to true which tells us if the service was found in the topology since a Service object can have multiple instances.
                 */
            existingServiceFound = true;
        }
        /* The service was not found so create new object else
         * we found the service and added an instance above.
         */
        if (!existingServiceFound) {

            // existingService = true makes a missing service an error instead of creating it.
            if (existingService) {
                throw new IllegalStateException("Expected to find an existing instance of " + serviceName);
            }

            ServiceSummaryType sum = new ServiceSummaryType();
            sum.getInstances().add(instance);
            node.get().addService(serviceName, sum);
        }

        AddServiceResult result = new AddServiceResult();
        // The locally changed topology is sent back in full with no removeMissingNodes parameter.
        result.result = set(topologyVersion, topo, Optional.empty());
        result.topologySet = topo;

        return result;
    }

    public TopologyVersionType addService(String nodeId, VersionIdentifiers topologyVersion, String serviceName,
                                          ServiceStateType serviceDesiredState, String serviceBinaryVersion) {
        return addService(nodeId, topologyVersion.getName(), serviceName, serviceDesiredState, serviceBinaryVersion);
    }

    /**
     * Adds a service to a node in the topology. This call assumes that the node exists in the topology.
     *
     * @param nodeId               to add the service to.
     * @param topologyVersion      topologyVersion to add the service to (pending is preferred).
     * @param serviceName          service name to add to the node.
     * @param serviceDesiredState  desired state of the service
     * @param serviceBinaryVersion specifies the binary version that added services should be versions. Leave null in most cases,
     *                             which uses the first available service (e.g. tabsvc) as the value
     * @return requested topology version type.
     */
    public TopologyVersionType addService(String nodeId, String topologyVersion, String serviceName,
                                          ServiceStateType serviceDesiredState, String serviceBinaryVersion) {
        TsmResponse response = query(topologyVersion);
        TopologyVersionType topo = response.getTopologyVersion();

        // The node must already exist in the fetched topology; a missing node fails before
        // anything is sent.
        Optional<NodeTopologyType> nodeInfo = Optional.ofNullable(topo.getNodes().get(nodeId));
        NodeTopologyType node = nodeInfo.orElse(null);

        if (node == null) {
            throw new IllegalStateException("Expected to find a node " + nodeId);
        }

        ServiceSummaryType service = getServiceSummaryType(node, serviceName, serviceDesiredState, serviceBinaryVersion, topo);

        node.addService(serviceName, service);

        return set(topologyVersion, topo, Optional.empty()).getTopologyVersion();
    }

    /**
     * Unlike addService, the result is always written to pending, whatever topologyVersion was
     * read, and the returned topology is the local one, not the server's.
     */
    public TopologyVersionType addNodeWithService(String hostName, String topologyVersion, String serviceName,
                                                  ServiceStateType serviceDesiredState, String serviceBinaryVersion) {
        TsmResponse response = query(topologyVersion);
        TopologyVersionType topo = response.getTopologyVersion();

        NodeTopologyType node = new NodeTopologyType();
        // For a new node instanceId is always "0", since it has no services yet.
        ServiceSummaryType service = getServiceSummaryType(node, serviceName, serviceDesiredState, serviceBinaryVersion, topo);

        node.addService(serviceName, service);
        topo.addNode(hostName, node);

        setPending(topo);

        return topo;

    }

    /**
     * Deletes a node from the cluster topology. This call gets the current topology and sets the specified node up for deletion. This does
     * not remove services added to the node.
     *
     * @param nodeId to delete from the topology.
     * @return requested version of the topology.
     */
    public String deleteNode(String nodeId) {
        // The base is the requested topology, not pending; the result is written to pending and
        // then promoted.
        String requestedTopologyId = getRequestedVersion().getVersion();
        TopologyVersionType currentTopology = query(requestedTopologyId).getTopologyVersion();
        return deleteNodesFromTopology(currentTopology, Lists.newArrayList(nodeId));
    }

    /**
     * Deletes multiple nodes from a cluster topology. This call does not remove services added to the node.
     *
     * @param topologyVersionType topology to delete the nodes from
     * @param nodes               ids of the nodes to delete
     * @return requested version of the topology
     */
    public String deleteNodesFromTopology(TopologyVersionType topologyVersionType, List<String> nodes) {
        // Builds a new topology holding only the node map; any other fields of the source topology
        // are not copied.
        TopologyVersionType updatedTopologyVersionType = new TopologyVersionType();

        for (final Map.Entry<String, NodeTopologyType> entry : topologyVersionType.getNodes().entrySet()) {
            if (!nodes.contains(entry.getKey())) {
                updatedTopologyVersionType.addNode(entry.getKey(), entry.getValue());
            }
        }
        // removeMissingNodes=true is what makes the server drop the nodes left out of the map.
        this.setPending(updatedTopologyVersionType, Optional.of(true));
        return promotePending().getVersion();
    }

    public TsmResponse removeService(String hostName, VersionIdentifiers versionIdentifiers, String serviceName) {
        return removeService(hostName, versionIdentifiers.getName(), serviceName);
    }

    /**
     * A missing nodeId throws NullPointerException here; only a missing service is handled.
     */
    public TsmResponse removeServiceInstanceFromPending(String nodeId, String serviceName) {
        TsmResponse response = query(VersionIdentifiers.PENDING.getName());
        ServiceSummaryType decrementedService =
                response.getTopologyVersion().getNodes().get(nodeId).getServices().get(serviceName);

        if (decrementedService == null) {
            return response;
        }

        // Removes the instance whose id equals count minus one, e.g. 3 instances means id "2".
        // This assumes ids are 0..n-1. If no id matches, the unchanged topology is still written.
        if (decrementedService.getInstances().size() > 1) {
            final String instanceIdToRemove = Integer.toString((decrementedService.getInstances().size() - 1));
            decrementedService.getInstances().removeIf(i -> i.getInstanceId().equalsIgnoreCase(instanceIdToRemove));
            return setPending(response.getTopologyVersion());
        }

        // Else just remove the service
        return removeService(nodeId, VersionIdentifiers.PENDING.getName(), serviceName);
    }

    public TsmResponse removeServiceInstanceFromPending(String nodeId, String serviceName, final String instanceId) {
        TsmResponse response = query(VersionIdentifiers.PENDING.getName());
        ServiceSummaryType decrementedService =
                response.getTopologyVersion().getNodes().get(nodeId).getServices().get(serviceName);

        if (decrementedService == null) {
            return response;
        }

        // removeIf returns false when no instance had that id; then nothing is sent and the
        // queried response is returned.
        if (!decrementedService.getInstances().removeIf(i -> i.getInstanceId().equals(instanceId))) {
            return response;
        }

        return setPending(response.getTopologyVersion());
    }

    public boolean serviceExists(String node, VersionIdentifiers configVersion, ServiceNames service) {
        Map<String, NodeTopologyType> nodes = query(configVersion.getName()).getTopologyVersion().getNodes();

        if (!nodes.containsKey(node)) {
            return false;
        }

        return nodes.get(node).getServices().containsKey(service.toString());
    }

    public boolean addServiceIfNotExisting(String node, VersionIdentifiers configVersion, ServiceNames service) {

        if (!serviceExists(node, configVersion, service)) {
            // A null binary version makes getServiceSummaryType copy the version from node
            // "node1".
            addService(node, configVersion, service.toString(), ServiceStateType.Enabled, null);
            return true;
        }
        return false;
    }

    private TsmResponse removeService(String hostName, String topologyVersion, String serviceName) {
        TsmResponse response = query(topologyVersion);
        TopologyVersionType topo = response.getTopologyVersion();

        Optional<NodeTopologyType> nodeInfo = Optional.ofNullable(topo.getNodes().get(hostName));
        NodeTopologyType node = nodeInfo.orElse(null);

        if (node != null) {
            node.getServices().remove(serviceName);
            return set(topologyVersion, topo, Optional.empty());
        } else {
            s_logger.warn("No node with the hostname found in topology: " + hostName);
            // Callers get null, not a response, when the host is not in the topology.
            return null;
        }
    }

    /**
     * Appends a new instance to the node's existing service entry, or to a new one, and returns
     * it; the caller must still add it to the node and send the topology.
     */
    public ServiceSummaryType getServiceSummaryType(NodeTopologyType node, String serviceName,
                                                    ServiceStateType serviceDesiredState,
                                                    String serviceBinaryVersion,
                                                    TopologyVersionType topo) {
        if (node == null) {
            s_logger.warn("No node found to add service to...");
            // Callers that pass null get null back and must handle it; addService would then add a
            // null service.
            return null;
        }

        if (StringUtils.isEmpty(serviceBinaryVersion)) {
            // Get the binary version from node "node1"
            NodeTopologyType nodeTopologyType = topo.getNodes().get("node1");
            //just grab the version from the first service
            serviceBinaryVersion = nodeTopologyType.getServices().values().iterator().next().getInstances().get(0).getBinaryVersion();
        }
        // The new instance id is the count of existing instances of the service, 0 if there are none
        final String instanceId = String.valueOf(
                node.getServices().containsKey(serviceName) ? node.getServices().get(serviceName).getInstances().size() : 0);

        ServiceSummaryType service;

        if (node.getServices().containsKey(serviceName)) {
            service = node.getServices().get(serviceName);
        } else {
            service = new ServiceSummaryType();
        }

        InstanceDataType instance = new InstanceDataType();
        instance.setBinaryVersion(serviceBinaryVersion);
        instance.setRequestedDeploymentState(serviceDesiredState);
        instance.setInstanceId(instanceId);

        service.getInstances().add(instance);
        return service;
    }

}
