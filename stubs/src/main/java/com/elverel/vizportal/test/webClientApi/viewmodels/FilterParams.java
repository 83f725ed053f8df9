// Stands in for the product's portal client library: the filter of a list call, sent as JSON to
// the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

import java.util.List;

public class FilterParams
{
    public OperatorAndOr operator;
    public List<FilterClause> clauses;

    public enum OperatorAndOr
    {
        AND
    }

    public FilterParams(OperatorAndOr operator, List<FilterClause> clauses)
    {
        this.operator = operator;
        this.clauses = clauses;
    }
}
