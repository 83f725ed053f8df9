package com.elverel.test.server.serverRestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is used to support fields query to implement optional return parameters. 
 *
 */

public class FieldsClauseList {
    private List<String> m_fieldsClauses;
    
    public FieldsClauseList() {
        m_fieldsClauses = new ArrayList<String>();
    }
    
    /**
     * Returns the live backing list, not a copy, so changes made through it show up in later calls
     * to toUrlParameters.
     */
    public List<String> addClause(String fieldClause) {
        m_fieldsClauses.add(fieldClause);
        return m_fieldsClauses;
    }

    /**
     * Joins with commas and no trailing separator; an empty list gives an empty string.
     */
    public String toUrlParameters() {
        return String.join(",", m_fieldsClauses);
    }
}
