/*
 * Holds one filter condition as a key, an operator and a value, and renders it as
 * key:operatorName:value through toString. The list constructor packs several values into one
 * bracketed value string.
 */
package com.elverel.test.server.serverRestApi;

import java.util.List;

/**
 * This class is used for simple Filter query implementations.
 */
public class FilterClause {
    private String m_key;
    private Operator m_op;
    private String m_value;

    public enum Operator {
        IN("in"),
        EQUAL("eq"),
        LESS_THAN("lt"),
        LESS_THAN_EQUAL("lte"),
        GREATER_THAN("gt"),
        GREATER_THAN_EQUAL("gte");

        private final String m_opName;

        private Operator(final String name) {
            this.m_opName = name;
        }

        public String getName() {
            return m_opName;
        }
    }

    public FilterClause(String key, Operator op, String value) {
        m_key   = key;
        m_op    = op;
        m_value = value;
    }

    /**
     * Packs the values into one bracketed value. For [a, b], each value gets a trailing comma,
     * giving "a,b,". Then "[" is prepended and the last comma is replaced by "]", giving "[a,b]".
     * An empty list leaves the builder empty, so the value becomes the empty string with no
     * brackets.
     */
    public FilterClause(String key, Operator op, List<String> vals) {
        m_key = key;
        m_op  = op;
        StringBuilder filterValues = new StringBuilder();
        for (String val: vals) {
            filterValues.append(val);
            filterValues.append(",");
        }
        if (filterValues.length() > 0) {
            filterValues = filterValues.insert(0, "[");
            filterValues = filterValues.replace(filterValues.length() -1, filterValues.length(), "]");
            m_value = filterValues.toString();
        } else
            m_value = "";
    }

    @Override
    public String toString()
    {
        // With key name, EQUAL and value x, this gives "name:eq:x".
        return (String.format("%s:%s:%s", m_key, m_op.getName(), m_value));
    }
}
