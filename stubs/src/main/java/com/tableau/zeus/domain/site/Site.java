/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.domain.site;

import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

/**
 * A site of an instance. Sites sort by name.
 */
public class Site implements Comparable<Site> {
    private UUID uuid;
    private Long serverSiteID;
    private String serverSiteName;
    private String serverSiteURL;
    private boolean suspended;
    private Date deletedDateTime;
    private UserQuotas userQuotas;
    private Integer allowedStorageMB;
    private boolean catalogingEnabled;
    private boolean flowsEnabled;

    public UUID getUUID() {
        return uuid;
    }

    public Long getServerSiteID() {
        return serverSiteID;
    }

    public String getServerSiteName() {
        return serverSiteName;
    }

    public String getServerSiteURL() {
        return serverSiteURL;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public Date getDeletedDateTime() {
        return deletedDateTime;
    }

    public UserQuotas getUserQuotas() {
        return userQuotas;
    }

    public Integer getAllowedStorageMB() {
        return allowedStorageMB;
    }

    public boolean getCatalogingEnabled() {
        return catalogingEnabled;
    }

    public boolean getFlowsEnabled() {
        return flowsEnabled;
    }

    @Override
    public int compareTo(Site other) {
        return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(serverSiteName, other.serverSiteName);
    }
}
