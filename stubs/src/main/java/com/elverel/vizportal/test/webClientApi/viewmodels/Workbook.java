// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class Workbook extends ErrorListViewModel
{
    public Integer id;
    public String name;
    public Integer projectId;
    public String projectName;
    public String repositoryUrl;
    public String downloadUrl;
    public String updatedAt;
    public String thumbnailUrl;
}
