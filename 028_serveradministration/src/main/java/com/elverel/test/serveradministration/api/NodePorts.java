/*
 * Reads and replaces the port settings of one node under a ClusterPorts parent. query sends a GET
 * and set sends a PUT carrying the NodePortsType, both to the same node-specific path.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.NodePortsType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class NodePorts extends SubResource {

    private String m_nodeId;

    public NodePorts(ClusterPorts parent, String nodeId) {
        super(parent);
        m_nodeId = nodeId;
    }

    @Override
    public String getSubpath() {
        // For example, node id "node1" gives the segment "nodes/node1"; a null id becomes
        // "nodes/null" through string concatenation.
        return "nodes/" + m_nodeId;
    }

    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }

    public TsmResponse set(NodePortsType ports) {
        TsmRequest tsmRequest = new TsmRequest();
        tsmRequest.setNodePorts(ports);
        return ServerAdminRestApiHandler.getDefault().put(getRelativePath(), Optional.of(tsmRequest));
    }
}
