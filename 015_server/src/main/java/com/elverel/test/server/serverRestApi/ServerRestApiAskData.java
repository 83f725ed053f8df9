/*
 * Maps an askData element whose single enablement attribute is bound directly to a private field
 * through FIELD access. The class declares no accessors for it, so the value is reached through
 * XML binding or reflection.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "askData")
public class ServerRestApiAskData extends TabRestEntity {

	@XmlAttribute(name = "enablement")
    private String m_enablement;

    public ServerRestApiAskData() {
		super();
        setClassType(this.getClass());
	}
}
