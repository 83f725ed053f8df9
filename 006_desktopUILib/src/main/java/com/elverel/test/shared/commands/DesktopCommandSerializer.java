package com.elverel.test.shared.commands;

import com.google.gson.JsonObject;

/**
 * Writes a command as the JSON the desktop client's command server takes: the web form plus the
 * "windowLocator" of the sheet window the command is meant for, when one is set.
 */
public class DesktopCommandSerializer {
    public static String serialize(Command<?> cmd) {
        JsonObject json = WebCommandSerializer.toJson(cmd);
        // Without a locator the JSON is exactly the web form.
        if (cmd.getWindowLocator() != null) {
            json.addProperty("windowLocator", cmd.getWindowLocator());
        }
        return json.toString();
    }
}
