/*
 * Maps a list of user notification preference items to and from XML under the root element
 * userNotificationsPreferences. The site ID stays out of the XML and is used only to build the
 * relative PATCH URL. The static update method sends a request list as a PATCH through the current
 * user's handler and returns a status list built from the response.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Class representing user notification preferences.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "userNotificationsPreferences")
public class ServerRestApiSiteUserNotificationsPreferenceList extends TabRestEntity {


    /**
     * Get the Site to which this UserNotificationsPreference update request belongs.
     *
     * @return the siteId
     */
    public String getSiteId() {
        return m_siteId;
    }

    /**
     * With field access, JAXB writes each list item as a repeated userNotificationsPreference
     * element directly under the root and does not go through the getter or setter.
     */
    @XmlElement(name = "userNotificationsPreference")
    private List<ServerRestApiSiteUserNotificationsPreference> m_notificationPreferences;

    /**
     * Site to which this request belongs.
     */
    @XmlTransient
    private String m_siteId;

    /**
     * Constructor.
     *
     * @param siteId Site ID of User Notification that will be returned.
     */
    public ServerRestApiSiteUserNotificationsPreferenceList(String siteId) {
        // Null and "" are rejected before any field is set, so an instance built with this
        // constructor always has a site for its URL.
        if (Strings.isNullOrEmpty(siteId)) {
            throw new TabRestException("Null or Empty Site ID ");
        }
        setClassType(this.getClass());
        m_siteId = siteId;
    }

    /**
     * Empty constructor
     */
    public ServerRestApiSiteUserNotificationsPreferenceList() {
        // JAXB unmarshalling needs a no-argument constructor; an instance built here has a null
        // site ID, which String.format would render as the text null in the PATCH URL.
        setClassType(this.getClass());
    }

    public List<ServerRestApiSiteUserNotificationsPreference> getNotificationPreferences() {
        return m_notificationPreferences;
    }

    public void setNotificationPreferences(List<ServerRestApiSiteUserNotificationsPreference>
                                                   notificationPreferences) {
        m_notificationPreferences = notificationPreferences;
    }

    /**
     * Returns the relative URL for PATCH requests.
     *
     * @return The relative URL.
     */
    public String getRelativePatchUrl() {

        StringBuilder relativeUrl = new StringBuilder();
        // For site ID abc this gives sites/abc/settings/notifications, with no leading slash.
        final String urlBase = String.format("sites/%s/settings/notifications", m_siteId);

        relativeUrl.append(urlBase);

        return relativeUrl.toString();
    }

    public static ServerRestApiNotificationPreferenceUpdateStatusList updateSiteUserNotificationPreferences(String siteId,
                                                    ServerRestApiSiteUserNotificationsPreferenceList updateRequestList)
            throws TabRestException
    {

        // A new, empty status list is created for the handler to read the PATCH response into.
        ServerRestApiNotificationPreferenceUpdateStatusList updateResponse =
                new ServerRestApiNotificationPreferenceUpdateStatusList();

        // Whatever object the handler returns is passed back to the caller.
        return ServerRestApiHost.getCurrentUserHandler().patch(updateRequestList, updateResponse);
    }

}
