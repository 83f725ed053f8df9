/*
 * Maps a datasources element that holds an includeAll flag and a list of datasource elements; it
 * has plain accessors and makes no requests of its own.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "datasources")
public class ServerRestApiEmbeddedDatasources extends TabRestEntity {

    /**
     * A primitive boolean cannot be null, so includeAll is always written, as false when it was
     * never set.
     */
    @XmlAttribute(name = "includeAll")
    private boolean m_includeAll;

    @XmlElement(name = "datasource")
    private List<ServerRestApiDatasource> m_datasources;

    public ServerRestApiEmbeddedDatasources() {
        setClassType(getClass());
    }

    public boolean getIncludeAll() {
        return m_includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        m_includeAll = includeAll;
    }

    /**
     * Returns the field itself, so changes made to the returned list change this entity.
     */
    public List<ServerRestApiDatasource> getEmbeddedDatasources() {
        return m_datasources;
    }

    public void setEmbeddedDatasources(List<ServerRestApiDatasource> datasources) {
        m_datasources = datasources;
    }
}
