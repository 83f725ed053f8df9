/*
 * Holds one verifier's pass or fail outcome, created only through the pass and fail factories, and
 * writes it to the log with logResult.
 */
package com.elverel.test.server.verifier;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class VerifierResult
{
    public enum Result
    {
        Pass,
        Fail,
    }

    private String m_verifier;
    private Result m_result;
    private String m_error;

    private Logger m_logger = Logger.getLogger(VerifierResult.class);

    private VerifierResult(String verifier, Result result, String error)
    {
        m_verifier = verifier;
        m_result = result;
        m_error = error;
    }

    public static VerifierResult pass(String verifier)
    {
        return new VerifierResult(verifier, Result.Pass, null);
    }

    public static VerifierResult fail(String verifier, String error)
    {
        return new VerifierResult(verifier, Result.Fail, error);
    }

    public void logResult()
    {
        // The error is logged on its own line only when non-blank, so a pass, whose error is null,
        // logs just one line.
        m_logger.info(String.format("%s\t\t%s", m_verifier, m_result.toString()));
        if (StringUtils.isNotBlank(m_error))
        {
            m_logger.error(m_error);
        }
    }
}
