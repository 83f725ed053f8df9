/*
 * Stand-in for the hosted site-management service client library (the "zeus" client): only the
 * members the site management client of 009 calls. See com.tableau.zeus.Zeus for the wire format.
 */
package com.tableau.zeus.domain.site;

public class UserQuotas {
    private Integer creatorCapacity;
    private Integer explorerCapacity;
    private Integer viewerCapacity;

    public Integer getCreatorCapacity() {
        return creatorCapacity;
    }

    public Integer getExplorerCapacity() {
        return explorerCapacity;
    }

    public Integer getViewerCapacity() {
        return viewerCapacity;
    }

    public static class Builder {
        private final UserQuotas m_quotas = new UserQuotas();

        public Builder withCapacities(int creatorCapacity, int explorerCapacity, int viewerCapacity) {
            m_quotas.creatorCapacity = creatorCapacity;
            m_quotas.explorerCapacity = explorerCapacity;
            m_quotas.viewerCapacity = viewerCapacity;
            return this;
        }

        public UserQuotas build() {
            return m_quotas;
        }
    }
}
