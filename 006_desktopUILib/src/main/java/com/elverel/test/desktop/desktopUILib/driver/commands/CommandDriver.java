/*
 * Sends commands to the Desktop client asynchronously: executeCommand submits a task that hands
 * the command to the ICommandServer and blocks for its raw string reply, and the pending result is
 * wrapped in a CommandFuture. canExecuteCommands uses this path with a GetClientInfoCommand and
 * reports the client ready only when a parsable reply with a non-empty appName arrives within 30
 * seconds. reset passes through to the server so its connections are reopened on the next command.
 */
package com.elverel.test.desktop.desktopUILib.driver.commands;

import com.google.gson.JsonSyntaxException;
import com.elverel.commands.generatedObjs.Doc.GetClientInfoCommand;
import com.elverel.presModel.generatedObjs.ClientInfoPresModel;
import com.elverel.test.desktop.desktopUILib.driver.commands.servers.ICommandServer;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandFuture;
import com.elverel.test.shared.commands.CommandResponse;
import com.elverel.test.shared.commands.ICommandDispatcher;
import com.elverel.test.shared.commands.LegacyCommandResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

public class CommandDriver implements ICommandDispatcher {
    private static Logger s_logger = Logger.getLogger(CommandDriver.class);
    private final ICommandServer m_protocol;
    private final ExecutorService m_executor;

    public CommandDriver(ICommandServer protocol) {
        m_protocol = protocol;
        // A cached pool creates a thread whenever none is idle, which suits tasks that each block
        // until their reply arrives; idle threads are reused for later commands.
        m_executor = Executors.newCachedThreadPool();
    }

    @Override
    public <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd) {
        Callable<String> interaction = () -> {
            try {
                return transmitCommand(cmd);
            } catch (Throwable ex) {
                // The failure is logged with the command text and then rethrown, so it still
                // completes the submitted Future with that exception instead of a result.
                s_logger.error(String.format("Exception while executing desktop command: %s - %s", cmd.toString(), ex));
                throw ex;
            }
        };

        Future<String> rawFuture = m_executor.submit(interaction);

        return new CommandFuture<>(rawFuture, cmd);
    }

    public boolean canExecuteCommands() {
        GetClientInfoCommand cmd = new GetClientInfoCommand();

        LegacyCommandResponse response;
        try {
            // Only a timeout is turned into false here; anything else thrown by get leaves this
            // method.
            response = executeCommand(cmd).get(30, TimeUnit.SECONDS);
        } catch (TimeoutException ex) {
            s_logger.info("canExecuteCommands(): false - never received response to a transmitted command.");
            return false;
        }

        if (response == null) {
            return false;
        }

        try {
            // Both exceptions that getAs can raise here are caught below and reported as false, so
            // a malformed or empty reply never counts as a ready client.
            ClientInfoPresModel clientInfo = response.getAs("clientInfoPresModel", ClientInfoPresModel.class);

            boolean isValidResponse = clientInfo != null
                    && clientInfo.appName != null
                    && !clientInfo.appName.isEmpty();

            if (!isValidResponse) {
                s_logger.info("canExecuteCommands(): false - command response had presmodel with null/empty values.");
            }

            return isValidResponse;
        } catch (JsonSyntaxException ex) {
            s_logger.info("canExecuteCommands(): false - received command response but it was not valid JSON");
            return false;
        } catch (IllegalArgumentException ex) {
            s_logger.info("canExecuteCommands(): false - received empty command response");
            return false;
        }
    }

    public void reset() {
        m_protocol.reset();
    }

    private String transmitCommand(Command<?> cmd) throws InterruptedException {
        return m_protocol.transmitCommand(cmd);
    }
}
