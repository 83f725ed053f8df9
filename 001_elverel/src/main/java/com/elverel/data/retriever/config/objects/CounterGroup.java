package com.elverel.data.retriever.config.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

// class for reading counter groups information
//<counterGroup name="pool" samplingInterval="5">
//  <counters>
//      <counter category="Log Levels" name="% Filtered"/>
//      <counter category="Log Levels" name="% Logged"/>
//      <counter category="Log Levels" name="% Enabled"/>
//  </counters>
//  <applicableComponents>
//      <applicableComponent>Catalina:type=ServletStats,name=*,J2EEApplication=none,J2EEServer=none,WebModule=*</applicableComponent>
//  </applicableComponents>
// </counterGroup>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "counterGroup")
public class CounterGroup {
	
	@XmlAttribute(name = "name")
	private String m_name;
	
    /**
     * An int, so an absent samplingInterval reads as 0 and a non-numeric value does not give a
     * number.
     */
    @XmlAttribute(name = "samplingInterval")
    private int m_samplingInterval;
	
	/**
	 * Null rather than empty when the counters wrapper is absent.
	 */
	@XmlElementWrapper(name="counters")
    @XmlElement(name="counter")
	private List<Counter> m_counters;

    @XmlElementWrapper(name="applicableComponents")
    @XmlElement(name="applicableComponent")
	private List<String> m_applicableComponents;
	
	public String getName() {
	    return m_name;
	}
	
	public int getSamplingInterval() {
	    return m_samplingInterval;
	}
	
	public List<Counter> getCounters() {
	    return m_counters;
	}
	
	/**
	 * Keeps the order of m_applicableComponents, and for each name adds only the first component
	 * that matches, so repeated names in components do not duplicate.
	 */
	public List<Component> getApplicableComponents(List<Component> components) {
		List<Component> applicableComponents = new ArrayList<Component>();
		// Compare applicable components with configured components
		// and filter out non applicable components.
        // FIXME very simple, only compare names.
		for (String applicableComponentStr : m_applicableComponents) {
			for (Component component : components) {
				// Plain string equality, so a wildcard such as "name=*" only matches a component
				// whose name holds that same literal text.
				if (component.getName().equals(applicableComponentStr)) {
					applicableComponents.add(component);
					break;
				}
			}
		}
		return applicableComponents;
	}
}
