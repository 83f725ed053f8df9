package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.SessionInfo.LogSeverity;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfoEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Processes a session for error log message events
 */
public class ErrorMessageProcessor extends AbstractLogMessageProcessor {

	/**
	 * Initialize a {@link ErrorMessageProcessor} with the given database connection
	 */
	public ErrorMessageProcessor(Connection databaseConnection) {
		super(databaseConnection);
	}

	/**
	 * Returns all log message events for sessionInfo whose log severity is ERROR.
	 *
	 * @param sessionInfo The SessionInfo in question
	 * @return A List of all the MessageContexts that this sessionInfo comes with with ERROR severity.
	 */
	@Override
	public List<MessageContext> getLogMessages(SessionInfo sessionInfo) {
		// Keeps only "msg" events with ERROR severity, in their original order. The result may be
		// empty but is never null.
		List<SessionInfoEvent> msgEvents = sessionInfo.getEventsByKey("msg");
		List<MessageContext> ret = new ArrayList<>();
		for (SessionInfoEvent e : msgEvents) {
			if (e.getLogSeverity() == LogSeverity.ERROR) {
				ret.add(new MessageContext(e.getThreadId(), e.getValue().getStringValue(), e.getTimestamp()));
			}
		}
		return ret;
	}

	@Override
	public LogSeverity getSeverity() {
		return LogSeverity.ERROR;
	}
}
