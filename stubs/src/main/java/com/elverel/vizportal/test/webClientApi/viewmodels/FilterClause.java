// Stands in for the product's portal client library: one clause of a list filter, sent as JSON to
// the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

import java.util.ArrayList;
import java.util.List;

public class FilterClause
{
    public String field;
    public Operator operator;
    public String value;
    public List<String> values;

    public enum Operator
    {
        EQUALS, IN, MATCHES, HAS
    }

    public FilterClause(String field, Operator operator, String value)
    {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public FilterClause(String field, Operator operator, List<?> values)
    {
        this.field = field;
        this.operator = operator;
        this.values = new ArrayList<String>();
        for (Object v : values)
        {
            this.values.add(String.valueOf(v));
        }
    }
}
