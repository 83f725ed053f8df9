/*
 * A jmx settings block that holds a scheduler element and a connector pool configuration element,
 * each bound to its own class and exposed only for reading.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlElement;

//<settings>
//  <scheduler threadCounter="5"/>
//  <connectorPoolConfiguration maxActive="5" testOnBorrow="true" testOnReturn="true" />
//</settings>
public class JmxSettings extends Settings {
    // <scheduler threadCounter="5"/>
    @XmlElement(name="scheduler")
    private Scheduler m_scheduler;
    
    // <connectorPoolConfiguration maxActive="5" testOnBorrow="true" testOnReturn="true" />
    @XmlElement(name="connectorPoolConfiguration")
    private ConnectorPoolConfiguration m_connectorPoolConfiguration;
    
    /**
     * Returns null when the <scheduler> element is absent; the pool getter behaves the same way
     * for its element.
     */
    public Scheduler getScheduler() {
        return m_scheduler;
    }
    
    public ConnectorPoolConfiguration getConnectorPoolConfiguration() {
        return m_connectorPoolConfiguration;
    }
    
}
