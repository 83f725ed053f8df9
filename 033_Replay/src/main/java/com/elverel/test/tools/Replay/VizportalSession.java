package com.elverel.test.tools.Replay;

import com.google.gson.annotations.SerializedName;

/**
 * A recorded portal session: its URL is the name of the web client API method that was called
 * (getWorkbooks, getViews).
 */
public class VizportalSession implements ISession {

    @SerializedName("sessionType")
    SessionType m_sessionType = SessionType.VIZPORTAL;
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
        m_sessionStartTime = sessionStartTime;
    }
}
