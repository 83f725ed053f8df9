// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class NodeInfoType {
    private String m_address;
    private List<String> m_addresses;
    private String m_topologyVersion;

    public String getAddress() {
        return m_address;
    }

    public NodeInfoType setAddress(String address) {
        m_address = address;
        return this;
    }

    public List<String> getAddresses() {
        if (m_addresses == null) {
            m_addresses = new ArrayList<>();
        }
        return m_addresses;
    }

    public String getTopologyVersion() {
        return m_topologyVersion;
    }
}
