/*
 * Dismisses and restores recommendations for a view through the current user's REST handler. Each
 * static entry point validates the site and content IDs, builds an entity holding the site ID and
 * a view wrapping the content ID, sets the given API version on the handler, then sends a PUT to
 * dismiss or a DELETE to undismiss, with the URL taken from this entity.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestApiHandler;
import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "recommendationDismissal")
public class ServerRestApiRecommendationDismissal extends TabRestEntity {

    /**
     * Serialized as the XML body of the PUT; it carries only the view ID.
     */
    @XmlElement(name="view")
    private ServerRestApiView m_view;

    @XmlTransient
    private String m_siteId;

    /**
     * Replaces any existing view with a new one holding just this ID.
     */
    public void setView(String viewId) {
        m_view = new ServerRestApiView();
        m_view.setId(viewId);
    }

    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }

    public String getSiteId() {
        return m_siteId;
    }

    public static void dismissRecommendation(String siteId, String contentId, String apiVersion) {
        assertInputs(siteId, contentId);

        ServerRestApiRecommendationDismissal dismissal = new ServerRestApiRecommendationDismissal();
        dismissal.setSiteId(siteId);
        dismissal.setView(contentId);
        TabRestApiHandler handler = ServerRestApiHost.getCurrentUserHandler();
        // Must run before the request so the call goes to the requested API version.
        handler.setBaseUrlPart(apiVersion);

        handler.put(dismissal);
    }

    public static HttpResponse undismissRecommendation(String siteId, String contentId, String apiVersion) {
        assertInputs(siteId, contentId);
        ServerRestApiRecommendationDismissal dismissal = new ServerRestApiRecommendationDismissal();
        dismissal.setSiteId(siteId);
        dismissal.setView(contentId);
        TabRestApiHandler handler = ServerRestApiHost.getCurrentUserHandler();
        handler.setBaseUrlPart(apiVersion);

        return handler.delete(dismissal);
    }

    /**
     * The URL names only the site, because the dismissed view travels in the XML body. A blank
     * site ID yields an empty string.
     */
    public String getRelativePutUrl() {
        if (!StringUtils.isBlank(m_siteId)) {
            return String.format("sites/%s/recommendations/dismissals/", m_siteId);
        }
        return "";
    }

    /**
     * DELETE sends no body, so the view ID goes in the query string: site "s1" with view "v9"
     * gives "sites/s1/recommendations/dismissals/?type=view&id=v9". If any part is blank or null,
     * the result is "".
     */
    public String getRelativeDeleteUrl() {
        if (!StringUtils.isBlank(m_siteId) && m_view != null && !StringUtils.isBlank(m_view.getId())) {
            return String.format("sites/%s/recommendations/dismissals/?type=view&id=%s", m_siteId, m_view.getId());
        }
        return "";
    }

    /**
     * Null, empty and whitespace-only IDs are all rejected with TabRestException before any
     * request is built.
     */
    private static void assertInputs(String siteId, String contentId) {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(contentId)) {
            throw new TabRestException("No content ID to delete.");
        }
    }
}
