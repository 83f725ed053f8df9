package com.elverel.test.serveradministration.common;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;
import com.elverel.service.NodeIdentifier;
import com.elverel.service.ServiceConfiguration;
import com.elverel.tabadmin.webapp.viewmodels.ClusterStatusType;
import com.elverel.tabadmin.webapp.viewmodels.CurrentDeploymentStateType;
import com.elverel.tabadmin.webapp.viewmodels.ErrorType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceDataType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceProcessStatusType;
import com.elverel.tabadmin.webapp.viewmodels.InstanceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.NodeStatusType;
import com.elverel.tabadmin.webapp.viewmodels.NodeTopologyType;
import com.elverel.tabadmin.webapp.viewmodels.RollupStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStateType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStatusType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceSummaryType;
import com.elverel.tabadmin.webapp.viewmodels.TopologyVersionType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.commands.TabAdmin;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.server.setupUtils.InstallHelper;
import com.elverel.test.server.utils.LinuxHelper;
import com.elverel.test.server.utils.process.ServerProcessRunner;
import com.elverel.test.serveradministration.api.ClusterStatus;
import com.elverel.test.serveradministration.api.ClusterTopology;
import com.elverel.test.serveradministration.api.Deployments;
import com.elverel.test.serveradministration.api.Node;
import com.elverel.test.serveradministration.api.Nodes;
import com.elverel.test.serveradministration.api.ServerInfo;
import com.elverel.test.serveradministration.api.ServiceStatus;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;
import com.elverel.test.shared.commonutils.OSUtils;
import com.elverel.test.shared.commonutils.RemoteUtils;
import com.elverel.test.shared.commonutils.WindowsProcessHelper;
import com.elverel.test.shared.commonutils.process.IBaseProcessRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Assume;
import org.springframework.http.HttpStatus;

/**
 * Class containing helper methods for TSM Topology
 */
public class TopologyHelper {
	protected static Logger s_logger = Logger.getLogger(TopologyHelper.class);
	private static final long S_MINUTE = Duration.ofMinutes(1).toMillis();


	public static class AddNodeException extends Exception {
	}
	/**
	 * Returns service summary for the given service on the given node
	 * @param topology
	 * @param hostName
	 * @param serviceName
	 * @return
	 */
	public static ServiceSummaryType getService(TopologyVersionType topology, String hostName, String serviceName)
	{
		// Node keys are matched exactly here, while getServiceStatus matches node and service
		// names ignoring case.
		Optional<NodeTopologyType> node =  Optional.ofNullable(topology.getNodes().get(hostName));
		if (node.isPresent())
		{
			return node.get().getServices().get(serviceName);
		}
		return null;
	}

	/**
	 * Returns the Service Status for the given service
	 * @param status
	 * @param hostName
	 * @param serviceName
	 * @return
	 */
	public static ServiceStatusType getServiceStatus(ClusterStatusType status, String hostName, String serviceName)
	{
		Optional<NodeStatusType> node =  status.getNodes().stream().
				filter(s->s.getNodeId().equalsIgnoreCase(hostName)).findFirst();
		if (node.isPresent())
		{
			Optional<ServiceStatusType> service = node.get().getServices().stream().
					filter(s->s.getServiceName().equalsIgnoreCase(serviceName)).findFirst();
			return service.orElse(null);
		}
		return null;
	}

	/**
	 * query cluster status to get service status for the given node and service
	 * @param serviceName
	 * @return rollup status for the service
	 */
	public static String getServiceStatus(String nodeId, String serviceName) {
		TSMHelper.loginIfNecessary();

		ClusterStatus clusterStatus = new ClusterStatus();
		TsmResponse response = clusterStatus.query();

		ClusterStatusType clusterStatusType = response.getClusterStatus();

		// This throws NullPointerException when the node or service is not found in the cluster
		// status, because the lookup returns null.
		RollupStatusType rollupStatus = getServiceStatus(clusterStatusType, nodeId, serviceName).getRollupStatus();
		return rollupStatus.toString();
	}

	/**
	 * Returns the instance status for the given service
	 * @param serviceStatus
	 * @param instanceId
	 * @return null if no instance with the given id is found
	 */
	public static InstanceStatusType getInstanceStatus(ServiceStatusType serviceStatus, String instanceId)
	{
		// With a null id the first instance is returned, and this throws if the service has no
		// instances.
		if (instanceId == null)
		{
			return serviceStatus.getInstances().get(0);
		}

		Optional<InstanceStatusType> instance =  serviceStatus.getInstances().stream().
				filter(s->s.getInstanceId().equalsIgnoreCase(instanceId)).findFirst();
		return instance.orElse(null);
	}

	/**
	 * Returns the instance for the given service
	 * @param serviceStatus
	 * @param instanceId
	 * @return
	 */
	public static InstanceDataType getInstance(ServiceSummaryType serviceStatus, String instanceId)
	{
		Optional<InstanceDataType> instance =  serviceStatus.getInstances().stream().
				filter(s->s.getInstanceId().equalsIgnoreCase(instanceId)).findFirst();
		return instance.orElse(null);

	}

	/**
	 * Returns the number of instances for the given service on the node
	 * @param topology
	 * @param hostName
	 * @param serviceName
	 * @return
	 */
	public static int getInstanceCount(TopologyVersionType topology, String hostName, String serviceName)
	{
		ServiceSummaryType service = TopologyHelper.getService(topology, hostName, serviceName);
		return service == null ? 0 : service.getInstances().size();
	}

	/**
	 * Get the NodeTopology for a given node
	 * @param topologyVersionType
	 * @param hostName
	 * @return
	 */
	public static NodeTopologyType getNode(TopologyVersionType topologyVersionType, String hostName)
	{
		return topologyVersionType.getNodes().get(hostName);
	}

