// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.LinkedHashMap;
import java.util.Map;

@XmlAccessorType(XmlAccessType.FIELD)
public class TopologyVersionType {
    private String m_href;
    private Map<String, NodeTopologyType> m_nodes;

    public String getHref() {
        return m_href;
    }

    public TopologyVersionType setHref(String href) {
        m_href = href;
        return this;
    }

    public Map<String, NodeTopologyType> getNodes() {
        if (m_nodes == null) {
            m_nodes = new LinkedHashMap<>();
        }
        return m_nodes;
    }

    public TopologyVersionType addNode(String nodeId, NodeTopologyType node) {
        getNodes().put(nodeId, node);
        return this;
    }
}
