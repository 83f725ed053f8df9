package com.elverel.test.tools.Replay;

/**
 * The values of one replay run: the server it replays on and the filters that choose the sessions
 * (a blank filter keeps every session). The summary of the run lists them.
 */
public class ReplayRunValue {

    /**
     * The caller fills these in. The summary prints them as they are, so an unset value shows as
     * "null".
     */
    public String m_serverMachine;
    public String m_filterUser;
    public String m_filterAccessRequestID;
    public String m_filterStartTime;
    public String m_filterEndTime;
    /** sessions with fewer commands than this are not replayed; 0 replays every session */
    public int m_minInteractions;
    String m_urlPartsFilter;
    private boolean m_skipAuth;

    public String getUrlPartsFilter() {
        return m_urlPartsFilter;
    }

    public boolean skipAuth() {
        return m_skipAuth;
    }

    public void setSkipAuth(boolean skipAuth) {
        m_skipAuth = skipAuth;
    }
}
