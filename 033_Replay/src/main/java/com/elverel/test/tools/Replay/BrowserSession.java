package com.elverel.test.tools.Replay;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded view session: the view URL (e.g. /views/Superstore/Overview?:embed=y, or under
 * /t/site/) as the access log had it, and the commands the vizql server log shows for it.
 */
public class BrowserSession implements ISession {

    @SerializedName("sessionType")
    SessionType m_sessionType = SessionType.VIZQL;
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
    @SerializedName("vizqlSession")
    String m_vizqlSession;
    @SerializedName("httpStatus")
    String m_httpStatus;
    /** the recorded load time of the page, in microseconds */
    @SerializedName("loadTime")
    long m_loadTime;
    @SerializedName("commands")
    List<TabCommand> m_commands = new ArrayList<TabCommand>();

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

    public String getVizqlSession() {
        return m_vizqlSession;
    }

    public String getHttpStatus() {
        return m_httpStatus;
    }

    public List<TabCommand> getCommands() {
        return m_commands;
    }

    public void setCommands(List<TabCommand> commands) {
        m_commands = commands;
    }
}
