package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status note bound by field from the type, value and text attributes of a statusNote element.
 * Field access means JAXB reads the fields directly, not these getters and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "statusNote")
public class StatusNote extends TabRestEntity {

    @XmlAttribute(name = "type")
    private String m_type;

    @XmlAttribute(name = "value")
    private String m_value;

    @XmlAttribute(name = "text")
    private String m_text;

    /**
     * Records the concrete class through setClassType, as the other entities in this package do.
     */
    public StatusNote()
    {
        setClassType(getClass());
    }

    /**
     * Gets the value of the m_type property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getType()
    {
        return m_type;
    }

    /**
     * Sets the value of the m_type property.
     *
     * @param type allowed object is {@link String }
     *
     */
    public void setType(String type)
    {
        m_type = type;
    }

    /**
     * Gets the value of the m_value property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValue()
    {
        return m_value;
    }

    /**
     * Sets the value of the m_value property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValue(String value)
    {
        m_value = value;
    }

    /**
     * Gets the value of the m_text property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getText()
    {
        return m_text;
    }

    /**
     * Sets the value of the m_text property.
     *
     * @param text allowed object is {@link String }
     *
     */
    public void setText(String text)
    {
        m_text = text;
    }

}
