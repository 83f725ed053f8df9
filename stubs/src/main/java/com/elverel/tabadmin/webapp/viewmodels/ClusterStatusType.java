// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class ClusterStatusType {
    private String m_href;
    private RollupStatusType m_rollupStatus;
    private List<NodeStatusType> m_nodes;

    public ClusterStatusType setHref(String href) {
        m_href = href;
        return this;
    }

    public RollupStatusType getRollupStatus() {
        return m_rollupStatus;
    }

    public ClusterStatusType setRollupStatus(RollupStatusType rollupStatus) {
        m_rollupStatus = rollupStatus;
        return this;
    }

    public List<NodeStatusType> getNodes() {
        if (m_nodes == null) {
            m_nodes = new ArrayList<>();
        }
        return m_nodes;
    }

    public ClusterStatusType addNodeStatus(NodeStatusType... values) {
        getNodes().addAll(Arrays.asList(values));
        return this;
    }
}
