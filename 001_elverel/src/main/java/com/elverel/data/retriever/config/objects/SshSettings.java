/*
 * Wraps the single <identity> element of an sshSettings block and returns it, or null when the
 * element is absent.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "sshSettings")
public class SshSettings {
	@XmlElement(name = "identity")
	Identity m_identity;
	public Identity getIdentity() {
		return m_identity;
	}
}
