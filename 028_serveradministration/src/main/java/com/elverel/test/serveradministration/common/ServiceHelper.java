/*
 * Static helpers that drive and check the server topology through two REST clients shared in
 * static fields. They assert the requested deployment state of service instances, count services,
 * and add disabled instances for every service name. They also insert control services into the
 * topology before deploying it and restarting the server. Each operation that reads topology first
 * queries it for a configuration version by name, so results reflect that stored version.
 */
package com.elverel.test.serveradministration.common;

import com.elverel.tabadmin.webapp.viewmodels.InstanceDataType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceStateType;
import com.elverel.tabadmin.webapp.viewmodels.ServiceSummaryType;
import com.elverel.tabadmin.webapp.viewmodels.TopologyVersionType;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.server.enums.ServiceNames;
import com.elverel.test.serveradministration.ControlServiceNames;
import com.elverel.test.serveradministration.IServiceName;
import com.elverel.test.serveradministration.api.ClusterTopology;
import com.elverel.test.serveradministration.api.Deployments;
import com.elverel.test.serveradministration.api.RestartServer;
import com.elverel.test.serveradministration.api.configuration.VersionIdentifiers;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.junit.Assert;

public class ServiceHelper {
    protected static Logger s_logger = Logger.getLogger(ServiceHelper.class);

    public static ClusterTopology s_serverRestApiClusterTopology = new ClusterTopology();
    public static Deployments s_deploymentsApi = new Deployments();

    public static final List<ServiceNames> SINGLE_INSTANCE_SERVICE_LIST = Arrays.asList(
            ServiceNames.GATEWAY,
            ServiceNames.CLUSTERCONTROLLER,
            ServiceNames.FILESTORE,
            ServiceNames.REPOSITORY);

    /**
     * Services in this list get a second instance, with id "1", in addServiceToExistingTopology.
     */
    public static final List<ServiceNames> MULTIPLE_INSTANCE_SERVICE_LIST = Arrays.asList(
            ServiceNames.BACKGROUNDER,
            ServiceNames.CACHESERVER,
            ServiceNames.DATAENGINE,
            ServiceNames.DATASERVER,
            ServiceNames.SEARCHSERVER,
            ServiceNames.VIZPORTAL,
            ServiceNames.VIZQL);


    /**
     * Looks the service up on the node keyed "node1" only, then applies the per-instance rule of
     * the overload below.
     */
    public static void validateServiceState(VersionIdentifiers config, ServiceNames serviceName, ServiceStateType expectedState) {
        TsmResponse response = s_serverRestApiClusterTopology.query(config.getName());
        TopologyVersionType topo = response.getTopologyVersion();
        ServiceSummaryType service = TopologyHelper.getService(topo, "node1", serviceName.toString());
        ServiceHelper.validateServiceState(serviceName.toString(), service, expectedState);
    }

    /**
     * Each instance must report expectedState as its requested deployment state, except
     * TSM-required services, which must be Enabled whatever expectedState is. A service with no
     * instances passes. The failure message joins name, instance id and actual state with no
     * separators, so a name, "0" and "Disabled" run together.
     */
    public static void validateServiceState(String serviceName, ServiceSummaryType service, ServiceStateType expectedState) {
        for (InstanceDataType instance : service.getInstances()) {
            /* Tsm required service is "Enabled" */
            if (ValidationHelper.isTsmService(serviceName)) {
                Assert.assertEquals(serviceName + instance.getInstanceId() + instance.getRequestedDeploymentState(), ServiceStateType.Enabled,
                        instance.getRequestedDeploymentState());
            } else {
                Assert.assertEquals(serviceName + instance.getInstanceId() + instance.getRequestedDeploymentState(), expectedState,
                        instance.getRequestedDeploymentState());
            }
        }
    }

    /**
     * Throws NoSuchElementException from the iterator if the topology has no nodes; which node
     * counts as first follows the node map's iteration order.
     */
    public static int getTotalServiceCount(VersionIdentifiers config) {
        TsmResponse response = s_serverRestApiClusterTopology.query(config.getName());
        // This counts only the first node's services.
        return response.getTopologyVersion().getNodes().values().iterator().next().getServices().size();
    }

    /**
     * Each service name gets instance "0" as Disabled; multi-instance services also get instance
     * "1", and the boolean argument is true only for that second call.
     */
    public static void addServiceToExistingTopology(VersionIdentifiers config) {
        for (ServiceNames service : ServiceNames.values()) {
            s_logger.info("Adding service " + service);
            s_serverRestApiClusterTopology.addServiceInstances(config.getName(), false, service.toString(), "0", ServiceStateType.Disabled, null);
            if (MULTIPLE_INSTANCE_SERVICE_LIST.contains(service)) {
                s_serverRestApiClusterTopology.addServiceInstances(config.getName(), true, service.toString(), "1", ServiceStateType.Disabled, null);
            }
        }
    }

    public static void resetServiceWithTsmServices(VersionIdentifiers config) {
        TsmResponse response = s_serverRestApiClusterTopology.query(config.getName());
        TopologyVersionType topo = response.getTopologyVersion();

        // The binary version is copied from the first instance of the first service on the first
        // node, so that node needs at least one service with one instance, otherwise the iterator
        // or get(0) throws.
        String binaryVersion = topo.getNodes().values().iterator().next().getServices().values().iterator().next().getInstances().get(0).getBinaryVersion();

        // Each control service is added to the first node only, as a new summary holding one
        // Enabled instance with id "0".
        for (IServiceName serviceName : ControlServiceNames.values()) {
            ServiceSummaryType service = new ServiceSummaryType();
            InstanceDataType instance = new InstanceDataType();
            instance.setBinaryVersion(binaryVersion);
            instance.setRequestedDeploymentState(ServiceStateType.Enabled);
            instance.setInstanceId("0");
            service.getInstances().add(instance);
            topo.getNodes().values().iterator().next().addService(serviceName.toString(), service);
        }
        // The edited topology becomes pending, is promoted to a new version, and that version id
        // is deployed; the deployment job must finish before the restart is requested.
        s_serverRestApiClusterTopology.setPending(topo);

        String newTopologyId = s_serverRestApiClusterTopology.promotePending().getVersion();
        TsmResponse deploymentsResponse = s_deploymentsApi.postTopologyOnly(newTopologyId);
        ValidationHelper.validateAndWaitForAsyncJob(deploymentsResponse, Optional.of(true), false, null);

        // Restart the server so the added TSM services are running
        RestartServer restartServer = new RestartServer();
        TsmResponse restartResponse = restartServer.set();
        // The restart job is awaited with the expected restart step list, unlike the deployment
        // wait above, which passes none.
        ValidationHelper.validateAndWaitForAsyncJob(restartResponse, Optional.of(true), true, Constants.RESTART_SERVER_STEP_LIST);
    }
}
