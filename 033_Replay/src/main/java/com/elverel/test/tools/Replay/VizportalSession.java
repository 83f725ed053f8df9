package com.elverel.test.tools.Replay;

/**
 * A recorded portal session: its URL is the name of the web client API method that was called
 * (getWorkbooks, getViews).
 */
public class VizportalSession extends AbstractSession {

    /**
     * Gson builds sessions through this, so the type is always set.
     */
    public VizportalSession() {
        super(SessionType.VIZPORTAL);
    }
}
