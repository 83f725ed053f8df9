/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.domain.user;

import java.util.Comparator;
import java.util.Date;
import java.util.UUID;

/**
 * A user of one site. Users sort by user name.
 */
public class User implements Comparable<User> {
    private UUID uuid;
    private String serverSiteUserName;
    private Role serverSiteUserRole;
    private Date deletedDateTime;

    public UUID getUUID() {
        return uuid;
    }

    public String getServerSiteUserName() {
        return serverSiteUserName;
    }

    public Role getServerSiteUserRole() {
        return serverSiteUserRole;
    }

    public Date getDeletedDateTime() {
        return deletedDateTime;
    }

    @Override
    public int compareTo(User other) {
        return Comparator.nullsFirst(Comparator.<String>naturalOrder()).compare(serverSiteUserName, other.serverSiteUserName);
    }
}
