package com.elverel.test.server.verifier;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Base class to simplify logging and retrying within a verifier.
 */
public abstract class VerifierBase implements Serializable
{
    protected Logger m_logger = Logger.getLogger(VerifierBase.class);

    /**
     * To allow retrying a verifier, specify how many times to retry run() and the
     * pause in milliseconds between attempts here.
     */
    private int m_retryCount = 0;
    private int m_retryInterval = 0;

    protected abstract void runInternal() throws Exception;

    /**
     * Makes at most m_retryCount + 1 attempts. With a count of 2, a verifier that keeps failing
     * runs three times and logs "Retrying (1 of 2)" and "(2 of 2)". A zero or negative count means
     * a single attempt.
     */
    public void run() throws Exception
    {
        for (int retries = 0; true; ++retries)
        {
            try
            {
                runInternal();
                return;
            }
            catch (Throwable e)
            {
                // Retry if necessary.
                if (retries >= m_retryCount)
                {
                    // Only the last attempt's exception reaches the caller; earlier ones survive
                    // only as debug log messages.
                    throw e;
                }

                // Log each retry at debug level.
                m_logger.debug(String.format(
                    "Retrying (%d of %d). Error: %s",
                    retries + 1,
                    m_retryCount,
                    e.getMessage()
                ));

                // An interrupt during the pause ends the retries with InterruptedException.
                if (m_retryInterval > 0)
                {
                    Thread.sleep(m_retryInterval);
                }
            }
        }
    }

    public abstract VerifierBase generate() throws Exception;

    public abstract void setup() throws Exception;

    /* - - - - - - - - - - - - - - - - - Getters and Setters - - - - - - - - - - - - - - - - - */

    public int getRetryCount()
    {
        return m_retryCount;
    }

    public void setRetryCount(int retryCount)
    {
        m_retryCount = retryCount;
    }

    public int getRetryInterval()
    {
        return m_retryInterval;
    }

    public void setRetryInterval(int retryInterval)
    {
        m_retryInterval = retryInterval;
    }
}
