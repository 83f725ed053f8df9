/*
 * Collects one log message's fields through chained setters and binds them onto an insert for the
 * log_watcher_log_messages table. Callers prepare the statement once with makeInsertStatement,
 * then call build on a configured builder to fill its five placeholders. build only sets
 * parameters and returns the same statement, leaving execution or batching to the caller. A
 * session info must be set before build, and an unset message or thread id is written as an empty
 * string.
 */
package com.elverel.test.alpo.logWatcher.util;

import com.elverel.test.alpo.logWatcher.SessionInfo.LogSeverity;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class LogMessageTableInsertBuilder
{
    private SessionInfo m_sessionInfo;
    private String m_logMessage;
    private Date m_timestamp;
    private LogSeverity m_severity;
    private String m_threadId;

    public LogMessageTableInsertBuilder withSessionInfo(SessionInfo sessionInfo)
    {
        m_sessionInfo = sessionInfo;
        return this;
    }

    public LogMessageTableInsertBuilder withLogMessage(String message)
    {
        m_logMessage = message;
        return this;
    }

    public LogMessageTableInsertBuilder withTimestamp(Date timestamp)
    {
        m_timestamp = timestamp;
        return this;
    }

    public LogMessageTableInsertBuilder withSeverity(LogSeverity severity)
    {
        m_severity = severity;
        return this;
    }

    public LogMessageTableInsertBuilder withThreadId(String threadId)
    {
        m_threadId = threadId;
        return this;
    }

    /**
     * The column order here fixes the parameter indexes used by build: session id 1, time 2,
     * severity 3, message 4, thread id 5.
     */
    public static PreparedStatement makeInsertStatement(final Connection connection) throws SQLException
    {
        return connection.prepareStatement("INSERT INTO log_watcher_log_messages(vizql_session_id, " + "time, severity, " +
                        "message, thread_id) VALUES (?, " + "?, ?, ?, ?)");
    }

    public PreparedStatement build(PreparedStatement insert) throws SQLException
    {
        if (m_sessionInfo == null)
        {
            throw new IllegalStateException("SesssionInfo cannot be null");
        }

        insert.setString(1, m_sessionInfo.getVizQLSessionId());
        insert.setTimestamp(2, new Timestamp(m_timestamp.getTime()));
        // Severity is stored as its enum constant name.
        insert.setString(3, m_severity.name());
        insert.setString(4, m_logMessage == null ? "" : m_logMessage);
        insert.setString(5, m_threadId == null ? "" : m_threadId);

        return insert;
    }
}
