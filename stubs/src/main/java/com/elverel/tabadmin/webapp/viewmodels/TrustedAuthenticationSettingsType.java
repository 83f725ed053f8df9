// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class TrustedAuthenticationSettingsType extends ConfigurationEntityDataType {
    private Integer m_tokenLength;
    private List<String> m_trustedHosts;

    public Integer getTokenLength() {
        return m_tokenLength;
    }

    public List<String> getTrustedHosts() {
        if (m_trustedHosts == null) {
            m_trustedHosts = new ArrayList<>();
        }
        return m_trustedHosts;
    }
}
