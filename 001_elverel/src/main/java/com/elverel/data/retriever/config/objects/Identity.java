/*
 * Holds the SSH login details of an <identity> element (user name, port and identity file path),
 * each a string attribute that can be read and replaced.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

///<identity userName="..." port="22"></identity>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "identity")
public class Identity {
	
	@XmlAttribute(name = "userName")
	private String m_userName;

	/**
	 * The port is kept as text here, unlike the int ports of the Jmx and Windows sections.
	 */
	@XmlAttribute(name = "port")
	private String m_port;
	
	/**
	 * The sample element above has no identityFile attribute, so this field is null after loading
	 * when the attribute is missing.
	 */
	@XmlAttribute(name = "identityFile")
	private String m_identityFile;

	public String getUserName() {
		return m_userName;
	}

	public String getPort() {
		return m_port;
	}
	
	public String getIdentityFile() {
	    return m_identityFile;
	}
	
	public void setUserName(String newUser) {
	    m_userName = newUser;
	}
	
	public void setPort(String newPort) {
        m_port = newPort;
    }
	
	public void setIdentityFile(String newIdentityFile) {
	    m_identityFile = newIdentityFile;
	}
}
