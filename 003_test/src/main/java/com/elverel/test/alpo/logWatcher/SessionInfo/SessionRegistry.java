package com.elverel.test.alpo.logWatcher.SessionInfo;

import com.elverel.test.alpo.logWatcher.ISessionProcessor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 *  The Class represents a SessionRegistry which is a set of SessionInfo
 *  objects in progress.  The SessionRegistry will delegate completed sessions
 *  to the ISessionProcessor.
 */
public class SessionRegistry {
    /**
     * A plain HashMap, so every access goes through the synchronized methods.
     */
    private final Map<String, SessionInfo> m_sessions;    
    private final ISessionProcessor m_sessionProcessor;
    private final Executor m_executor;
    
    public SessionRegistry(final ISessionProcessor sessionProcessor) {
        // A single-thread executor handles completed sessions one at a time, in deregistration
        // order.
        this(sessionProcessor, Executors.newSingleThreadExecutor());
    }

    public SessionRegistry(final ISessionProcessor sessionProcessor, final Executor executor) {
        this.m_executor = executor;
        this.m_sessions = new HashMap<String, SessionInfo>();
        this.m_sessionProcessor = sessionProcessor;
    }

    public synchronized void registerSession(final SessionInfo sessionInfo) {
        m_sessions.put(sessionInfo.getVizQLSessionId(), sessionInfo);
    }

    /**
     * 
     * Deregister the session from the registry and hand it to the
     * session processor
     * 
     * @param sessionId 
     */
    public synchronized void deregisterSession(final String sessionId) {
        // Unknown ids are ignored, so deregistering twice processes a session only once.
        if (sessionRegistered(sessionId)) {
            final SessionInfo sessionInfo = m_sessions.remove(sessionId);
            processSessionInfo(sessionInfo);
        }
    }

    /**
     * This method creates a new runnable object to process the session info 
     * object by calling the registry's ISessionProcessor's processSession method.
     * 
     * @param sessionInfo 
     */
    private void processSessionInfo(final SessionInfo sessionInfo) {
        // Processing runs off the caller's thread, so the registry lock is not held during
        // database work.
        m_executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The boolean result is discarded.
                    m_sessionProcessor.processSession(sessionInfo);
                } catch (Exception e) {
                    // exceptions from the session processor are ignored
                }
            }
        });
    }

    /**
     * 
     * @param sessionId
     * @return the session info object associated with the sessionId in the registry
     */
    public synchronized SessionInfo getSessionInfo(final String sessionId) {
        if (sessionRegistered(sessionId)) {
            return m_sessions.get(sessionId);
        }

        return null;
    }

    /**
     * Check to see if the map of session values contains a key with the
     * passed in sessionId.
     * 
     * @param sessionId
     * @return true if the sessionInfo has a key of the session Id
     */
    public synchronized boolean sessionRegistered(final String sessionId) {
        return m_sessions.containsKey(sessionId);
    }
}
