package com.elverel.test.shared.commands;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Base of the generated command builders. A command is a namespace, a name and named parameters
 * (each name being the @SerializedName of a parameter enum constant); the response type R is made
 * from the raw response text once the command has run.
 */
public abstract class Command<R extends CommandResponse> {
    private final String m_commandNamespace;
    private final String m_commandName;
    private final Function<String, R> m_responseFactory;
    /**
     * Keeps parameters in the order set; setting a name again replaces its value but keeps its
     * first position.
     */
    private final Map<String, Object> m_parameters = new LinkedHashMap<>();
    private String m_windowLocator;

    protected Command(Enum<?> commandNamespace, Enum<?> commandName, Function<String, R> responseFactory) {
        m_commandNamespace = serializedName(commandNamespace);
        m_commandName = serializedName(commandName);
        m_responseFactory = responseFactory;
    }

    public String getCommandNamespace() {
        return m_commandNamespace;
    }

    public String getCommandName() {
        return m_commandName;
    }

    public Map<String, Object> getParameters() {
        // Read-only view: it shows later changes but cannot make them.
        return Collections.unmodifiableMap(m_parameters);
    }

    public String getWindowLocator() {
        return m_windowLocator;
    }

    /**
     * A later parameter of the same name overwrites an earlier one.
     */
    public Command<R> setParameters(CommandParameter... parameters) {
        for (CommandParameter parameter : parameters) {
            m_parameters.put(serializedName(parameter.getName()), parameter.getValue());
        }
        return this;
    }

    /**
     * Names the window (sheet) the command is meant for; only the desktop form carries it.
     */
    public Command<R> setWindowLocator(String windowLocator) {
        m_windowLocator = windowLocator;
        return this;
    }

    protected void setParameter(Enum<?> name, Object value) {
        m_parameters.put(serializedName(name), value);
    }

    public CommandFuture<R, Command<R>> invoke(ICommandDispatcher dispatcher) {
        return dispatcher.executeCommand(this);
    }

    /**
     * Package access: the futures of this package turn the raw text into R through it.
     */
    R createResponse(String rawResponse) {
        return m_responseFactory.apply(rawResponse);
    }

    @Override
    public String toString() {
        // Parameters stay out: they may hold credentials.
        return m_commandNamespace + ":" + m_commandName;
    }

    static String serializedName(Enum<?> value) {
        try {
            return value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class).value();
        } catch (NoSuchFieldException ex) {
            throw new CommandException("No serialized name for " + value, ex);
        }
    }
}
