// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class RegistrationFieldType {
    private RegistrationFieldNameType m_key;
    private String m_value;

    public RegistrationFieldNameType getKey() {
        return m_key;
    }

    public RegistrationFieldType setKey(RegistrationFieldNameType key) {
        m_key = key;
        return this;
    }

    public String getValue() {
        return m_value;
    }

    public RegistrationFieldType setValue(String value) {
        m_value = value;
        return this;
    }
}
