/*
 * Binds a downgraded feature element with name and severity attributes. It gives the class value
 * equality, so two entries with the same name and severity compare equal and hash the same. This
 * lets entries parsed from XML be matched against ones built with the two-argument constructor.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a downgraded feature with its severity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "downgradedFeature")
public class DowngradeInfo extends TabRestEntity {

   
    @XmlAttribute(name = "name")
    private String m_downgradeName;
    @XmlAttribute(name = "severity")
    private String m_downgradeSeverity;

    public DowngradeInfo() {
        setClassType(this.getClass());
    }

    public DowngradeInfo(String name, String severity) {
        setClassType(this.getClass());
        this.m_downgradeName = name;
        this.m_downgradeSeverity = severity;
    }
    
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and it accepts subclasses, comparing only the two fields.
        if (!(o instanceof DowngradeInfo)) {
            return false;
        }
        
        DowngradeInfo di = (DowngradeInfo) o;
        return Objects.equals(m_downgradeName, di.m_downgradeName)
            && Objects.equals(m_downgradeSeverity, di.m_downgradeSeverity);
    }
    
    @Override
    public int hashCode() {
        int prime = 11;
        int result = 3;
        // Null fields count as 0, so with both null the result is 11 * 33 = 363; it stays
        // consistent with equals because both use the same two fields.
        result = prime * result + ((m_downgradeName == null) ? 0 : m_downgradeName.hashCode());
        result = prime * result + ((m_downgradeSeverity == null) ? 0 : m_downgradeSeverity.hashCode());
        return result;
    }
}
