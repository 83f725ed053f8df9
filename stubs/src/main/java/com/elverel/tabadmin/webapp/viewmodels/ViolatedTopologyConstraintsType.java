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
public class ViolatedTopologyConstraintsType {
    private List<ViolatedTopologyConstraintType> m_items;

    public List<ViolatedTopologyConstraintType> getItems() {
        if (m_items == null) {
            m_items = new ArrayList<>();
        }
        return m_items;
    }

    public ViolatedTopologyConstraintsType addItems(ViolatedTopologyConstraintType... values) {
        getItems().addAll(Arrays.asList(values));
        return this;
    }
}
