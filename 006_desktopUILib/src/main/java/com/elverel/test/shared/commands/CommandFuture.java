/*
 * Wraps the future of a command's raw response text and turns that text into the command's typed
 * response through the command's response factory each time get is called. Both get methods turn
 * interruption and execution failures into unchecked exceptions, so callers need no checked
 * handling other than TimeoutException. Cancellation and completion state come straight from the
 * raw future.
 */
package com.elverel.test.shared.commands;

import com.google.gson.JsonObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future of a command's response: wraps the future of the raw response text and turns it into the
 * command's response type.
 */
public class CommandFuture<R extends CommandResponse, C extends Command<R>> implements Future<R> {
    private final Future<String> m_rawFuture;
    protected final C m_cmd;

    public CommandFuture(Future<String> rawFuture, C cmd) {
        m_rawFuture = rawFuture;
        m_cmd = cmd;
    }

    /**
     * Shares the same raw future and command, so the copy sees the same result and cancelling
     * either one cancels both.
     */
    public CommandFuture(CommandFuture<R, C> future) {
        this(future.m_rawFuture, future.m_cmd);
    }

    @Override
    public R get() {
        return toResponse(getRawResponse());
    }

    private String getRawResponse() {
        try {
            return m_rawFuture.get();
        } catch (InterruptedException ex) {
            // Puts the interrupt flag back, since the unchecked exception thrown next would
            // otherwise hide the interrupt from callers further up.
            Thread.currentThread().interrupt();
            throw new CommandException("Interrupted while waiting for " + m_cmd, ex);
        } catch (ExecutionException ex) {
            throw failure(ex);
        }
    }

    @Override
    public R get(long timeout, TimeUnit unit) throws TimeoutException {
        try {
            return toResponse(m_rawFuture.get(timeout, unit));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new CommandException("Interrupted while waiting for " + m_cmd, ex);
        } catch (ExecutionException ex) {
            throw failure(ex);
        }
    }

    /**
     * @return the response as a JSON object (waits for it). Reads the raw response rather than
     * get(), which subclasses override to check the response through this method.
     */
    public JsonObject getAsJson() {
        return new LegacyCommandResponse(getRawResponse()).asJsonObject();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return m_rawFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return m_rawFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return m_rawFuture.isDone();
    }

    /**
     * A null raw response gives a null result, so the response factory never receives null.
     */
    private R toResponse(String rawResponse) {
        return rawResponse == null ? null : m_cmd.createResponse(rawResponse);
    }

    /**
     * Runtime causes, such as a CommandException from the dispatcher, are rethrown unchanged.
     * Checked causes are wrapped, and the message names the command as namespace:name only.
     */
    private RuntimeException failure(ExecutionException ex) {
        if (ex.getCause() instanceof RuntimeException) {
            return (RuntimeException) ex.getCause();
        }
        return new CommandException("Command failed: " + m_cmd, ex.getCause());
    }
}
