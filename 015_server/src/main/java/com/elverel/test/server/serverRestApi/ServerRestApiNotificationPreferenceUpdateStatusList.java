/*
 * Wraps a sequence of notification preference update results under a notificationUpdateResult root
 * element. Each repeated notificationUpdateStatus child becomes one
 * ServerRestApiNotificationPreferenceUpdateStatus in the list, in document order.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "notificationUpdateResult")
public class ServerRestApiNotificationPreferenceUpdateStatusList extends TabRestEntity {

	/**
	 * Each entry is one per-site update result, read from or written as a notificationUpdateStatus
	 * element.
	 */
	@XmlElement(name = "notificationUpdateStatus")
	private List<ServerRestApiNotificationPreferenceUpdateStatus> m_notificationUpdateResult;

	/**
	 * Registers this class as the entity type, as the other entities here do.
	 */
	public ServerRestApiNotificationPreferenceUpdateStatusList() {
		setClassType(this.getClass());
	}

	public List<ServerRestApiNotificationPreferenceUpdateStatus> getNotificationUpdateResult() {
		return m_notificationUpdateResult;
	}

	public void setNotificationUpdateResult(List<ServerRestApiNotificationPreferenceUpdateStatus> list) {
		m_notificationUpdateResult = list;
	}

}
