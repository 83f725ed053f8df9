package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.SessionInfo.LogSeverity;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.util.LogMessageTableInsertBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Processes a session for log message events
 */
public abstract class AbstractLogMessageProcessor extends AbstractJDBCSessionProcessor {

	protected static class MessageContext {
		final String m_threadId;
		final String m_message;
		final Date m_timestamp;

		protected MessageContext(String threadId, String message, Date timestamp) {
			m_message = message;
			m_threadId = threadId;
			m_timestamp = timestamp;
		}
	}

	public abstract LogSeverity getSeverity();

	/**
	 * Returns all log message events for sessionInfo.
	 *
	 * @param sessionInfo The SessionInfo in question
	 * @return A List of all the MessageContexts that this sessionInfo comes with.
	 */
	public abstract List<MessageContext> getLogMessages(SessionInfo sessionInfo);

	/**
	 * Initialize a {@link AbstractLogMessageProcessor} with the given database connection
	 */
	public AbstractLogMessageProcessor(Connection databaseConnection) {
		super(databaseConnection);
	}

	@Override
	public InsertInfo getInsertStatement(SessionInfo sessionInfo) throws SQLException {
		// Null or empty message lists return null, so no statement is prepared and nothing is
		// written.
		List<MessageContext> messages = getLogMessages(sessionInfo);
		if (messages == null || messages.isEmpty()) {
			return null;
		}
		// One prepared statement is reused: each message binds its parameters and is added to the
		// batch, and the whole batch is run by the caller.
		PreparedStatement preparedStatement = LogMessageTableInsertBuilder.makeInsertStatement(m_databaseConnection);
		for (MessageContext message: messages) {
			LogMessageTableInsertBuilder insertBuilder =
					new LogMessageTableInsertBuilder()
							.withSessionInfo(sessionInfo)
							.withSeverity(getSeverity())
							.withTimestamp(message.m_timestamp)
							.withThreadId(message.m_threadId)
							.withLogMessage(message.m_message);
			insertBuilder.build(preparedStatement);
			preparedStatement.addBatch();
		}
		return new InsertInfo(InsertInfo.Type.BATCH, preparedStatement);
	}
}
