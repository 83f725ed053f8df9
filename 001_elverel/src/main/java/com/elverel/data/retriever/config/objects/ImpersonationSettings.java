/*
 * A settings block that wraps a single <impersonation> element and is bound as the Windows
 * section's settings.
 */
package com.elverel.data.retriever.config.objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

// <settings>
//   <impersonation userName=.... password=... domain=.../>
// </settings>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "settings")
public class ImpersonationSettings extends Settings {
	
	@XmlElement(name = "impersonation")
	private Impersonation m_impersonation;
	
	/**
	 * Only a setter exists; the element is still read and written through field access.
	 */
	public void setImpersonation(Impersonation impersonation) {
	    m_impersonation = impersonation;
	}
}
