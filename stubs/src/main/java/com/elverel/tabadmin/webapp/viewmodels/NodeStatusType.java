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
public class NodeStatusType {
    private String m_nodeId;
    private RollupStatusType m_rollupStatus;
    private List<ServiceStatusType> m_services;

    public String getNodeId() {
        return m_nodeId;
    }

    public NodeStatusType setNodeId(String nodeId) {
        m_nodeId = nodeId;
        return this;
    }

    public RollupStatusType getRollupStatus() {
        return m_rollupStatus;
    }

    public NodeStatusType setRollupStatus(RollupStatusType rollupStatus) {
        m_rollupStatus = rollupStatus;
        return this;
    }

    public List<ServiceStatusType> getServices() {
        if (m_services == null) {
            m_services = new ArrayList<>();
        }
        return m_services;
    }

    public NodeStatusType addServiceStatus(ServiceStatusType... values) {
        getServices().addAll(Arrays.asList(values));
        return this;
    }
}
