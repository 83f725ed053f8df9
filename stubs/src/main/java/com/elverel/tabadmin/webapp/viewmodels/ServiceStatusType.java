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
public class ServiceStatusType {
    private String m_serviceName;
    private RollupStatusType m_rollupStatus;
    private List<InstanceStatusType> m_instances;

    public String getServiceName() {
        return m_serviceName;
    }

    public ServiceStatusType setServiceName(String serviceName) {
        m_serviceName = serviceName;
        return this;
    }

    public RollupStatusType getRollupStatus() {
        return m_rollupStatus;
    }

    public ServiceStatusType setRollupStatus(RollupStatusType rollupStatus) {
        m_rollupStatus = rollupStatus;
        return this;
    }

    public List<InstanceStatusType> getInstances() {
        if (m_instances == null) {
            m_instances = new ArrayList<>();
        }
        return m_instances;
    }

    public ServiceStatusType addInstances(InstanceStatusType... values) {
        getInstances().addAll(Arrays.asList(values));
        return this;
    }
}
