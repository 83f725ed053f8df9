/*
 * Binds one session's recorded details, together with a supplied host name, onto an insert for the
 * log_watcher_sessions table. Callers prepare the statement once with makeInsertStatement, then
 * call build for each session. build sets all ten parameters and returns the same statement
 * without executing it. Apache session id, site, user and workbook are written as empty strings
 * when unset. The session id, log file and both timestamps are read directly, so the session must
 * already carry a log file and both its creation and destruction times.
 */
package com.elverel.test.alpo.logWatcher.util;

import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class SessionTableInsertBuilder
{
    private SessionInfo m_sessionInfo;
    private String m_hostname;

    public SessionTableInsertBuilder withSessionInfo(final SessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
        return this;
    }

    public SessionTableInsertBuilder withHostname(final String hostname)
    {
        m_hostname = hostname;
        return this;
    }

    /**
     * Column order fixes the indexes used by build: 1 to 5 are text identifiers, 6 is the process
     * id, 7 and 8 are log file and host, and 9 and 10 are the timestamps.
     */
    public static PreparedStatement makeInsertStatement(final Connection connection) throws SQLException
    {
        return connection.prepareStatement("INSERT INTO log_watcher_sessions(vizql_session_id, apache_session_id, " +
                        "site, username, workbook, process_id, log_filename, hostname, creation_time, " +
                        "destruction_time) VALUES (?, ?, " +
                        "?, ?, ?, ?, " +
                        "?, ?, ?, ?)");
    }

    public PreparedStatement build(PreparedStatement insert) throws SQLException
    {
        if (m_sessionInfo == null)
        {
            throw new IllegalStateException("SessionInfo cannot be null");
        }
        insert.setString(1, m_sessionInfo.getVizQLSessionId());
        insert.setString(2, getNonNullString(m_sessionInfo.getApacheSessionId()));
        insert.setString(3, getNonNullString(m_sessionInfo.getSite()));
        insert.setString(4, getNonNullString(m_sessionInfo.getUser()));
        insert.setString(5, getNonNullString(m_sessionInfo.getWorkbookName()));
        insert.setInt(6, m_sessionInfo.getProcessId());
        insert.setString(7, m_sessionInfo.getLogfile().toString());
        // The host name is bound as given; if withHostname was never called, null is passed to
        // setString.
        insert.setString(8, m_hostname);
        insert.setTimestamp(9, new Timestamp(m_sessionInfo.getCreationTime().getTime()));
        insert.setTimestamp(10, new Timestamp(m_sessionInfo.getDestructionTime().getTime()));
        return insert;
    }

    private String getNonNullString(String val)
    {
        // If this value isn't set, set it to empty string
        return val != null ? val : "";
    }
}
