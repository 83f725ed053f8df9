package com.elverel.test.serveradministration.api.configuration;

import com.elverel.test.serveradministration.api.IActionResourceBase;
import com.elverel.test.serveradministration.api.IServerAdminRestEntity;
import com.elverel.test.serveradministration.api.SubResource;

/**
 * An resource wrapper over a ConfigurationDiff resource. The resource is a child of
 * the config version resources {@code configurations/:version} and
 * {@code configurations/keys}.
 */
public class ConfigurationDiff extends SubResource implements IActionResourceBase {
    /**
     * The configuration version that this diff will compare to visa-versa.
     */
    private final VersionIdentifiers m_rhs;

    /**
     * Creates a new diff resource that is a subresource of this resources path.
     *
     * @param parent the configuration resource path
     * @param rhs the configuration to diff under
     */
    public ConfigurationDiff(IServerAdminRestEntity parent, VersionIdentifiers rhs) {
        super(parent);
        m_rhs = rhs;
    }

    @Override
    protected String getSubpath() {
        // The diff target becomes two path segments, e.g. rhs "requested" gives
        // "<parent>/diff/requested".
        return "diff/" + m_rhs.getName();
    }
}
