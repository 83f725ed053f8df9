// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class CreateResultViewModel extends ErrorListViewModel
{
    public String id;
}
