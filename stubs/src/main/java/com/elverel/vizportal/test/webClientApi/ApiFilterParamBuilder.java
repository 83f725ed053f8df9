// Stands in for the product's portal client library: builds the filter and sort parameters of the
// web client API's list calls.
package com.elverel.vizportal.test.webClientApi;

import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.SortOrderClause;

import java.util.ArrayList;
import java.util.List;

public class ApiFilterParamBuilder
{
    /**
     * A filter that all the clauses must match.
     */
    public static FilterParams constructFilter(List<FilterClause> clauses)
    {
        return new FilterParams(FilterParams.OperatorAndOr.AND, clauses);
    }

    public static FilterParams constructFilter(FilterClause clause)
    {
        List<FilterClause> clauses = new ArrayList<FilterClause>();
        clauses.add(clause);
        return constructFilter(clauses);
    }

    public static FilterClause constructSingleValueClause(String field, String value, FilterClause.Operator operator)
    {
        return new FilterClause(field, operator, value);
    }

    /**
     * A clause on no one field: a search of the value in the items' names and other text.
     */
    public static FilterClause constructSingleValueClause(String value, FilterClause.Operator operator)
    {
        return new FilterClause(null, operator, value);
    }

    /**
     * A clause that matches when the field holds any of the values.
     */
    public static FilterClause constructListValueClause(String field, List<String> values)
    {
        return new FilterClause(field, FilterClause.Operator.IN, values);
    }

    public static List<SortOrderClause> constructSortByField(String field, boolean ascending)
    {
        List<SortOrderClause> order = new ArrayList<SortOrderClause>();
        order.add(new SortOrderClause(field, ascending));
        return order;
    }
}
