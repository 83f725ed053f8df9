package com.elverel.test.shared.commands;

/**
 * Thrown when a command cannot be sent or its response cannot be had.
 */
@SuppressWarnings("serial")
public class CommandException extends RuntimeException {
    public CommandException(String message) {
        super(message);
    }

    /**
     * The cause keeps the underlying failure, e.g. an InterruptedException or a checked error of
     * the command.
     */
    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
