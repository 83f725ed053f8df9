/*
 * Holds one command parameter: an enum key whose serialized name becomes the parameter name, and a
 * value of any type.
 */
package com.elverel.test.tools.commands;

import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.Optional;

public class CommandParameterValuePair<T> {
    public Enum<?> m_key;
    public T m_value;

    public CommandParameterValuePair(Enum<?> parameterName, T value) {
        m_key = parameterName;
        m_value = value;
    }

    public String getParameterName() {
        return EnumSerializationHelper.getSerializedNameOfFieldEnum(m_key, Optional.empty());
    }

    public T getValue() {
        return m_value;
    }

    /**
     * Serializes the pair as a JSON key/value fragment.
     */
    @Override
    public String toString() {
        // Produces a "name":value fragment, with the value rendered by Command's shared Gson.
        // Command's string form joins these fragments inside braces to write nested parameter
        // lists; for example, a pair holding Boolean false yields its quoted name, a colon, and
        // false.
        StringBuilder sb = new StringBuilder();

        sb.append("\"");
        sb.append(this.getParameterName());
        sb.append("\":");

        sb.append(Command.getGsonInstance().toJson(m_value));

        return sb.toString();
    }
}
