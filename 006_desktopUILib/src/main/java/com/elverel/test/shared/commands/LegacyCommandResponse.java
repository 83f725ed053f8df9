package com.elverel.test.shared.commands;

import com.google.gson.JsonObject;

/**
 * Untyped response: callers read its members by name.
 */
public class LegacyCommandResponse extends CommandResponse {
    public LegacyCommandResponse(String rawResponse) {
        super(rawResponse);
    }

    @Override
    public JsonObject asJsonObject() {
        // Overridden only to make it public; the behavior is that of the base.
        return super.asJsonObject();
    }

    /**
     * @throws IllegalArgumentException if the response is empty or lacks the member
     */
    public <T> T getAs(String name, Class<T> type) {
        T value = get(name, type);
        // Null here means the member is missing; it becomes an exception instead of a null result.
        if (value == null) {
            throw new IllegalArgumentException("Command response has no " + name);
        }
        return value;
    }
}
