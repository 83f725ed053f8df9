/*
 * Holds the fields every recorded session shares and answers the ISession getters from them; Gson
 * reads and writes each field under the key in its annotation. Subclasses fix the session type
 * through the protected constructor. The start time is the only field with a setter, which lets a
 * schedule re-time copied sessions.
 */
package com.elverel.test.tools.Replay;

import com.google.gson.annotations.SerializedName;

/**
 * What every recorded session of a replay file holds: its type, URL, user, site, label, access
 * request id and start time.
 */
public abstract class AbstractSession implements ISession {

    /**
     * These keys are the replay file's JSON format, so renaming one stops existing files from
     * filling that field.
     */
    @SerializedName("sessionType")
    SessionType m_sessionType;
    @SerializedName("url")
    String m_url;
    @SerializedName("user")
    String m_user;
    @SerializedName("site")
    String m_site;
    @SerializedName("label")
    String m_label;
    @SerializedName("accessRequestID")
    String m_accessRequestID;
    @SerializedName("sessionStartTime")
    String m_sessionStartTime;

    protected AbstractSession(SessionType sessionType) {
        m_sessionType = sessionType;
    }

    @Override
    public SessionType getSessionType() {
        return m_sessionType;
    }

    @Override
    public String getUrl() {
        return m_url;
    }

    @Override
    public String getUser() {
        return m_user;
    }

    @Override
    public String getSite() {
        return m_site;
    }

    @Override
    public String getLabel() {
        return m_label;
    }

    @Override
    public String getAccessRequestID() {
        return m_accessRequestID;
    }

    @Override
    public String getSessionStartTime() {
        return m_sessionStartTime;
    }

    @Override
    public void setSessionStartTime(String sessionStartTime) {
        // ISession.compareTo orders sessions by this string, so it must keep the ISO form for
        // string order to match time order.
        m_sessionStartTime = sessionStartTime;
    }
}
