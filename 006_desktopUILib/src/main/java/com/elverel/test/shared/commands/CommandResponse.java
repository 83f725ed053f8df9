package com.elverel.test.shared.commands;

import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * The raw response text of a command. It is parsed only when a value is read, so an empty or
 * malformed response fails at that point (IllegalArgumentException, JsonSyntaxException).
 */
public abstract class CommandResponse {
    private final String m_rawResponse;

    protected CommandResponse(String rawResponse) {
        m_rawResponse = rawResponse;
    }

    protected JsonObject asJsonObject() {
        if (m_rawResponse == null || m_rawResponse.isEmpty()) {
            throw new IllegalArgumentException("Empty command response");
        }
        // Parsed anew on each call; nothing is cached.
        JsonElement json = JsonParser.parseString(m_rawResponse);
        // Valid JSON that is an array or a primitive, e.g. "[1]", fails here too.
        if (!json.isJsonObject()) {
            throw new JsonSyntaxException("Command response is not a JSON object: " + m_rawResponse);
        }
        return json.getAsJsonObject();
    }

    /**
     * @return the named member mapped onto the given class, or null when the response lacks it
     */
    protected <T> T get(String name, Class<T> type) {
        JsonElement element = asJsonObject().get(name);
        // Mapping goes through PresModelMapper.GSON, so its type adapters apply.
        return element == null ? null : PresModelMapper.GSON.fromJson(element, type);
    }

    @Override
    public String toString() {
        // The raw text as given, so null when built from null.
        return m_rawResponse;
    }
}
