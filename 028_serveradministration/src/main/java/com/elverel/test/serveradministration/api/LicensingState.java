package com.elverel.test.serveradministration.api;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server
 */
public class LicensingState implements IActionResourceBase {
    @Override
    public String getRelativePath() {
        // Relative path keeps the mixed case "licensingState" as written.
        return "licensing/licensingState";
    }
}
