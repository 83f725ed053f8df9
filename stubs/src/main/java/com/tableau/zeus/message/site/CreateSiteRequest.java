/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.message.site;

import com.tableau.zeus.domain.site.DurationUnit;
import com.tableau.zeus.domain.site.SiteTypeName;
import com.tableau.zeus.domain.site.UserQuotas;

import java.util.UUID;

/**
 * Creates a site on an instance, with its first administrator, who is invited to activate it.
 */
public class CreateSiteRequest {
    private SiteTypeName siteTypeName;
    private String serverSiteAdminFirstName;
    private String serverSiteAdminLastName;
    private String serverSiteAdminEmail;
    private String serverSiteAdminPassword;
    private boolean sendEmail;
    private String siteName;
    private Integer duration;
    private DurationUnit durationUnit;
    private Integer storageMB;
    private UserQuotas userQuotas;
    private Boolean catalogingEnabled;
    private Boolean flowsEnabled;
    private UUID instanceUUID;

    public static class Builder {
        private final CreateSiteRequest m_request = new CreateSiteRequest();

        public Builder(SiteTypeName siteTypeName) {
            m_request.siteTypeName = siteTypeName;
        }

        public Builder withServerSiteAdmin(String firstName, String lastName, String email, String password, boolean sendEmail) {
            m_request.serverSiteAdminFirstName = firstName;
            m_request.serverSiteAdminLastName = lastName;
            m_request.serverSiteAdminEmail = email;
            m_request.serverSiteAdminPassword = password;
            m_request.sendEmail = sendEmail;
            return this;
        }

        public Builder withSiteName(String siteName) {
            m_request.siteName = siteName;
            return this;
        }

        public Builder asDurationService(int duration, DurationUnit durationUnit) {
            m_request.duration = duration;
            m_request.durationUnit = durationUnit;
            return this;
        }

        public Builder withStorageMB(int storageMB) {
            m_request.storageMB = storageMB;
            return this;
        }

        public Builder withUserQuotas(UserQuotas userQuotas) {
            m_request.userQuotas = userQuotas;
            return this;
        }

        public Builder withCatalogingEnabled(boolean catalogingEnabled) {
            m_request.catalogingEnabled = catalogingEnabled;
            return this;
        }

        public Builder withFlowsEnabled(boolean flowsEnabled) {
            m_request.flowsEnabled = flowsEnabled;
            return this;
        }

        public Builder onInstance(UUID instanceUUID) {
            m_request.instanceUUID = instanceUUID;
            return this;
        }

        public CreateSiteRequest build() {
            return m_request;
        }
    }
}
