// Stands in for the product's portal client library: a content item named in a dialog, and the
// kinds of content a field search runs over.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class Resource
{
    public String name;

    public enum Type
    {
        WORKBOOK, VIEW, DATASOURCE
    }
}
