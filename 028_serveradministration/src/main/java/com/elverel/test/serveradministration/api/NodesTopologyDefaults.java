/*
 * Fetches the topology defaults for a node with a GET to the "defaults/topology" path beneath that
 * node.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

public class NodesTopologyDefaults extends SubResource {

    private Node m_node;

    public NodesTopologyDefaults(Node node) {
        super(node);
    }

    @Override
    protected String getSubpath() {
        return "defaults/topology";
    }

    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }
}
