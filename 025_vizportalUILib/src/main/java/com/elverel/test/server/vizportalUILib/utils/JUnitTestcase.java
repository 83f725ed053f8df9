package com.elverel.test.server.vizportalUILib.utils;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class JUnitTestcase {

    private String m_classname;
    private String m_name;
    /**
     * JAXB parses this as a float; text that is not numeric cannot be read into it.
     */
    private float m_time;

    public enum Status {
        PASS(0),
        FAIL(1),
        SKIP(2);

        private int m_value;

        Status(int val) {
            m_value = val;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * A case with none of the status elements stays PASS.
     */
    private Status m_status = Status.PASS;

    // These fields are set from the xUnit file
    private String m_message;  // This contains the error from the mocha test
    private JUnitTestcaseSkipped m_skipped; // This is null unless the skipped element was found in the xUnit file
    private JUnitTestcaseFailure  m_failure;// This is null unless the failure element was found in the xUnit file

    public String getClassname() {
        return m_classname;
    }

    @XmlAttribute
    public void setClassname(String classname) {
        m_classname = classname;
    }

    public String getName() {
        return m_name;
    }

    @XmlAttribute
    public void setName(String name) {
        m_name = name;
    }

    public float getTime() {
        return m_time;
    }

    @XmlAttribute
    public void setTime(float time) {
        m_time = time;
    }

    public Status getStatus() {
        return m_status;
    }

    public void setStatus(final Status status) {
        m_status = status;
    }

    public String getMessage() {
        return m_message;
    }

    /**
     * This element is normally output to xUnit
     * The way we get the failure text is to hijack it and use as an error indicator
     *   In this case we have to set the status because there is no separate element in the xUnit file.
     * @param message
     */
    @XmlElement(name ="system-err")
    public void setMessage(final String message) {
        m_message = message;
        // A blank system-err leaves the status unchanged.
        if ((m_message != null) && !m_message.isEmpty() ) {
            setStatus(Status.FAIL);
        }
    }

    public JUnitTestcaseSkipped getSkipped() {
        return m_skipped;
    }

    @XmlElement
    public void setSkipped(final JUnitTestcaseSkipped skipped) {
        m_skipped = skipped;
        // The last status element that JAXB applies wins; skipped after failure yields SKIP.
        setStatus(Status.SKIP); // This element is in the xUnit file for skipped tests
    }

    public JUnitTestcaseFailure getFailure() {
        return m_failure;
    }

    @XmlElement
    public void setFailure(final JUnitTestcaseFailure failure) {
        m_failure = failure;
        // Sets FAIL without touching m_message, so getMessage may still be null.
        setStatus(Status.FAIL); // This element is in the xunit file for test failures
    }
}
