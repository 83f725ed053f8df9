package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a job entity for the server API. This class represents values needed
 * to interact with the API <b>only</b>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "job")
public class ServerRestApiJob extends TabRestEntity {
    /** The job identifier. */
    @XmlAttribute(name = "id")
    private String m_id;

    /**
     * Gets the job identifier.
     * 
     * @return The job identifier.
     */
    public String getId() {
        // Null until set or read from an id attribute.
        return m_id;
    }

    /**
     * Sets the job identifier.
     * 
     * @param id
     *            The job identifier.
     */
    public void setId(final String id) {
        // This only changes the local value. Nothing is sent to the server.
        m_id = id;
    }
}
