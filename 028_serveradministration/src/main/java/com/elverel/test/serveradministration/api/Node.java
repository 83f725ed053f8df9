/*
 * Addresses one node by id under the Nodes collection. The id is this node's own path segment, and
 * set posts node info to the resulting path. status and defaults create child resources that take
 * this node as their parent.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.NodeInfoType;
import com.elverel.tabadmin.webapp.viewmodels.TsmRequest;
import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class Node extends SubResource implements IActionResourceBase {

    private final String m_id;

    public Node(Nodes nodes, String id) {
        super(nodes);
        m_id = id;
    }

    @Override
    public String getSubpath() {
        return m_id;
    }

    public NodeStatus status() {
        return new NodeStatus(this);
    }

    public TsmResponse set(NodeInfoType nodeInfo) {
        TsmRequest request = new TsmRequest();
        request.setNodeInfo(nodeInfo);
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.of(request));
    }

    public NodesTopologyDefaults defaults() {
        return new NodesTopologyDefaults(this);
    }
}
