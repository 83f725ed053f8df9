package com.elverel.test.serveradministration.api;

/**
 * Methods for the Server Admin RestAPI backdoor for Tableau Server.
 */
public class Licensing implements IActionResourceBase {

    @Override
    public String getRelativePath() {
        // Relative action path; query/set/delete come from IActionResourceBase.
        return "licensing";
    }

}
