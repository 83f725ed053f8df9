/*
 * Wraps the sessions endpoint with two static helpers, each of which builds a short-lived instance
 * and sends it through the current-user handler. terminateSession stores the session id, which
 * getRelativeDeleteUrl turns into sessions/{id}. getInfo stores a scope, which getRelativeGetUrl
 * turns into sessions/{scope}, and returns the raw response instead of a parsed entity. The nested
 * SiteType and UserType map the site and user elements, each carrying only an id attribute.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.server.utils.TabHttpResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.log4j.Logger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "session")
public class ServerRestApiSessions extends TabRestEntity {
    private static Logger s_logger = Logger.getLogger(ServerRestApiSessions.class);

    /**
     * The session id and scope feed only the delete and get URLs respectively; neither helper sets
     * both.
     */
    private String m_sessionId;
    private String m_sessionScope;

    @XmlElement(name = "site", required = true)
    protected SiteType m_site;

    @XmlElement(name = "user", required = true)
    protected UserType m_user;

    /**
     * Ends the session with the given id.
     *
     * @param sessionId session string returned by logging in
     * @return HttpResponse
     */
    public static HttpResponse terminateSession(String sessionId) {
        // isBlank rejects null, empty and whitespace-only ids before any request is sent, throwing
        // TabRestException instead.
        if(StringUtils.isBlank(sessionId)) {
            throw new TabRestException("No session ID found when trying to delete a session.");
        }
        ServerRestApiSessions sessions = new ServerRestApiSessions();
        sessions.setSessionId(sessionId);
        s_logger.info(String.format("Deleting Session %s", sessionId));
        return ServerRestApiHost.getCurrentUserHandler().delete(sessions);
    }


    /**
     * Returns information about the authenticated session.
     *
     * @param sessionScope session scope or session id
     * @return TabHttpResponse
     */
    public static TabHttpResponse getInfo(String sessionScope) {
        ServerRestApiSessions session = new ServerRestApiSessions();
        session.setSessionScope(sessionScope);
        s_logger.info(String.format("Getting Session info for sessionScopeOrId %s", sessionScope));
        // getContent is used rather than get, so the caller receives a TabHttpResponse and must
        // read the body itself.
        return ServerRestApiHost.getCurrentUserHandler().getContent(session);
    }


    //
    // Utility routines for constructing URLs
    //

    public String getRelativeDeleteUrl() {
        return String.format("sessions/%s", m_sessionId);
    }

    @Override
    public String getRelativeGetUrl() {
        // The scope is inserted unencoded, so getInfo("abc") requests "sessions/abc", and a null
        // scope becomes "sessions/null".
        return String.format("sessions/%s", m_sessionScope);
    }


    public String getSessionId() { return m_sessionId; }

    public void setSessionId(String id) {
        m_sessionId = id;
    }

    public void setSessionScope(String sessionScope) { m_sessionScope = sessionScope; }

    public SiteType getSite() {
        return m_site;
    }

    /**
     * Sets the value of the site property.
     *
     * @param site possible object is
     *             {@link SiteType }
     */
    public void setSite(SiteType site) {
        this.m_site = site;
    }

    public UserType getUser() {
        return m_user;
    }

    public void setUser(UserType user) {
        this.m_user = user;
    }

    /**
     * Site reference of a session, identified by its id attribute.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "siteType")
    public static class SiteType {

        @XmlAttribute(name = "id")
        protected String m_id;

        public String getId() {
            return m_id;
        }

        public void setId(String id) {
            this.m_id = id;
        }
    }

    /**
     * User reference of a session, identified by its id attribute.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "userType")
    public static class UserType {

        @XmlAttribute(name = "id")
        protected String m_id;

        public String getId() {
            return m_id;
        }

        public void setId(String id) {
            this.m_id = id;
        }

    }

}
