package com.elverel.test.server.serverRestApi;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root name keeps a trailing space; it applies only when this class is the document root,
 * since inside Connection the element name comes from Connection's annotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "connectionCredentials ")
public class ConnectionCredentials {

	// associated with all kinds of integrated auth: Named, embedded,
	// OAuth(Named Password)
	@XmlAttribute(name = "name")
	private String m_name;
	
	// associated with named password embedded
	@XmlAttribute(name = "password")
	private String m_password;
	
	//Indicates whether the credentials supplied for a connection is to be embedded
	@XmlAttribute(name = "embed")
	private String m_embed;
	
	//Requests that an OAuth flow be used to authenticate against the connection
	@XmlAttribute(name = "oAuth")
	private String m_oAuth;
	

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        this.m_password = password;
    }

    public String getEmbed() {
        return m_embed;
    }

    public void setEmbed(String embed) {
        this.m_embed = embed;
    }
    /**
     * Renaming these accessors leaves the XML unchanged, because field access binds the annotated
     * fields; embed and oAuth carry whatever text is set.
     */
    public String getoAuth() {
        return m_oAuth;
    }

    public void setoAuth(String oAuth) {
        this.m_oAuth = oAuth;
    }

}