	/**
	 * Get the current topology version id on a node
	 *
	 * Fetches the topology to ensure that the worker node is still part of the cluster.
	 *
	 * @param nodeId - nodeId of the worker node
	 * @return
	 */
	public static String getTopologyVersionOnNode(String nodeId)
	{
		ClusterTopology topology = new ClusterTopology();
		Nodes nodes = new Nodes();
		Node nodesApi = nodes.node(nodeId);
		TsmResponse response = nodesApi.query();
		String currentTopologyId = response.getNodeInfo().getTopologyVersion();
		response = topology.query(currentTopologyId);
		// This is an Assume, not an Assert, so when the node is missing from its own topology
		// version the test is skipped rather than failed.
		Assume.assumeTrue(response != null
				&& response.getTopologyVersion() != null
				&& response.getTopologyVersion().getNodes() != null
				&& response.getTopologyVersion().getNodes().keySet() != null
				&& response.getTopologyVersion().getNodes().keySet().stream().anyMatch((s -> s.equals(nodeId))));

		return currentTopologyId;
	}

	/**
	 * Validate that the tsmResponse was successful against the expected result
	 *
	 * @param tsmResponse Server response
	 * @param expectedTopology Expected result from the server
	 * @param logMessage Message to be html log on error
	 */
	public static void validateTopologySuccess(TsmResponse tsmResponse, TopologyVersionType expectedTopology, String logMessage) {
		Assert.assertTrue(logMessage, tsmResponse != null);

		TopologyVersionType topo = tsmResponse.getTopologyVersion();
		Assert.assertTrue("Topology version resource is not null", topo != null);

		if (tsmResponse.getError() != null) {
			Assert.fail("Unexpected server error " + tsmResponse.getError().getSummary() + ": " + tsmResponse.getError().getDetail());
		}

		validateNodesSuccess(expectedTopology, topo);
	}

	public static void validateNodesSuccess(TopologyVersionType expectedTopology, TopologyVersionType topo) {
		Assert.assertTrue("Topology node length is correct", expectedTopology.getNodes().size() == topo.getNodes().size());

		// Check each node to make sure it has same service instance
		for(Map.Entry<String, NodeTopologyType> expectedNodeEntry : expectedTopology.getNodes().entrySet()) {
			boolean foundNode = false;

			if (topo.getNodes().containsKey(expectedNodeEntry.getKey())) {
				foundNode = true;
				validateServicesSuccess(expectedNodeEntry.getValue(), topo.getNodes().get(expectedNodeEntry.getKey()));
			}
            Assert.assertTrue("Expected node exists: " + expectedNodeEntry.getKey(), foundNode);
		}
	}

	public static void validateServicesSuccess(NodeTopologyType expectedNode, NodeTopologyType node) {
		Assert.assertEquals("Node services length is incorrect", expectedNode.getServices().size(), node.getServices().size());

		for(Map.Entry<String, ServiceSummaryType> expectedServiceEntry : expectedNode.getServices().entrySet()) {
			boolean foundService = false;

			if (node.getServices().containsKey(expectedServiceEntry.getKey())) {
				foundService = true;
				validateInstancesSuccess(expectedServiceEntry.getValue(), node.getServices().get(expectedServiceEntry.getKey()), expectedServiceEntry.getKey());
			}
            Assert.assertTrue("Expected service exists: " + expectedServiceEntry.getKey(), foundService);
		}
	}

	public static void validateInstancesSuccess(ServiceSummaryType expectedService, ServiceSummaryType service, String serviceName) {
		Assert.assertEquals("Service instances length for " + serviceName + " is incorrect", expectedService.getInstances().size(), service.getInstances().size());

		for(InstanceDataType expectedInstance : expectedService.getInstances()) {
			boolean foundInstance = false;

			for (InstanceDataType instance : service.getInstances()) {
				if (instance.getInstanceId().equalsIgnoreCase(expectedInstance.getInstanceId())) {
					foundInstance = true;
					Assert.assertTrue("Binary version matches", instance.getBinaryVersion().equalsIgnoreCase(expectedInstance.getBinaryVersion()));
					Assert.assertTrue("Desired state matches", instance.getRequestedDeploymentState() == expectedInstance.getRequestedDeploymentState());
					break;
				}
			}
            Assert.assertTrue("Expected instance exists: " + expectedInstance.getInstanceId(), foundInstance);
		}
	}

	/***
	 * Validate that the get status response results for the status get request are valid
	 *
	 * @param tsmResponse
	 * @param logMessage
	 */
	public static void validateClusterStatusSuccess(TsmResponse tsmResponse, String logMessage) {
		Assert.assertTrue(logMessage, tsmResponse != null);

		ClusterStatusType status = tsmResponse.getClusterStatus();
		Assert.assertTrue("Status is not null", status != null);

		if (tsmResponse.getError() != null) {
			Assert.fail("Unexpected server error " + tsmResponse.getError().getSummary() + ": " + tsmResponse.getError().getDetail());
		}

		//get the expected topolgy on one node
		String currentTopologyVersion = getTopologyVersionOnNode(getClusterNodes().get(0));
		ClusterTopology clusterTopology = new ClusterTopology();
		TopologyVersionType topo = clusterTopology.query(currentTopologyVersion).getTopologyVersion();

		validateNodesStatusSuccess(topo, status);
	}

