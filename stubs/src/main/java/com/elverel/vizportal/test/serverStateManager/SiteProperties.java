// Stands in for the product's portal client library: the properties of a new site, from which the
// settings objects of WebClientApi.createNewSite are made.
package com.elverel.vizportal.test.serverStateManager;

import com.elverel.vizportal.test.webClientApi.viewmodels.SiteAdminSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SiteSettings;
import com.elverel.vizportal.test.webClientApi.viewmodels.SubscriptionSettings;

public class SiteProperties
{
    public enum UserQuotaMode
    {
        SITE_USER_QUOTA
    }

    private boolean m_storageQuotaEnabled;
    private long m_storageQuotaBytes;
    private UserQuotaMode m_userQuotaMode;
    private long m_userQuota;
    private boolean m_metricsEnabled;
    private boolean m_customSubscriptionEmailEnabled;
    private String m_customSubscriptionEmail;
    private boolean m_customSubscriptionFooterEnabled;
    private String m_customSubscriptionFooter;

    /**
     * The settings of a site of this name (the URL name is the name).
     */
    public SiteSettings createSiteSettings(String siteName)
    {
        return new SiteSettings(siteName, siteName, m_storageQuotaEnabled, m_storageQuotaBytes, m_metricsEnabled,
                m_userQuotaMode != null, m_userQuota, true, false, true);
    }

    public SiteAdminSettings createSiteAdminSettings()
    {
        return new SiteAdminSettings(m_userQuotaMode == null ? null : m_userQuotaMode.name(), m_userQuota);
    }

    public SubscriptionSettings createSubscriptionSettings()
    {
        return new SubscriptionSettings(m_customSubscriptionEmailEnabled, m_customSubscriptionFooterEnabled,
                m_customSubscriptionEmail, m_customSubscriptionFooter, true);
    }

    public static class Builder
    {
        private final SiteProperties m_properties = new SiteProperties();

        public Builder withStorageQuotaEnabled(boolean enabled)
        {
            m_properties.m_storageQuotaEnabled = enabled;
            return this;
        }

        public Builder withStorageQuotaBytes(long bytes)
        {
            m_properties.m_storageQuotaBytes = bytes;
            return this;
        }

        public Builder withUserQuotaMode(UserQuotaMode mode)
        {
            m_properties.m_userQuotaMode = mode;
            return this;
        }

        public Builder withUserQuota(long quota)
        {
            m_properties.m_userQuota = quota;
            return this;
        }

        public Builder withMetricsEnabled(boolean enabled)
        {
            m_properties.m_metricsEnabled = enabled;
            return this;
        }

        public Builder withCustomSubscriptionEmailEnabled(boolean enabled)
        {
            m_properties.m_customSubscriptionEmailEnabled = enabled;
            return this;
        }

        public Builder withCustomSubscriptionEmail(String email)
        {
            m_properties.m_customSubscriptionEmail = email;
            return this;
        }

        public Builder withCustomSubscriptionFooterEnabled(boolean enabled)
        {
            m_properties.m_customSubscriptionFooterEnabled = enabled;
            return this;
        }

        public Builder withCustomSubscriptionFooter(String footer)
        {
            m_properties.m_customSubscriptionFooter = footer;
            return this;
        }

        public SiteProperties build()
        {
            return m_properties;
        }
    }
}
