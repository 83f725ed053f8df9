// Stands in for the product's portal client library: the answer of a desktop publishing API
// data source publish.
package com.elverel.vizportal.test.desktopapi.publicApi;

public class PublishDatasourceResponse extends DesktopApiResponse
{
    public String datasourceName;
}
