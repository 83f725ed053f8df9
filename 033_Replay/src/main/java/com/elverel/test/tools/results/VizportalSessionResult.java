package com.elverel.test.tools.results;

/**
 * The outcome of replaying a portal session (one portal API call): it has no commands.
 */
public class VizportalSessionResult extends SessionResult {

    /**
     * Only the first CSV column differs from a view session's row.
     */
    @Override
    protected String getSessionType() {
        return "vizportal";
    }
}
