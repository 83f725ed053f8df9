package com.elverel.test.tools.Replay;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded view session: the view URL (e.g. /views/Superstore/Overview?:embed=y, or under
 * /t/site/) as the access log had it, and the commands the vizql server log shows for it.
 */
public class BrowserSession extends AbstractSession {

    @SerializedName("vizqlSession")
    String m_vizqlSession;
    @SerializedName("httpStatus")
    String m_httpStatus;
    /** the recorded load time of the page, in microseconds */
    @SerializedName("loadTime")
    long m_loadTime;
    /**
     * Starts empty, so a file without "commands" gives a session with no commands rather than
     * null.
     */
    @SerializedName("commands")
    List<TabCommand> m_commands = new ArrayList<TabCommand>();

    public BrowserSession() {
        super(SessionType.VIZQL);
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

    /**
     * Keeps the given list itself, not a copy; getCommands likewise hands out the live list.
     */
    public void setCommands(List<TabCommand> commands) {
        m_commands = commands;
    }
}
