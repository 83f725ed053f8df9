/*
 * Maps an XML "tag" element with a single "label" attribute onto a TabRestEntity, so that a tag
 * can be marshalled or unmarshalled by JAXB.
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
@XmlRootElement(name = "tag")
public class TagPayload extends TabRestEntity
{
    /**
     * Bound as an attribute, so a null label leaves the attribute out of the element.
     */
    @XmlAttribute(name = "label")
    private String m_label;

    public TagPayload()
    {
        setClassType(getClass());
    }

    public TagPayload(String label)
    {
        m_label = label;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setLabel(String value)
    {
        this.m_label = value;
    }
}
