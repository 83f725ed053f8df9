package com.elverel.test.alpo.logWatcher.SessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  This class represents the value following a ":" in a stdout message.
 *  If the value can be parsed as a JSON object it is also kept as a
 *  JSONObject, e.g. { "name": "admin" }
 */
public class SessionInfoEventValue implements ISessionInfoEventValue {

    private final String m_stringValue;
    private final JSONObject m_jsonObject;

    public SessionInfoEventValue(final String stringValue) {
        this.m_stringValue = stringValue;
        // The string is parsed twice, once to check and once to keep; non-object text such as "42"
        // leaves the JSON form null.
        if (isValidJSON(stringValue)) {
            this.m_jsonObject = new JSONObject(stringValue);            
        } else {
            this.m_jsonObject = null;
        }
    }

    public SessionInfoEventValue(final JSONObject jsonObject) {
        this.m_jsonObject = jsonObject;
        // The string form comes from the JSON object, so it may differ in spacing or key order
        // from the source text.
        this.m_stringValue = jsonObject.toString();
    }

    @Override
    public String getStringValue() {
        return m_stringValue;
    }

    @Override
    public JSONObject getJSONValue() {
        return m_jsonObject;
    }

    /**
     * This method checks to see if the value string can be parsed into a valid 
     * JSON object.
     * 
     * @param stringValue
     * @return true if the string parses as a JSON object
     */
    private boolean isValidJSON(final String stringValue) {
        // Only JSONException counts as invalid; other runtime exceptions propagate.
        try {
            new JSONObject(stringValue);
        } catch (JSONException ex) {
            return false;
        }

        return true;
    }
}
