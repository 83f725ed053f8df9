/*
 * Reads the cluster port settings with a GET on ports. It changes them with a PUT whose body is a
 * new TsmRequest carrying only the given ClusterPortsType.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.ClusterPortsType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class ClusterPorts implements IServerAdminRestEntity
{
    @Override
    public String getRelativePath()
    {
        return "ports";
    }

    public TsmResponse query()
    {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    public TsmResponse set(ClusterPortsType clusterPorts)
    {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setClusterPorts(clusterPorts);
        // Optional.of would throw on null, but tsmRequest is always newly created, so the body is
        // always present.
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(), Optional.of(tsmRequest));
    }
}
