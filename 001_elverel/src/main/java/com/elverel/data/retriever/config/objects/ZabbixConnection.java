/*
 * Holds the Zabbix url, user name and password as read-only values. They are taken from child
 * elements of <connection>, not from attributes.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "connection")
public class ZabbixConnection {
    /**
     * Each value is element text, so for example <url>...</url> has to be nested inside
     * <connection>.
     */
    @XmlElement(name = "url")
    private String m_url;
    
    @XmlElement(name = "userName")
    private String m_userName;
    
    @XmlElement(name = "password")
    private String m_password;
    
    public String getUrl() {
        return m_url;
    }
    
    public String getPassword() {
        return m_password;
    }
    
    public String getUserName() {
        return m_userName;
    }
}
