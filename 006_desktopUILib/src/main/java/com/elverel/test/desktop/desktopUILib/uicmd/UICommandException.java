/*
 * Builds the failure message for a UI automation command from a template. The template is filled
 * with the serialized response status, the command, and the full response as JSON, and the second
 * constructor passes the result to the first.
 */
package com.elverel.test.desktop.desktopUILib.uicmd;

import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.libraries.utilities.GsonUtils;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandException;
import com.elverel.test.shared.commands.CommandResponse;

/**
 * Thrown when a UI automation command completes with a non-success status or without a UI automation response.
 */
@SuppressWarnings("serial")
public class UICommandException extends CommandException {
    /**
     * Placeholders are filled in order by status, command and response, with each part on its own
     * line.
     */
    private static String s_errmsg = String.join("\n",
        "UI automation command failed.",
        "    status: %s",
        "    cmd: %s",
        "    response: %s");

    UICommandException(String message) {
        super(message);
    }

    <R extends CommandResponse, C extends Command<R>>
    UICommandException(C cmd, UIAutomationPresModel response) {
        this(String.format(s_errmsg,
            GsonUtils.serializeField(response.commandStatus),
            cmd,
            PresModelMapper.GSON.toJson(response)));
    }
}
