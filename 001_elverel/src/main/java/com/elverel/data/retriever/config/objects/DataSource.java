/*
 * Common base of the Windows, Jmx and Zabbix sections. It binds the duration and outputFile
 * attributes and a wrapped list of counter groups, and selects groups from that list by name.
 */
package com.elverel.data.retriever.config.objects;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class DataSource {
	@XmlAttribute(name = "duration")
	private int m_duration;
	
	@XmlAttribute(name = "outputFile")
	private String m_outputFile;

	// <counterGroup name="pool" samplingInterval="5">
	@XmlElementWrapper(name = "counterGroups")
	@XmlElement(name = "counterGroup")
	private List<CounterGroup> m_counterGroups;

	public List<CounterGroup> getCounterGroups() {
		return m_counterGroups;
	}
	
	public int getDuration() {
		return m_duration;
	}

	public void setDuration(int duration) {
		this.m_duration = duration;
	}

	public String getOutputFile() {
        return m_outputFile;
    }

    public void setOutputFile(String outputFile) {
        this.m_outputFile = outputFile;
    }

	/**
	 * Builds the result in the order of the requested names, taking the first group whose name
	 * equals each one. Names with no match are skipped, and a repeated name adds its group again.
	 * For example, names [b, x, a] against groups [a, b] yield [b, a].
	 */
	public List<CounterGroup> getCounterGroups(List<String> counterGroupNames) {
		List<CounterGroup> subGroup = new ArrayList<CounterGroup>();
		for (String counterGroupName : counterGroupNames) {
			for (CounterGroup counterGroup : getCounterGroups()) {
				// The configured group list and every group name must be non-null; otherwise a
				// NullPointerException is thrown.
				if (counterGroup.getName().equals(counterGroupName)) {
					subGroup.add(counterGroup);
					break;
				}
			}
		}
		return subGroup;
	}
}
