package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.InstancePortsType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class InstancePorts extends SubResource {

    private int m_instanceId;

    public InstancePorts(ServicePorts parent, int instanceId) {
        super(parent);
        m_instanceId = instanceId;
    }

    @Override
    public String getSubpath() {
        // The instance id alone is the subpath, e.g. 0 gives "<parent path>/0".
        return "" + m_instanceId;
    }

    /**
     * Query the current ports for a service instance.
     *
     * @return TsmResponse
     */
    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    /**
     * Set the ports of the instance on the server.
     *
     * @param ports to set
     * @return TsmResponse for the PUT
     */
    public TsmResponse set(InstancePortsType ports) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setInstancePorts(ports);
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(), Optional.of(tsmRequest));
    }

    /**
     * The serialized body is rewritten before sending; replaceAll treats toBeReplaced as a regular
     * expression and newString as a replacement pattern, so "$" and "\" are special.
     */
    public TsmResponse set(InstancePortsType ports, String toBeReplaced, String newString) {
        final TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setInstancePorts(ports);
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(), Optional.of(tsmRequest),
                x -> x.replaceAll(toBeReplaced, newString));
    }

}