	/**
	 * Validate each node with the topology
	 *
	 * @param expectedTopology Expected node topology
	 * @param status the ClusterStatus result from the Get Status call
	 */
	public static void validateNodesStatusSuccess(TopologyVersionType expectedTopology, ClusterStatusType status) {
		// The status may list more nodes than the topology, so this check uses <= while the
		// service and instance counts below must be equal.
		Assert.assertTrue("Topology node length is correct", expectedTopology.getNodes().size() <= status.getNodes().size());

		//track rollupstatus of each node, which is A.E of rollupstatus of all services
		RollupStatusType expectedRollupStatus = null;

		for(Map.Entry<String, NodeTopologyType> expectedNodeEntry : expectedTopology.getNodes().entrySet()) {
			boolean foundNode = false;

			for (NodeStatusType node: status.getNodes()) {
				if (node.getNodeId().equalsIgnoreCase(expectedNodeEntry.getKey())) {

					foundNode = true;

					//the services in the node should be the same
					validateServicesStatusSuccess(expectedNodeEntry.getValue(), node);

					//the combined node status should be a roll-up of the node services
					expectedRollupStatus = rollupStatusFromStatuses(expectedRollupStatus, node.getRollupStatus());
					break;
				}
			}
            Assert.assertTrue("Expected node exists: " + expectedNodeEntry.getValue(), foundNode);
		}

		// The cluster rollup is compared against the fold of the node rollups, not of individual
		// services, so each node's own rollup must already be correct.
		Assert.assertTrue("Expected rollup status should be: "+expectedRollupStatus, status.getRollupStatus()==expectedRollupStatus);
	}

	/**
	 * Validate the each service status.
	 */
	public static void validateServicesStatusSuccess(NodeTopologyType expectedNode, NodeStatusType nodeStaus) {
		Assert.assertEquals("Node services length is incorrect", expectedNode.getServices().size(), nodeStaus.getServices().size());

		//track rollupstatus of each service, which is A.E of  rollupstatus of all instances
		RollupStatusType expectedRollupStatus = null;

		for(Map.Entry<String, ServiceSummaryType> expectedServiceEntry : expectedNode.getServices().entrySet()) {
			boolean foundService = false;

			for (ServiceStatusType service : nodeStaus.getServices()) {
					if (service.getServiceName().equalsIgnoreCase(expectedServiceEntry.getKey())) {
						foundService = true;
						Assert.assertTrue("Service roll up status should not be empty", service.getRollupStatus() != null);
						validateInstancesStatusSuccess(expectedServiceEntry.getValue(), service);
						expectedRollupStatus = rollupStatusFromStatuses(expectedRollupStatus, service.getRollupStatus());
						break;
					}
			}
            Assert.assertTrue("Expected service exists: " + expectedServiceEntry.getKey(), foundService);
		}

		Assert.assertTrue("Expected rollup status should be: "+expectedRollupStatus, nodeStaus.getRollupStatus()==expectedRollupStatus);
	}

	/**
	 * Compare expected instance with the actual. We don't compare pid here.
	 *
	 * @param expectedService
	 * @param service
	 */
	public static void validateInstancesStatusSuccess(ServiceSummaryType expectedService, ServiceStatusType service) {
		Assert.assertTrue("Service instances length is correct",
				expectedService.getInstances().size() == service.getInstances().size());

		//track rollup status of each instance
		RollupStatusType expectedRollupStatus = null;

		// Check each node to make sure it has same service instance
		for(InstanceDataType expectedInstance : expectedService.getInstances()) {
			boolean foundInstance = false;

			for (InstanceStatusType instance : service.getInstances()) {
				// There is no break here, so if instance ids repeat ignoring case, every matching
				// instance is folded into the rollup.
				if (instance.getInstanceId().equalsIgnoreCase(expectedInstance.getInstanceId())) {
					foundInstance = true;

					//binary version matches
					Assert.assertTrue("Binary version matches", instance.getBinaryVersion().equalsIgnoreCase(expectedInstance.getBinaryVersion()));

					//instance state
					//TODO verify the state against expected instance when tab devtool offer new options
					Assert.assertTrue("Current state should not be empty", instance.getCurrentDeploymentState() != null);

					//instance process status
					Assert.assertTrue("Process status should not be null", instance.getProcessStatus() != null);

					//time stamp
					Assert.assertTrue("Timestamp should not be empty", instance.getTimestampUtc()> 0);

					//the combined status should be a roll-up of all the instances status
					expectedRollupStatus = rollupStatusFromInstances(expectedRollupStatus, instance.getProcessStatus());
                }
			}
            Assert.assertTrue("Expected instance exists: " + expectedInstance.getInstanceId(), foundInstance);
		}

		Assert.assertTrue("Expected rollup status should be: "+expectedRollupStatus, service.getRollupStatus()==expectedRollupStatus);
	}

	/***
	 * Detects the rollupstatus type of each insance. This determines if any instance available.
	 *
	 * @param currentRollUp
	 * @param currentInstanceStatus
	 * @return
	 */
	public static RollupStatusType rollupStatusFromInstances(RollupStatusType currentRollUp, InstanceProcessStatusType currentInstanceStatus) {
		switch (currentInstanceStatus) {
			case Active:
			case Busy:
			case Passive:
			case Updating:
				// Degraded and Error are left unchanged by a live instance. For example, Error
				// followed by Active stays Error here, whereas rollupStatusFromStatuses turns
				// Error followed by Running into Degraded.
				if ((currentRollUp == null) || (currentRollUp == RollupStatusType.Stopped)) {
					currentRollUp = RollupStatusType.Running;
				}
				break;

			case Stopped:
				if (currentRollUp == null){
					currentRollUp = RollupStatusType.Stopped;
				}
				break;

			case Error:
			case Unlicensed:
			case StatusUnavailable:
				if (currentRollUp == RollupStatusType.Running) {
					currentRollUp = RollupStatusType.Degraded;
				} else {
					currentRollUp = RollupStatusType.Error;
				}
				break;

			default:
				Assert.fail("Unexpected process stastus" + currentInstanceStatus.value());
				break;
		}

		return currentRollUp;
	}

