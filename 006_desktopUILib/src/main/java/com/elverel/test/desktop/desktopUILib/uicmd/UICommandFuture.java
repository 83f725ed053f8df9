/*
 * Wraps a command future so every blocking get also checks the UI automation result. After the
 * wrapped get returns, the response JSON is searched for a "uiAutomation" object and parsed into
 * UIAutomationPresModel. A UICommandException is thrown unless its status is success, and a
 * missing "uiAutomation" key also throws. Cancelled futures skip the check.
 */
package com.elverel.test.desktop.desktopUILib.uicmd;

import com.google.gson.JsonObject;
import com.elverel.presModel.generatedObjs.UIAutomationCommandStatus;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.presModel.typeAdapter.PresModelMapper;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandFuture;
import com.elverel.test.shared.commands.CommandResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UICommandFuture<R extends CommandResponse, C extends Command<R>> extends CommandFuture<R, C> {
    public UICommandFuture(CommandFuture<R, C> future) {
        super(future);
    }

    @Override
    public R get() {
        R response = super.get();
        // The check runs after super.get, so a response reaches the caller only when its status is
        // success.
        throwIfUICommandFailed();
        return response;
    }

    @Override
    public R get(long timeout, TimeUnit unit)
            throws TimeoutException {
        R response = super.get(timeout, unit);
        // Same check as the untimed get; a timeout throws from super.get before the check is
        // reached.
        throwIfUICommandFailed();
        return response;
    }

    private void throwIfUICommandFailed() {
        if (isCancelled()) {
            // A cancelled future has no response to inspect, so it returns without checking.
            return;
        }

        JsonObject jsonResponse = getAsJson();
        UIAutomationPresModel uiAutomationPresModel = getPresModelFromJsonObject(jsonResponse);
        if (uiAutomationPresModel.commandStatus != UIAutomationCommandStatus.success) {
            // m_cmd, held by the base future, names the failed command in the message.
            throw new UICommandException(m_cmd, uiAutomationPresModel);
        }
    }

    private UIAutomationPresModel getPresModelFromJsonObject(JsonObject response) {
        // The UI automation pres model is nested under the "uiAutomation" key of the response.
        if (response.has("uiAutomation")) {
            JsonObject uiAutomationPresModelJson = response.get("uiAutomation").getAsJsonObject();

            return (UIAutomationPresModel) PresModelMapper.GSON.fromJson(
                uiAutomationPresModelJson,
                UIAutomationPresModel.class);
        } else {
            // Without the nested object there is no status to check, so this is reported as a
            // failure too.
            throw new UICommandException(String.format("Command response did not contain a UIAutomationPresModel: %s",
                response));
        }
    }
}
