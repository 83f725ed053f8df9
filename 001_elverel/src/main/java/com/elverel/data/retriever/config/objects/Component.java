/*
 * Binds one <component> element: JAXB field access fills the name and serviceURL attributes. After
 * loading, only the service URL can be replaced.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

// class for reading component information
// <component name="Catalina:type=Manager,context=/manager,host=localhost" serviceURL ="service:jmx:rmi:///jndi/rmi://localhost:7777/jmxrmi"/>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "component")
public class Component {
	
	@XmlAttribute(name = "name")
	private String m_name;
	
	@XmlAttribute(name = "serviceURL")
	private String m_serviceURL;
		
	public String getName() {
	    return m_name;
	}
	
	public String getServiceURL() {
	    return m_serviceURL;
	}

	/**
	 * Changes only the in-memory value. It reaches the file when the whole configuration is saved
	 * again through DataRetrieverConfig.saveConfigToDisk.
	 */
	public void setServiceURL(String serviceURL) {
		this.m_serviceURL = serviceURL;
	}

}
