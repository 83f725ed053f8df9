/*
 * Binds one notification preference update result to XML, with a status string, the affected
 * preference and an optional error payload. The site id is transient, so it is never written to or
 * read from XML, and only the siteId constructor sets it. Status is stored as "Success" or "Error"
 * text derived from a boolean.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "notificationPreferenceUpdateStatus")
public class ServerRestApiNotificationPreferenceUpdateStatus extends TabRestEntity {
	
	/**
	 * setStatus maps true to SUCCESS and false to ERROR.
	 */
	public static final String SUCCESS = "Success";
	public static final String ERROR = "Error";
	
	@XmlElement(name = "status")
	private String m_status;
	
	@XmlElement(name = "userNotificationsPreference")
	private ServerRestApiSiteUserNotificationsPreference m_userNotificationsPreference;
	
	@XmlElement(name = "error")
	private ErrorPayload m_error;
	
	/**
	 * Not serialized; the siteId constructor is the only place that assigns it.
	 */
	@XmlTransient
	private String m_siteId;
	

	public ServerRestApiNotificationPreferenceUpdateStatus() {
		setClassType(this.getClass());
	}
	
	public ServerRestApiNotificationPreferenceUpdateStatus(String siteId) {
		// Rejects null and "", but a whitespace-only id is accepted.
		if (Strings.isNullOrEmpty(siteId)) throw new TabRestException("Null or Empty Site ID ");
		
		setClassType(this.getClass());
		m_siteId = siteId;
	}
	
	public ServerRestApiNotificationPreferenceUpdateStatus(boolean status, ServerRestApiSiteUserNotificationsPreference preference, ErrorPayload error) {
		setClassType(this.getClass());
		setStatus(status);
		m_error = error;		
		m_userNotificationsPreference = preference;
	}

	public String getStatus() {
		return m_status;
	}

	public void setStatus(boolean updateSuccessful) {
		// For example setStatus(false) stores "Error"; getStatus stays null until setStatus runs
		// or a status element is unmarshalled.
		m_status = (updateSuccessful) ? SUCCESS : ERROR;
	}
	
	public ServerRestApiSiteUserNotificationsPreference getUserNotificationPreference() {
		return m_userNotificationsPreference;
	}


	public ErrorPayload getError() {
		return m_error;
	}


	public void setError(ErrorPayload error) {
		this.m_error = error;
	}

	public String getSiteId() {
		return m_siteId;
	}
	
	public void setUserNotificationsPreference(ServerRestApiSiteUserNotificationsPreference preference) {
		m_userNotificationsPreference = preference;
	}
}
