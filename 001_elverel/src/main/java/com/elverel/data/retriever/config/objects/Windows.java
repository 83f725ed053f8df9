/*
 * The windows data source section, which adds an impersonation settings block and an int port
 * attribute to the DataSource fields.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "windows")
public class Windows extends DataSource {

	// <settings>
	@XmlElement(name = "settings")
	private ImpersonationSettings m_impSettings;
	
	@XmlAttribute(name = "port")
	private int m_port;
	
	/**
	 * The settings can only be replaced here; this class has no getter for them.
	 */
	public void setImpersonationSettings(ImpersonationSettings impSettings) {
	    m_impSettings = impSettings;
	}
	
	public int getPort() {
	    return m_port;
	}
	
	public void setPort(int port) {
        m_port = port;
    }
}