	/***
	 * find the rollup status type
	 *
	 * @param currentRollUp
	 * @param rollupStatus
	 * @return
	 */
	public static RollupStatusType rollupStatusFromStatuses(RollupStatusType currentRollUp, RollupStatusType rollupStatus) {
		switch (rollupStatus) {
			case Running:
				if ((currentRollUp == null) || (currentRollUp == RollupStatusType.Stopped)) {
					currentRollUp = RollupStatusType.Running;
				} else if (currentRollUp == RollupStatusType.Error) {
					currentRollUp = RollupStatusType.Degraded;
				}
				break;

			case Stopped:
				if (currentRollUp == null){
					currentRollUp = RollupStatusType.Stopped;
				}
				break;

			case Degraded:
				// Degraded replaces every earlier value except Stopped, so Stopped followed by
				// Degraded stays Stopped.
				if ((currentRollUp == null) || (currentRollUp == RollupStatusType.Running) ||
						(currentRollUp == RollupStatusType.Degraded) || (currentRollUp == RollupStatusType.Error) ) {
					currentRollUp = RollupStatusType.Degraded;
				}
				break;

			case Error:
				if ((currentRollUp == RollupStatusType.Running) || (currentRollUp == RollupStatusType.Degraded)) {
					currentRollUp = RollupStatusType.Degraded;
				} else {
					currentRollUp = RollupStatusType.Error;
				}
				break;

			default:
				Assert.fail("Unexpected process stastus" + rollupStatus.value());
				break;
		}

		return currentRollUp;
	}

	/**
	 * Validate the instance status against expected results on node1
	 *
	 * @param serviceName service name
	 * @param instanceId instance id of service
	 * @param deploymentState the current service instance deployment state
	 * @param processStatus the current service instance process status
	 * @param timeStamp the timestamp equal to or later than the update is completed.
	 * @param timeOutInSeconds
	 */
	public static void validateInstancesStatus(String serviceName,
											   int instanceId,
											   CurrentDeploymentStateType deploymentState,
											   InstanceProcessStatusType processStatus,
											   long timeStamp,
											   int timeOutInSeconds){
		validateInstancesStatus("node1",
				serviceName,
				instanceId,
				deploymentState,
				Collections.singleton(processStatus),
				timeStamp,
				timeOutInSeconds);
	}

	public static void validateInstancesStatus(String nodeId,
								String serviceName,
								int instanceId,
								CurrentDeploymentStateType deploymentState,
								Collection<InstanceProcessStatusType> processStatuses,
								long timeStamp,
								int timeOutInSeconds){
		long startTime = System.currentTimeMillis();
		s_logger.info("Query the service status until it's updated..." + serviceName);
		ServiceStatus status = new ServiceStatus();
		TsmResponse statusQuery = status.query(nodeId, serviceName);
		Assert.assertTrue("Querying tabsvc status should not have error", statusQuery.getError() == null);
		Assert.assertTrue("Querying tabsvc status should not be null", statusQuery.getServiceStatus() != null);

		// instanceId is used as a list index, not matched against the instance id string, so it
		// must be within the instance list reported for this service.
		long previousTimeStamp = statusQuery.getServiceStatus().getInstances().get(instanceId).getTimestampUtc();
		long currentTimeStamp = previousTimeStamp;

		CurrentDeploymentStateType state = statusQuery.getServiceStatus().getInstances().get(instanceId).getCurrentDeploymentState();
		InstanceProcessStatusType actualProcess = statusQuery.getServiceStatus().getInstances().get(instanceId).getProcessStatus();

		// Keeps polling until the instance timestamp is newer than both the caller's timestamp and
		// the first one read, and the state and process status both match. A stale report that
		// already matches is therefore not accepted.
		while(currentTimeStamp <= timeStamp || currentTimeStamp <= previousTimeStamp || (state != deploymentState) || !processStatuses.contains(actualProcess)) {
			try {
				Thread.sleep(5000);

				statusQuery = status.query(nodeId, serviceName);
				currentTimeStamp = statusQuery.getServiceStatus().getInstances().get(instanceId).getTimestampUtc();
				state = statusQuery.getServiceStatus().getInstances().get(instanceId).getCurrentDeploymentState();
				actualProcess = statusQuery.getServiceStatus().getInstances().get(instanceId).getProcessStatus();
			} catch (InterruptedException e) {
				s_logger.info(e);
			}
			//break if timeout
			if (System.currentTimeMillis() - startTime > timeOutInSeconds * 1000){
				s_logger.info("Time out waiting for status to be updated!");
				break;
			}
		}

		// Verify the statuses are expected against expected results
		Assert.assertEquals(
				String.format("Current state should match, actual: %s, expected %s", state, deploymentState),
				state,
				deploymentState);

		Assert.assertTrue(
				String.format(
						"Process status should match, actual: %s, expected: %s",
						actualProcess.toString(),
						processStatuses.stream()
								.map(x -> x.toString())
								.collect(Collectors.joining(", "))),
				processStatuses.contains(actualProcess));
	}

	public static String getWorkerHostName(String workerId) {
		Nodes nodes = new Nodes();
		Node nodesApi = nodes.node(workerId);
		TsmResponse response = nodesApi.query();
		NodeInfoType nodeInfo = response.getNodeInfo();
		String hostName = nodeInfo.getAddress();
		// A node that reports localhost is replaced by the configured host name so the result can
		// be reached from the test machine.
		if (hostName.equalsIgnoreCase("localhost")) {
			hostName = ServerTestConfig.getInstance().getHostName();
		}
		return hostName;
	}

