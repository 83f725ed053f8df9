package com.elverel.test.alpo.logWatcher;

import com.elverel.test.alpo.logWatcher.SessionInfo.SessionInfo;

/**
 *  Interface represents a class that will process a SessionInfo object
 *  created by the SessionRegistry class.
 */
public interface ISessionProcessor {

    /**
     * Process the session info object created by the SessionRegistry class.
     *
     * @param sessionInfo
     */
    public boolean processSession(SessionInfo sessionInfo);
}
