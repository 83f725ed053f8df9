/*
 * Collects filter clauses in insertion order and joins their text forms with commas to build one
 * filter query value.
 */
package com.elverel.test.server.serverRestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is used to support Filter query to do advanced filtering and sorting.
 */
public class FilterClauseList {
    private List<FilterClause> m_filterClauses;

    public FilterClauseList() {
        m_filterClauses = new ArrayList<FilterClause>();
    }

    public List<FilterClause> addClause(FilterClause filterClause) {
        m_filterClauses.add(filterClause);
        return m_filterClauses;
    }

    /**
     * Each clause is followed by a comma, and the final comma is then cut off. Two clauses give
     * "a:eq:1,b:gt:2", and no clauses give the empty string.
     */
    public String toUrlParameters() {
        StringBuilder urlParameter = new StringBuilder();
        m_filterClauses.forEach((filterClause) -> {
            urlParameter.append(filterClause);
            urlParameter.append(",");
        });
        return urlParameter.length() > 0 ? urlParameter.substring(0, urlParameter.length() - 1) : "";
    }
}
