// Stands in for the product's portal client library: the administration settings of a new site
// (user quota), sent to the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class SiteAdminSettings
{
    public String userQuotaMode;
    public long userQuota;

    public SiteAdminSettings(String userQuotaMode, long userQuota)
    {
        this.userQuotaMode = userQuotaMode;
        this.userQuota = userQuota;
    }
}
