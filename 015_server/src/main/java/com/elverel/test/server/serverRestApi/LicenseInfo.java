/*
 * Maps a licenseInfo XML element through JAXB field access, carrying a required license state and
 * an optional expiration date held as a number.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The license information payload object.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "licenseInfo")
public class LicenseInfo extends TabRestEntity {
    /**
     * Kept as raw text. LicenseState.contains can test whether it matches one of the known state
     * names.
     */
    @XmlAttribute(name = "licenseState", required=true)
    private String m_licenseState;
    /**
     * Boxed Long so that an absent expirationDate attribute stays null rather than becoming zero.
     */
    @XmlAttribute(name = "expirationDate")
    private Long   m_expirationDate;
    
    public LicenseInfo() {
        setClassType(getClass());
    }
    
    public String getLicenseState() {
        return m_licenseState;
    }

    public void setLicenseState(String licenseState) {
        m_licenseState = licenseState;
    }
    
    public Long getExpirationDate() {
        return m_expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        m_expirationDate = expirationDate;
    }
}