	/**
	 * Returns the node id of the worker in the cluster with the least services
	 * Assumes at runtime it will be internal worker with services
	 * @return nodeId of least used worker
	 */
	public static String getLeastUsedWorkerId() {
		// "node1" and external nodes are never picked. Only workers with at least one service
		// count, and get() throws if no worker qualifies.
		return new ClusterTopology(VersionIdentifiers.REQUESTED).query().getTopologyVersion().getNodes().entrySet().stream()
				.filter(nodeEntry -> !NodeIdentifier.isExternalNode(nodeEntry.getKey()))
				.filter(nodeEntry -> !nodeEntry.getKey().equals("node1"))
				.filter(nodeEntry-> nodeEntry.getValue().getServices().size() > 0)
				.min(Comparator.comparingInt(nodeEntry -> nodeEntry.getValue().getServices().size()))
				.get().getKey();
	}

	/**
	 * Returns the node id of the worker in the cluster with the most services
	 * Assumes at runtime it will be internal worker with services
	 * @return nodeId of most used worker
	 */
	public static String getMostUsedWorkerId() {
		// Unlike getLeastUsedWorkerId, nodes with no services are not excluded, so an empty worker
		// can be returned; get() throws when no worker exists other than node1.
		return new ClusterTopology(VersionIdentifiers.REQUESTED).query().getTopologyVersion().getNodes().entrySet().stream()
				.filter(nodeEntry -> !NodeIdentifier.isExternalNode(nodeEntry.getKey()))
				.filter(nodeEntry -> !nodeEntry.getKey().equals("node1"))				.max(Comparator.comparingInt(nodeEntry -> nodeEntry.getValue().getServices().size()))
				.get().getKey();
	}

	public static List<String> getClusterNodes() {
		TopologyVersionType topology = new ClusterTopology(VersionIdentifiers.REQUESTED).query().getTopologyVersion();
		return getClusterNodes(topology);
	}

	/**
	 * Results are sorted, so index 0 is stable across calls for the same topology.
	 */
	public static List<String> getClusterNodes(TopologyVersionType topology) {
		return topology.getNodes().keySet().stream()
				.filter(nodeId-> !NodeIdentifier.isExternalNode(nodeId)).sorted()
				.collect(Collectors.toList());
	}

	public static List<String> getClusterWorkerNodes() {
		return getClusterNodes().stream()
				.filter(nodeId -> !nodeId.equals("node1"))
				.collect(Collectors.toList());
	}

	/**
	 * A BiMap rejects duplicate values, so put throws if two nodes report the same address.
	 */
	public static BiMap<NodeIdentifier, String> getMapNodeIdToHostname() {
		BiMap<NodeIdentifier, String> nodeIdToHostname = HashBiMap.create();
		Set<String> nodeIds = new ClusterTopology(VersionIdentifiers.REQUESTED).query().getTopologyVersion().getNodes().keySet();
		nodeIds.stream()
				.filter(nodeId-> !NodeIdentifier.isExternalNode(nodeId))
				.forEach(nodeId -> nodeIdToHostname.put(
						new NodeIdentifier(nodeId),
						new Nodes().node(nodeId).query().getNodeInfo().getAddress()));

		return nodeIdToHostname;
	}

	/**
	 * Hostnames are lowercased for case-insensitive lookup; if two nodes share an address, the
	 * later one overwrites the earlier.
	 */
	public static Map<String, String> getMapHostnameToNodeId() {
		Map<String, String> hostNameToNodeId = Maps.newHashMap();
		Set<String> nodeIds = new ClusterTopology(VersionIdentifiers.REQUESTED).query().getTopologyVersion().getNodes().keySet();
		nodeIds.stream()
				.filter(nodeId-> !NodeIdentifier.isExternalNode(nodeId))
				.forEach(nodeId -> hostNameToNodeId.put(
						new Nodes()
						.node(nodeId)
						.query()
						.getNodeInfo()
						.getAddress()
						.toLowerCase(),
						nodeId));

		return hostNameToNodeId;
	}

