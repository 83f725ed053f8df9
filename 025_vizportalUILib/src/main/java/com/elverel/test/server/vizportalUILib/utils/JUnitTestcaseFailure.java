/*
 * JAXB binding for a failure element inside a testcase, holding its message and type attributes as
 * text; attributes missing from the XML leave the fields null.
 */
package com.elverel.test.server.vizportalUILib.utils;

import javax.xml.bind.annotation.XmlAttribute;

public class JUnitTestcaseFailure {

    private String m_message;
    private String m_type;
    
    public String getMessage() {
        return m_message;
    }

    @XmlAttribute
    public void setMessage(final String message) {
        m_message = message;
    }

    public String getType() {
        return m_type;
    }

    @XmlAttribute
    public void setType(final String type) {
        m_type = type;
    }

}
