/*
 * The linux section, which is standalone rather than a DataSource subclass. It keeps duration,
 * output file and sampling interval as string attributes, plus an SSH settings element and its own
 * wrapped list of counter groups.
 */
package com.elverel.data.retriever.config.objects;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "linux")
@XmlAccessorType(XmlAccessType.FIELD)
public class Linux {
	
	// <linux duration="30" outputFile="output.tdx" samplingInterval="5">
	@XmlAttribute(name = "duration")
	private String m_duration;
	
	@XmlAttribute(name = "outputFile")
	private String m_outputFile;
	
	/**
	 * Kept as text and returned unparsed, unlike the duration.
	 */
	@XmlAttribute(name = "samplingInterval")
	private String m_samplingInterval;
	
	@XmlElement(name = "sshSettings")
	private SshSettings m_sshSettings;
	
	/**
	 * Bound here independently of DataSource, so the name-based group lookup of that class is not
	 * available on this one.
	 */
	@XmlElementWrapper(name = "counterGroups")
	@XmlElement(name = "counterGroup")
	private List<CounterGroup> m_counterGroups;
	
	public List<CounterGroup> getCounterGroups() {
		return m_counterGroups;
	}
	
	/**
	 * Parses the stored text on every call with Integer.valueOf. For example, "30" gives 30, while
	 * a missing or non-numeric attribute throws NumberFormatException.
	 */
	public int getDuration() {
		return Integer.valueOf(m_duration);
	}
	
    public String getOutputFile() {
        return m_outputFile;
    }
	
	public String getSamplingInterval() {
		return m_samplingInterval;
	}
	
	public SshSettings getSshSettings() {
		return m_sshSettings;
	}
	
	public void setDuration(String newDuration) {
	    m_duration = newDuration;
	}
	
    public void setOutputFile(String newOutputFile) {
        m_outputFile = newOutputFile;
    }
	
	public void setSamplingInterval(String newSamplingInterval) {
	    m_samplingInterval = newSamplingInterval;
	}
}
