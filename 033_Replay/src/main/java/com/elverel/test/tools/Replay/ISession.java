package com.elverel.test.tools.Replay;

/**
 * One recorded user session of a replay file. Sessions sort by their start time (the ISO form
 * ReplayUtils.s_iso860124hFullFormat, so the strings sort like the times).
 */
public interface ISession extends Comparable<ISession> {

    /**
     * VIZQL: a view opened in the browser, with the commands run on it (BrowserSession). VIZPORTAL:
     * one portal API call, named by the session URL (VizportalSession).
     */
    enum SessionType {
        /**
         * Gson writes these by name into the replay file, so renaming one breaks reading existing
         * files.
         */
        VIZQL, VIZPORTAL
    }

    SessionType getSessionType();

    String getUrl();

    String getUser();

    String getSite();

    String getLabel();

    String getAccessRequestID();

    String getSessionStartTime();

    void setSessionStartTime(String sessionStartTime);

    @Override
    default int compareTo(ISession other) {
        // Compares the strings, so start times must be set and written in the one zone-free form.
        return getSessionStartTime().compareTo(other.getSessionStartTime());
    }
}
