/*
 * JAXB binding for a skipped element inside a testcase, keeping only its message attribute, which
 * is null when absent.
 */
package com.elverel.test.server.vizportalUILib.utils;

import javax.xml.bind.annotation.XmlAttribute;

public class JUnitTestcaseSkipped {

    private String m_message;
    public String getMessage() {
        return m_message;
    }

    @XmlAttribute
    public void setMessage(String message) {
        m_message = message;
    }

}
