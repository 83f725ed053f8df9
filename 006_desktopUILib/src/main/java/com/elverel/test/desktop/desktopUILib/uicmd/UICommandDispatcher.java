package com.elverel.test.desktop.desktopUILib.uicmd;

import com.elverel.presModel.generatedObjs.TestSvcCommands;
import com.elverel.test.libraries.utilities.GsonUtils;
import com.elverel.test.shared.commands.Command;
import com.elverel.test.shared.commands.CommandFuture;
import com.elverel.test.shared.commands.CommandResponse;
import com.elverel.test.shared.commands.ICommandDispatcher;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Wrapper around the {@link ICommandDispatcher} that throws an exception if a UI automation command completed, but
 * actually failed.
 */
public class UICommandDispatcher implements ICommandDispatcher {
    /**
     * Command names serialized once, in the same form as command names being executed, so a plain
     * string comparison works.
     */
    private static final List<String> SERIALIZED_UI_COMMANDS = getSerializedUICommands();
    private final ICommandDispatcher m_dispatcher;

    public UICommandDispatcher(ICommandDispatcher dispatcher) {
        m_dispatcher = dispatcher;
    }

    @Override
    public <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd) {
        CommandFuture<R, C> future = m_dispatcher.executeCommand(cmd);
        if (isUICommand(cmd)) {
            // Only UI automation commands get the wrapper that turns a non-success status into an
            // exception.
            future = new UICommandFuture<>(future);
        }

        // Get the response to force a potential delayed error to be thrown.
        if (!future.isCancelled()) {
            // This blocks until the command completes, so every command run through this
            // dispatcher is synchronous.
            future.get();
        }

        return future;
    }

    private static <C extends Command<?>> boolean isUICommand(C cmd) {
        return SERIALIZED_UI_COMMANDS.contains(cmd.getCommandName());
    }

    /*
     * Allow this list to become escaped JSON since it makes it easier to compare with commands that are being executed,
     * so that the comparison has already been translated and we don't need to re-create a Command object.
     */
    private static List<String> getSerializedUICommands() {
        return Arrays.stream(TestSvcCommands.values())
                .map(GsonUtils::serializeField)
                .collect(Collectors.toList());
    }
}
