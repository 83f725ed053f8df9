/*
 * Maps a powerToolActivation XML element through JAXB field access, carrying an id, a product
 * name, a product version and an optional build date held as a number.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Tableau Powertool Activation object.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "powerToolActivation")
public class PowerToolActivationPayload extends TabRestEntity {
    /**
     * The id, product and productVersion attributes are flagged required for JAXB, while buildDate
     * is not.
     */
    @XmlAttribute(name = "id", required = true)
    private String m_id;
    @XmlAttribute(name = "product", required = true)
    private String m_product;
    @XmlAttribute(name = "productVersion", required = true)
    private String m_productVersion;
    /**
     * Boxed Long so that a missing buildDate attribute stays null rather than becoming zero.
     */
    @XmlAttribute(name = "buildDate")
    private Long   m_buildDate;

    /**
     * Records the runtime class with the base entity; JAXB also relies on this no-argument
     * constructor.
     */
    public PowerToolActivationPayload() {
        setClassType(getClass());
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getProduct() {
        return m_product;
    }

    public void setProduct(String product) {
        m_product = product;
    }

    public String getProductVersion() {
        return m_productVersion;
    }

    public void setProductVersion(String productVersion) {
        m_productVersion = productVersion;
    }

    public Long getBuildDate() {
        return m_buildDate;
    }

    public void setBuildDate(Long buildDate) {
        m_buildDate = buildDate;
    }
}
