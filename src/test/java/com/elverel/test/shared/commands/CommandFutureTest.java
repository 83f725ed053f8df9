package com.elverel.test.shared.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.commands.generatedObjs.Doc.GetSheetsInfoCommand;
import com.elverel.commands.generatedObjs.Doc.RenameSheetCommand;
import com.elverel.commands.generatedObjs.UI.GetDebuggingInfoCommand;
import com.elverel.presModel.generatedObjs.DebuggingInfoPresModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

/**
 * A command goes out in its serialized form and its raw answer comes back typed, the way the
 * desktop driver's dispatcher uses the framework.
 */
public class CommandFutureTest {
    /** Answers every command with the given raw text, remembering what was sent. */
    private static ICommandDispatcher answering(String rawResponse, StringBuilder sent) {
        return new ICommandDispatcher() {
            @Override
            public <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd) {
                sent.append(DesktopCommandSerializer.serialize(cmd));
                return new CommandFuture<>(CompletableFuture.completedFuture(rawResponse), cmd);
            }
        };
    }

    @Test
    public void commandIsSentSerializedAndAnsweredTyped() {
        StringBuilder sent = new StringBuilder();
        new RenameSheetCommand().setSheet("Sheet 1").setNewSheet("Sales").setWindowLocator("42")
                .invoke(answering("{}", sent));
        JsonObject command = JsonParser.parseString(sent.toString()).getAsJsonObject();
        assertEquals("tabdoc", command.get("commandNamespace").getAsString());
        assertEquals("rename-sheet", command.get("commandName").getAsString());
        assertEquals("Sales", command.getAsJsonObject("commandParams").get("new-sheet").getAsString());
        assertEquals("42", command.get("windowLocator").getAsString());

        GetSheetsInfoCommand.Response response = new GetSheetsInfoCommand()
                .invoke(answering("{\"sheetsInfo\":[{\"name\":\"Sales\",\"isDashboard\":false,\"windowID\":7}]}",
                        new StringBuilder()))
                .get();
        assertEquals("Sales", response.getSheetsInfo().get(0).name);
        assertEquals(Long.valueOf(7), response.getSheetsInfo().get(0).windowID);
    }

    @Test
    public void unansweredOrUnusableResponsesFail() throws Exception {
        GetDebuggingInfoCommand cmd = new GetDebuggingInfoCommand();
        CommandFuture<LegacyCommandResponse, GetDebuggingInfoCommand> pending =
                new CommandFuture<>(new CompletableFuture<String>(), cmd);
        try {
            pending.get(50, TimeUnit.MILLISECONDS);
            fail("no answer must time out");
        } catch (TimeoutException expected) {
            assertTrue(!pending.isDone());
        }

        String[] unusable = {"", "{\"other\":1}"};
        for (String raw : unusable) {
            try {
                new LegacyCommandResponse(raw).getAs("debuggingInfoPresModel", DebuggingInfoPresModel.class);
                fail("no debugging info in " + raw);
            } catch (IllegalArgumentException expected) {
            }
        }
        String[] malformed = {"{not json", "garbage"};
        for (String raw : malformed) {
            try {
                new LegacyCommandResponse(raw).getAs("debuggingInfoPresModel", DebuggingInfoPresModel.class);
                fail("malformed response must not parse: " + raw);
            } catch (JsonSyntaxException expected) {
            }
        }
    }
}
