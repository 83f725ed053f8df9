/*
 * Maps a single <counter> element onto three string attributes (category, name and instance) that
 * JAXB fills and that are only read afterwards.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

// class for reading counters information
// <counter category="Objects" name="javax.management.j2ee.statistics.ServletStats:name=vncsession"/>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "counter")
public class Counter {
    @XmlAttribute(name = "category")
    private String m_category;
    
    @XmlAttribute(name = "name")
    private String m_name;
    
    /**
     * The sample element above has no instance attribute; when it is missing, getInstance returns
     * null.
     */
    @XmlAttribute(name = "instance")
    private String m_instance;
    
    public String getCategory() {
        return m_category;
    }
    
    public String getName() {
        return m_name;
    }
    
    public String getInstance() {
        return m_instance;
    }
}
