/*
 * Sends a POST with no body to security/regenerate-internal-tokens through the default handler and
 * returns the parsed response.
 */
package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.TsmResponse;

import java.util.Optional;

public class RegenerateInternalTokens implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        return "security/regenerate-internal-tokens";
    }

    public TsmResponse post() {
        return ServerAdminRestApiHandler.getDefault().post(getRelativePath(), Optional.empty());
    }
}
