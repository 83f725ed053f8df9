// Stands in for the product's portal client library: the subscription settings of a new site, sent
// to the portal's web client API.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class SubscriptionSettings
{
    public boolean customSubscriptionEmailEnabled;
    public boolean customSubscriptionFooterEnabled;
    public String customSubscriptionEmail;
    public String customSubscriptionFooter;
    public boolean subscribeOthersEnabled;

    public SubscriptionSettings(boolean customSubscriptionEmailEnabled, boolean customSubscriptionFooterEnabled,
            String customSubscriptionEmail, String customSubscriptionFooter, boolean subscribeOthersEnabled)
    {
        this.customSubscriptionEmailEnabled = customSubscriptionEmailEnabled;
        this.customSubscriptionFooterEnabled = customSubscriptionFooterEnabled;
        this.customSubscriptionEmail = customSubscriptionEmail;
        this.customSubscriptionFooter = customSubscriptionFooter;
        this.subscribeOthersEnabled = subscribeOthersEnabled;
    }
}
