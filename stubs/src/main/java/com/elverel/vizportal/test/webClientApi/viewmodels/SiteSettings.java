// Stands in for the product's portal client library: the settings of a site, sent to and answered
// by the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class SiteSettings
{
    public String name;
    public String urlName;
    public boolean storageQuotaEnabled;
    public long storageQuotaBytes;
    public boolean metricsEnabled;
    public boolean userQuotaEnabled;
    public long userQuota;
    public boolean subscriptionsEnabled;
    public boolean guestAccessEnabled;
    public boolean commentingEnabled;

    public SiteSettings(String name, String urlName, boolean storageQuotaEnabled, long storageQuotaBytes,
            boolean metricsEnabled, boolean userQuotaEnabled, long userQuota, boolean subscriptionsEnabled,
            boolean guestAccessEnabled, boolean commentingEnabled)
    {
        this.name = name;
        this.urlName = urlName;
        this.storageQuotaEnabled = storageQuotaEnabled;
        this.storageQuotaBytes = storageQuotaBytes;
        this.metricsEnabled = metricsEnabled;
        this.userQuotaEnabled = userQuotaEnabled;
        this.userQuota = userQuota;
        this.subscriptionsEnabled = subscriptionsEnabled;
        this.guestAccessEnabled = guestAccessEnabled;
        this.commentingEnabled = commentingEnabled;
    }
}
