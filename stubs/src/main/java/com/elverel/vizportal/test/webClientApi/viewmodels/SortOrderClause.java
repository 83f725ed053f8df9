// Stands in for the product's portal client library: one sort key of a list call, sent as JSON to
// the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class SortOrderClause
{
    public String field;
    public boolean ascending;

    public SortOrderClause()
    {
    }

    public SortOrderClause(String field, boolean ascending)
    {
        this.field = field;
        this.ascending = ascending;
    }
}
