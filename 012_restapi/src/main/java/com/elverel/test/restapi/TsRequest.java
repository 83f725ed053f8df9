package com.elverel.test.restapi;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "tsRequest")
public class TsRequest<T extends TabRestEntity> extends TabRestEntity {

    /**
     * Lax any-element lets one wrapper carry any registered entity, unmarshalled as typed when its
     * class is in the context.
     */
    @XmlAnyElement(lax = true)
    private T m_entityClass;

    @XmlAnyElement(lax = true)
    private List<? extends T> m_entityClassList;

    public TsRequest() {
        // The runtime class is recorded so the JAXB context is built for this wrapper.
        setClassType(this.getClass());
    }

    @Override
    public <T extends TabRestEntity> T getEntityContext() {
        if (m_entityClass == null && m_entityClassList != null && !m_entityClassList.isEmpty()) {
            return (T) m_entityClassList.get(0);
        }
        return (T) m_entityClass;
    }

    public void setEntityClass(T entityClass) {
        m_entityClass = entityClass;
    }

    public List<? extends T> getEntityContextList() {
        return m_entityClassList;
    }

    public void setEntityClassList(List<? extends T> entityClassList) {
        m_entityClassList = entityClassList;
        // The first element serves as the entity context when no single entity is set, so its
        // class is added to the JAXB context without being marshalled twice.
    }
}
