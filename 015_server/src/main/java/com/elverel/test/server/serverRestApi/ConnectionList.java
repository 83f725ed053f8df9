/*
 * Holds the list of connection elements from a REST API response, behind a getter that never
 * returns null.
 */
package com.elverel.test.server.serverRestApi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an array of connection objects from the REST API.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionListType")
@XmlRootElement
public class ConnectionList {

    @XmlElement(name = "connection")
    protected List<Connection> m_connection;

    public List<Connection> getConnection() {
        // Creates the list on first access when the XML had no connection elements, and returns
        // the field itself, so any items a caller adds stay in this object.
        if (m_connection == null) {
            m_connection = new ArrayList<Connection>();
        }
        return this.m_connection;
    }

    public void setConnection(List<Connection> connectionList) {
        this.m_connection = connectionList;
    }
}
