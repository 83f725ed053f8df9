/*
 * Wraps a parsed tsResponse root. A recognised child element goes into the entity slot, and a
 * warnings child goes into its own field. getEntityContext exposes the entity so TabRestEntity can
 * add its class to the JAXB context.
 */
package com.elverel.test.restapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "tsResponse")
public class TsResponse<T extends TabRestEntity> extends TabRestEntity {

    @XmlAnyElement(lax = true)
    private T m_entityClass;

    @XmlElement(name = "warnings")
    private ServerRestApiWarnings m_warnings;

    public TsResponse() {
        // Must happen before parsing, because fromContentString builds its JAXB context from this
        // class type.
        setClassType(this.getClass());
    }

    @Override
    public <T extends TabRestEntity> T getEntityContext() {
        return (T) m_entityClass;
    }

    public void setEntityClass(T entityClass) {
        m_entityClass = entityClass;
    }

    public ServerRestApiWarnings getWarnings() {
        return m_warnings;
    }
}
