// Stands in for the product's portal client library: one server setting, as the portal's web
// client API answers it.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class ServerSettingViewModel extends ErrorListViewModel
{
    public String name;
    public String value;
}
