package com.elverel.test.shared.commands;

import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Writes a command as the object the web client's command runner takes:
 * {"commandNamespace":"tabdoc","commandName":"rename-sheet","commandParams":{"sheet":"Sheet 1",...}}.
 * Parameter values go through the pres-model mapping (enums as their serialized names, pres models
 * as objects).
 */
public class WebCommandSerializer {
    /**
     * Parameter values become JSON trees, so enums and pres models nest as JSON values rather than
     * as quoted strings.
     */
    public static String serialize(Command<?> cmd) {
        return toJson(cmd).toString();
    }

    /**
     * A command with no parameters still gets "commandParams":{}.
     */
    static JsonObject toJson(Command<?> cmd) {
        JsonObject params = new JsonObject();
        for (Map.Entry<String, Object> param : cmd.getParameters().entrySet()) {
            // A null value is written as JSON null; it is not left out.
            params.add(param.getKey(), PresModelMapper.GSON.toJsonTree(param.getValue()));
        }
        JsonObject json = new JsonObject();
        json.addProperty("commandNamespace", cmd.getCommandNamespace());
        json.addProperty("commandName", cmd.getCommandName());
        json.add("commandParams", params);
        return json;
    }
}
