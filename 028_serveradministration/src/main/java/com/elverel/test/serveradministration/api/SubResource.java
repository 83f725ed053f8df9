package com.elverel.test.serveradministration.api;

/**
 * A wrapper around a subresource of a resource or another SubResource.
 */
public abstract class SubResource implements IServerAdminRestEntity {

    protected final IServerAdminRestEntity m_parent;

    /**
     * Creates a relative path to a subresource under the parent resource.
     *
     * @param parent parent entity (could be a resource or subresource)
     */
    public SubResource(IServerAdminRestEntity parent) {
        m_parent = parent;
    }

    /**
     * Get another path component to be combined with parents relative path.
     *
     * @return additional path components
     */
    protected abstract String getSubpath();

    @Override
    public final String getRelativePath() {
        // Paths compose recursively, e.g. parent "configurations/pending" with subpath "keys"
        // gives "configurations/pending/keys". The method is final so every subresource keeps this
        // parent/child shape.
        return m_parent.getRelativePath() + "/" + getSubpath();
    }

}
