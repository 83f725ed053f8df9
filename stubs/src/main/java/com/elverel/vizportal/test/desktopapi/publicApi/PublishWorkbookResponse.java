// Stands in for the product's portal client library: the answer of a desktop publishing API
// workbook publish.
package com.elverel.vizportal.test.desktopapi.publicApi;

public class PublishWorkbookResponse extends DesktopApiResponse
{
    public String workbookName;
}
