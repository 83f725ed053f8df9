/*
 * JAXB binding for one testsuite element. The time, name and timestamp attributes map to string
 * fields, and each nested testcase element becomes a JUnitTestcase. The getters return these
 * values as read, with no conversion.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "testsuite")
public class JUnitSuite {
    
    private String m_timeStamp;
    private String m_suitename;
    private String m_elapsedTime;
    /**
     * Starts empty, so getTestcase returns a list even before the setter runs.
     */
    private List<JUnitTestcase> m_testcase = new ArrayList<JUnitTestcase>();

    public String getElapsedTime(){
        return m_elapsedTime;
    }

    /**
     * Elapsed time is kept as the raw attribute text and is not parsed into a number.
     */
    @XmlAttribute(name = "time")
    public void setElapsedTime(String elapsedTime){
        m_elapsedTime = elapsedTime;
    }

    public String getSuitename() {
        return m_suitename;
    }


    @XmlAttribute(name = "name")
    public void setSuitename(String name) {
        m_suitename = name;
    }

    public List<JUnitTestcase> getTestcase() {
        return m_testcase;
    }

    /**
     * With no name given, JAXB derives the element name from the property, so this binds elements
     * named testcase.
     */
    @XmlElement
    public void setTestcase(List<JUnitTestcase> testcase) {
        m_testcase = testcase;
    }

    @XmlAttribute(name = "timestamp")
    public void setTimestamp(String timestamp) {
        m_timeStamp = timestamp;
    }

    public String getTimestamp() {
        return m_timeStamp;
    }

}
