/*
 * Turns each line read from a tailed log file into session bookkeeping in a shared registry. Each
 * line is parsed as a JSON object. A create-session entry registers a new session, a
 * destroy-session entry is recorded and then removes its session, and any other entry whose sess
 * field is not "-" is recorded against that session. Recording builds an event from the entry's
 * fields and appends it only if the session is still registered, so lines for unknown sessions are
 * dropped. A failure on one line is logged, and the next line is handled normally.
 */
package com.elverel.test.alpo.logWatcher.util;

import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfoEvent;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfoEventValue;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionRegistry;

import java.nio.file.Path;

import org.apache.commons.io.input.TailerListenerAdapter;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogWatcherListener extends TailerListenerAdapter
{
    private final SessionRegistry m_sessionRegistry;

    private static final Logger LOGGER = Logger.getLogger(LogWatcherListener.class);

    /**
     * The file this listener reads; every session it registers stores this path.
     */
    private final Path m_logfile;

    public LogWatcherListener(final SessionRegistry sessionRegistry, final Path logfile)
    {
        m_sessionRegistry = sessionRegistry;
        m_logfile = logfile;
    }

    @Override
    public void handle(String line)
    {
        try
        {
            final JSONObject logEntry = new JSONObject(new JSONTokener(line));

            // check if it is a create-session event
            final String key = logEntry.getString("k");

            if (key.equals("create-session"))
            {
                // For create-session, the session id sits inside the nested v object, while other
                // entries carry it in the top-level sess field.
                final String session = logEntry.getJSONObject("v").getString("sess");

                if (!m_sessionRegistry.sessionRegistered(session))
                {
                    final Integer processId = logEntry.getInt("pid");
                    final SessionInfo sessionInfo = new SessionInfo(session, processId, m_logfile);

                    m_sessionRegistry.registerSession(sessionInfo);
                }

                // The create-session entry is itself recorded as one of the session's events,
                // whether the session was just registered or was already known.
                appendEventToSessionInfo(session, logEntry);
            }
            else if (key.equals("destroy-session"))
            {
                final String session = logEntry.getString("sess");

                // The event is appended before deregistering, because appendEventToSessionInfo
                // skips sessions that are no longer in the registry.
                appendEventToSessionInfo(session, logEntry);

                if (m_sessionRegistry.sessionRegistered(session))
                {
                    m_sessionRegistry.deregisterSession(session);
                }
            }
            else if (!logEntry.getString("sess").equals("-"))
            {
                final String session = logEntry.getString("sess");

                appendEventToSessionInfo(session, logEntry);
            }
        }
        catch (final Exception e)
        {
            LOGGER.error("Exception handling Log Line", e);
        }
    }

    /**
     * Needs the ts, tid, sev, req, site, user and k fields. A missing field raises a
     * JSONException, which is wrapped together with the whole entry's text and rethrown to handle,
     * where it is logged.
     */
    private void appendEventToSessionInfo(final String sessionId, final JSONObject logEntry) throws Exception
    {
        try
        {
            final String timestamp = logEntry.getString("ts");
            final String threadId = logEntry.getString("tid");
            final String logSeverity = logEntry.getString("sev");
            final String apacheSessionId = logEntry.getString("req");
            final String site = logEntry.getString("site");
            final String user = logEntry.getString("user");
            final String key = logEntry.getString("k");
            SessionInfoEventValue eventValue;

            // The v field may be a nested object or a plain string. Reading it as an object first
            // and falling back to a string covers both cases; if v is absent, both reads fail and
            // the whole entry is rejected.
            try
            {
                final JSONObject value = logEntry.getJSONObject("v");
                eventValue = new SessionInfoEventValue(value);
            }
            catch (final JSONException ex)
            {
                final String value = logEntry.getString("v");
                eventValue = new SessionInfoEventValue(value);
            }

            final SessionInfoEvent event =
                    new SessionInfoEvent.Builder(timestamp, threadId, logSeverity).apacheSessionId(apacheSessionId)
                            .site(site).user(user).key(key).value(eventValue).build();

            if (m_sessionRegistry.sessionRegistered(sessionId))
            {
                m_sessionRegistry.getSessionInfo(sessionId).appendEvent(event);
            }
        }
        catch (Exception e)
        {
            throw new Exception("Got exception for JSON " + logEntry, e);
        }

    }
}
