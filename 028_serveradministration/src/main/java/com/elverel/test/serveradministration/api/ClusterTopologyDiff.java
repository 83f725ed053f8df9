/*
 * Compares the owning ClusterTopology with another topology id, given at construction, and fetches
 * the difference with a single GET.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

public class ClusterTopologyDiff extends SubResource {

    private final String m_rhs;

    public ClusterTopologyDiff(ClusterTopology parent, String rhs) {
        super(parent);
        m_rhs = rhs;
    }

    @Override
    protected String getSubpath() {
        // For example, diff("active") on a ClusterTopology yields the subpath diff/active.
        return "diff/" + m_rhs;
    }

    public TsmResponse query() {
        return ServerAdminRestApiHandler.getDefault().get(getRelativePath());
    }
}
