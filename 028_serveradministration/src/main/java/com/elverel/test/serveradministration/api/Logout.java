package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

/**
 * <p>Logout from the server.</p>
 */
public class Logout implements IServerAdminRestEntity {

    /**
     * Appended as-is to the handler's base, so it may carry a subpath or query.
     */
    private String m_relativeUrl;

    /**
     * Defaults to ending every session rather than only the current one.
     */
    public Logout() {
        this("logout/all");
    }

    public Logout(String relativeUrl) {
        m_relativeUrl = relativeUrl;
    }

    @Override
    public String getRelativePath() {
        return m_relativeUrl;
    }

    /**
     * This API deletes the user session.
     *
     * @return The result of the logout.
     */
    public TsmResponse logout() {
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }
}
