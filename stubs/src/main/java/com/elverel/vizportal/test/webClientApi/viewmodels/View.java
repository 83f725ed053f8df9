// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class View extends ErrorListViewModel
{
    public Integer id;
    public String name;
    public String path;
    public Integer workbookId;
    public String workbookName;
    public String thumbnailUrl;
}
