/*
 * Collects the repeated warning elements of a response into a list, filled by JAXB through the
 * field; TsResponse holds this under its warnings element.
 */
package com.elverel.test.restapi;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "warnings")
public class ServerRestApiWarnings extends TabRestEntity {

    @XmlElement(name = "warning")
    private List<ServerRestApiWarning> m_warning;

    /**
     * Null when no warning element was present.
     */
    public List<ServerRestApiWarning> getWarning() {
        return m_warning;
    }
}