	/**
	 * Verifies service instance status by querying cluster status until timeout or expected code is found.
	 * @param hostname
	 * @param expectedCode
	 * @param service
	 */
	public static void verifyServiceInstanceStatus(String hostname, String expectedCode, ServiceNames service) {
		long startTime = System.currentTimeMillis();
		InstanceStatusType instanceStatus = null;
		// Query status until timeout or expected status is reached.
		while ((System.currentTimeMillis() - startTime) <= (3 * S_MINUTE)) {
			try {
				Thread.sleep(50000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			ClusterStatus clusterStatus = new ClusterStatus();
			TsmResponse response = clusterStatus.query();
			ClusterStatusType clusterStatusType = response.getClusterStatus();
			ServiceStatusType serviceStatus = TopologyHelper.getServiceStatus(clusterStatusType, hostname, service.toString());
			// Passing null selects the first instance of the service.
			instanceStatus = TopologyHelper.getInstanceStatus(serviceStatus, null);
			if (instanceStatus.getCode().equalsIgnoreCase(expectedCode)) {
				break;
			}
		}
		// The final check accepts a match when either code contains the other, ignoring case,
		// which is looser than the equality check that ends the loop early.
		Assert.assertTrue(String.format("Code for service %s on node %s should match: expected %s, actual %s",
				service.toString(), hostname, expectedCode, instanceStatus.getCode()),
				(StringUtils.containsIgnoreCase(instanceStatus.getCode(), expectedCode) ||
						StringUtils.containsIgnoreCase(expectedCode, instanceStatus.getCode())));
	}

	public static void promoteFromPendingTopology() {
		ClusterTopology topology = new ClusterTopology();
		Deployments deploymentsApi = new Deployments();
		TsmResponse deploymentResponse = deploymentsApi.postTopologyOnly(topology.promotePending().getVersion());
		ValidationHelper.validateAndWaitForAsyncJob(deploymentResponse, Optional.of(true), true, null);
	}

	public static Map<String, Set<String>> getNodesAndServicesInCluster(boolean useNodeId) {
		return getNodesAndServicesInCluster(useNodeId, false, false);
	}

	public static Map<String, Set<String>> getNodesAndServicesInCluster(boolean useNodeId, boolean includeExternal, boolean coreServicesOnly) {
		Map<String, Set<String>> map = new HashMap<>();
		ClusterTopology topology = new ClusterTopology();
		TsmResponse response = topology.query(VersionIdentifiers.REQUESTED.getName());
		Assert.assertNotNull("response should not be null when querying requested topology", response);
		Map<String, NodeTopologyType> nodes = response.getTopologyVersion().getNodes();
		Assert.assertNotNull("nodes should not be null in requested topology", nodes);

		for (Map.Entry<String, NodeTopologyType> nodeEntry : nodes.entrySet()) {
			String nodeId = nodeEntry.getKey();
			if (NodeIdentifier.isExternalNode(nodeId) && !includeExternal) {
				continue;
			}
			// The node info is queried for every node, including when useNodeId means the address
			// is never used.
			Node nodesApi = new Nodes().node(nodeId);
			TsmResponse tsmResponse = nodesApi.query();
			NodeInfoType nodeInfo = tsmResponse.getNodeInfo();
			Set<String> services = nodeEntry.getValue().getServices().keySet();
			if (coreServicesOnly) {
				services = services.stream().filter(s ->
						ServiceConfiguration.CORE_SERVICES.contains(s) ||
								ServiceConfiguration.MAINTENANCE_SERVICES.contains(s)).collect(Collectors.toSet());
			}
			if (useNodeId) {
				map.put(nodeId, services);
			} else {
				// Keyed by address when useNodeId is false, so nodes that share an address
				// overwrite each other's service sets.
				map.put(nodeInfo.getAddress(), services);
			}
		}
		return map;
	}

	/**
	 * Counts the number of nodes with this service.
	 * @param serviceName
	 * @return number of times this service is found on requested topology
	 */
	public static long countOfNodesWithThisService(ServiceNames serviceName) {
		// External nodes are included here, and each node counts once at most because the services
		// form a set per node.
		Map<String, Set<String>> services = getNodesAndServicesInCluster(true, true, false);
		return services.values().stream()
				.flatMap(Collection::stream)
				.filter(name -> name.equals(serviceName.getName()))
				.count();
	}

	/**
	 *
	 * @param hostName
	 * @param installedVersion The current build, i.e tableau-server-x-x-x.exe or tableau-server-x.x-x.deb
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void obliterateHost(String hostName, String installedVersion, long timeout) throws IOException, InterruptedException {
		s_logger.info("Obliterate Tableau Server build="+installedVersion+ " on host="+hostName);
		boolean isLinuxServer = OSUtils.getHostOS(hostName).equals(OSUtils.OSType.LINUX);
		InstallHelper installHelper = new InstallHelper(hostName);

		if (isLinuxServer) {
			IBaseProcessRunner.Result result = installHelper.obliterateServerOnLinux(installedVersion);
			result.throwIfFailed("Obliterate on Linux failed");
		} else {
            // obliterate on Windows server: first find the location of tableau-server-obliterate.cmd, then copy
			// the file to remote host, and run the batch file.
			String obliterateFilename = "tableau-server-obliterate.cmd";
			String scriptsPath = TabAdmin.scriptsPath(hostName, installedVersion);

			// Normalize the script path for the server platform
			String originalObliteratePath = RemoteUtils.concatFilePathNormalizedForServerPlatform(scriptsPath, obliterateFilename, hostName);

			s_logger.debug("originalObliteratePath=" + originalObliteratePath);

            // copy the batch file to remote temp directory
			String tempPath = RemoteUtils.getTempDirOnHost(hostName);
			String runAsUserName = ServerTestConfig.getInstance().getRunAsUserName();
			s_logger.debug("Copy " + originalObliteratePath + " to " + tempPath + " on host " + hostName + " with run-as username=" + runAsUserName);
			// The script is copied to the remote temp directory and run from there rather than
			// from the install's scripts directory.
			RemoteUtils.copyFilesToRemoteHost(Arrays.asList(originalObliteratePath), hostName, hostName, tempPath, runAsUserName);

            // switch to run the batch file on remote host
			String tempObliteratePath = RemoteUtils.concatFilePathNormalizedForServerPlatform(tempPath, obliterateFilename, hostName);
            // run the batch script on remote host
			s_logger.info("Run the obliterate script "+tempObliteratePath);
			ServerProcessRunner runner = new ServerProcessRunner(hostName);
			// The -q, -l and three -y arguments are passed to the obliterate script so it runs
			// without stopping for prompts.
			IBaseProcessRunner.Result result = runner.runProcess(timeout, tempObliteratePath, "-q", "-l", "-y", "-y", "-y");
			result.throwIfFailed("Obliterate on on Windows failed");
		}

		s_logger.info("Server obliterated");
	}

	public static void removeNodeFromCluster(String nodeId){
        s_logger.info("Removing node " + nodeId + " from " + getClusterNodes());
		// Adding a node with a null value in a pending patch marks that node for removal.
		TopologyVersionType nodesToRemove = new TopologyVersionType().addNode(nodeId, null);
        ClusterTopology clusterTopology = new ClusterTopology();
        TsmResponse tsmResponse = clusterTopology.patchPending(nodesToRemove);
		throwOnError(tsmResponse, "patchPending failed");

        s_logger.info("Promote pending topology changes");
        tsmResponse = clusterTopology.promotePending();
		throwOnError(tsmResponse, "promotePending failed");
		String updatedTopologyVersionId = tsmResponse.getVersion();
		s_logger.debug("updatedTopologyVersionId=" + updatedTopologyVersionId);

		s_logger.info("Deploy the topology");
		Deployments deployments = new Deployments();
        tsmResponse = deployments.postTopologyOnly(updatedTopologyVersionId);
		throwOnError(tsmResponse, "postTopologyOnly failed");

        s_logger.info("Wait for the deployment jobs to finish");
		// This runs after the pending topology is promoted and the deployment posted; each step's
		// error is checked first so a later step never runs on a failed earlier one.
		ValidationHelper.validateAndWaitForAsyncJob(tsmResponse, Optional.of(true), false, null);
        s_logger.info("After removing node " + nodeId + ", nodes=" + getClusterNodes());
    }

	private static void throwOnError(TsmResponse response, String message) {
		ErrorType error = response.getError();
		if (error == null) return;

		// The error code is divided by 1000 to get an HTTP status, so a code of 404001 maps to
		// 404. Only 4xx and 5xx statuses throw; an error whose code maps to any other status is
		// ignored and the call continues.
		HttpStatus httpStatus = HttpStatus.valueOf(error.getCode() / 1000);
		if (!(httpStatus.is4xxClientError() || httpStatus.is5xxServerError())) return;

		throw new RuntimeException(message + ". " + error);
	}

	/**
	 *
	 * @param hostName
	 * @param controllerHostName
	 * @param installedVersion
	 * @param installerPath
	 * @param distribution
	 * @param bootstrapPath
	 * @param reinstallServer
	 * @param timeout
	 * @throws RuntimeException Most cases are errors in initial node install process (i.e. errors in initialize-tsm, tsm node
	 * add, bootstrap, deploy) or during obliterate server.
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws AddNodeException Would only throw AddNodeException if the add node process to cluster failed
	 */
	public static void addNodeToCluster(String hostName,
										String controllerHostName,
										String installedVersion,
										String installerPath,
										LinuxHelper.LinuxDistribution distribution,
										String bootstrapPath,
										boolean reinstallServer,
										long timeout) throws RuntimeException, IOException, InterruptedException, AddNodeException {

		s_logger.info(String.format("Add node on host=%s, installer=%s, reinstallServer=%s", hostName, installerPath, reinstallServer));
		boolean isLinuxServer = OSUtils.getHostOS(hostName).equals(OSUtils.OSType.LINUX);
		InstallHelper installHelper = new InstallHelper(hostName);

		if (isLinuxServer) {
			if (reinstallServer) {
				obliterateHost(hostName, installedVersion, timeout);
				IBaseProcessRunner.Result result = installHelper.installPackageFromRepo(distribution, installerPath);
				result.throwIfFailed("Server reinstall failed on Linux host");
			}

			s_logger.info("Adding host " + hostName + " to the cluster");
			addLinuxNodeUsingBootstrap(hostName, bootstrapPath, installedVersion);
		} else {

			// Windows hosts are always obliterated first, whatever reinstallServer is; on Linux
			// only reinstallServer triggers it.
			obliterateHost(hostName, installedVersion, timeout);

			Map<String, String> environment = new HashMap<>();
			environment.put("TableauAdminUser", ServerTestConfig.getInstance().getAdminUserName());
			environment.put("TableauAdminPassword", ServerTestConfig.getInstance().getAdminPassword());
			List<String> flags = new ArrayList<>();
			flags.add("/silent");
			flags.add("/accepteula");
			flags.add("/suppressmsgboxes");
			s_logger.info(String.format("Install Windows TSM Worker, installer=%s, bootstrap=%s", installerPath, bootstrapPath));
			try {
				IBaseProcessRunner.Result result = installHelper.installWindowsTSMWorker(
								installerPath, controllerHostName, null, null, flags, environment,
								Paths.get(bootstrapPath),
								false,
								null,
								false ,
								false);
				s_logger.debug("Install Windows TSM Worker completed, Result=" + result);
				if (result.isFailed()) {
					s_logger.error("Add node to Windows cluster failed");
					throw new AddNodeException();
				}
			} catch (RuntimeException e) {
				// kill the setup process before reporting the failure
				WindowsProcessHelper windowsProcessHelper = new WindowsProcessHelper(hostName);
				windowsProcessHelper.killWithTaskKill("Setup-TSM*", S_MINUTE);
				s_logger.error("Install Windows TSM Worker failed", e);
				throw new AddNodeException();
			}
		}

		s_logger.info("Host " + hostName + " added successfully to the cluster");
	}

	/**
	 * Add node using bootstrap for Linux
	 * @param hostName
	 * @param bootstrapFile
	 */
	public static void addLinuxNodeUsingBootstrap(String hostName, String bootstrapFile, String installedVersion) throws IOException,
			InterruptedException, AddNodeException {
		s_logger.info("Add node using the bootstrap");
		String scriptsPath = TabAdmin.scriptsPath(hostName, installedVersion);
		// Normalize the script path for the server platform
		String initScript = RemoteUtils.concatFilePathNormalizedForServerPlatform(scriptsPath, "initialize-tsm", hostName);
		// The joined path is normalized a second time for the target platform before it is passed
		// to bash.
		initScript = RemoteUtils.normalizeFilePathForServerPlatform(initScript, hostName);
		s_logger.debug("initScript=" + initScript);
        String adminUserName = ServerTestConfig.getInstance().getAdminUserName();
        String adminPassword = ServerTestConfig.getInstance().getAdminPassword();
		ServerProcessRunner runner = new ServerProcessRunner(hostName);
		// The initialize step is given 30 minutes before the runner stops waiting.
		IBaseProcessRunner.Result result = runner.runProcess(30*S_MINUTE, "bash", initScript,
				"--accepteula", "-u", adminUserName, "-p", adminPassword, "-b", bootstrapFile);

		if (result.isFailed()) {
			s_logger.warn("Add node to Linux cluster failed, which might or might not be expected");
			throw new AddNodeException();
		}
	}

	public static TopologyVersionType deepCopyTopology(TopologyVersionType originalTopology) {
		// Create the new copy of the topology
		TopologyVersionType newTopology = new TopologyVersionType();
		newTopology.setHref(originalTopology.getHref());

		// loop through all nodes in the original topology
		originalTopology.getNodes().entrySet().forEach(originalNodeEntry -> {
			NodeTopologyType newNode = new NodeTopologyType();
			newTopology.addNode(originalNodeEntry.getKey(), newNode);

			// loop through all services in this node
			originalNodeEntry.getValue().getServices().entrySet().forEach(originalServiceEntry->{
				ServiceSummaryType newServiceSummary = new ServiceSummaryType();
				newNode.addService(originalServiceEntry.getKey(), newServiceSummary);

				// loop through all instances for this service
				originalServiceEntry.getValue().getInstances().forEach(originalInstance ->{
					// Instances are copied with copyOf, while the node and service containers are
					// rebuilt, so the new topology's maps can be changed without touching the
					// original maps.
					InstanceDataType newInstance = InstanceDataType.copyOf(originalInstance);
					newServiceSummary.addInstance(newInstance);
				});
			});
		});

		return newTopology;
	}

	/**
	 * Get the tableau server version
	 *
	 * @return
	 */
	public static String getServerVersion() {
		ServerInfo serverInfo = new ServerInfo();
		return serverInfo.query().getServerInfo().getServerVersion();
	}

	/**
	 * Sets the backgrounder process count on the given node to the given value, for use in
	 * a patch topology request.
	 *
	 * @param nodeInfo
	 * @param count
	 */
	public static void setBackgrounderProcessOnNode(NodeTopologyType nodeInfo, int count) {
		setProcessOnNode(nodeInfo, ServiceConfiguration.BACKGROUNDER, count);
	}

	/**
	 * Sets the cache server instance count on the given node to the given value, for use in
	 * a patch topology request.
	 *
	 * @param nodeInfo
	 * @param count
	 */
	public static void setCacheserverProcessOnNode(NodeTopologyType nodeInfo, int count) {
		setProcessOnNode(nodeInfo, ServiceConfiguration.CACHESERVER, count);
	}

	/**
	 * Sets the data server instance count on the given node to the given value, for use in
	 * a patch topology request.
	 *
	 * @param nodeInfo
	 * @param count
	 */
	public static void setDataserverProcessOnNode(NodeTopologyType nodeInfo, int count) {
		setProcessOnNode(nodeInfo, ServiceConfiguration.DATASERVER, count);
	}

	/**
	 * Sets the vizql server instance count on the given node to the given value, for use in
	 * a patch topology request.
	 *
	 * @param nodeInfo
	 * @param count
	 */
	public static void setVizqlserverProcessOnNode(NodeTopologyType nodeInfo, int count) {
		setProcessOnNode(nodeInfo, ServiceConfiguration.VIZQLSERVER, count);
	}

	/**
	 * Set the process to the desired count on the given node, for use in
	 * a patch topology request.
	 *
	 * @param process Backgrounder, Cache Server, Data Server, Vizql server
	 * @param number Desired number of process
	 */
	public static void setProcessOnNode(NodeTopologyType node, ServiceConfiguration process, int number) {
		Assert.assertNotNull(node);
		String serviceName = process.getServiceName();

		// ZooKeeper is rejected before the general check below so it gets its own message.
		if (process == ServiceConfiguration.ZOOKEEPER) {
			throw new IllegalArgumentException("Do not play with zookeeper. Image the machine instead.");
		}

		EnumSet<ServiceConfiguration> mutableServices = EnumSet.of(
				ServiceConfiguration.BACKGROUNDER,
				ServiceConfiguration.CACHESERVER,
				ServiceConfiguration.DATASERVER,
				ServiceConfiguration.VIZQLSERVER);
		if (!mutableServices.contains(process)) {
			throw new IllegalArgumentException("Process type not supported.");
		}

		int countLimit = 2; //TODO: why not more dataservers? sub nodes of a dataserver cluster?
		// Counts from 0 to 2 are accepted; 0 removes the service from the node.
		if (number < 0 || number > countLimit) {
			throw new IllegalArgumentException("Process count must be 0 or more and below maximum limit.");
		}

		int countServiceInstances = 0;
		ServiceSummaryType serviceSummaryType = node.getServices().get(serviceName);
		if(serviceSummaryType != null) {
			countServiceInstances = serviceSummaryType.getInstances().size();
		}

		// When the count already matches, the node is left untouched, so no removal or rebuild
		// goes into the patch.
		if (number == countServiceInstances) {
			return; //remove cannot happen if nothing already present
		}

		//clean slate
		node.getServices().entrySet().removeIf(s -> serviceName.equalsIgnoreCase(s.getKey()));

		if (number > 0) {
			// The server version is queried only when instances will be added.
			String serverVersion = getServerVersion();

			ServiceSummaryType service = new ServiceSummaryType();

			for (int i = 0; i < number; i++) {
				InstanceDataType instance = new InstanceDataType();
				instance.setBinaryVersion(serverVersion);
				instance.setInstanceId(Integer.toString(i));
				instance.setRequestedDeploymentState(ServiceStateType.Enabled);
				service.getInstances().add(instance);
			}

			node.addService(serviceName, service);
		}
	}
}
