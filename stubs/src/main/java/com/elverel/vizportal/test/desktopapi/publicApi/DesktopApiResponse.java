// Stands in for the product's portal client library: the answer of a desktop publishing API call,
// with its HTTP status and the XML the server sent.
package com.elverel.vizportal.test.desktopapi.publicApi;

public class DesktopApiResponse
{
    public int responseCode;
    public String xml;
}
