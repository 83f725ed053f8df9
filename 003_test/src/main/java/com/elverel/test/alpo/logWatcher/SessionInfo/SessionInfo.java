/*
 * Collects everything known about one session: its session id, process id and log file, fixed at
 * construction, plus metadata filled in later through setters. Events come in only through
 * appendEvent, which raises the exception flag on ERROR or FATAL severity, keeps events in arrival
 * order and also groups them by key for lookup. The session id is the key SessionRegistry uses to
 * store the object.
 */
package com.elverel.test.alpo.logWatcher.SessionInfo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 *  This class represents a SessionInfo - the primary data item which
 *  this project is trying to create 
 */
public class SessionInfo {
    private final String m_vizqlSessionId;
    private final Integer m_processId;
    private final Path m_logfile;
    
    private String m_user;
    private String m_site;
    private String m_apacheSessionId;
    private String m_workbook;
    private Date m_creationTime;
    private Date m_destructionTime;

    /**
     * Once any appended event is ERROR or FATAL this stays true; nothing resets it.
     */
    private boolean m_hasException = false;

    /**
     * Holds every appended event; m_eventsByKey holds the same objects, minus those without a key.
     */
    private List<SessionInfoEvent> m_events;
    private Map<String, List<SessionInfoEvent>> m_eventsByKey;

    public SessionInfo(final String vizqlSessionId, final Integer processId, final Path logfile) {
        this.m_vizqlSessionId = vizqlSessionId;
        this.m_processId = processId;
        this.m_logfile = logfile;
        this.m_events = new ArrayList<SessionInfoEvent>();
        this.m_eventsByKey = new HashMap<String, List<SessionInfoEvent>>();
    }

    public String getVizQLSessionId() {
        return m_vizqlSessionId;
    }

    public Path getLogfile() {
        return m_logfile;
    }

    public Integer getProcessId() {
        return m_processId;
    }

    public void setApacheSessionId(final String apacheSessionId) {
        this.m_apacheSessionId = apacheSessionId;
    }

    public String getApacheSessionId() {
        return m_apacheSessionId;
    }

    public void setWorkbook(final String workbook) {
        this.m_workbook = workbook;
    }

    public String getWorkbookName() {
        return m_workbook;
    }

    public void setUser(final String user) {
        this.m_user = user;
    }

    public String getUser() {
        return m_user;
    }

    public void setSite(final String site) {
        this.m_site = site;
    }

    public String getSite() {
        return m_site;
    }

    public void setCreationTime(final Date creationTime) {
        this.m_creationTime = creationTime;
    }

    public Date getCreationTime() {
        return m_creationTime;
    }

    public void setDestructionTime(final Date destructionTime) {
        this.m_destructionTime = destructionTime;
    }

    public Date getDestructionTime() {
        return m_destructionTime;
    }

    public boolean hasException() {
        return m_hasException;
    }

    /**
     * Returns the live list, so adding to it directly skips the key map and the exception check.
     */
    public List<SessionInfoEvent> getEvents() {
        return m_events;
    }

    /**
     * Every event passes all three steps, so the flag, the list and the key map stay in step.
     */
    public void appendEvent(final SessionInfoEvent event) {
        checkExceptions(event);
        m_events.add(event);
        addEventToKeyMap(event);
    }

    private void addEventToKeyMap(final SessionInfoEvent event) {
        // The builder turns empty or "-" keys into null, so such events are reachable only through
        // getEvents.
        if (StringUtils.isEmpty(event.getKey())) {
            return;
        }

        final String key = event.getKey();
        // For example, two events with key "user" end up as one list of size 2 under "user".
        if (!m_eventsByKey.containsKey(key)) {
            m_eventsByKey.put(key, new ArrayList<SessionInfoEvent>());
        }

        m_eventsByKey.get(key).add(event);
    }

    /**
     * Returns an empty list for a key that never appeared.
     */
    public List<SessionInfoEvent> getEventsByKey(final String key) {
        // The default is an immutable empty list, so callers must not add to what they get back.
        return m_eventsByKey.getOrDefault(key, Collections.<SessionInfoEvent>emptyList());
    }

    /**
     * Check to see if this sessionInfo object has an exception.
     * 
     * @param event 
     */
    private void checkExceptions(final SessionInfoEvent event) {
        // Once the flag is set, the first test short-circuits and later severities are not
        // checked.
        if (!m_hasException && (event.getLogSeverity() == LogSeverity.ERROR || 
                                event.getLogSeverity() == LogSeverity.FATAL)) {
            m_hasException = true;
        }
    }
}
