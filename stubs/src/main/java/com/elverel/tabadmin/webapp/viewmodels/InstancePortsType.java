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
public class InstancePortsType {
    private List<PortType> m_ports;

    public List<PortType> getPorts() {
        if (m_ports == null) {
            m_ports = new ArrayList<>();
        }
        return m_ports;
    }

    public InstancePortsType addPorts(PortType... values) {
        getPorts().addAll(Arrays.asList(values));
        return this;
    }
}
