// Stands in for the product's portal client library: the answer of a desktop publishing API
// project creation.
package com.elverel.vizportal.test.desktopapi.publicApi;

public class CreateProjectResponse extends DesktopApiResponse
{
    public String projectName;
}
