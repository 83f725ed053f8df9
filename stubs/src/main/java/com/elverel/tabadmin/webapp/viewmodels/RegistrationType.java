// Stand-in for the server administration API's view model of the same name (the request and
// response data that the admin client and its mock exchange, as JSON through Jackson and as XML
// through JAXB). Only the members the callers use.
package com.elverel.tabadmin.webapp.viewmodels;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class RegistrationType {
    private RegistrationFormType m_type;
    private boolean m_needToRegister;
    private List<RegistrationFieldType> m_fields;

    public RegistrationType setType(RegistrationFormType type) {
        m_type = type;
        return this;
    }

    public boolean isNeedToRegister() {
        return m_needToRegister;
    }

    public List<RegistrationFieldType> getFields() {
        if (m_fields == null) {
            m_fields = new ArrayList<>();
        }
        return m_fields;
    }
}
