package com.elverel.test.shared.commands;

/**
 * One named parameter of a command: the parameter enum constant and its value.
 */
public class CommandParameter {
    private final Enum<?> m_name;
    private final Object m_value;

    public CommandParameter(Enum<?> name, Object value) {
        m_name = name;
        m_value = value;
    }

    public Enum<?> getName() {
        return m_name;
    }

    public Object getValue() {
        return m_value;
    }
}
