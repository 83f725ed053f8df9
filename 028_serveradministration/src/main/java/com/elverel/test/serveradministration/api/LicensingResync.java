package com.elverel.test.serveradministration.api;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server.
 */
public class LicensingResync implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        // Relative action path; set() POSTs with no body.
        return "licensing/resync";
    }
}
