/*
 * Holds one server warning, filled by JAXB straight into its field from a message child element
 * and read through a single getter.
 */
package com.elverel.test.restapi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "warning")
public class ServerRestApiWarning {

    @XmlElement(name = "message")
    private String m_message;

    /**
     * Returns null when the warning element had no message child.
     */
    public String getMessage() {
        return m_message;
    }
}
