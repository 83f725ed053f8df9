package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Where a workbook, view or data source lives (a project or a personal space).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "location")
public class Location extends TabRestEntity {
    @XmlAttribute(name = "id")
    private String m_id;
    @XmlAttribute(name = "type")
    private String m_type;

    /**
     * JAXB needs this public no-argument constructor. As in DataSource, it records the runtime
     * class with TabRestEntity.
     */
    public Location() {
        setClassType(getClass());
    }
}
