package com.elverel.test.alpo.logWatcher.SessionInfo;

import org.json.JSONObject;

/**
 *  The value of a SessionInfoEvent, available as a string and,
 *  where it parses as one, as a JSON object.
 */
public interface ISessionInfoEventValue {

    /**
     * Always available, even when the value is not JSON.
     */
    public String getStringValue();

    /**
     * Null when the value does not parse as a JSON object.
     */
    public JSONObject getJSONValue();
}
