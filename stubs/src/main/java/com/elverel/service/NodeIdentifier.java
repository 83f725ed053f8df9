// Stand-in for the product's node identifier: the id of a cluster node ("node1", "node2"...), used
// as a map key and sorted by id. Nodes outside the cluster (an external repository or file store) have ids that
// start with "external".
package com.elverel.service;

import java.util.Objects;

public class NodeIdentifier implements Comparable<NodeIdentifier> {
    private static final String EXTERNAL_NODE_PREFIX = "external";

    private final String m_id;

    public NodeIdentifier(String id) {
        m_id = Objects.requireNonNull(id);
    }

    public String getId() {
        return m_id;
    }

    public static boolean isExternalNode(String nodeId) {
        return nodeId != null && nodeId.startsWith(EXTERNAL_NODE_PREFIX);
    }

    @Override
    public int compareTo(NodeIdentifier other) {
        return m_id.compareTo(other.m_id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NodeIdentifier && m_id.equals(((NodeIdentifier) other).m_id);
    }

    @Override
    public int hashCode() {
        return m_id.hashCode();
    }

    @Override
    public String toString() {
        return m_id;
    }
}
