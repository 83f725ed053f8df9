package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The constant operand of a data update condition: its type and value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class DataUpdateConstCondition {
    @XmlAttribute(name = "type")
    private String m_type;
    /**
     * The value travels in the attribute "v". JAXB reads and writes both fields directly.
     */
    @XmlAttribute(name = "v")
    private String m_value;
}
