/*
 * Starts deployment jobs by POSTing a TsmRequest that carries a DeploymentsJobParam to the
 * deployments endpoint. post sends a parameter the caller has already built. postConfigOnly and
 * postTopologyOnly each take one version from the caller and first fetch the other side's
 * currently requested version from the server, so each of them makes two calls in order.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.asyncjobs.DeploymentsJobParam;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;
import com.elverel.test.serveradministration.api.configuration.ConfigurationVersion;

import java.util.Optional;

/**
 * Represents APIs to start the deployment
 */
public class Deployments implements IActionResourceBase {
    /**
     * Static, so every Deployments instance shares these helpers; only their requested-version
     * lookups are used here.
     */
    private static ClusterTopology s_topologyApi = new ClusterTopology();
    private static ConfigurationVersion s_configurationApi = ConfigurationVersion.pending();

    @Override
    public String getRelativePath() {
        return "deployments";
    }

    /**
     * Start deployment.
     *
     * @param deploymentsParam    The DeploymentsJobParam.
     * @return The response.
     */
    public TsmResponse post(DeploymentsJobParam deploymentsParam) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setDeployment(deploymentsParam);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(tsmRequest));
    }

    public TsmResponse postConfigOnly(String configVersion) {
        final TsmRequest request = new TsmRequest();
        final DeploymentsJobParam param = new DeploymentsJobParam();
        param.setRequestedConfigurationVersion(configVersion);
        // Pairs the given configuration with the currently requested topology version, so the
        // topology side is left at what is already requested.
        param.setRequestedTopologyVersion(s_topologyApi.getRequestedVersion().getVersion());
        request.setDeployment(param);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(request));
    }

    public TsmResponse postTopologyOnly(String topoVersion) {
        final TsmRequest request = new TsmRequest();
        final DeploymentsJobParam param = new DeploymentsJobParam();
        // Mirror of postConfigOnly: the caller's topology version is paired with the currently
        // requested configuration version.
        param.setRequestedConfigurationVersion(s_configurationApi.getRequestedVersion().getVersion());
        param.setRequestedTopologyVersion(topoVersion);
        request.setDeployment(param);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(request));
    }
}
