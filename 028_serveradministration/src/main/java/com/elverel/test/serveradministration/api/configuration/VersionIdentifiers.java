/*
 * Holds a configuration version name used as a path segment by ConfigurationVersion and
 * ConfigurationDiff. The constants give named values for shortcut versions. Equality and hashing
 * depend only on the name.
 */
package com.elverel.test.serveradministration.api.configuration;

import java.util.Objects;

/**
 * Known configuration identifiers.
 */
public class VersionIdentifiers {
    public static final VersionIdentifiers PENDING = new VersionIdentifiers("pending");
    public static final VersionIdentifiers REQUESTED = new VersionIdentifiers("requested");
    public static final VersionIdentifiers TEST_VERSION = new VersionIdentifiers("1");
    public static final VersionIdentifiers UNKNOWN = new VersionIdentifiers("404");

    private final String m_name;

    /**
     * Creates a new identifier from the name.
     *
     * @param name the name of the identifier
     */
    public VersionIdentifiers(String name) {
        this.m_name = name;
    }

    public String getName() {
        return m_name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VersionIdentifiers that = (VersionIdentifiers) o;
        // Two separately built instances with the same name compare equal, so new
        // VersionIdentifiers("pending") equals PENDING.
        return m_name.equals(that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_name);
    }
}
