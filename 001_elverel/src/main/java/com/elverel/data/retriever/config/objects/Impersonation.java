/*
 * Holds the credentials of an <impersonation> element as three string attributes (user name,
 * password and domain) that can be read and replaced after loading.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

///<impersonation userName="root" domain="..." password="..."></impersonation>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "impersonation")
public class Impersonation {

	@XmlAttribute(name = "userName")
	private String m_userName;
	
	/**
	 * Kept as plain text in memory and written back the same way when the configuration is saved.
	 */
	@XmlAttribute(name = "password")
	private String m_password;
	
	/**
	 * The XML attribute is named domain, while the field and its accessors use domainName.
	 */
	@XmlAttribute(name = "domain")
	private String m_domainName;
	
	public String getUserName() {
		return m_userName;
	}
	
	public String getPassword() {
		return m_password;
	}
	
	public String getDomainName() {
		return  m_domainName;
	}
	
	public void setUserName(String newUser) {
	    m_userName = newUser;
	}
	
	public void setPassword(String newPassword) {
        m_password = newPassword;
    }
	
	public void setDomainName(String newDomainName) {
        m_domainName = newDomainName;
    }
}
