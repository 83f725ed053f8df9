/*
 * JAXB-mapped REST element "datasource" whose id and name attributes are bound straight onto the
 * fields; only the id has a getter.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The data source a connection belongs to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "datasource")
public class DataSource extends TabRestEntity {
    @XmlAttribute(name = "id")
    private String m_id;
    @XmlAttribute(name = "name")
    private String m_name;

    /**
     * Passes its own runtime class to setClassType. JAXB also needs this no-argument constructor
     * to build the object when reading a response.
     */
    public DataSource() {
        setClassType(getClass());
    }

    public String getId() {
        return m_id;
    }
}
