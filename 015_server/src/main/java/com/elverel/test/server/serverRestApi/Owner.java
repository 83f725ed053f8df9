/*
 * Maps an owner XML element through JAXB field access, holding only the owner's id attribute.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The owner class.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "owner")
public class Owner extends TabRestEntity {
    @XmlAttribute(name = "id")
    private String m_id;

    /**
     * Registers the runtime class with the base entity. JAXB also uses this no-argument
     * constructor to create instances.
     */
    public Owner() {
        setClassType(getClass());
    }
    
    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }
}
