/*
 * Holds a data acceleration setting as a JAXB entity with two Boolean switches and a status
 * string.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "dataAccelerationConfig")
public class ServerRestApiDataAccelerationConfig extends TabRestEntity {

    /**
     * Boolean wrappers allow null, which JAXB leaves out of the XML, so only the switches that
     * have been set are sent.
     */
    @XmlAttribute(name = "accelerationEnabled")
    private Boolean m_accelerationEnabled;

    @XmlAttribute(name = "accelerateNow")
    private Boolean m_accelerateNow;

    @XmlAttribute(name = "accelerationStatus")
    private String m_accelerationStatus;

    /**
     * Lists status names, but the status field stays a plain String and is never converted to this
     * enum here.
     */
    public enum AccelerationStatusType {
        Accelerated,
        Failed,
        InProgress,
        Waiting,
        NotUseful,
        Unknown
    }

    public ServerRestApiDataAccelerationConfig() {
        setClassType(getClass());
    }

    /**
     * May return null; assigning the result to a primitive boolean then throws a
     * NullPointerException.
     */
    public Boolean isAccelerationEnabled() {
        return m_accelerationEnabled;
    }

    public void setAccelerationEnabled(Boolean accelerationEnabled) {
        m_accelerationEnabled = accelerationEnabled;
    }

    public Boolean hasAccelerateNow() {
        return m_accelerateNow;
    }

    public void setAccelerateNow(Boolean accelerateNow) {
        m_accelerateNow = accelerateNow;
    }

    /**
     * Returns null when the status attribute was missing from the reply.
     */
    public String getAccelerationStatus() {
        return m_accelerationStatus;
    }
}
