/*
 * Describes one monitored host by its name attribute and the wrapped list of counter group names
 * that apply to it, and supports copying through clone.
 */
package com.elverel.data.retriever.config.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

//<host name="...">
//  <applicableCounterGroups>
//      <applicableCounterGroup> C5 Statistics </applicableCounterGroup>
//
//  </applicableCounterGroups>
//</host>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "host")
public class Host implements Cloneable {
	@XmlAttribute(name = "name")
	private String m_name;

	/**
	 * Group names are kept as plain strings. This list has the type that
	 * DataSource.getCounterGroups takes, and that method matches names by exact equality.
	 */
	@XmlElementWrapper(name = "applicableCounterGroups")
	@XmlElement(name = "applicableCounterGroup")
	private List<String> m_applicableCounterGroups;

	public String getName() {
		return m_name;
	}

	// Override default Java clone
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the copy shares the same applicable-group list
		// object with the original.
		Host cloned = (Host) super.clone();
		// Only the copy's name is overwritten; the original keeps its own name.
		cloned.setName("newName");
		return cloned;
	}

	public void setName(String name) {
		this.m_name = name;
	}

	public List<String> getApplicableCounterGroups() {
		return m_applicableCounterGroups;
	}

	public void setApplicableCounterGroups(List<String> counterGroups) {
		this.m_applicableCounterGroups = counterGroups;
	}
}
