package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.SessionInfo.LogSeverity;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfoEvent;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Processes a session for fatal error log messages, which are made of the "msg" events with FATAL severity,
 * together with the "stack walk" events with FATAL severity.  At least one "msg" event with FATAL severity
 * is needed for a fatal error to be recognized.
 */
public class FatalMessageProcessor extends AbstractLogMessageProcessor {

	public FatalMessageProcessor(Connection databaseConnection) {
		super(databaseConnection);
	}

	/**
	 * Returns all fatal errors found in a session.
	 * @param sessionInfo Session containing events
	 * @return A List containing any occurrences of fatal events, or null if there are none.
	 */
	@Override
	public List<MessageContext> getLogMessages(SessionInfo sessionInfo) {
		List<SessionInfoEvent> stackWalkEvents = sessionInfo.getEventsByKey("stack walk");
		List<SessionInfoEvent> msgFatalEvents = getMsgEventsForFatals(sessionInfo);
		// With no FATAL "msg" event, no fatal error is recorded, even if FATAL stack walk events
		// exist.
		if (msgFatalEvents.isEmpty()) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		// Every fatal message except the last is appended first, with no separator. For example,
		// messages A, B, C with stack lines S1, S2 give "ABS1\nS2\nC".
		for (int i = 0; i < msgFatalEvents.size() - 1; i++) {
			stringBuilder.append(msgFatalEvents.get(i).getValue().getStringValue());
		}
		for (SessionInfoEvent e : stackWalkEvents) {
			if (e.getLogSeverity() == LogSeverity.FATAL) {
				stringBuilder.append(e.getValue().getStringValue());
				stringBuilder.append("\n");
			}
		}
		// The thread id and timestamp both come from the first fatal message, and the result is
		// always a single combined entry.
		String threadId = msgFatalEvents.get(0).getThreadId();
		// The last fatal message goes after the stack walk.
		stringBuilder.append(msgFatalEvents.get(msgFatalEvents.size() - 1).getValue().getStringValue());
		return Collections.singletonList(new MessageContext(
				threadId,
				stringBuilder.toString(),
				msgFatalEvents.iterator().next().getTimestamp()));
	}

	@Override
	public LogSeverity getSeverity() {
		return LogSeverity.FATAL;
	}

	private List<SessionInfoEvent> getMsgEventsForFatals(SessionInfo sessionInfo) {
		List<SessionInfoEvent> msgEvents = sessionInfo.getEventsByKey("msg");
		List<SessionInfoEvent> msgFatalEvents = new ArrayList<>();
		for (SessionInfoEvent e : msgEvents) {
			if (e.getLogSeverity() == LogSeverity.FATAL) {
				msgFatalEvents.add(e);
			}
		}
		return msgFatalEvents;
	}
}
