/*
 * The jmx data source section. On top of the base duration, output file and counter groups, it
 * binds a wrapped list of components, a port attribute and a <settings> block typed as
 * JmxSettings. CounterGroup.getApplicableComponents takes a component list like the one
 * getComponents returns.
 */
package com.elverel.data.retriever.config.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "jmx")
public class Jmx extends DataSource {
    
    // <components>
    @XmlElementWrapper(name="components")
    @XmlElement(name="component")
    private List<Component> m_components;
    
    /**
     * Stays 0 when the port attribute is missing.
     */
    @XmlAttribute(name="port")
    private int m_port;
    
    // <settings>
    @XmlElement(name="settings")
    private JmxSettings m_jmxSettings;
    
    public List<Component> getComponents() {
        return m_components;
    }
    
    public JmxSettings getJmxSettings() {
        return m_jmxSettings;
    }
    
    public int getPort() {
        return m_port;
    }
    
    public void setPort(int port) {
        this.m_port = port;
    }
    
}
