/*
 * Holds the three attributes of a <connectorPoolConfiguration> element, read through field access
 * and exposed only for reading.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

// class for reading ConnectorPoolConfiguration information
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "connectorPoolConfiguration")
public class ConnectorPoolConfiguration {
    /**
     * An absent maxActive attribute leaves this int at 0, and absent test flags stay false,
     * because JAXB assigns only the attributes present in the XML.
     */
    @XmlAttribute(name = "maxActive")
    private int m_maxActive;
    
    @XmlAttribute(name = "testOnBorrow")
    private boolean m_testOnBorrow;
    
    @XmlAttribute(name = "testOnReturn")
    private boolean m_testOnReturn;
    
    public int getMaxActive() {
        return m_maxActive;
    }
    
    public boolean getTestOnBorrow() {
        return m_testOnBorrow;
    }
    
    public boolean getTestOnReturn() {
        return m_testOnReturn;
    }
}
