// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.LinkedHashMap;
import java.util.Map;

@XmlAccessorType(XmlAccessType.FIELD)
public class NodeTopologyType {
    private Map<String, ServiceSummaryType> m_services;

    public Map<String, ServiceSummaryType> getServices() {
        if (m_services == null) {
            m_services = new LinkedHashMap<>();
        }
        return m_services;
    }

    public NodeTopologyType addService(String serviceName, ServiceSummaryType service) {
        getServices().put(serviceName, service);
        return this;
    }
}
