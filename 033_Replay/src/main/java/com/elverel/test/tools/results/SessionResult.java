/*
 * Holds the values of one replayed session, set one field at a time, and renders them as a single
 * comma-joined row. The first cell of that row comes from the overridable getSessionType. A load
 * time that was never set, and any string left null, are written as empty cells.
 */
package com.elverel.test.tools.results;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * The outcome of replaying a view session: whether the view loaded, in what time, and how many
 * of its commands were run and failed. A view counts as loaded until a failure is set.
 */
public class SessionResult implements ISessionResult {

    private String m_accessRequestID;
    private String m_url;
    private String m_browser;
    private String m_sessionReplayTime;
    private boolean m_loadStatus = true;
    /**
     * Boxed so that "no time measured" (null) stays distinct from zero; toCsvRow turns null into
     * an empty cell rather than the text null.
     */
    private Long m_loadTime;
    private String m_loadFailureReason;
    private int m_numOfInteractions;
    private int m_numOfFailedInteractions;

    /**
     * Written as the first CSV cell; a subclass returns its own label here, as the portal result
     * does.
     */
    protected String getSessionType() {
        return "vizql";
    }

    /**
     * Has the same effect as setLoadStatus; passing false marks the view as not loaded.
     */
    public void vizLoadSucceeded(boolean loaded) {
        setLoadStatus(loaded);
    }

    @Override
    public void setAccessRequestID(String accessRequestID) {
        m_accessRequestID = accessRequestID;
    }

    @Override
    public void setUrl(String url) {
        m_url = url;
    }

    @Override
    public void setBrowser(String browser) {
        m_browser = browser;
    }

    @Override
    public void setSessionReplayTime(String sessionReplayTime) {
        m_sessionReplayTime = sessionReplayTime;
    }

    @Override
    public void setLoadStatus(boolean loaded) {
        m_loadStatus = loaded;
    }

    @Override
    public boolean getLoadStatus() {
        return m_loadStatus;
    }

    @Override
    public void setLoadTime(Long loadTime) {
        m_loadTime = loadTime;
    }

    @Override
    public Long getLoadTime() {
        return m_loadTime;
    }

    @Override
    public void setLoadFailureReason(String loadFailureReason) {
        m_loadFailureReason = loadFailureReason;
    }

    public void setNumOfInteractions(int numOfInteractions) {
        m_numOfInteractions = numOfInteractions;
    }

    @Override
    public int getNumOfInteractions() {
        return m_numOfInteractions;
    }

    public void setNumOfFailedInteractions(int numOfFailedInteractions) {
        m_numOfFailedInteractions = numOfFailedInteractions;
    }

    @Override
    public int getNumOfFailedInteractions() {
        return m_numOfFailedInteractions;
    }

    @Override
    public String toCsvRow() {
        // The array order is the column order of every row: type, request id, url, browser, replay
        // time, load status, load time, the two interaction counts, and the failure reason last.
        // defaultString maps null to an empty string before escaping. escapeCsv quotes any value
        // holding a comma or quote and doubles its inner quotes, so a reason of a,"b" becomes
        // "a,""b""".
        String[] values = { getSessionType(), m_accessRequestID, m_url, m_browser, m_sessionReplayTime,
                String.valueOf(m_loadStatus), m_loadTime == null ? "" : m_loadTime.toString(),
                String.valueOf(m_numOfInteractions), String.valueOf(m_numOfFailedInteractions), m_loadFailureReason };
        // each value quoted when needed, as CSV has it
        return Arrays.stream(values).map(value -> StringEscapeUtils.escapeCsv(StringUtils.defaultString(value)))
                .collect(Collectors.joining(","));
    }
}
