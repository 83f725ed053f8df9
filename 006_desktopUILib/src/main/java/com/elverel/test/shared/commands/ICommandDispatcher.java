package com.elverel.test.shared.commands;

/**
 * Sends a command somewhere and hands back the future of its response.
 */
public interface ICommandDispatcher {
    <R extends CommandResponse, C extends Command<R>> CommandFuture<R, C> executeCommand(C cmd);
}
