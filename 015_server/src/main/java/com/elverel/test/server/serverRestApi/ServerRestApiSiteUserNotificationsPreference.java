/*
 * Maps one user notification preference, with its channel, notification type, enabled flag and
 * override flag, onto XML attributes through JAXB field access. The site id and filter clauses are
 * transient and only shape the get URL. querySiteUserNotificationPreferences builds an instance
 * through the site-id constructor, attaches filters if any are given, and lets the current-user
 * handler fill a QueryCollection from sites/{siteId}/settings/notifications, adding a filter
 * parameter when filters are set. Both constructors that take a site id reject a null or empty one
 * before anything else is set.
 */
package com.elverel.test.server.serverRestApi;

import com.google.common.base.Strings;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "userNotificationPreference")
public class ServerRestApiSiteUserNotificationsPreference extends TabRestEntity {


    @XmlAttribute(name = "channel")
    private String m_channel;

    @XmlAttribute(name = "notificationType")
    private String m_notificationType;

    /**
     * Wrapper Booleans let these attributes stay null; a null field is left out when marshalled.
     */
    @XmlAttribute(name = "enabled")
    private Boolean m_enabled;

    @XmlAttribute(name = "disabledByOverride")
    private Boolean m_disabledByOverride;

    /**
     * Transient, so it never appears in the XML body, and it is used only to build the URL path.
     */
    @XmlTransient
    private String m_siteId;

    @XmlTransient
    private FilterClauseList m_filterClauses;


    /**
     * Gets the value of the channel property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getChannel() {
        return m_channel;
    }

    /**
     * Gets the value of the notificationType property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getNotificationType() {
        return m_notificationType;
    }

    /**
     * Gets the value of the enabled property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean getEnabled() {
        return m_enabled;
    }

    /**
     * Gets the value of the disabledByOverride property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean getDisabledByOverride() {
        return m_disabledByOverride;
    }

    /**
     * get the site ID
     *
     * @return site id
     */
    public String getSiteId() {
        return m_siteId;
    }

    /**
     * get filter Clauses
     *
     * @return filterClauseList
     */
    public FilterClauseList getFilterClauses() {
        return m_filterClauses;
    }

    public void setChannel(String channel) {
        this.m_channel = channel;
    }

    public void setNotificationType(String notificationType) {
        this.m_notificationType = notificationType;
    }

    public void setEnabled(Boolean enabled) {
        this.m_enabled = enabled;
    }

    public void setDisabledByOverride(Boolean disabledByOverride) {
        this.m_disabledByOverride = disabledByOverride;
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    public void setFilterClauses(FilterClauseList filterClauses) {
        m_filterClauses = filterClauses;
    }

    /**
     * Public Default constructor required to deserialize from REST API payload
     */
    public ServerRestApiSiteUserNotificationsPreference() {
        // The default constructor leaves m_siteId null, so getRelativeGetUrl would then produce
        // "sites/null/settings/notifications".
        setClassType(getClass());
    }

    public ServerRestApiSiteUserNotificationsPreference(String siteId) {
        // isNullOrEmpty rejects null and "" but lets a whitespace-only id through.
        if (Strings.isNullOrEmpty(siteId)) {
            throw new TabRestException("Null or Empty Site ID ");
        }

        setClassType(getClass());
        m_siteId = siteId;
    }

    public ServerRestApiSiteUserNotificationsPreference(
            String channel, String notificationType, boolean enabled, boolean disabledByOverride) {

        setClassType(getClass());
        m_channel = channel;
        m_notificationType = notificationType;
        // The primitive arguments are autoboxed, so instances built this way always carry both
        // flags.
        m_enabled = enabled;
        m_disabledByOverride = disabledByOverride;
    }

    /**
     * This constructor does not set disabledByOverride, which stays null and is left out of the
     * XML.
     */
    public ServerRestApiSiteUserNotificationsPreference(
            String siteId, String channel, String notificationType, boolean enabled) {
        if (Strings.isNullOrEmpty(siteId)) {
            throw new TabRestException("Null or Empty Site ID ");
        }

        setClassType(getClass());
        m_siteId = siteId;
        m_channel = channel;
        m_notificationType = notificationType;
        m_enabled = enabled;
    }

    @Override
    public String getRelativeGetUrl() {
        StringBuilder relativeUrl = new StringBuilder();

        String urlBase = String.format("sites/%s/settings/notifications", this.m_siteId);
        relativeUrl.append(urlBase);

        // With no filters the URL is just the base path, and with filters the text from
        // toUrlParameters is appended exactly as it is returned.
        if(null != m_filterClauses) {
            relativeUrl.append(String.format("?filter=%s", m_filterClauses.toUrlParameters()));
        }

        return relativeUrl.toString();
    }

    public static QueryCollection querySiteUserNotificationPreferences(String siteId, FilterClauseList filterClauses)
            throws TabRestException {

        // The constructor throws TabRestException before any request is made if the site id is
        // null or empty.
        ServerRestApiSiteUserNotificationsPreference preference = new ServerRestApiSiteUserNotificationsPreference(siteId);
        QueryCollection preferencesCollections = new QueryCollection();

        // A null argument leaves m_filterClauses null, so the request carries no filter parameter.
        if(null != filterClauses)
            preference.setFilterClauses(filterClauses);

        // The handler fills the QueryCollection passed in, and the whole collection is returned
        // rather than a list taken from it.
        preferencesCollections = ServerRestApiHost.getCurrentUserHandler().get(preference, preferencesCollections);

        return preferencesCollections;
    }

}
