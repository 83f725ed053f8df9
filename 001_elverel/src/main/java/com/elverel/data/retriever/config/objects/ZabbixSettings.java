/*
 * A Zabbix settings block that combines a scheduler element and a connection element. Each getter
 * returns the element as loaded, or null when it is absent from the file.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "settings")
public class ZabbixSettings extends Settings {
    @XmlElement(name = "scheduler")
    private Scheduler m_scheduler;

    @XmlElement(name = "connection")
    private ZabbixConnection m_connection;

    public Scheduler getScheduler() {
        return m_scheduler;
    }

    public ZabbixConnection getConnection() {
        return m_connection;
    }

}
