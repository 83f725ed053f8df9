// Stand-in for the server administration API's deployment request: the configuration and topology
// versions to deploy, sent inside a TsmRequest as JSON or XML.
package com.elverel.tabadmin.webapp.asyncjobs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DeploymentsJobParam {
    private String m_requestedConfigurationVersion;
    private String m_requestedTopologyVersion;

    public DeploymentsJobParam setRequestedConfigurationVersion(String requestedConfigurationVersion) {
        m_requestedConfigurationVersion = requestedConfigurationVersion;
        return this;
    }

    public DeploymentsJobParam setRequestedTopologyVersion(String requestedTopologyVersion) {
        m_requestedTopologyVersion = requestedTopologyVersion;
        return this;
    }
}
