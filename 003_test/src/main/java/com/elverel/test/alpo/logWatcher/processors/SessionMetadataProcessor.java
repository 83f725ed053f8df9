package com.elverel.test.alpo.logWatcher.processors;

import com.elverel.test.alpo.logWatcher.ISessionProcessor;
import com.elverel.test.alpo.logWatcher.SessionInfo.ISessionInfoEventValue;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;
import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfoEvent;

import java.util.List;

import org.json.JSONObject;

/**
 * Reads the session creation, destruction and lock events and sets the session metadata with results.
 */
public class SessionMetadataProcessor implements ISessionProcessor {
	/**
	 * Set the session metadata from the session's events
	 * @param sessionInfo The session to process
	 * @return always true
	 */
	@Override
	public boolean processSession(SessionInfo sessionInfo) {
		List<SessionInfoEvent> creationEvents = sessionInfo.getEventsByKey("create-session");
		List<SessionInfoEvent> destructionEvents = sessionInfo.getEventsByKey("destroy-session");

		// Expects at least one "destroy-session", "create-session" and "lock-session" event; the
		// first of each is used. A missing event makes next() throw NoSuchElementException.
		SessionInfoEvent destructionEvent = destructionEvents.iterator().next();
		ISessionInfoEventValue destructionEventValue = destructionEvent.getValue();
		JSONObject destructionEventJSONObject = destructionEventValue.getJSONValue();

		// getString throws if "user", "site" or "workbook" is absent from the destruction event's
		// JSON.
		sessionInfo.setUser(destructionEventJSONObject.getString("user"));
		sessionInfo.setSite(destructionEventJSONObject.getString("site"));
		sessionInfo.setWorkbook(destructionEventJSONObject.getString("workbook"));
		sessionInfo.setApacheSessionId(getApacheSessionId(sessionInfo));
		sessionInfo.setCreationTime(creationEvents.iterator().next().getTimestamp());
		sessionInfo.setDestructionTime(destructionEvent.getTimestamp());
		return true;
	}

	/**
	 * Retrieve and return sessionInfo's Apache session id.
	 *
	 * @param sessionInfo The SessionInfo in question
	 * @return The Apache session id of the SessionInfo in question, or an empty string if none was found.
	 */
	private String getApacheSessionId(SessionInfo sessionInfo) {
		List<SessionInfoEvent> lockEvents = sessionInfo.getEventsByKey("lock-session");
		String apacheSessionId = lockEvents.iterator().next().getApacheSessionId();
		// A null id is stored as an empty string instead.
		if (apacheSessionId == null) {
			apacheSessionId = "";
		}
		return apacheSessionId;
	}
}
