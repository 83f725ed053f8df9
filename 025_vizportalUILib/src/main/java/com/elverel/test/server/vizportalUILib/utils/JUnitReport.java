/*
 * JAXB binding for the root testsuites element of an xUnit report; each nested testsuite element
 * is unmarshalled into a JUnitSuite through the annotated setter.
 */
package com.elverel.test.server.vizportalUILib.utils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "testsuites")
public class JUnitReport {
    /**
     * Starts as an empty list, so getTestSuites returns a list even if the setter never runs.
     */
    private List<JUnitSuite> m_suites = new ArrayList<JUnitSuite>();

    public List<JUnitSuite> getTestSuites() {
        return m_suites;
    }

    @XmlElement(name = "testsuite")
    public void setTestSuites(List<JUnitSuite> suites)
    {
        m_suites = suites;
    }

}
