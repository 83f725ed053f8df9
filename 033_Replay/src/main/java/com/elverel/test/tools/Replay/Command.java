package com.elverel.test.tools.Replay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A recorded vizql command, kept in the form the web client's command runner takes:
 * {"commandNamespace":"tabdoc","commandName":"categorical-filter-by-index","commandParams":{...}}.
 * The parameters stay JSON, so numbers replay as they were recorded.
 */
public class Command {

    /**
     * Without HTML escaping, characters such as <, > and = in parameters stay as they are in the
     * JSON.
     */
    private static final Gson s_gson = new GsonBuilder().disableHtmlEscaping().create();

    @SerializedName("commandNamespace")
    String m_cmdNamespace;
    @SerializedName("commandName")
    String m_cmdName;
    @SerializedName("commandParams")
    JsonObject m_cmdParams;

    public Command(String cmdNamespace, String cmdName, Map<String, Object> cmdParams) {
        m_cmdNamespace = cmdNamespace;
        m_cmdName = cmdName;
        // cmdParams must not be null, since Gson turns null into JSON null, which is no object. An
        // empty map gives {}.
        m_cmdParams = s_gson.toJsonTree(cmdParams).getAsJsonObject();
    }

    public String getCommandJsonRepresentation() {
        return s_gson.toJson(this);
    }
}
