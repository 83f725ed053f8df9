/*
 * The zabbix data source section, which adds a <settings> element bound as ZabbixSettings to the
 * shared DataSource fields. Its getter returns null when the element is absent.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "zabbix")
public class Zabbix extends DataSource {
    
    // <settings>
    @XmlElement(name="settings")
    private ZabbixSettings m_zabbixSettings;
    
    public ZabbixSettings getZabbixSettings() {
        return m_zabbixSettings;
    }
    
}
